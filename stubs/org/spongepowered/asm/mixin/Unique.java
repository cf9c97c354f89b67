// Stand-in for Mixin's @Unique: marks a member the weaver adds to the target as the mixin's own.
package org.spongepowered.asm.mixin;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface Unique {
}
