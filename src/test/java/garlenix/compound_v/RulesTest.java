package garlenix.compound_v;

import static org.junit.jupiter.api.Assertions.*;

import garlenix.compound_v.effect.CompoundVEffect;
import garlenix.compound_v.registry.EffectReg;
import garlenix.compound_v.util.C2SPackets;
import garlenix.compound_v.util.S2CForcefieldSyncPacket;
import garlenix.compound_v.util.S2CHeartbeatPacket;
import garlenix.compound_v.util.S2CPhaseSyncPacket;

import java.lang.reflect.Field;
import java.util.Map;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.loader.impl.launch.Launcher;
import net.minecraft.class_1294;
import net.minecraft.class_2540;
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
            assertEquals(0.40 - 0.04 * 2, tk.getDamageReduction(2), 1e-9);
            assertEquals(1.75 + 0.35, tk.getStrengthMultiplier(1), 1e-9);
            Config.tierStatOverrides.put("2:2", 4.0);
            assertEquals(4.35, tk.getStrengthMultiplier(1), 1e-9);
            Config.TIER_TELEKINESIS = "";
            Config.defaultPowerTier = CompoundVEffect.PowerTier.D;
            assertEquals(CompoundVEffect.PowerTier.D, tk.getPowerTier());
            assertEquals(CompoundVEffect.PowerTier.D, ((CompoundVEffect) EffectReg.NULLIFIED.get()).getPowerTier());
        } finally {
            TestWorld.restoreConfig(saved);
        }
    }

    @Test
    void selectionSuppressionAndPowerDamage() {
        Launcher l = new TestWorld().l;
        var p = l.serverPlayer;
        assertTrue(C2SPackets.isPowerSelected(p, EffectReg.SLIME.get())); // no power: at most one
        TestWorld.give(p, EffectReg.SPEEDSTER.entry(), 0);
        TestWorld.give(p, EffectReg.DEEP.entry(), 0);
        TestWorld.give(p, EffectReg.SLOWNESS.entry(), 0); // passive failure: not selectable
        assertEquals(2, C2SPackets.selectablePowers(p).size());
        l.tick(); // the client's first tick selects index 0
        ClientPlayNetworking.send(new C2SPackets.SelectPowerPayload(1));
        assertTrue(C2SPackets.isPowerSelected(p, EffectReg.SPEEDSTER.get()));
        assertFalse(C2SPackets.isPowerSelected(p, EffectReg.DEEP.get()));

        // powers take reduced power damage
        float before = p.method_6032();
        CompoundVEffect.powerHurt(p, l.serverWorld.method_48963().method_48830(), 4.0F);
        double taken = before - p.method_6032();
        assertEquals(4.0 * ((CompoundVEffect) EffectReg.DEEP.get()).getDamageReduction(0), taken, 0.01);

        // suppressed: each power's clearSecondaryEffects runs, the speedster buff is gone
        l.tick();
        assertTrue(p.method_6059(class_1294.field_5904));
        TestWorld.give(p, EffectReg.NULLIFIED.entry(), 0);
        assertTrue(CompoundVEffect.arePowersSuppressed(p));
        l.tick();
        assertFalse(p.method_6059(class_1294.field_5904));
        ClientPlayNetworking.send(new C2SPackets.SelectPowerPayload(0));
    }

    private static <T> T roundTrip(class_9139<class_2540, T> codec, T value) {
        class_2540 buf = new class_2540();
        codec.encode(buf, value);
        T back = codec.decode(buf);
        assertEquals(0, buf.readableBytes());
        return back;
    }

    @Test
    void everyPayloadRoundTrips() {
        assertEquals(new C2SPackets.PushPayload(), roundTrip(C2SPackets.PushPayload.CODEC, new C2SPackets.PushPayload()));
        assertEquals(new C2SPackets.HeldPayload(), roundTrip(C2SPackets.HeldPayload.CODEC, new C2SPackets.HeldPayload()));
        assertEquals(new C2SPackets.ReleasePayload(), roundTrip(C2SPackets.ReleasePayload.CODEC, new C2SPackets.ReleasePayload()));
        assertEquals(-1, roundTrip(C2SPackets.ScrollPayload.CODEC, new C2SPackets.ScrollPayload(-1)).direction());
        assertEquals(2, roundTrip(C2SPackets.SelectPowerPayload.CODEC, new C2SPackets.SelectPowerPayload(2)).index());
        S2CForcefieldSyncPacket ff = roundTrip(S2CForcefieldSyncPacket.CODEC, new S2CForcefieldSyncPacket(42, true, 17.5F));
        assertEquals(42, ff.entityId);
        assertTrue(ff.active);
        assertEquals(17.5F, ff.health);
        S2CHeartbeatPacket hb = roundTrip(S2CHeartbeatPacket.CODEC, new S2CHeartbeatPacket(1.5, -2.25, 3.0, 0.8F));
        assertEquals(-2.25, hb.y);
        assertEquals(0.8F, hb.pitch);
        assertTrue(roundTrip(S2CPhaseSyncPacket.CODEC, new S2CPhaseSyncPacket(true)).phased);
    }
}
