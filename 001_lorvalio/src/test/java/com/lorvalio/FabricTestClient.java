/*
 * Starts the Fabric build once, in a static initializer, and gives the tests small steps to drive
 * it. The steps are: restart with new files, set the language, post end-of-tick events, press ESC,
 * sleep, wake, and render one HUD frame as a list of draw-call strings. All test classes in the
 * JVM share the static fields, so every step acts on the same CLIENT and the same registered
 * callbacks. Settings and dreams are read only inside restart, so a test must restart before
 * relying on them.
 */
package com.lorvalio;

import com.mojang.blaze3d.platform.InputConstants;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_638;
import net.minecraft.class_746;
import net.minecraft.class_9779;
import net.minecraft.locale.Language;

/** Starts the Fabric build once, as the example start does, and plays the client for the tests. */
final class FabricTestClient {
    /**
     * Temp directory of the first start; FabricStartTest looks there for the files the entrypoint
     * wrote.
     */
    static final Path START_DIR;
    /**
     * Passed to every tick callback; tests call the sleep methods on its field_1724.
     */
    static final class_310 CLIENT = new class_310();
    static final List<ClientModInitializer> ENTRYPOINTS;
    static final int DREAMS_AT_START;

    static {
        try {
            START_DIR = Files.createTempDirectory("lorvalio-fabric");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // The game directory is set before the entrypoints run, so their config files land under
        // START_DIR.
        FabricLoader.getInstance().setGameDir(START_DIR);
        // Both fields are filled before the entrypoints run, so callbacks never see them unset.
        CLIENT.field_1724 = new class_746();
        CLIENT.field_1687 = new class_638();
        ENTRYPOINTS = FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class);
        // Each entrypoint found under the "client" key is run once, registering its tick and HUD
        // callbacks.
        ENTRYPOINTS.forEach(ClientModInitializer::onInitializeClient);
        // Captured now, because any later restart replaces the loaded dreams.
        DREAMS_AT_START = DreamRegistry.getDreamCount();
    }

    private FabricTestClient() {
    }

    /** Moves the game to gameDir with these settings and dreams.json (null: none) and reads them again. */
    static Path restart(Path gameDir, String settings, String dreams) throws IOException {
        // The game directory changes first, so load and reload resolve their files under gameDir.
        FabricLoader.getInstance().setGameDir(gameDir);
        // createDirectories makes gameDir/config/ethereal_dreamscape, and getParent gives
        // gameDir/config, where lorvalio.json lives.
        Path config = Files.createDirectories(gameDir.resolve("config/ethereal_dreamscape")).getParent();
        // With null, no file is written; if none exists yet, load writes the defaults.
        if (settings != null) {
            Files.writeString(config.resolve("lorvalio.json"), settings);
        }
        if (dreams != null) {
            Files.writeString(config.resolve("ethereal_dreamscape/dreams.json"), dreams);
        }
        // Settings are loaded before the dreams are reloaded, and both read the files written just
        // above.
        FabricClientConfig.load();
        DreamRegistry.reload();
        return config;
    }

    static void language(String code) {
        CLIENT.field_1690.field_1883 = code;
        // The option field and the loaded Language are set together, so both the overlay's
        // language choice and translated messages follow the code.
        Language.loadFrom(code);
    }

    static void ticks(int count) {
        for (int i = 0; i < count; i++) {
            // Each tick runs every END_CLIENT_TICK callback once with CLIENT, as one game tick
            // would.
            ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(CLIENT);
        }
    }

    static void pressEscape() {
        // ESC is held for exactly one tick and then released, so later ticks do not see it again.
        InputConstants.setKeyDown(InputConstants.KEY_ESCAPE, true);
        ticks(1);
        InputConstants.setKeyDown(InputConstants.KEY_ESCAPE, false);
    }

    /** The player lies down and sleeps 15 ticks; returns what the HUD then draws. */
    static List<String> sleep() {
        CLIENT.field_1724.startSleeping();
        ticks(15);
        return frame();
    }

    /** Ends any dream with ESC and lets the screen fade out. */
    static void wake() {
        // ESC is pressed only while dreaming, so wake() never sends it otherwise.
        if (DreamOverlayHandler.isDreaming()) {
            pressEscape();
        }
        CLIENT.field_1724.stopSleepInBed(true, true);
        // Twenty-five ticks are more than the 20 the tests expect a full fade-out to take.
        ticks(25);
    }

    /** One HUD frame; returns the calls it drew. */
    static List<String> frame() {
        // An 854 by 480 image at scale 2; the context records each draw call as a string.
        class_332 drawContext = new class_332(new BufferedImage(854, 480, BufferedImage.TYPE_INT_ARGB), 2);
        HudRenderCallback.EVENT.invoker().onHudRender(drawContext, new class_9779() { });
        // Flushed first, so every queued call is in drawn when it is returned.
        drawContext.flush();
        return drawContext.drawn;
    }

    static boolean drawsText(List<String> frame, String text) {
        // Matches a text call whose line ends with a space and the text; for example, "text
        // ..FFD700 Golden dream" matches "Golden dream".
        return frame.stream().anyMatch(call -> call.startsWith("text ") && call.endsWith(" " + text));
    }
}
