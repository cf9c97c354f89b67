// Stand-in for Mixin's @Shadow: a placeholder for a member the target already has; the weaver maps it there.
package org.spongepowered.asm.mixin;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface Shadow {
}
