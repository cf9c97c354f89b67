// Stand-in for Mixin's @ModifyArgs: the weaver lets this handler rewrite the arguments of an invoke in the target method.
package org.spongepowered.asm.mixin.injection;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface ModifyArgs {
    String[] method();

    At at();
}
