// Stand-in for Fabric Loader's FabricLoader: the game's run folder paths (config dir settable by the launcher).
package net.fabricmc.loader.api;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();
    private Path gameDir = Path.of("run");

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public void setGameDir(Path dir) {
        gameDir = dir;
    }

    /** The config folder under the game dir, created when missing (as the real loader does). */
    public Path getConfigDir() {
        Path dir = gameDir.resolve("config");
        try {
            Files.createDirectories(dir);
        } catch (IOException e) {
            throw new UncheckedIOException("cannot create " + dir, e);
        }
        return dir;
    }
}
