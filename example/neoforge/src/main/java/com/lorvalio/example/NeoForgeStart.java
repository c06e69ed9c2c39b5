package com.lorvalio.example;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.Input;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.locale.Language;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModLoader;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.MovementInputUpdateEvent;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Starts the NeoForge build as the loader and the game client would, with its game folder at
 * run/neoforge: loads the mods that neoforge.mods.toml lists, posts the registration events,
 * then plays the client from the actions given as arguments, at the game's 20 ticks a second.
 * Actions: lang CODE, sleep, ticks N, esc (ESC held for the next tick), key e (the inventory
 * key), look YAW PITCH, move (W held for the next tick), shot FILE (one frame of all HUD layers
 * saved as PNG), and "/command args" typed in chat.
 */
public final class NeoForgeStart {
    private static final Minecraft client = new Minecraft();
    private static final Map<ResourceLocation, LayeredDraw.Layer> layers = new LinkedHashMap<>();
    private static final List<String> chat = new ArrayList<>();

    public static void main(String[] args) throws Exception {
        FMLPaths.loadAbsolutePaths(Path.of("run", "neoforge"));
        client.player = new LocalPlayer();
        client.level = new ClientLevel();
        int width = client.getWindow().getGuiScaledWidth();
        int height = client.getWindow().getGuiScaledHeight();
        // The game's own HUD layers, drawn before those of mods: a crosshair and a hotbar
        layers.put(ResourceLocation.parse("crosshair"), (graphics, delta) -> {
            graphics.fill(width / 2 - 4, height / 2, width / 2 + 5, height / 2 + 1, 0xFFFFFFFF);
            graphics.fill(width / 2, height / 2 - 4, width / 2 + 1, height / 2 + 5, 0xFFFFFFFF);
        });
        layers.put(ResourceLocation.parse("hotbar"), (graphics, delta) -> graphics.fill(width / 2 - 91, height - 22, width / 2 + 91, height, 0xC0303030));
        for (ModContainer mod : ModLoader.loadMods()) {
            mod.getEventBus().post(new RegisterGuiLayersEvent(layers));
        }
        CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
        NeoForge.EVENT_BUS.post(new RegisterClientCommandsEvent(dispatcher));
        CommandSourceStack source = new CommandSourceStack(message -> chat.add(message.getString().replaceAll("§.", "")));

        for (int i = 0; i < args.length; i++) {
            String action = args[i];
            String seen = "";
            switch (action) {
                case "lang" -> {
                    client.options.languageCode = args[++i];
                    Language.loadFrom(args[i]);
                }
                case "sleep" -> client.player.startSleeping();
                case "ticks" -> {
                    for (int n = Integer.parseInt(args[++i]); n > 0; n--) {
                        tick(false);
                    }
                }
                case "esc" -> {
                    seen = open("the pause screen");
                    InputConstants.setKeyDown(InputConstants.KEY_ESCAPE, true);
                    tick(false);
                    InputConstants.setKeyDown(InputConstants.KEY_ESCAPE, false);
                }
                case "key" -> {
                    if (!args[++i].equals("e")) {
                        throw new IllegalArgumentException("Only key e, the inventory, is known: " + args[i]);
                    }
                    seen = open("the inventory");
                }
                case "look" -> {
                    client.player.setYRot(Float.parseFloat(args[++i]));
                    client.player.setXRot(Float.parseFloat(args[++i]));
                    seen = frame(null);
                }
                case "move" -> seen = tick(true);
                case "shot" -> seen = frame(new File(args[++i]));
                default -> {
                    if (!action.startsWith("/")) {
                        throw new IllegalArgumentException("Unknown action: " + action);
                    }
                    try {
                        dispatcher.execute(action.substring(1), source);
                    } catch (CommandSyntaxException e) {
                        chat.add(e.getMessage());
                    }
                    chat.forEach(line -> System.out.println("[chat] " + line));
                    chat.clear();
                }
            }
            System.out.println("> " + action + ": " + seen + "the player is " + (client.player.isSleeping() ? "asleep" : "awake"));
        }
    }

    /** One client tick, with W held or not; tells how the player moves. */
    private static String tick(boolean forwardHeld) throws InterruptedException {
        Input input = client.player.input;
        input.up = forwardHeld;
        input.forwardImpulse = forwardHeld ? 1.0f : 0.0f;
        NeoForge.EVENT_BUS.post(new MovementInputUpdateEvent(input));
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        Thread.sleep(50);
        return "movement input forward " + input.forwardImpulse + "; ";
    }

    private static String open(String screen) {
        return screen + (NeoForge.EVENT_BUS.post(new ScreenEvent.Opening()).isCanceled() ? " was refused; " : " opened; ");
    }

    /** One frame: the camera angles, then each HUD layer that is not cancelled; saved when a file is given. */
    private static String frame(File file) throws Exception {
        ViewportEvent.ComputeCameraAngles camera = NeoForge.EVENT_BUS.post(new ViewportEvent.ComputeCameraAngles(client.player.getYRot(), client.player.getXRot()));
        String seen = "the camera faces yaw " + camera.getYaw() + " pitch " + camera.getPitch() + "; ";
        BufferedImage image = new BufferedImage(client.getWindow().getWidth(), client.getWindow().getHeight(), BufferedImage.TYPE_INT_ARGB);
        // The world that the HUD is drawn over: an evening sky
        Graphics2D world = image.createGraphics();
        world.setColor(new Color(0x4A6A9F));
        world.fillRect(0, 0, image.getWidth(), image.getHeight());
        world.dispose();
        GuiGraphics graphics = new GuiGraphics(image, client.getWindow().getGuiScale());
        List<ResourceLocation> drawn = new ArrayList<>();
        for (Map.Entry<ResourceLocation, LayeredDraw.Layer> layer : layers.entrySet()) {
            if (!NeoForge.EVENT_BUS.post(new RenderGuiLayerEvent.Pre(layer.getKey())).isCanceled()) {
                layer.getValue().render(graphics, new DeltaTracker() { });
                drawn.add(layer.getKey());
            }
        }
        graphics.flush();
        if (file != null) {
            ImageIO.write(image, "png", file);
            seen += "saved " + file + " with the HUD layers " + drawn + "; ";
        }
        return seen;
    }
}
