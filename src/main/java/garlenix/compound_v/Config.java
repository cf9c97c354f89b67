/*
 * Holds every Compound V setting as a public static field with its default. The fields are grouped
 * by type: an enum choice, the tier default and its override map, two arrays, string tiers, then
 * booleans, ints and doubles. No method here reads or checks any of them, so range and consistency
 * rules rest with the code that reads each field. Every field except tierStatOverrides is
 * non-final, and that map's contents can still change, so a reader always gets whatever value was
 * last written.
 */
package garlenix.compound_v;

import garlenix.compound_v.effect.CompoundVEffect;

import java.util.HashMap;
import java.util.Map;

/** Compound V settings; util.ConfigIO fills these public fields from compound_v-common.toml by name. */
public final class Config {
    /**
     * The private constructor means no instance can exist; all state is static and shared by every
     * caller in the JVM.
     */
    private Config() {}

    /**
     * Two constants only; laserVisualMode below starts at BEAM.
     */
    public enum LaserVisualMode { BEAM, PARTICLE }

    public static LaserVisualMode laserVisualMode = LaserVisualMode.BEAM;
    /**
     * Starts at tier C of CompoundVEffect.PowerTier. For comparison, ChosenOneEffect reports SP
     * from its own override regardless of this field.
     */
    public static CompoundVEffect.PowerTier defaultPowerTier = CompoundVEffect.PowerTier.C;
    /** Tier table overrides, key "row:col" (rows SP..D, columns as in ConfigIO). */
    public static final Map<String, Double> tierStatOverrides = new HashMap<>();
    /**
     * Two ids by default. The reference is not final, so assigning a new array changes what later
     * reads see, while code that kept the old reference still holds the old array.
     */
    public static String[] v1UpgradePathsList = {"laser_eyes_basic", "size_control_advanced"};
    /**
     * Three fractions rising by 0.1, from 0.1 to 0.3. Reading index 3 or above throws
     * ArrayIndexOutOfBoundsException unless a longer array has been assigned.
     */
    public static double[] lifestealLevelFractions = {0.1, 0.2, 0.3};

    // Tier of each registered power (tierOf.<id>); blank or unknown means defaultPowerTier.
    public static String TIER_DEEP = "B", TIER_NIGHT_VISION = "D", TIER_PETRIFYING_GAZE = "B", TIER_TELEKINESIS = "A",
            TIER_SPEEDSTER = "B", TIER_SLIME = "C", TIER_SPIDER = "B", TIER_FORCEFIELD = "B", TIER_LASER_EYES_BASIC = "C",
            TIER_LASER_EYES_ADVANCED = "A", TIER_MIMIC = "B", TIER_SIZE_CONTROL = "B", TIER_CREATIVE_FLIGHT = "B";

    /**
     * Feature switches, several to a declaration. Each is a plain static value read at its point
     * of use, so a new value takes effect at the next read.
     */
    public static boolean addTempVToAncientCities = true, addToBastions = true, addToBuriedTreasure = true, addToEndCities = true;
    public static boolean addV1ToAncientCities = true, addV1ToEndCities = true, addVToAncientCities = true;
    public static boolean chestBlastBlockBreakDrops = false, chestBlastBlockedByWalls = true, chestBlastNovaBlockBreakDrops = false;
    public static boolean chestBlastNovaBreaksBlocks = true, chestBlastNovaEnabled = true, chestBlastShieldBlocksStrip = true;
    public static boolean chestBlastStripsInvincible = false, chestBlastStripsPowers = true, cryoAuraFreezesWater = true;
    public static boolean cryoAuraSelfSlow = false, cryoBallFreezesWater = true, cryoChargeEnabled = true, enableMobPowers = true;
    public static boolean enableMultiPowers = false, explosiveMobBlockDamage = false, explosivePlayerBlockDamage = true;
    public static boolean irradiationWeakensSupes = true, laserAdvancedBreakBlocks = true, laserAdvancedPushEnabled = true;
    public static boolean laserBasicBreakBlocks = false, laserBasicPushEnabled = false, laserBlockBreakDrops = true;
    public static boolean laserColorCommandOpOnly = false, laserDisabledWhileMoving = false, laserHeartbeatEnabled = true;
    public static boolean laserIgniteEnabled = true, laserIntensityAdjustable = true, laserIntimidationFirstPerson = true;
    public static boolean levelUpOnDrink = true, lifestealBlocksAllHealing = false, mobChestBlastStripsPowers = false;
    public static boolean mobEnableMultiPowers = false, mobPowerFriendlyFire = false, mobSpeciesBiasEnabled = true;
    public static boolean persistFailureEffectsOnDeath = false, persistPowersOnDeath = true, petrifyingGazeAffectsPlayers = true;
    public static boolean playerPickupEnabled = true, playerPickupRequiresCompoundV = true, pyroChargeEnabled = true;
    public static boolean pyroFireballBreaksBlocks = false, slimeAlwaysActive = false, spiderCeilingClimbEnabled = true;
    public static boolean spiderClimbLookRelative = true, spiderRaycastWebbing = true, spiderReelMassEnabled = true;
    public static boolean spiderSenseDetectAggro = true, spiderSenseDetectCreepers = true, spiderSenseDetectProjectiles = true;
    public static boolean spiderSenseEnabled = true, spiderSwingJumpEnabled = true, spiderSwingJumpRefires = true;
    public static boolean spiderWallClimbEnabled = true, spiderWallJumpEnabled = true, starPowerUnlimited = false;
    public static boolean telekinesisGrabsPlayers = true, tempVEnableMultiPowers = false, tempVFromTrader = true;
    public static boolean uncontrolledExplosionBreaksBlocks = false, v1LevelUpMaxed = true, virusDisablesMobPowers = true;
    public static boolean virusDisablesPlayerPowers = true, virusRemovesPowerOnDeath = false;
    /**
     * Integer settings start here. None is bounded by this class, so a zero or negative count or
     * interval is accepted as written.
     */
    public static int chestBlastChargeTime = 40, chestBlastCooldown = 200, chestBlastDuration = 60, chestBlastNovaChargeTime = 100;
    public static int cryoAuraSlownessAmplifier = 1, cryoChargeRegenTicks = 100, cryoChargedFreezeTicks = 100;
    public static int cryoChargedMinHoldTicks = 20, cryoFreezeTicks = 60, cryoLifetimeTicks = 100, cryoMaxChargeTime = 60;
    /**
     * From weightFailBlindness onward, every weight field in these int lines, including the mob
     * and v1 ones, defaults to 10, so out of the box all of them are equal.
     */
    public static int cryoMaxCharges = 3, cryoSlownessAmplifier = 2, explosiveCooldown = 100, weightFailBlindness = 10;
    public static int weightFailFloating = 10, weightFailMagnetism = 10, weightFailSlowness = 10, weightUncontrolledExplosion = 10;
    public static int weightHeadPopFailure = 10, weightUncontrolledSize = 10, weightFailUncontrolledTeleport = 10, weightWither = 10;
    /**
     * ForcefieldEffect compares forcefieldRegenLockoutTicks with the gap between
     * level.method_75260() now and at the last absorbed hit. At 60, a hit recorded at 1000 blocks
     * regen until the reading reaches 1060.
     */
    public static int forcefieldRegenLockoutTicks = 60, irradiationWeakenMinLevel = 1, laserAdvancedDamageTickRate = 5;
    /**
     * The advanced laser defaults differ from the basic ones: a range of 48 against 32, and a
     * damage tick rate of 5 against 10.
     */
    public static int laserAdvancedRange = 48, laserBasicDamageTickRate = 10, laserBasicRange = 32, laserHeartbeatFastInterval = 8;
    public static int laserHeartbeatSlowInterval = 20, laserIgniteEntitySeconds = 3, mimicDuration = 1200, mobChargeRegenTicks = 200;
    public static int mobCryoFireCooldown = 60, mobCryoMaxCharges = 2, mobMultiPowerMaxCount = 2, mobPyroFireCooldown = 60;
    public static int mobPyroMaxCharges = 2, mobWeightAtomCharging = 10, mobWeightBerserker = 10, mobWeightChestBlast = 10;
    public static int mobWeightCreativeFlight = 10, mobWeightCryokinesis = 10, mobWeightDeep = 10, mobWeightEnhancedRegen = 10;
    public static int mobWeightEnlarge = 10, mobWeightExplosive = 10, mobWeightForcefield = 10, mobWeightHealing = 10;
    public static int mobWeightInvincible = 10, mobWeightInvisibility = 10, mobWeightLaserAdvanced = 10, mobWeightLaserBasic = 10;
    public static int mobWeightLeap = 10, mobWeightLifesteal = 10, mobWeightMagnetism = 10, mobWeightProjectileImmunity = 10;
    public static int mobWeightPyrokinesis = 10, mobWeightShrink = 10, mobWeightSizeControlAdvanced = 10, mobWeightSlime = 10;
    /**
     * multiPowerMaxCount defaults to 3, while mobMultiPowerMaxCount and tempVMultiPowerMaxCount on
     * other lines default to 2.
     */
    public static int mobWeightSpeedster = 10, mobWeightSpider = 10, mobWeightTeleport = 10, multiPowerMaxCount = 3;
    public static int powerplexDischargeTickRate = 10, pyroChargeRegenTicks = 100, pyroFlameWaveCooldown = 100;
    public static int pyroFlameWaveFireSeconds = 4, pyroMaxChargeTime = 60, pyroMaxCharges = 3, weightAimlock = 10;
    public static int weightAtomCharging = 10, weightBerserker = 10, weightChestBlast = 10, weightCreativeFlight = 10;
    public static int weightCryokinesis = 10, weightDensity = 10, weightEnhancedRegen = 10, weightEnlarge = 10, weightExplosive = 10;
    public static int weightForcefield = 10, weightGeneric = 10, weightHeadPop = 10, weightHealing = 10, weightInstakill = 10;
    public static int weightInvincible = 10, weightInvisibility = 10, weightLaserEyesAdvanced = 10, weightLaserEyesBasic = 10;
    public static int weightLeap = 10, weightLevitation = 10, weightLifesteal = 10, weightLuck = 10, weightMimic = 10;
    public static int weightMindControl = 10, weightNightVision = 10, weightNullify = 10, weightPetrifyingGaze = 10;
    public static int weightPowerAbsorption = 10, weightProjectileImmunity = 10, weightPyrokinesis = 10, weightShrink = 10;
    public static int weightSizeControlAdvanced = 10, weightSlime = 10, weightSonicScream = 10, weightSpeedster = 10;
    public static int weightSpider = 10, weightStarPower = 10, weightStormfront = 10, weightTelekinesis = 10, weightTeleport = 10;
    public static int weightWater = 10, slimeJumpAmplifier = 2, slimeJumpDuration = 40, sonicScreamCooldownTicks = 100;
    public static int speedsterSpeedLevelsPerAmp = 2, spiderFireCooldown = 10, spiderMobWebStuckMaxTicks = 60;
    public static int spiderMobWebTrapCooldown = 200, spiderSenseCooldownTicks = 60, spiderSenseScanInterval = 5;
    public static int spiderSenseWindowTicks = 10, spiderSwingJumpGroundGrace = 4, stormfrontChainMaxJumps = 4;
    public static int stormfrontDischargeTickRate = 10, stormfrontLightningCooldown = 100, teleportCooldown = 40;
    /**
     * uncontrolledSizeIntervalMaxTicks, 400, pairs with uncontrolledSizeIntervalMinTicks, 100, on
     * the next line. No code here keeps the minimum below the maximum.
     */
    public static int tempVDuration = 6000, tempVMultiPowerMaxCount = 2, uncontrolledSizeIntervalMaxTicks = 400;
    public static int uncontrolledSizeIntervalMinTicks = 100, v1WeightAimlock = 10, v1WeightAtomCharging = 10;
    public static int v1WeightBerserker = 10, v1WeightChestBlast = 10, v1WeightCreativeFlight = 10, v1WeightCryokinesis = 10;
    public static int v1WeightDeep = 10, v1WeightDensity = 10, v1WeightEnhancedRegen = 10, v1WeightEnlarge = 10;
    public static int v1WeightExplosive = 10, v1WeightForcefield = 10, v1WeightGeneric = 10, v1WeightHeadPop = 10;
    public static int v1WeightHealing = 10, v1WeightInstakill = 10, v1WeightInvincible = 10, v1WeightInvisibility = 10;
    public static int v1WeightLaserAdvanced = 10, v1WeightLaserBasic = 10, v1WeightLeap = 10, v1WeightLevitation = 10;
    public static int v1WeightLifesteal = 10, v1WeightLuck = 10, v1WeightMimic = 10, v1WeightMindControl = 10;
    public static int v1WeightNightVision = 10, v1WeightNullify = 10, v1WeightPetrifyingGaze = 10, v1WeightPowerAbsorption = 10;
    public static int v1WeightProjectileImmunity = 10, v1WeightPyrokinesis = 10, v1WeightShrink = 10, v1WeightSizeControl = 10;
    public static int v1WeightSlime = 10, v1WeightSonicScream = 10, v1WeightSpeedster = 10, v1WeightSpider = 10;
    public static int v1WeightStarPower = 10, v1WeightStormfront = 10, v1WeightTelekinesis = 10, v1WeightTeleport = 10;
    public static int witherAmplifier = 1;
    /**
     * Double settings start here. The *Chance fields default to values between 0 and 1, for
     * example badOutcomeChance 0.1 here and tempVBadOutcomeChance 0.15 further down.
     */
    public static double aimlockHomingStrength = 0.3, aimlockRange = 48, badOutcomeChance = 0.1, chestBlastBeamDamage = 12;
    public static double chestBlastBlockBreakChance = 0.3, chestBlastBurstDamage = 20, chestBlastForcefieldDamage = 40;
    public static double chestBlastForcefieldKnockback = 2, chestBlastNovaDamage = 30, chestBlastNovaGuaranteedBreakFraction = 0.5;
    public static double chestBlastNovaKnockback = 3, chestBlastNovaPower = 6, chestBlastNovaRadius = 12, chestBlastRange = 48;
    public static double cryoAuraRadius = 6, cryoBallDamage = 6, cryoBallFreezeRadius = 2.5, cryoBallSpeed = 1.5;
    public static double cryoBounceDamping = 0.6, cryoChargedBallSpeed = 2, cryoChargedBurstDamage = 10;
    public static double cryoChargedBurstKnockback = 1.5, cryoChargedFreezeRadius = 4, cryoChargedImpactDamage = 12;
    /**
     * forcefieldActiveSlowness defaults to 0, the only zero among the forcefield doubles.
     */
    public static double densityDamageMultiplier = 0.5, explosiveBlastRadius = 4, forcefieldActiveSlowness = 0;
    /**
     * When a shield breaks, ForcefieldEffect.shatter deals forcefieldBreakAoeDamage (6) to each
     * live living entity within forcefieldBreakAoeRadius (4) of the wearer, measured by
     * method_5739.
     */
    public static double forcefieldBreakAoeDamage = 6, forcefieldBreakAoeRadius = 4, forcefieldBreakDamage = 4;
    /**
     * ForcefieldEffect.absorb removes amount * forcefieldDamageMultiplier from the shield, so at
     * 1.0 a 6-point hit costs 6 of the 40 forcefieldMaxHp. forcefieldMaxHp is also the value
     * reported for an entity with no stored shield. forcefieldPushRadius (2.5) is the distance
     * within which the tick pushes others away.
     */
    public static double forcefieldDamageMultiplier = 1, forcefieldMaxHp = 40, forcefieldPushRadius = 2.5;
    /**
     * forcefieldReenablePercent is a fraction of forcefieldMaxHp: 0.5 * 40 = 20 points are needed
     * to switch the shield back on. At forcefieldRegenPerTick 0.1 per effect tick, an empty shield
     * takes 200 ticks to reach 20 and 400 to reach 40, counted after the lockout ends.
     */
    public static double forcefieldReenablePercent = 0.5, forcefieldRegenPerTick = 0.1, friendlyMobDamageReduction = 0.5;
    public static double friendlyMobKnockbackReduction = 0.5, friendlyMobStrengthMultiplier = 1.5, laserAdvancedDamage = 4;
    public static double laserAdvancedFireChance = 0.3, laserAdvancedPushStrength = 0.4, laserAdvancedShieldPushMultiplier = 0.5;
    public static double laserBasicDamage = 2, laserBasicFireChance = 0.1, laserBasicPushStrength = 0.2;
    public static double laserBasicShieldPushMultiplier = 0.5, laserBlockBreakChance = 0.2, laserBreakCriticalIntensity = 0.8;
    public static double laserBreakDecay = 0.05, laserBreakHardnessWeight = 1, laserBreakResistanceWeight = 0.1;
    public static double laserBreakSpeed = 0.1, laserFireCriticalIntensity = 0.6, laserFirstPersonOpacity = 0.5;
    public static double laserHeartbeatHealthThreshold = 0.5, laserHeartbeatRange = 24, laserIgniteCriticalIntensity = 0.7;
    public static double laserIntensityScrollStep = 0.1, laserMoveSpeedThreshold = 0.2, mobAdvancedLaserDamage = 3;
    public static double mobChestBlastInaccuracy = 0.1, mobChestBlastWeight = 1, mobCompoundVDropChance = 0.05;
    public static double mobDamageReduction = 0.8, mobKnockbackReduction = 0.8, mobLaserDamage = 1.5, mobPowerSpawnChance = 0.05;
    public static double mobProjectileRange = 24, mobSpeciesBiasMultiplier = 3, mobStrengthMultiplier = 1.25;
    public static double mobTempVDropChance = 0.1, mobV1DropChance = 0.01, nullifyRadius = 8, petrifyingGazeRange = 24;
    public static double playerPickupSizeRatio = 2, powerplexDischargeDamage = 4, powerplexDischargeRadius = 6;
    public static double powerplexFocusDamage = 8, powerplexFocusRange = 32, pyroFlameWaveDamage = 6, pyroFlameWaveRadius = 6;
    /**
     * pyroMinExplosion (1) and pyroMaxExplosion (4), and pyroMinSpeed (1) and pyroMaxSpeed (2.5),
     * are min/max pairs. shrinkScale, 0.25, equals sizeControlMinScale on the next line.
     */
    public static double pyroMaxExplosion = 4, pyroMaxSpeed = 2.5, pyroMinExplosion = 1, pyroMinSpeed = 1, shrinkScale = 0.25;
    /**
     * From sizeControlMinScale 0.25 to sizeControlMaxScale 4 is exactly (4 - 0.25) / 0.25 = 15
     * multiples of sizeControlScrollStep.
     */
    public static double sizeControlMaxScale = 4, sizeControlMinScale = 0.25, sizeControlScrollStep = 0.25, slimeBounceFactor = 0.8;
    public static double slimeBounceMinImpact = 0.3, slimeDamageTaken = 0.5, slimeExplosionKnockback = 1.5, slimeHopSpeed = 0.45;
    public static double slimeKnockbackTaken = 1.5, slimeMaxBounce = 1.6, sonicScreamDamage = 8, sonicScreamPlayerDamageMult = 0.5;
    public static double speedsterPlayerDamageMult = 0.5, speedsterSprintDamage = 2, speedsterSprintDamagePerAmp = 1;
    public static double speedsterMobAttack = 1.5, spiderClimbSpeed = 0.24, spiderClimbStickGap = 0.25, spiderFlingDamage = 4;
    /**
     * spiderMinRope (2) and spiderMaxRope (48) form another min/max pair with no check here on
     * their order.
     */
    public static double spiderFlingForce = 1.5, spiderMaxRope = 48, spiderMaxSwingSpeed = 2.2, spiderMinRope = 2;
    public static double spiderMobReelMaxSpeed = 0.9, spiderMobReelSpring = 0.3, spiderMobWebTrapChance = 0.2;
    public static double spiderReelGroundLift = 0.55, spiderReelHealthWeight = 0.5, spiderReelMaxMass = 200, spiderReelPull = 0.42;
    public static double spiderReelSizeWeight = 0.5, spiderReelStep = 1, spiderSenseDamageMultiplier = 0.5;
    public static double spiderSenseDodgePayoff = 0.5, spiderSenseRadius = 12, spiderSlamDamage = 6, spiderSlamForce = 1.5;
    public static double spiderSlamPitchThreshold = 60, spiderSwingBoost = 0.1, spiderSwingControl = 0.04, spiderSwingGravity = 0.06;
    public static double spiderSwingJumpLift = 0.6, spiderSwingJumpMomentum = 1.2, spiderSwingPump = 0.03, spiderWallJumpLift = 0.5;
    public static double spiderWallJumpPower = 0.9, spiderWebFallCompensation = 0.5, spiderWebGravityMult = 0.5, spiderWebSpeed = 3;
    public static double stormfrontChainAimRange = 32, stormfrontChainDamage = 6, stormfrontChainFalloff = 0.75;
    public static double stormfrontChainJumpRange = 8, stormfrontDischargeDamage = 4, stormfrontDischargeRadius = 6;
    public static double telekinesisHoldDistance = 4, telekinesisHoldStrength = 0.5, telekinesisLaunchDamage = 4;
    public static double telekinesisLaunchForce = 2.5, telekinesisLaunchRange = 24, telekinesisRange = 24;
    /**
     * telekinesisScrollMinDistance (2) and MaxDistance (16) bracket the default
     * telekinesisHoldDistance of 4 above.
     */
    public static double telekinesisScrollMaxDistance = 16, telekinesisScrollMinDistance = 2, teleportRange = 32;
    public static double tempVBadOutcomeChance = 0.15, uncontrolledExplosionPower = 3, uncontrolledSizeMaxScale = 3;
    /**
     * Pairs with uncontrolledSizeMaxScale (3) on the previous line.
     */
    public static double uncontrolledSizeMinScale = 0.3;
}
