// Stand-in for Fabric Loader's launcher: runs the mod's entrypoints and an integrated single player (server world + client).
package net.fabricmc.loader.impl.launch;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import javax.imageio.ImageIO;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.*;

public final class Launcher {
    private static final class_9779 TICK_COUNTER = new class_9779() {};
    private static boolean booted;

    public final class_3218 serverWorld;
    public final class_3222 serverPlayer;
    public final class_310 client;
    public final class_638 clientWorld;
    public final class_746 clientPlayer;
    private int abilityUpdatesSeen, chatSeen, actionBarSeen;
    private class_243 sentPos;
    private double mouseX, mouseY;

    /**
     * Boots the mod once per JVM (its registries and events are static; the config is read at that boot, from the
     * first runDir) and opens a fresh world with one player on every call; the newest launcher owns the client singleton.
     */
    public static synchronized Launcher start(Path runDir) {
        FabricLoader.getInstance().setGameDir(runDir);
        if (!booted) {
            booted = true;
            JsonObject entrypoints = readModJson().getAsJsonObject("entrypoints");
            // Each entry must be a plain class-name string with a no-argument constructor. Fabric
            // Loader also accepts object entries that name a language adapter.
            for (JsonElement e : entrypoints.getAsJsonArray("main")) ((ModInitializer) create(e.getAsString())).onInitialize();
            for (JsonElement e : entrypoints.getAsJsonArray("client")) ((ClientModInitializer) create(e.getAsString())).onInitializeClient();
        }
        return new Launcher();
    }

    private Launcher() {
        class_3675.HELD_KEYS.clear();
        class_304.method_1437();
        // Unlike a generated world, the server world here is only a 33 by 33 single-block platform
        // at y 63, with x and z from -16 to 16. The player stands on it at 0.5, 64, 0.5.
        serverWorld = new class_3218(0L);
        for (int x = -16; x <= 16; x++)
            for (int z = -16; z <= 16; z++) serverWorld.method_8501(new class_2338(x, 63, z), class_2246.field_10340.method_9564());
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes("Player".getBytes(StandardCharsets.UTF_8)), "Player");
        serverPlayer = new class_3222(serverWorld, profile);
        serverPlayer.method_5814(0.5, 64.0, 0.5);
        serverWorld.method_8649(serverPlayer);
        client = new class_310();
        clientWorld = new class_638(serverWorld);
        clientPlayer = new class_746(clientWorld, profile);
        clientPlayer.method_5814(0.5, 64.0, 0.5);
        clientPlayer.method_24830(true);
        clientWorld.method_53875(clientPlayer);
        client.field_1687 = clientWorld;
        client.field_1724 = clientPlayer;
        client.serverPlayer = serverPlayer;
        sentPos = serverPlayer.method_73189();
        syncToClient();
    }

    private static JsonObject readModJson() {
        try (InputStream in = Launcher.class.getClassLoader().getResourceAsStream("fabric.mod.json")) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read fabric.mod.json", e);
        }
    }

    private static Object create(String className) {
        try {
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create entrypoint " + className, e);
        }
    }

    /** One game tick: client tick (player movement, END_CLIENT_TICK), movement to the server, server tick, state to the client. */
    public void tick() {
        if (!serverPlayer.method_73189().equals(sentPos)) clientPlayer.method_33574(serverPlayer.method_73189());
        clientPlayer.method_5773();
        sentPos = clientPlayer.method_73189();
        serverPlayer.method_33574(sentPos);
        serverPlayer.method_36456(clientPlayer.method_36454());
        serverPlayer.method_36457(clientPlayer.method_36455());
        serverPlayer.method_5660(clientPlayer.method_5715());
        serverPlayer.method_24830(clientPlayer.method_24828());
        serverPlayer.field_6017 = clientPlayer.field_6017;
        class_1656 abilities = serverPlayer.method_31549();
        abilities.field_7479 = clientPlayer.method_31549().field_7479 && abilities.field_7478;
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
        serverWorld.tick();
        syncToClient();
    }

    /** What vanilla's packets carry to the client: teleports, effects, scale, health, game mode, abilities when updated, velocity when changed, messages. */
    private void syncToClient() {
        if (!serverPlayer.method_73189().equals(sentPos)) clientPlayer.method_33574(serverPlayer.method_73189());
        clientPlayer.method_6088().clear();
        for (class_1293 e : serverPlayer.method_6026()) {
            clientPlayer.method_6088().put(e.method_5579(), new class_1293(e.method_5579(), e.method_5584(), e.method_5578(), e.method_5591(), e.method_5581(), e.method_5592()));
        }
        clientPlayer.method_5996(class_5134.field_47760).method_6192(serverPlayer.method_5996(class_5134.field_47760).method_6201());
        clientPlayer.method_6033(serverPlayer.method_6032());
        clientPlayer.spectator = serverPlayer.method_7325();
        if (serverPlayer.abilitiesUpdates != abilityUpdatesSeen) {
            abilityUpdatesSeen = serverPlayer.abilitiesUpdates;
            class_1656 from = serverPlayer.method_31549(), to = clientPlayer.method_31549();
            to.field_7479 = from.field_7479;
            to.field_7478 = from.field_7478;
            to.field_7477 = from.field_7477;
            to.method_7248(from.method_7252());
        }
        if (serverPlayer.field_6037 || serverPlayer.field_64356) {
            serverPlayer.field_6037 = serverPlayer.field_64356 = false;
            clientPlayer.method_18799(serverPlayer.method_18798());
        }
        while (chatSeen < serverPlayer.chatMessages.size()) clientPlayer.chatMessages.add(serverPlayer.chatMessages.get(chatSeen++));
        while (actionBarSeen < serverPlayer.actionBarMessages.size()) clientPlayer.actionBarMessages.add(serverPlayer.actionBarMessages.get(actionBarSeen++));
    }

    /** A key goes down: to the open screen, else it holds and counts a press on every binding of that GLFW key. */
    public void press(int key) {
        class_3675.HELD_KEYS.add(key);
        if (client.field_1755 != null) {
            client.field_1755.method_25404(key, 0, 0);
            return;
        }
        class_304.method_1416(key, true);
        class_304.method_1420(key);
    }

    public void release(int key) {
        class_3675.HELD_KEYS.remove(key);
        class_304.method_1416(key, false);
    }

    /** Mouse wheel: positive is up. */
    public void scroll(double amount) {
        client.field_1729.method_1598(0L, 0.0, amount);
    }

    /** Left click at a GUI position on the open screen; false when no screen took it. */
    public boolean click(double x, double y) {
        mouseX = x;
        mouseY = y;
        return client.field_1755 != null && client.field_1755.method_25402(x, y, 0);
    }

    /** The last action-bar text the player saw (client side and from the server), or "" if none. */
    public String lastActionBar() {
        List<class_2561> messages = clientPlayer.actionBarMessages;
        return messages.isEmpty() ? "" : messages.get(messages.size() - 1).getString();
    }

    /** One frame of GUI: the HUD callbacks (unless hidden) then the open screen, 854x480 at GUI scale 1. */
    public BufferedImage renderHud() {
        BufferedImage image = new BufferedImage(class_310.WIDTH, class_310.HEIGHT, BufferedImage.TYPE_INT_ARGB);
        class_332 context = new class_332(image);
        if (!client.field_1690.field_1842) HudRenderCallback.EVENT.invoker().onHudRender(context, TICK_COUNTER);
        if (client.field_1755 != null) client.field_1755.method_25394(context, (int) mouseX, (int) mouseY, 0.0F);
        return image;
    }

    /** Usage: [ticks (default 100)] [run dir (default ./run)]. */
    public static void main(String[] args) throws IOException {
        int ticks = args.length > 0 ? Integer.parseInt(args[0]) : 100;
        Path runDir = Path.of(args.length > 1 ? args[1] : "run");
        Launcher launcher = start(runDir);
        for (int i = 0; i < ticks; i++) launcher.tick();
        Files.createDirectories(runDir);
        Path hud = runDir.resolve("hud.png");
        ImageIO.write(launcher.renderHud(), "png", hud.toFile());
        System.out.println("Ran " + ticks + " ticks in " + runDir.toAbsolutePath());
        System.out.println("Status effects: " + modIds(class_7923.field_41174));
        System.out.println("Items: " + modIds(class_7923.field_41178));
        System.out.println("Entity types: " + modIds(class_7923.field_41177));
        List<String> keys = new ArrayList<>();
        for (class_304 key : KeyBindingHelper.REGISTERED) keys.add(key.method_1431() + " (" + key.method_16007().getString() + ")");
        System.out.println("Key bindings: " + keys);
        System.out.println("Payloads C2S: " + PayloadTypeRegistry.playC2S().ids());
        System.out.println("Payloads S2C: " + PayloadTypeRegistry.playS2C().ids());
        Path configDir = FabricLoader.getInstance().getConfigDir();
        try (var files = Files.list(configDir)) {
            System.out.println("Config: " + files.map(f -> f.toAbsolutePath().toString()).toList());
        }
        System.out.println("HUD frame: " + hud.toAbsolutePath());
    }

    private static <T> List<String> modIds(class_2378<T> registry) {
        List<String> ids = new ArrayList<>();
        for (T value : registry) {
            class_2960 id = registry.method_10221(value);
            if (!"minecraft".equals(id.method_12836())) ids.add(id.toString());
        }
        return ids;
    }
}
