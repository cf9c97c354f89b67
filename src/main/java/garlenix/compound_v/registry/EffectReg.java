/*
 * Registers every Compound V status effect in the game's effect registry the first time the class
 * loads, and keeps each one as a RegistryObject. Static fields initialise in declaration order, so
 * effects register in the order listed, and the empty register() only forces the class to load.
 * Power effects get the GOOD category and failure effects get BAD. ItemReg.isPower counts any
 * CompoundVEffect that is not BAD as a power, so the category chosen here decides whether ItemReg
 * keeps, counts or clears an effect.
 */
package garlenix.compound_v.registry;

import garlenix.compound_v.effect.DeepEffect;
import garlenix.compound_v.effect.ForcefieldEffect;
import garlenix.compound_v.effect.LaserEyesEffect;
import garlenix.compound_v.effect.MimicEffect;
import garlenix.compound_v.effect.NightVisionEffect;
import garlenix.compound_v.effect.NullifiedEffect;
import garlenix.compound_v.effect.PetrifyingGazeEffect;
import garlenix.compound_v.effect.PoweredFlightEffect;
import garlenix.compound_v.effect.SizeControlEffect;
import garlenix.compound_v.effect.SlimeEffect;
import garlenix.compound_v.effect.SpeedsterEffect;
import garlenix.compound_v.effect.SpiderEffect;
import garlenix.compound_v.effect.TelekinesisEffect;
import garlenix.compound_v.effect.negative.BlindnessEffect;
import garlenix.compound_v.effect.negative.FloatingEffect;
import garlenix.compound_v.effect.negative.MagnetismEffect;
import garlenix.compound_v.effect.negative.SlowEffect;
import garlenix.compound_v.effect.negative.UncontrolledExplosionEffect;
import garlenix.compound_v.effect.negative.UncontrolledHeadPopEffect;
import garlenix.compound_v.effect.negative.UncontrolledSizeEffect;
import garlenix.compound_v.effect.negative.UncontrolledTeleportEffect;
import garlenix.compound_v.effect.negative.WitherEffect;
import garlenix.compound_v.util.RegistryObject;

import net.minecraft.class_1291;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_4081;
import net.minecraft.class_7923;

/** The Compound V status effects, registered as compound_v:<path>. */
public final class EffectReg {
    private EffectReg() {}

    /**
     * The two categories passed to the effect constructors. BAD is the value ItemReg.isPower
     * compares against.
     */
    private static final class_4081 GOOD = class_4081.field_18271, BAD = class_4081.field_18272;

    public static final RegistryObject<class_1291> DEEP = reg("deep", new DeepEffect(GOOD));
    public static final RegistryObject<class_1291> NIGHT_VISION = reg("night_vision", new NightVisionEffect(GOOD));
    public static final RegistryObject<class_1291> PETRIFYING_GAZE = reg("petrifying_gaze", new PetrifyingGazeEffect(GOOD));
    public static final RegistryObject<class_1291> TELEKINESIS = reg("telekinesis", new TelekinesisEffect(GOOD));
    public static final RegistryObject<class_1291> SPEEDSTER = reg("speedster", new SpeedsterEffect(GOOD));
    public static final RegistryObject<class_1291> SLIME = reg("slime", new SlimeEffect(GOOD));
    public static final RegistryObject<class_1291> SPIDER = reg("spider", new SpiderEffect(GOOD));
    public static final RegistryObject<class_1291> FORCEFIELD = reg("forcefield", new ForcefieldEffect(GOOD));
    /**
     * One class registered twice with different flags and ids, giving two separate effects.
     */
    public static final RegistryObject<class_1291> LASER_EYES_BASIC = reg("laser_eyes_basic", new LaserEyesEffect(GOOD, false));
    public static final RegistryObject<class_1291> LASER_EYES_ADVANCED = reg("laser_eyes_advanced", new LaserEyesEffect(GOOD, true));
    public static final RegistryObject<class_1291> MIMIC = reg("mimic", new MimicEffect(GOOD));
    /**
     * Registered under size_control_advanced, and the SizeControlEffect class behind it holds its
     * state in static maps shared across the game.
     */
    public static final RegistryObject<class_1291> SIZE_CONTROL_ADVANCED = reg("size_control_advanced", new SizeControlEffect(GOOD));
    public static final RegistryObject<class_1291> CREATIVE_FLIGHT = reg("creative_flight", new PoweredFlightEffect(GOOD));
    /**
     * NULLIFIED is in neither ItemReg pick table, so drinking a vial never grants it.
     */
    public static final RegistryObject<class_1291> NULLIFIED = reg("nullified", new NullifiedEffect(BAD));
    public static final RegistryObject<class_1291> SLOWNESS = reg("slowness", new SlowEffect(BAD));
    public static final RegistryObject<class_1291> FLOATING = reg("floating", new FloatingEffect(BAD));
    public static final RegistryObject<class_1291> UNCONTROLLED_TELEPORT = reg("uncontrolled_teleport", new UncontrolledTeleportEffect(BAD));
    public static final RegistryObject<class_1291> BLINDNESS = reg("blindness", new BlindnessEffect(BAD));
    public static final RegistryObject<class_1291> MAGNETISM = reg("magnetism", new MagnetismEffect(BAD));
    public static final RegistryObject<class_1291> UNCONTROLLED_HEAD_POP = reg("uncontrolled_head_pop", new UncontrolledHeadPopEffect(BAD));
    public static final RegistryObject<class_1291> UNCONTROLLED_EXPLOSION = reg("uncontrolled_explosion", new UncontrolledExplosionEffect(BAD));
    public static final RegistryObject<class_1291> WITHER = reg("wither", new WitherEffect(BAD));
    /**
     * Uses the BAD category, so ItemReg.clearPowers removes it only when called with all set to
     * true.
     */
    public static final RegistryObject<class_1291> UNCONTROLLED_SIZE = reg("uncontrolled_size", new UncontrolledSizeEffect(BAD));

    private static RegistryObject<class_1291> reg(String path, class_1291 effect) {
        // The register call returns the effect it registered, which is then paired with its
        // registry entry.
        class_1291 registered = class_2378.method_10230(class_7923.field_41174, class_2960.method_60655("compound_v", path), effect);
        // The entry is what ItemReg passes to the entity's has-effect check through entry(), so
        // each effect needs both its value and its entry.
        return RegistryObject.of(registered, class_7923.field_41174.method_47983(registered));
    }

    /** Loads this class, which registers every effect above. */
    public static void register() {
    }
}
