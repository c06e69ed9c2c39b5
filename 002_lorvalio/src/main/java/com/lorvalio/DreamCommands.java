/*
 * Registers client-side chat commands under two roots, "dreams" and "etherealdreamscape", and each
 * root carries the same four subcommands. Status reads the sleep counter and sequential index from
 * DreamProgressManager, the dream count from DreamRegistry and the mode from ClientConfig. It then
 * prints them as coloured chat lines. Reset, reload and test delegate to DreamProgressManager,
 * DreamRegistry and DreamOverlayHandler and echo a confirmation. Every handler returns 1 to
 * Brigadier as its success count.
 */
package com.lorvalio;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;

/**
 * Client commands for Ethereal Dreamscape.
 */
@EventBusSubscriber(modid = LorvaLioMod.MOD_ID, bus = EventBusSubscriber.Bus.GAME)
public class DreamCommands {

    /**
     * Runs on the game event bus through the class annotation, once the client builds its command
     * dispatcher.
     */
    @SubscribeEvent
    public static void onRegisterClientCommands(RegisterClientCommandsEvent event) {
        // Every literal registered on this dispatcher becomes a client command, so nothing here
        // runs on a server.
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();

        dispatcher.register(
            Commands.literal("dreams")
                .then(Commands.literal("status")
                    .executes(ctx -> {
                        // Each value is read once, so the index line and the total line print the
                        // same snapshot, such as "Sequential Index: 3 / 10".
                        int sleepCount = DreamProgressManager.getSleepCount();
                        int seqIdx = DreamProgressManager.getSequentialIndex();
                        int total = DreamRegistry.getDreamCount();

                        // § codes set the chat colour. The text is passed as a supplier, and false
                        // keeps the message from being broadcast to operators.
                        ctx.getSource().sendSuccess(() -> Component.literal("§6=== [Ethereal Dreamscape Info] ==="), false);
                        ctx.getSource().sendSuccess(() -> Component.literal("§eMode: §f" + ClientConfig.SELECTION_MODE.get()), false);
                        ctx.getSource().sendSuccess(() -> Component.literal("§eNights Slept: §f" + sleepCount), false);
                        ctx.getSource().sendSuccess(() -> Component.literal("§eSequential Index: §f" + seqIdx + " / " + total), false);
                        ctx.getSource().sendSuccess(() -> Component.literal("§eTotal Loaded Dreams: §f" + total), false);
                        // Brigadier treats the returned 1 as one successful execution.
                        return 1;
                    })
                )
                .then(Commands.literal("reset")
                    .executes(ctx -> {
                        DreamProgressManager.resetProgress();
                        ctx.getSource().sendSuccess(() -> Component.literal("§a[Ethereal Dreamscape] Player sleep progress and counters reset!"), false);
                        return 1;
                    })
                )
                .then(Commands.literal("reload")
                    .executes(ctx -> {
                        // The count is read after reload, so the message shows the size of the
                        // newly loaded list.
                        DreamRegistry.reload();
                        ctx.getSource().sendSuccess(() -> Component.literal("§a[Ethereal Dreamscape] Dreams configuration reloaded! Total: " + DreamRegistry.getDreamCount()), false);
                        return 1;
                    })
                )
                .then(Commands.literal("test")
                    .executes(ctx -> {
                        // The bare "test" form passes -1, which the index form can never produce.
                        DreamOverlayHandler.triggerTestDream(-1);
                        ctx.getSource().sendSuccess(() -> Component.literal("§b[Ethereal Dreamscape] Test dream preview started."), false);
                        return 1;
                    })
                    .then(Commands.argument("index", IntegerArgumentType.integer(0))
                        .executes(ctx -> {
                            int idx = IntegerArgumentType.getInteger(ctx, "index");
                            DreamOverlayHandler.triggerTestDream(idx);
                            ctx.getSource().sendSuccess(() -> Component.literal("§b[Ethereal Dreamscape] Test dream preview started for index " + idx), false);
                            return 1;
                        })
                    )
                )
        );

        // This second root is a copy of the tree above. A change to any subcommand has to be made
        // in both places, or the two commands will behave differently.
        dispatcher.register(
            Commands.literal("etherealdreamscape")
                .then(Commands.literal("status")
                    .executes(ctx -> {
                        int sleepCount = DreamProgressManager.getSleepCount();
                        int seqIdx = DreamProgressManager.getSequentialIndex();
                        int total = DreamRegistry.getDreamCount();

                        ctx.getSource().sendSuccess(() -> Component.literal("§6=== [Ethereal Dreamscape Info] ==="), false);
                        ctx.getSource().sendSuccess(() -> Component.literal("§eMode: §f" + ClientConfig.SELECTION_MODE.get()), false);
                        ctx.getSource().sendSuccess(() -> Component.literal("§eNights Slept: §f" + sleepCount), false);
                        ctx.getSource().sendSuccess(() -> Component.literal("§eSequential Index: §f" + seqIdx + " / " + total), false);
                        ctx.getSource().sendSuccess(() -> Component.literal("§eTotal Loaded Dreams: §f" + total), false);
                        return 1;
                    })
                )
                .then(Commands.literal("reset")
                    .executes(ctx -> {
                        DreamProgressManager.resetProgress();
                        ctx.getSource().sendSuccess(() -> Component.literal("§a[Ethereal Dreamscape] Player sleep progress and counters reset!"), false);
                        return 1;
                    })
                )
                .then(Commands.literal("reload")
                    .executes(ctx -> {
                        // As in the first tree, the count is read after reload so it reflects the
                        // reloaded list.
                        DreamRegistry.reload();
                        ctx.getSource().sendSuccess(() -> Component.literal("§a[Ethereal Dreamscape] Dreams configuration reloaded! Total: " + DreamRegistry.getDreamCount()), false);
                        return 1;
                    })
                )
                .then(Commands.literal("test")
                    .executes(ctx -> {
                        // This is the same -1 no-index call as the "dreams test" form.
                        DreamOverlayHandler.triggerTestDream(-1);
                        ctx.getSource().sendSuccess(() -> Component.literal("§b[Ethereal Dreamscape] Test dream preview started."), false);
                        return 1;
                    })
                    .then(Commands.argument("index", IntegerArgumentType.integer(0))
                        .executes(ctx -> {
                            int idx = IntegerArgumentType.getInteger(ctx, "index");
                            DreamOverlayHandler.triggerTestDream(idx);
                            ctx.getSource().sendSuccess(() -> Component.literal("§b[Ethereal Dreamscape] Test dream preview started for index " + idx), false);
                            return 1;
                        })
                    )
                )
        );
    }
}
