/*
 * Checks rules that cut across the power system: how a power's tier is looked up and the stats
 * derived from it, the damage formula between two entities with powers, how powers are suppressed
 * on players and mobs, and active-power selection as seen by both ClientKeyHandler and C2SPackets.
 * It also checks that the network payloads are registered and survive their codecs. Config fields
 * are static, so tests that change them take a TestWorld.saveConfig snapshot first and restore it
 * in a finally block; otherwise the changes would leak into later tests.
 */
package garlenix.compound_v;

import static org.junit.jupiter.api.Assertions.*;

import garlenix.compound_v.client.ClientKeyHandler;
import garlenix.compound_v.effect.CompoundVEffect;
import garlenix.compound_v.registry.EffectReg;
import garlenix.compound_v.util.C2SPackets;
import garlenix.compound_v.util.S2CForcefieldSyncPacket;
import garlenix.compound_v.util.S2CHeartbeatPacket;
import garlenix.compound_v.util.S2CPhaseSyncPacket;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_1294;
import net.minecraft.class_1308;
import net.minecraft.class_2540;
import net.minecraft.class_3222;
import net.minecraft.class_9139;
import org.junit.jupiter.api.Test;

class RulesTest {
    @Test
    void tierStatsAndOverrides() throws Exception {
        Map<Field, Object> saved = TestWorld.saveConfig();
        try {
            CompoundVEffect tk = (CompoundVEffect) EffectReg.TELEKINESIS.get();
            Config.TIER_TELEKINESIS = "A";
            assertEquals(CompoundVEffect.PowerTier.A, tk.getPowerTier());
            // With the tier forced to A, the test expects a reduction of 0.40 minus 0.04 per
            // amplifier level, so amplifier 2 gives 0.32.
            assertEquals(0.40 - 0.04 * 2, tk.getDamageReduction(2), 1e-9);
            // It also expects a strength multiplier of 1.75 plus 0.35 per level, so amplifier 1
            // gives 2.10.
            assertEquals(1.75 + 0.35, tk.getStrengthMultiplier(1), 1e-9);
            // An empty tier string makes getPowerTier fall back to Config.defaultPowerTier, and
            // NULLIFIED is expected to report that same default.
            Config.TIER_TELEKINESIS = "";
            Config.defaultPowerTier = CompoundVEffect.PowerTier.D;
            assertEquals(CompoundVEffect.PowerTier.D, tk.getPowerTier());
            assertEquals(CompoundVEffect.PowerTier.D, ((CompoundVEffect) EffectReg.NULLIFIED.get()).getPowerTier());
        } finally {
            TestWorld.restoreConfig(saved);
        }
    }

    @Test
    void powerDamageSuppressionAndSelection() {
        TestWorld w = new TestWorld();
        class_3222 p = w.l.serverPlayer;
        assertTrue(C2SPackets.isPowerSelected(p, EffectReg.SLIME.get())); // no power: at most one
        TestWorld.give(p, EffectReg.SPEEDSTER.entry(), 0);

        // power damage: the attacker's strength times the target's reduction
        class_1308 mob = w.mob(2.5, 64, 0.5);
        TestWorld.give(mob, EffectReg.DEEP.entry(), 0);
        // The damage source is built in the server world from player p, who holds speedster at
        // amplifier 0, and is applied to the mob holding deep.
        CompoundVEffect.powerHurt(mob, w.l.serverWorld.method_48963().method_48802(p), 4.0F);
        // With both amplifiers at 0, the expected loss is 4.0 times speedster's level-0 strength
        // times deep's level-0 reduction, within 0.01.
        assertEquals(4.0 * ((CompoundVEffect) EffectReg.SPEEDSTER.get()).getStrengthMultiplier(0)
                * ((CompoundVEffect) EffectReg.DEEP.get()).getDamageReduction(0), TestWorld.lost(mob), 0.01);

        // suppressed: each power's clearSecondaryEffects runs, the speedster buff is gone
        w.tick(1);
        // The tick before this check lets the speedster power apply its class_1294.field_5904
        // effect, so that NULLIFIED has something to strip.
        assertTrue(p.method_6059(class_1294.field_5904));
        w.give(EffectReg.NULLIFIED, 0);
        assertFalse(p.method_6059(class_1294.field_5904));
        // NULLIFIED is removed again so the selection checks below see the player's powers.
        p.method_6016(EffectReg.NULLIFIED.entry());
        // The flag is static, so finally sets it back to true even if the assertion fails.
        Config.enableMobPowers = false;
        try {
            w.tick(1);
            assertFalse(mob.method_6059(EffectReg.DEEP.entry()), "mobs lose their powers");
        } finally {
            Config.enableMobPowers = true;
        }

        // active powers sorted by id, at most three, a passive failure left out; client and server agree
        for (var power : List.of(EffectReg.TELEKINESIS, EffectReg.SPIDER, EffectReg.DEEP, EffectReg.SLOWNESS)) TestWorld.give(p, power.entry(), 0);
        // Five effects are held here: speedster, telekinesis, spider, deep and slowness. Slowness
        // is the failure and is left out. Of the four active powers sorted by id, only the first
        // three are kept, so telekinesis is cut.
        assertEquals(List.of(EffectReg.DEEP.get(), EffectReg.SPEEDSTER.get(), EffectReg.SPIDER.get()), C2SPackets.selectablePowers(p));
        w.tick(1);
        // One tick is needed before the client player reports the same three powers.
        assertEquals(3, ClientKeyHandler.selectablePowerCount(w.l.clientPlayer));
        // Index 1 of the list deep, speedster, spider is speedster, so both the client lookup and
        // the server check must then name speedster.
        ClientKeyHandler.selectActivePower(1);
        assertSame(EffectReg.SPEEDSTER.get(), ClientKeyHandler.selectedActivePower(w.l.clientPlayer));
        assertTrue(C2SPackets.isPowerSelected(p, EffectReg.SPEEDSTER.get()));
        assertFalse(C2SPackets.isPowerSelected(p, EffectReg.DEEP.get()));
        // The selection is set through a static call that takes no player, so it is put back to
        // index 0 before the test ends.
        ClientKeyHandler.selectActivePower(0);
    }

    /**
     * Encodes the value into a fresh buffer and decodes it back. The zero readable-bytes check
     * fails unless decoding consumes exactly what encoding wrote.
     */
    private static <T> T roundTrip(class_9139<class_2540, T> codec, T value) {
        class_2540 buf = new class_2540();
        codec.encode(buf, value);
        T back = codec.decode(buf);
        assertEquals(0, buf.readableBytes());
        return back;
    }

    @Test
    void payloadsAreRegisteredAndRoundTrip() {
        new TestWorld(); // the empty power key payloads travel in PowerKeyTest
        // Each S2C payload id must be in the play S2C registry filled when the world booted, and
        // the id's text becomes the failure message.
        for (var id : List.of(S2CForcefieldSyncPacket.ID, S2CHeartbeatPacket.ID, S2CPhaseSyncPacket.ID))
            assertTrue(PayloadTypeRegistry.playS2C().ids().contains(id.comp_2242()), id.comp_2242().toString());
        // A negative direction and a nonzero index must come back unchanged.
        assertEquals(-1, roundTrip(C2SPackets.ScrollPayload.CODEC, new C2SPackets.ScrollPayload(-1)).direction());
        assertEquals(2, roundTrip(C2SPackets.SelectPowerPayload.CODEC, new C2SPackets.SelectPowerPayload(2)).index());
        S2CForcefieldSyncPacket ff = roundTrip(S2CForcefieldSyncPacket.CODEC, new S2CForcefieldSyncPacket(42, true, 17.5F));
        assertEquals(42, ff.entityId);
        assertTrue(ff.active);
        assertEquals(17.5F, ff.health);
        S2CHeartbeatPacket hb = roundTrip(S2CHeartbeatPacket.CODEC, new S2CHeartbeatPacket(1.5, -2.25, 3.0, 0.8F));
        // The expected 0.8F is written as a float literal and widened to double, so it matches a
        // pitch that passed through a float.
        assertArrayEquals(new double[]{1.5, -2.25, 3.0, 0.8F}, new double[]{hb.x, hb.y, hb.z, hb.pitch});
        assertTrue(roundTrip(S2CPhaseSyncPacket.CODEC, new S2CPhaseSyncPacket(true)).phased);
    }
}
