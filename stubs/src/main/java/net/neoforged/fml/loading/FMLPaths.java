// Stand-in for FML's paths, which are not served here: the config folder under the game folder.
package net.neoforged.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    CONFIGDIR("config");

    private static Path gameDir = Path.of("").toAbsolutePath();

    private final String relativePath;

    FMLPaths(String relativePath) {
        this.relativePath = relativePath;
    }

    public Path get() {
        return gameDir.resolve(relativePath);
    }

    /** Host side: the game folder is the working directory unless the launcher sets another. */
    public static void loadAbsolutePaths(Path gameDir) {
        FMLPaths.gameDir = gameDir.toAbsolutePath();
    }
}
