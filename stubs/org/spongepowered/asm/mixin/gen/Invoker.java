// Stand-in for Mixin's @Invoker: the weaver implements this interface method by calling the target's named method.
package org.spongepowered.asm.mixin.gen;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface Invoker {
    String value();
}
