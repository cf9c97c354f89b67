// Stand-in for Mixin's @At: where an injector applies (HEAD, RETURN, TAIL, or INVOKE of target).
package org.spongepowered.asm.mixin.injection;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface At {
    String value();

    String target() default "";
}
