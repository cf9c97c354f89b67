// Stand-in for Fabric Loader's ModInitializer: a "main" entrypoint the launcher runs once.
package net.fabricmc.api;

@FunctionalInterface
public interface ModInitializer {
    void onInitialize();
}
