// Stand-in for Minecraft's PlayerEntity: abilities, hunger, game profile, kept chat/action-bar messages, attacks.
package net.minecraft;

import com.mojang.authlib.GameProfile;
import java.util.ArrayList;
import java.util.List;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;

public class class_1657 extends class_1309 {
    private final GameProfile profile;
    private final class_1656 abilities = new class_1656();
    private final class_1702 hunger = new class_1702();
    public final List<class_2561> chatMessages = new ArrayList<>();
    public final List<class_2561> actionBarMessages = new ArrayList<>();
    public boolean spectator;
    /** Counts sendAbilitiesUpdate calls (vanilla sends the abilities packet). */
    public int abilitiesUpdates;

    public class_1657(class_1937 world, GameProfile profile) {
        super(class_1299.field_6097, world);
        this.profile = profile;
        method_5826(profile.id());
        method_5996(class_5134.field_23721).method_6192(1.0);
    }

    public GameProfile method_7334() { return profile; }
    public class_1656 method_31549() { return abilities; }
    public class_1702 method_7344() { return hunger; }
    public boolean method_68878() { return abilities.field_7477; }
    @Override public boolean method_7325() { return spectator; }
    @Override public class_3419 method_5634() { return class_3419.field_15248; }
    @Override public class_2561 method_5477() { return class_2561.method_43470(profile.name()); }
    @Override public float method_5751() { return (method_5681() ? 0.4F : method_5715() ? 1.27F : 1.62F) * scale(); }

    /**
     * Kept in these lists; the game's server player sends the text to its client instead.
     */
    public void method_7353(class_2561 message, boolean actionBar) {
        (actionBar ? actionBarMessages : chatMessages).add(message);
    }

    public void method_7355() { abilitiesUpdates++; }

    /** interact (right-click on an entity): Fabric's UseEntityCallback decides. */
    public class_1269 method_7287(class_1297 entity, class_1268 hand) {
        return UseEntityCallback.EVENT.invoker().interact(this, world, hand, entity, null);
    }

    /** attack: Fabric's AttackEntityCallback first; on PASS the target takes a player attack. */
    public void method_7324(class_1297 target) {
        if (AttackEntityCallback.EVENT.invoker().interact(this, world, class_1268.field_5808, target, null) != class_1269.field_5811) return;
        if (world instanceof class_3218 server) {
            // Vanilla scales damage by attack cooldown and adds crits, knockback and enchantments;
            // here the target takes the bare attack damage attribute.
            target.method_64397(server, method_48923().method_48802(this), (float) method_45325(class_5134.field_23721));
        }
    }
}
