/*
 * An active power that fires a beam while its key is held, damaging the closest living entity in
 * the line of sight and drawing the beam as dust particles. On each held tick, holdActivate counts
 * the tick in firingTicks and traces blocks and then entities to find where the beam stops. It
 * then deals damage at the configured rate, scaled by the player's intensity, and calls spawnBeam.
 * scrollAdjust moves the per-player intensity within fixed bounds, and release, clearing and
 * removal drop per-player state. The advanced variant reads the advanced config values and also
 * runs the creative flight effect's tick, clearing and removal.
 */
package garlenix.compound_v.effect;

import garlenix.compound_v.Config;
import garlenix.compound_v.registry.EffectReg;
import garlenix.compound_v.util.CompatDustParticle;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_238;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3959;
import net.minecraft.class_3965;
import net.minecraft.class_4081;
import net.minecraft.class_5131;

import org.joml.Vector3f;

public class LaserEyesEffect extends CompoundVEffect {

    public static final double MIN_INTENSITY = 0.25D;
    public static final double MAX_INTENSITY = 2.0D;
    // Beam colours by player colour index: red, orange, blue, green, white.
    private static final Vector3f[] COLORS = {
            new Vector3f(1.0F, 0.1F, 0.05F), new Vector3f(1.0F, 0.55F, 0.1F), new Vector3f(0.2F, 0.5F, 1.0F),
            new Vector3f(0.15F, 1.0F, 0.3F), new Vector3f(1.0F, 1.0F, 1.0F)};

    private final boolean advanced;
    // Per instance, so the admin lasers keep their own beams and heat.
    private final Map<UUID, Integer> firingTicks = new ConcurrentHashMap<>();
    private final Map<UUID, Double> intensity = new ConcurrentHashMap<>();

    public LaserEyesEffect(class_4081 category) {
        this(category, false);
    }

    public LaserEyesEffect(class_4081 category, boolean advanced) {
        super(category);
        this.advanced = advanced;
    }

    @Override
    public PowerType getPowerType() {
        return PowerType.ACTIVE;
    }

    protected boolean isAdvanced() {
        return advanced;
    }

    /** Advanced Laser Eyes fly as Powered Flight does. */
    @Override
    public boolean canFly() {
        return isAdvanced();
    }

    @Override
    public boolean method_5572(class_1309 entity, int amplifier) {
        if (canFly()) {
            flight().method_5572(entity, 0);
        }
        return true;
    }

    private static CompoundVEffect flight() {
        return (CompoundVEffect) EffectReg.CREATIVE_FLIGHT.get();
    }

    protected float getLaserDamage() {
        return (float) (isAdvanced() ? Config.laserAdvancedDamage : Config.laserBasicDamage);
    }

    protected int getLaserRange() {
        return isAdvanced() ? Config.laserAdvancedRange : Config.laserBasicRange;
    }

    protected double getFireChance() {
        return isAdvanced() ? Config.laserAdvancedFireChance : Config.laserBasicFireChance;
    }

    protected int getPlayerColorIndex(class_3222 player) {
        return 0;
    }

    private int getDamageTickRate() {
        return Math.max(1, isAdvanced() ? Config.laserAdvancedDamageTickRate : Config.laserBasicDamageTickRate);
    }

    public double getIntensity(class_3222 player) {
        return intensity.getOrDefault(player.method_5667(), 1.0D);
    }

    @Override
    public boolean usesScroll(class_3222 player) {
        return Config.laserIntensityAdjustable;
    }

    @Override
    public void scrollAdjust(class_3222 player, int amplifier, class_3218 level, int amount) {
        if (!Config.laserIntensityAdjustable) return;
        // Intensity is clamped to 0.25–2.0. With a step of 0.25, three scrolls up from the default
        // 1.0 reach 1.75, and a fourth stops at 2.0.
        double next = getIntensity(player) + amount * Config.laserIntensityScrollStep;
        intensity.put(player.method_5667(), Math.max(MIN_INTENSITY, Math.min(MAX_INTENSITY, next)));
    }

    @Override
    public void holdActivate(class_3222 player, int amplifier, class_3218 level) {
        // Dropping the count makes the damage timing start again from the first tick when the
        // power returns.
        if (arePowersSuppressed(player)) {
            firingTicks.remove(player.method_5667());
            return;
        }
        int tick = firingTicks.merge(player.method_5667(), 1, Integer::sum);
        double heat = getIntensity(player);
        class_243 from = player.method_5836(1.0F);
        class_243 look = player.method_5720().method_1029();
        double range = getLaserRange();
        class_243 to = from.method_1019(look.method_1021(range));
        // A block hit shortens both the beam and the range, so entities behind the block are never
        // searched or hit.
        class_3965 block = level.method_17742(new class_3959(from, to, class_3959.class_3960.field_17558, class_3959.class_242.field_1348, player));
        if (block.method_17783() != class_239.class_240.field_1333) {
            to = block.method_17784();
            range = from.method_1022(to);
        }

        class_1309 target = null;
        // Each candidate's box, grown by 0.2, is clipped against the beam. Every closer hit
        // shrinks the range, so the nearest entity wins.
        class_238 search = player.method_5829().method_18804(look.method_1021(range)).method_1014(1.0D);
        for (class_1297 e : level.method_8333(player, search, e -> e instanceof class_1309 && e.method_5805())) {
            var hit = e.method_5829().method_1014(0.2D).method_992(from, to);
            if (hit.isPresent() && from.method_1022(hit.get()) < range) {
                range = from.method_1022(hit.get());
                target = (class_1309) e;
            }
        }
        // The end point is recomputed so the drawn beam stops at the chosen entity.
        to = from.method_1019(look.method_1021(range));

        // Damage falls on ticks 1, 1+rate, 1+2·rate, and so on; with a rate of 5 that is 1, 6 and
        // 11, so the first held tick always hits. The rate is at least 1.
        if (target != null && (tick - 1) % getDamageTickRate() == 0) {
            target.field_6008 = 0;
            powerHurt(target, player.method_48923().method_48802(player), (float) (getLaserDamage() * heat));
            // Fire chance scales with intensity: a chance of 0.1 at intensity 2.0 ignites 20% of
            // hits. The configured seconds become ticks at 20 per second.
            if (Config.laserIgniteEnabled && level.method_8409().method_43057() < getFireChance() * heat) {
                target.method_20803((int) Math.round(Config.laserIgniteEntitySeconds * 20.0D));
            }
        }
        // floorMod keeps any colour index, even a negative one, within the five colours; this
        // class always uses index 0.
        spawnBeam(level, from, to, COLORS[Math.floorMod(getPlayerColorIndex(player), COLORS.length)], heat);
    }

    private static void spawnBeam(class_3218 level, class_243 from, class_243 to, Vector3f color, double heat) {
        // Particle size grows with intensity, from 0.7 at 0.25 to 1.4 at 2.0.
        double spacing = Config.laserVisualMode == Config.LaserVisualMode.BEAM ? 0.25D : 1.0D;
        CompatDustParticle dust = new CompatDustParticle(color, (float) (0.6D + 0.4D * heat));
        double length = from.method_1022(to);
        // A zero-length beam gets a zero step, and a beam shorter than 0.6 draws no particles.
        class_243 step = length > 0 ? to.method_1020(from).method_1021(spacing / length) : class_243.field_1353;
        // Start a little ahead of the eyes so the beam does not block the view.
        for (double d = 0.6D; d <= length; d += spacing) {
            class_243 point = from.method_1019(step.method_1021(d / spacing));
            level.method_14199(dust, false, false, point.field_1352, point.field_1351, point.field_1350, 1, 0.0D, 0.0D, 0.0D, 0.0D);
        }
    }

    @Override
    public void onRelease(class_3222 player, int amplifier, class_3218 level) {
        firingTicks.remove(player.method_5667());
    }

    @Override
    public void clearSecondaryEffects(class_1309 entity) {
        firingTicks.remove(entity.method_5667());
        if (canFly()) {
            flight().clearSecondaryEffects(entity);
        }
    }

    @Override
    public void onRemoved(class_1309 entity, class_5131 attributes, int amplifier) {
        super.onRemoved(entity, attributes, amplifier);
        firingTicks.remove(entity.method_5667());
        // Only removal forgets the intensity; release and clearing keep it, so the setting lasts
        // between key presses.
        intensity.remove(entity.method_5667());
        if (canFly()) {
            flight().onRemoved(entity, attributes, 0);
        }
    }
}
