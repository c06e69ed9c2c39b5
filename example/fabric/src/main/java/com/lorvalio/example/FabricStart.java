package com.lorvalio.example;

import com.mojang.blaze3d.platform.InputConstants;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Path;

import javax.imageio.ImageIO;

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

/**
 * Starts the Fabric build as Fabric Loader and the game client would, with its game folder at
 * run/fabric: runs the client entrypoints that fabric.mod.json names, then plays the client from
 * the actions given as arguments, at the game's 20 ticks a second.
 * Actions: lang CODE, sleep, ticks N, esc (ESC held for the next tick), shot FILE (one HUD frame
 * saved as PNG).
 */
public final class FabricStart {
    public static void main(String[] args) throws Exception {
        FabricLoader.getInstance().setGameDir(Path.of("run", "fabric"));
        class_310 client = new class_310();
        client.field_1724 = new class_746();
        client.field_1687 = new class_638();
        FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);

        for (int i = 0; i < args.length; i++) {
            String action = args[i];
            String seen = "";
            switch (action) {
                case "lang" -> {
                    client.field_1690.field_1883 = args[++i];
                    Language.loadFrom(args[i]);
                }
                case "sleep" -> client.field_1724.startSleeping();
                case "ticks" -> {
                    for (int n = Integer.parseInt(args[++i]); n > 0; n--) {
                        tick(client);
                    }
                }
                case "esc" -> {
                    InputConstants.setKeyDown(InputConstants.KEY_ESCAPE, true);
                    tick(client);
                    InputConstants.setKeyDown(InputConstants.KEY_ESCAPE, false);
                }
                case "shot" -> seen = "saved " + shot(client, args[++i]) + "; ";
                default -> throw new IllegalArgumentException("Unknown action: " + action);
            }
            System.out.println("> " + action + ": " + seen + "the player is " + (client.field_1724.isSleeping() ? "asleep" : "awake"));
        }
    }

    private static void tick(class_310 client) throws InterruptedException {
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
        Thread.sleep(50);
    }

    private static File shot(class_310 client, String fileName) throws IOException {
        BufferedImage image = new BufferedImage(client.getWindow().getWidth(), client.getWindow().getHeight(), BufferedImage.TYPE_INT_ARGB);
        // The world that the HUD is drawn over: an evening sky
        Graphics2D world = image.createGraphics();
        world.setColor(new Color(0x4A6A9F));
        world.fillRect(0, 0, image.getWidth(), image.getHeight());
        world.dispose();
        class_332 drawContext = new class_332(image, client.getWindow().getGuiScale());
        HudRenderCallback.EVENT.invoker().onHudRender(drawContext, new class_9779() { });
        drawContext.flush();
        File file = new File(fileName);
        ImageIO.write(image, "png", file);
        return file;
    }
}
