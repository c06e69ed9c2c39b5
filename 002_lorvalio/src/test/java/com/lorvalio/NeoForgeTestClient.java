/*
 * Loads the NeoForge build once, in a static initializer, and gives the tests small steps to drive
 * it. The steps are: restart with new files, post client tick events, press ESC, sleep, wake,
 * render the HUD layers, and run chat commands. All tests share CLIENT, LAYERS and COMMANDS, which
 * are filled once through the mod's registration events. restart builds a new LorvaLioMod, which
 * reads the files that restart has just written.
 */
package com.lorvalio;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModLoader;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.common.NeoForge;

/** Loads the NeoForge build once, as the example start does, and plays the client for the tests. */
final class NeoForgeTestClient {
    /**
     * Temp directory of the first load; NeoForgeStartTest looks there for the files written at
     * start.
     */
    static final Path START_DIR;
    static final Minecraft CLIENT = new Minecraft();
    static final ResourceLocation HOTBAR = ResourceLocation.parse("hotbar");
    /**
     * Filled in insertion order, so frame() draws the layers in the order they were added.
     */
    static final Map<ResourceLocation, LayeredDraw.Layer> LAYERS = new LinkedHashMap<>();
    /**
     * Client commands registered at start; chat() runs commands through it.
     */
    static final CommandDispatcher<CommandSourceStack> COMMANDS = new CommandDispatcher<>();

    static {
        try {
            START_DIR = Files.createTempDirectory("lorvalio-neoforge");
            // Paths are set before the mods load, so their config files land under START_DIR.
            FMLPaths.loadAbsolutePaths(START_DIR);
            CLIENT.player = new LocalPlayer();
            CLIENT.level = new ClientLevel();
            // The hotbar layer fills a fixed rectangle with 0xFF303030, so frames show it as "fill
            // FF303030".
            LAYERS.put(HOTBAR, (graphics, delta) -> graphics.fill(0, 200, 100, 220, 0xFF303030));
            for (ModContainer mod : ModLoader.loadMods()) {
                // Each mod's event bus is handed LAYERS, so the mod adds its layers to the same
                // map.
                mod.getEventBus().post(new RegisterGuiLayersEvent(LAYERS));
            }
            // The mod registers its client commands into COMMANDS through the global bus.
            NeoForge.EVENT_BUS.post(new RegisterClientCommandsEvent(COMMANDS));
        } catch (Exception e) {
            // Rethrown so that any failure in this start fails the class's initialization.
            throw new ExceptionInInitializerError(e);
        }
    }

    private NeoForgeTestClient() {
    }

    /**
     * Starts the mod again in gameDir with these dreams.json (null: none) and settings lines under
     * [ethereal_dreamscape]; returns the folder config/ethereal_dreamscape.
     */
    static Path restart(Path gameDir, String dreams, String settings) throws Exception {
        // The paths are moved before any file is written or read for the new start.
        FMLPaths.loadAbsolutePaths(gameDir);
        Path folder = Files.createDirectories(gameDir.resolve("config/ethereal_dreamscape"));
        if (dreams != null) {
            Files.writeString(folder.resolve("dreams.json"), dreams);
        }
        // Settings are always written, even when empty, under an [ethereal_dreamscape] header, in
        // config next to the folder.
        Files.writeString(folder.resolveSibling("ethereal_dreamscape-client.toml"), "[ethereal_dreamscape]\n" + settings);
        // Building the mod again makes it read the settings and dreams written above.
        new LorvaLioMod(new ModContainer());
        return folder;
    }

    static void ticks(int count) {
        for (int i = 0; i < count; i++) {
            // Each tick posts one ClientTickEvent.Post on the global bus.
            NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        }
    }

    static void pressEscape() {
        // ESC is held for one tick only, so later ticks do not see it again.
        InputConstants.setKeyDown(InputConstants.KEY_ESCAPE, true);
        ticks(1);
        InputConstants.setKeyDown(InputConstants.KEY_ESCAPE, false);
    }

    /** The player lies down and sleeps 15 ticks; returns what the HUD then draws. */
    static List<String> sleep() {
        CLIENT.player.startSleeping();
        ticks(15);
        return frame();
    }

    /** Ends any dream with ESC and lets the screen fade out. */
    static void wake() {
        if (DreamOverlayHandler.isDreaming()) {
            pressEscape();
        }
        // Leaves the bed whether or not a dream was running.
        CLIENT.player.stopSleepInBed(false, true);
        // Twenty-five ticks are more than the 20 a fade-out is expected to take.
        ticks(25);
    }

    /** One frame of every HUD layer whose RenderGuiLayerEvent.Pre is not cancelled; returns the calls it drew. */
    static List<String> frame() {
        GuiGraphics graphics = new GuiGraphics(new BufferedImage(854, 480, BufferedImage.TYPE_INT_ARGB), 2);
        LAYERS.forEach((name, layer) -> {
            // A layer whose Pre event is cancelled is not drawn; this is how hidden HUD layers
            // show up in a frame.
            if (!NeoForge.EVENT_BUS.post(new RenderGuiLayerEvent.Pre(name)).isCanceled()) {
                layer.render(graphics, new DeltaTracker() { });
            }
        });
        // Flushed first, so every queued call is in drawn when it is returned.
        graphics.flush();
        return graphics.drawn;
    }

    static boolean drawsText(List<String> frame, String text) {
        return frame.stream().anyMatch(call -> call.startsWith("text ") && call.endsWith(" " + text));
    }

    /** Runs a chat command; returns the chat lines it sent. */
    static List<String> chat(String command) throws CommandSyntaxException {
        List<String> lines = new ArrayList<>();
        // The leading slash is removed before the dispatcher runs the command, and each message
        // sent to the source is recorded as one line.
        COMMANDS.execute(command.substring(1), new CommandSourceStack(message -> lines.add(message.getString())));
        return lines;
    }
}
