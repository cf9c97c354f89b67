package garlenix.compound_v.effect;

import net.minecraft.class_4081;

/** Harmful marker: while an entity has it, arePowersSuppressed is true and its powers stay off. */
public class NullifiedEffect extends CompoundVEffect {

    public NullifiedEffect(class_4081 category) {
        super(category);
    }
}
