// Stand-in for NeoForge's net.neoforged.fml.loading.FMLEnvironment: production flag (true = not a dev/IDE run).
package net.neoforged.fml.loading;

public final class FMLEnvironment {
    private FMLEnvironment() {}

    /**
     * Fixed at true here. NeoForge sets it from the launch environment, and it is false in dev
     * runs.
     */
    public static boolean production = true;
}
