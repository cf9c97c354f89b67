// Stand-in for Fabric Loader's ClientModInitializer: a "client" entrypoint the launcher runs after the main ones.
package net.fabricmc.api;

@FunctionalInterface
public interface ClientModInitializer {
    void onInitializeClient();
}
