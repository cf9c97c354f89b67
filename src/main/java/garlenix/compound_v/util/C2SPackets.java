/*
 * Carries the power keys from client to server and turns them into calls on the player's selected
 * Compound V effect. register binds five client-to-server payloads to server receivers and also
 * registers three server-to-client sync payloads, so it must run before any of them is sent or
 * received. Push, held, release and scroll all go through runPower. The select payload only writes
 * a raw index into SELECTED, keyed by player UUID. selectedPower resolves that index against
 * selectablePowers, the entity's active powers sorted by registry id and capped at three, and
 * runPower and isPowerSelected both rely on that same list.
 */
package garlenix.compound_v.util;

import garlenix.compound_v.effect.CompoundVEffect;
import garlenix.compound_v.effect.MimicEffect;
import garlenix.compound_v.registry.EffectReg;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1291;
import net.minecraft.class_1293;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_7923;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

/** Power key payloads (client to server), their server handling and the selected power of each player. */
public final class C2SPackets {
    private C2SPackets() {}

    /**
     * Action codes passed to runPower; any code other than the first three falls to scrollAdjust.
     */
    private static final int PUSH = 0, HELD = 1, RELEASE = 2, SCROLL = 3;
    /**
     * Raw index per player UUID, unbounded here. A player with no entry counts as index 0. The
     * concurrent map lets receivers and game code read and write it together.
     */
    private static final Map<UUID, Integer> SELECTED = new ConcurrentHashMap<>();

    /**
     * Writes with the payload's own toBytes and reads with the given function, so both must agree
     * field for field. For example, ScrollPayload writes one var-int and reads one back.
     */
    private static <T extends CVPacket> class_9139<class_2540, T> codec(java.util.function.Function<class_2540, T> reader) {
        return class_8710.method_56484((value, buf) -> value.toBytes(buf), reader::apply);
    }

    /**
     * Every id is in the compound_v namespace, so "power_push" becomes compound_v:power_push.
     */
    private static <T extends class_8710> class_8710.class_9154<T> id(String path) {
        return new class_8710.class_9154<>(class_2960.method_60655("compound_v", path));
    }

    /**
     * The payload type alone says which key action happened, so this record and the next two write
     * no bytes.
     */
    public record PushPayload() implements CVPacket {
        public static final class_8710.class_9154<PushPayload> ID = id("power_push");
        public static final class_9139<class_2540, PushPayload> CODEC = codec(buf -> new PushPayload());
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
        public void toBytes(class_2540 buf) {}
    }

    public record HeldPayload() implements CVPacket {
        public static final class_8710.class_9154<HeldPayload> ID = id("power_held");
        public static final class_9139<class_2540, HeldPayload> CODEC = codec(buf -> new HeldPayload());
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
        public void toBytes(class_2540 buf) {}
    }

    public record ReleasePayload() implements CVPacket {
        public static final class_8710.class_9154<ReleasePayload> ID = id("power_release");
        public static final class_9139<class_2540, ReleasePayload> CODEC = codec(buf -> new ReleasePayload());
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
        public void toBytes(class_2540 buf) {}
    }

    public record ScrollPayload(int direction) implements CVPacket {
        public static final class_8710.class_9154<ScrollPayload> ID = id("power_scroll");
        /**
         * The direction travels as a signed var-int and reaches scrollAdjust unchanged as the
         * amount.
         */
        public static final class_9139<class_2540, ScrollPayload> CODEC = codec(buf -> new ScrollPayload(buf.method_10816()));
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
        public void toBytes(class_2540 buf) { buf.method_10804(direction); }
    }

    public record SelectPowerPayload(int index) implements CVPacket {
        public static final class_8710.class_9154<SelectPowerPayload> ID = id("select_power");
        /**
         * The index is not checked against the number of powers; selectedPower wraps it.
         */
        public static final class_9139<class_2540, SelectPowerPayload> CODEC = codec(buf -> new SelectPowerPayload(buf.method_10816()));
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
        public void toBytes(class_2540 buf) { buf.method_10804(index); }
    }

    /** Registers all payload types and the server receivers. */
    public static void register() {
        PayloadTypeRegistry.playC2S().register(PushPayload.ID, PushPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(HeldPayload.ID, HeldPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(ReleasePayload.ID, ReleasePayload.CODEC);
        PayloadTypeRegistry.playC2S().register(ScrollPayload.ID, ScrollPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(SelectPowerPayload.ID, SelectPowerPayload.CODEC);
        // Server-to-client types are registered in the same call, so both directions are known
        // before the first send.
        PayloadTypeRegistry.playS2C().register(S2CForcefieldSyncPacket.ID, S2CForcefieldSyncPacket.CODEC);
        PayloadTypeRegistry.playS2C().register(S2CHeartbeatPacket.ID, S2CHeartbeatPacket.CODEC);
        PayloadTypeRegistry.playS2C().register(S2CPhaseSyncPacket.ID, S2CPhaseSyncPacket.CODEC);
        ServerPlayNetworking.registerGlobalReceiver(PushPayload.ID, (p, ctx) -> runPower(ctx.player(), PUSH, 0));
        ServerPlayNetworking.registerGlobalReceiver(HeldPayload.ID, (p, ctx) -> runPower(ctx.player(), HELD, 0));
        ServerPlayNetworking.registerGlobalReceiver(ReleasePayload.ID, (p, ctx) -> runPower(ctx.player(), RELEASE, 0));
        ServerPlayNetworking.registerGlobalReceiver(ScrollPayload.ID, (p, ctx) -> runPower(ctx.player(), SCROLL, p.direction()));
        // A bad index, such as a negative or too-large one, is stored as is and only wrapped when
        // read.
        ServerPlayNetworking.registerGlobalReceiver(SelectPowerPayload.ID, (p, ctx) -> SELECTED.put(ctx.player().method_5667(), p.index()));
    }

    /** Runs the selected power's hook for a key action; only a release passes while suppressed or petrified. */
    static void runPower(class_3222 player, int action, int amount) {
        // Every action except release is dropped while powers are suppressed or the player's
        // persistent flag compound_v_petrified is set, which defaults to false.
        if (action != RELEASE && (CompoundVEffect.arePowersSuppressed(player)
                || PersistentData.of(player).method_68566("compound_v_petrified", false))) return;
        class_1291 selected = selectedPower(player);
        // Ends the call when there are no selectable powers (null) or the selection is not a
        // Compound V power.
        if (!(selected instanceof CompoundVEffect power)) return;
        class_1293 inst = player.method_6112(CVEntries.of(selected));
        // The amplifier falls back to 0 when the player holds no instance of the selected effect.
        int amp = inst == null ? 0 : inst.method_5578();
        switch (action) {
            case PUSH -> power.activate(player, amp, player.method_51469());
            case HELD -> power.holdActivate(player, amp, player.method_51469());
            case RELEASE -> power.onRelease(player, amp, player.method_51469());
            // Besides SCROLL, this case catches any other action code.
            default -> power.scrollAdjust(player, amp, player.method_51469(), amount);
        }
    }

    /** The entity's selected power, or null when it has no selectable power. */
    public static class_1291 selectedPower(class_1309 entity) {
        List<class_1291> powers = selectablePowers(entity);
        if (powers.isEmpty()) return null;
        // floorMod keeps any stored value in range. With three powers, index 4 gives 4 mod 3 = 1
        // (the second power), and index -1 gives 2 (the last).
        return powers.get(Math.floorMod(SELECTED.getOrDefault(entity.method_5667(), 0), powers.size()));
    }

    /** True when the entity has at most one selectable power, or the power is the selected one. */
    public static boolean isPowerSelected(class_1309 entity, class_1291 power) {
        // With zero or one selectable power, this returns true for any power, even one the entity
        // does not have.
        return selectablePowers(entity).size() <= 1 || selectedPower(entity) == power;
    }

    /** Active Compound V powers sorted by registry id, at most three; the mimic itself is left out while mimicking. */
    public static List<class_1291> selectablePowers(class_1309 entity) {
        // Mimicking needs all three conditions: the MIMIC effect, a player entity, and a non-null
        // copied effect.
        boolean mimicking = entity.method_6059(EffectReg.MIMIC.entry())
                && entity instanceof class_1657 player && MimicEffect.getCopiedEffect(player) != null;
        List<class_1291> powers = new ArrayList<>();
        for (class_1293 inst : entity.method_6026()) {
            class_1291 effect = inst.method_5579().comp_349();
            if (effect instanceof CompoundVEffect power && power.getPowerType() == CompoundVEffect.PowerType.ACTIVE
                    && !(mimicking && effect instanceof MimicEffect)) powers.add(effect);
        }
        // Sorting by the id string gives the index a stable meaning. An effect with no id gets
        // "~", which sorts after lowercase letters and digits, so it comes last.
        powers.sort(Comparator.comparing(p -> {
            class_2960 key = class_7923.field_41174.method_10221(p);
            return key == null ? "~" : key.toString();
        }));
        // Only the first three in id order can be selected. The sublist is copied so the result is
        // not a view of the larger list.
        return powers.size() > 3 ? new ArrayList<>(powers.subList(0, 3)) : powers;
    }
}
