/*
 * Draws a HUD panel of control tips for the Compound V power effect the player has, and lets a key
 * binding turn the panel on and off. onInitializeClient registers the toggle binding, a tick
 * handler that flips the shared enabled flag, and render as the HUD callback. On each frame render
 * asks findHint for a Hint. The selected active power wins; otherwise the player's active effects
 * are tried in sorted order, each turned into a registry path by effectPath and looked up in
 * hintFor. render then appends the switcher and toggle lines, sizes the panel to the widest line
 * and draws it above the bottom of the screen.
 */
package com.valdelio.compoundvtips;

import garlenix.compound_v.client.ClientKeyHandler;
import garlenix.compound_v.keybinds.KeyBindings;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_1291;
import net.minecraft.class_1293;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_746;
import net.minecraft.class_7923;
import net.minecraft.class_9779;
import org.lwjgl.glfw.GLFW;

public final class CompoundVTipsClient implements ClientModInitializer {
    /**
     * Accent stripe color (ARGB) for ordinary power hints; harmful hints use a red one instead.
     */
    private static final int DEFAULT_ACCENT = 0xFF2DEBFF;
    /**
     * The title is always lines().get(0), which render draws in the highlight color; the remaining
     * lines are controls or descriptions.
     */
    private record Hint(List<String> lines, int accentColor) {
    }

    /**
     * Assigned once in onInitializeClient. Both the tick handler and render dereference it, so it
     * must be registered before those callbacks are added, which the order in onInitializeClient
     * keeps.
     */
    private static class_304 toggleKey;
    /**
     * Starts true so tips appear by default; only the tick handler flips it, and render reads it.
     */
    private static boolean enabled = true;

    @Override
    public void onInitializeClient() {
        // Groups the binding under a controls category identified as compound_v_tips:controls.
        class_304.class_11900 category = class_304.class_11900.method_74698(class_2960.method_60655("compound_v_tips", "controls"));
        // The default key is J. Because render reads the current key through key(toggleKey), the
        // hint text follows any rebinding.
        toggleKey = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.compound_v_tips.toggle",
                GLFW.GLFW_KEY_J,
                category
        ));
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // Loops rather than using if, so every press queued since the last tick is consumed.
            // Two presses in one tick flip the flag twice and leave it unchanged, though two
            // messages are sent.
            while (toggleKey.method_1436()) {
                enabled = !enabled;
                // The player is null outside a world, so the flag still toggles but no
                // confirmation is sent.
                if (client.field_1724 != null) {
                    // The true argument sends the message as an overlay rather than as a chat
                    // line.
                    client.field_1724.method_7353(class_2561.method_43470("Power tips " + (enabled ? "shown" : "hidden") + "."), true);
                }
            }
        });
        HudRenderCallback.EVENT.register(CompoundVTipsClient::render);
    }

    /**
     * Called on every HUD frame; it rebuilds the line list and geometry from scratch each time, so
     * nothing is cached between frames.
     */
    private static void render(class_332 graphics, class_9779 deltaTracker) {
        class_310 minecraft = class_310.method_1551();
        class_746 player = minecraft.field_1724;
        // Draws nothing while tips are off, there is no player, a screen is open (field_1755) or
        // the HUD is hidden (field_1842).
        if (!enabled || player == null || minecraft.field_1755 != null || minecraft.field_1690.field_1842) {
            return;
        }

        Hint hint = findHint(player);
        if (hint == null) {
            return;
        }

        class_327 font = minecraft.field_1772;
        // Copies into a new ArrayList because harmful hints hold an immutable List.of, and the two
        // extra lines below are appended here.
        List<String> lines = new ArrayList<>(hint.lines());
        // The switcher line appears only when more than one power is selectable; with zero or one
        // there is nothing to switch.
        if (ClientKeyHandler.selectablePowerCount(player) > 1) {
            lines.add("Hold " + key(KeyBindings.ABILITY_SWITCHER_KEY) + " for 3 seconds: open ability switcher");
        }
        lines.add(key(toggleKey) + ": toggle tips");
        // The panel width follows the widest line in pixels as measured by the font, not its
        // character count.
        int textWidth = 0;
        for (String line : lines) {
            textWidth = Math.max(textWidth, font.method_1727(line));
        }

        int screenWidth = graphics.method_51421();
        int screenHeight = graphics.method_51443();
        // The 18 px gives 9 px of padding on each side, matching the text x of left+9. For
        // example, with 3 lines, a widest line of 150 px and a 400x240 screen: width = min(382,
        // 168) = 168, height = 3*10+8 = 38, left = 116 and top = 240-69-38 = 133. The panel
        // therefore spans x 116..284 and y 133..171, with its bottom edge 69 px above the screen
        // bottom.
        int width = Math.min(screenWidth - 18, textWidth + 18);
        int height = lines.size() * 10 + 8;
        int left = (screenWidth - width) / 2;
        int top = screenHeight - 69 - height;
        int right = left + width;
        int bottom = top + height;

        // The semi-transparent dark background (alpha A8) is drawn first so the stripe and text
        // paint over it.
        graphics.method_25294(left, top, right, bottom, 0xA8101010);
        // Accent stripe along the left edge of the panel
        graphics.method_25294(left, top, left + 2, bottom, hint.accentColor());
        for (int i = 0; i < lines.size(); i++) {
            // Row 0 is the hint title, highlighted cyan, and every other row is light gray. Rows
            // are 10 px apart, starting 5 px below the top, so in the example above they land at y
            // 138, 148 and 158, at x 125.
            int color = i == 0 ? 0xFF55EEFF : 0xFFD0D0D0;
            graphics.method_25303(font, lines.get(i), left + 9, top + 5 + i * 10, color);
        }
    }

    /**
     * Returns the first Hint found, or null when no effect maps to one, which makes render draw
     * nothing.
     */
    private static Hint findHint(class_746 player) {
        // The selected power takes priority, so its tips show even when the player carries several
        // powers.
        class_1291 selectedPower = ClientKeyHandler.selectedActivePower(player);
        if (selectedPower != null) {
            Optional<String> selectedPath = effectPath(selectedPower);
            if (selectedPath.isPresent()) {
                Hint hint = hintFor(selectedPath.get());
                // A selected power with no hint entry falls through to the effect scan instead of
                // hiding the panel.
                if (hint != null) {
                    return hint;
                }
            }
        }

        // Fall back to the active effects, in order of their registry path
        List<class_1293> effects = new ArrayList<>(player.method_6026());
        // Copied into a list because sort needs a List and reorders it in place. Effects outside
        // the compound_v namespace get "~", which sorts after lowercase letters, so they go last;
        // they are skipped below anyway. Sorting keeps the choice stable: with aimlock and
        // speedster both active, aimlock is shown.
        effects.sort(Comparator.comparing((class_1293 effect) -> effectPath(effect).orElse("~")));
        for (class_1293 effect : effects) {
            Optional<String> path = effectPath(effect);
            // An empty path means a non-compound_v effect, which can never match a hint.
            if (path.isEmpty()) {
                continue;
            }
            Hint hint = hintFor(path.get());
            if (hint != null) {
                return hint;
            }
        }

        return null;
    }

    /**
     * Unwraps the effect instance to its registered effect type and delegates to the overload
     * below.
     */
    private static Optional<String> effectPath(class_1293 effect) {
        return effectPath(effect.method_5579().comp_349());
    }

    /**
     * Returns the path part of the effect's registry id only when the namespace is compound_v;
     * effects from vanilla or other mods yield empty. For the id compound_v:speedster the result
     * is "speedster".
     */
    private static Optional<String> effectPath(class_1291 effect) {
        class_2960 id = class_7923.field_41174.method_10221(effect);
        if (id == null || !"compound_v".equals(id.method_12836())) {
            return Optional.empty();
        }
        return Optional.of(id.method_12832());
    }

    /**
     * Maps a compound_v effect path to its hint. Any path not listed returns null, which callers
     * treat as a cue to try the next effect. Lines built with key(...) show the player's current
     * power key, while the three admin entries and slime name V, C, X and Z literally.
     */
    private static Hint hintFor(String key) {
        return switch (key) {
            case "superman" -> hint(
                    "Superman",
                    "-- ADMIN ABILITY --",
                    "V hold + wheel: Heat Vision (adjust power output)",
                    "C press: X-Ray Vision (highlight entities; 10s cooldown)",
                    "Sneak + C: X-Ray Blocks (4-block radius, 4s; 10s cooldown)",
                    "X charge/release: Super Breath (up to 5s; 10s cooldown)",
                    "Sneak + X charge/release: Pull nearby entities (shared cooldown)",
                    "Z charge/release: Solar Flare (up to 10s; destroys blocks)",
                    "Solar Flare cooldown: 20s",
                    "Max Solar Flare: abilities disabled for 25s",
                    "Double-jump: 1.5x creative flight"
            );
            case "second_coming" -> hint(
                    "The Second Coming",
                    "-- ADMIN ABILITY --",
                    "V hold: Catastrophic Laser Eyes",
                    "C press: Green Lightning",
                    "Sneak + C press: Player Clone (30s; then 60s cooldown)",
                    "X hold/release: Advanced Telekinesis",
                    "Hold X + scroll wheel: Adjust telekinesis distance",
                    "Sneak + X hold: Magnetic Field",
                    "Z press: Heal Others (45s cooldown)",
                    "Sneak + Z hold: Gravity Warp (12-block area)",
                    "Double-jump: 2x creative flight"
            );
            case "chosen_one" -> hint(
                    "The Chosen One",
                    "-- ADMIN ABILITY --",
                    "V hold: Laser",
                    "Sneak + V: White Energy Fist",
                    "C hold: Fire Control",
                    "Sneak + C: Energy Shockwave",
                    "X press: Ice Manipulation (Requires ground)",
                    "Sneak + X: Lightning",
                    "Z hold/release: Energy Ball",
                    "Double-jump: Flight"
            );
            case "generic" -> hint("Baseline Enhancement", "Passive: general Compound V enhancement");
            case "night_vision" -> hint("Thermal Vision", key(KeyBindings.POWER_KEY) + " tap: refresh night vision");
            case "speedster" -> hint("Speedster", "Passive: fixed super speed and damage enhancement", "Keep moving to run over water");
            case "invisibility" -> hint("Invisibility", key(KeyBindings.POWER_KEY) + " tap: cloak/uncloak");
            case "aimlock" -> hint("Aimlock", "Look at a target and press " + key(KeyBindings.POWER_KEY) + " to lock on", "Projectiles fired while locked home toward that target");
            case "pyrokinesis" -> hint("Pyrokinesis", key(KeyBindings.POWER_KEY) + " hold: ignite and burn the target area");
            case "cryokinesis" -> hint("Cryokinesis", key(KeyBindings.POWER_KEY) + " hold: freeze targets and the nearby area");
            case "lifesteal" -> hint("Lifesteal", "Passive: heal from damage dealt to living targets");
            case "telekinesis" -> hint("Telekinesis", key(KeyBindings.POWER_KEY) + " hold: grab and move a target", "Hold " + key(KeyBindings.POWER_KEY) + " + scroll: adjust distance");
            case "size_control_advanced" -> hint("Advanced Size Control", key(KeyBindings.POWER_KEY) + " tap: change size", "Hold " + key(KeyBindings.POWER_KEY) + " + scroll: adjust size");
            case "atom_charging" -> hint("Atomic Charging", key(KeyBindings.POWER_KEY) + " tap: toggle atomic charge", "While charged, incoming and outgoing projectile impacts explode");
            case "charging" -> hint("Atomic Charge", "Projectiles that hit you or that you fire detonate on impact");
            case "levitation" -> hint("Levitation", key(KeyBindings.POWER_KEY) + " tap: toggle levitation");
            case "invincible" -> hint("Invincibility", "Passive: immune to all damage, including /kill");
            case "creative_flight" -> hint(
                    "Powered Flight",
                    "Double-jump: take off/land"
            );
            case "laser_eyes_basic" -> hint(
                    "Laser Eyes",
                    key(KeyBindings.POWER_KEY) + " hold: original laser beam",
                    "Hold " + key(KeyBindings.POWER_KEY) + " + scroll: heat",
                    key(KeyBindings.POWER_KEY) + ": toggle glowing eyes"
            );
            case "laser_eyes_advanced" -> hint(
                    "Advanced Laser Eyes",
                    key(KeyBindings.POWER_KEY) + " hold: original laser beam",
                    "Hold " + key(KeyBindings.POWER_KEY) + " + scroll: heat",
                    "Double-jump: take off/land"
            );
            case "shrink" -> hint("Shrink", key(KeyBindings.POWER_KEY) + " tap: toggle shrink");
            case "enlarge" -> hint("Enlarge", key(KeyBindings.POWER_KEY) + " tap: toggle enlarge");
            case "energy_absorption" -> hint(
                    "Power Absorption",
                    "Take damage to build charge",
                    "Press " + key(KeyBindings.POWER_KEY) + " to show stored charge",
                    "Hold " + key(KeyBindings.POWER_KEY) + " to discharge it at your target or nearby enemies"
            );
            case "sonic_scream" -> hint("Sonic Scream", key(KeyBindings.POWER_KEY) + " tap: charge sonic scream");
            case "head_pop" -> hint("Head Pop", key(KeyBindings.POWER_KEY) + " hold target: build pressure");
            case "enhanced_regen" -> hint("Enhanced Regeneration", "Passive: rapid healing");
            case "density" -> hint("Density Shift", key(KeyBindings.POWER_KEY) + " tap: toggle density mode");
            case "slime" -> hint("Elastic Body", "V tap: toggle elastic body");
            case "spider" -> hint(
                    "Spider Physiology",
                    key(KeyBindings.POWER_KEY) + " tap: shoot web | hold: pull to stuck web",
                    "Passive: wall climb"
            );
            case "deep" -> hint(
                    "Aquatic Adaptation",
                    key(KeyBindings.POWER_KEY) + " aim + tap: commune / swarm target",
                    key(KeyBindings.POWER_KEY) + " empty water: call school | double tap: rally",
                    "Right-click aquatic sea creature in water: ride",
                    "Sneak + fish/seagrass right-click: bond mount",
                    "Passive: water breathing, night vision, and underwater speed"
            );
            case "instakill" -> hint("Lethal Touch", "Passive: melee hits can instantly kill");
            case "mind_control" -> hint("Mind Control", key(KeyBindings.POWER_KEY) + " tap while aiming at a mob");
            case "berserker" -> hint("Berserker", "Passive: stronger when fighting and hurt");
            case "projectile_immunity" -> hint("Projectile Immunity", "Passive: ignore or resist incoming projectiles");
            case "star_power" -> hint("Star Power", key(KeyBindings.POWER_KEY) + " tap: activate star power", "Invulnerable to all damage while active");
            case "chest_blast" -> hint("Chest Blast", key(KeyBindings.POWER_KEY) + " tap: charge/release chest blast", "Beam and nova hits remove all Compound V abilities");
            case "leap" -> hint("Leap", key(KeyBindings.POWER_KEY) + " tap: launch forward/upward", "Passive: no fall damage");
            case "explosive" -> hint("Explosive", key(KeyBindings.POWER_KEY) + " tap: trigger an explosive blast");
            case "healing" -> hint("Healing", "Passive: stronger recovery");
            case "teleport" -> hint("Teleportation", key(KeyBindings.POWER_KEY) + " tap: teleport where you look");
            case "mimic" -> hint("Mimic", key(KeyBindings.POWER_KEY) + " tap near target: copy power");
            case "petrifying_gaze" -> hint("Petrifying Gaze", "Look directly at a target and hold " + key(KeyBindings.POWER_KEY) + " to petrify", "Release " + key(KeyBindings.POWER_KEY) + " to stop");
            case "stormfront" -> hint("Stormfront", key(KeyBindings.POWER_KEY) + " tap: discharge lightning", "Double-jump: take off/land");
            case "forcefield" -> hint("Forcefield", key(KeyBindings.POWER_KEY) + " tap: toggle the visible defensive field", "The field absorbs damage until its shield health breaks");
            case "luck" -> hint("Luck", "Passive: favorable random outcomes");
            case "nullify" -> hint("Power Nullification", key(KeyBindings.POWER_KEY) + " hold while aiming: suppress a target's powers");
            case "nullified" -> hint("Powers Nullified", "Your Compound V powers are temporarily suppressed");
            // Failed V mutations use harmful, which gives them the red accent and exactly one
            // description line.
            case "slowness" -> harmful("Failed V: Slowness", "Failed V effect: harmful mutation");
            case "floating" -> harmful("Failed V: Floating", "Failed V effect: harmful mutation");
            case "uncontrolled_teleport" -> harmful("Failed V: Uncontrolled Teleport", "Failed V effect: harmful mutation");
            case "blindness" -> harmful("Failed V: Blindness", "Failed V effect: harmful mutation");
            case "magnetism" -> harmful("Failed V: Magnetism", "Failed V effect: harmful mutation");
            case "uncontrolled_head_pop" -> harmful("Failed V: Cranial Instability", "Harmful mutation: uncontrolled cranial ruptures");
            case "uncontrolled_explosion" -> harmful("Failed V: Volatility", "Harmful mutation: uncontrolled explosions");
            case "wither" -> harmful("Failed V: Withering", "Harmful mutation: recurring wither damage");
            case "uncontrolled_size" -> harmful("Failed V: Uncontrolled Size", "Harmful mutation: involuntary size changes");
            default -> null;
        };
    }

    /**
     * Puts the title first so render highlights it; any number of control lines may follow,
     * including none.
     */
    private static Hint hint(String title, String... controls) {
        List<String> lines = new ArrayList<>();
        lines.add(title);
        lines.addAll(List.of(controls));
        return new Hint(lines, DEFAULT_ACCENT);
    }

    private static Hint harmful(String title, String description) {
        // List.of makes this list immutable, which is why render copies hint lines before
        // appending to them.
        return new Hint(List.of(title, description), 0xFFFF3D59);
    }

    /**
     * Returns the display text of the key currently bound, and since render calls it on each
     * frame, the hints follow rebinding right away.
     */
    private static String key(class_304 keyBinding) {
        return keyBinding.method_16007().getString();
    }
}
