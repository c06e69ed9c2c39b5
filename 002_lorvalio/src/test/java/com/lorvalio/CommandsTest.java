/*
 * Runs every subcommand of both command roots through NeoForgeTestClient.chat and compares the
 * chat lines sent back. After each command it checks the state that command changed. The
 * parameterized test repeats the whole sequence for each root, so both roots must behave the same.
 */
package com.lorvalio;

import static com.lorvalio.NeoForgeTestClient.chat;
import static com.lorvalio.NeoForgeTestClient.drawsText;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

class CommandsTest {
    @TempDir
    Path gameDir;

    @AfterEach
    void wakeUp() {
        NeoForgeTestClient.wake();
    }

    @ParameterizedTest
    @ValueSource(strings = {"/dreams", "/etherealdreamscape"})
    void eachSubcommandRunsAsChatRunsIt(String root) throws Exception {
        // Three dreams from SelectionTest.A_B_C, read in SEQUENTIAL mode.
        Path folder = NeoForgeTestClient.restart(gameDir, SelectionTest.A_B_C, "selectionMode = \"SEQUENTIAL\"\n");
        // One pick before status makes the counters one night slept and index 1 of 3.
        DreamRegistry.getNextDreamForPlayer();
        assertEquals(List.of("§6=== [Ethereal Dreamscape Info] ===", "§eMode: §fSEQUENTIAL", "§eNights Slept: §f1",
                "§eSequential Index: §f1 / 3", "§eTotal Loaded Dreams: §f3"), chat(root + " status"));

        assertEquals(List.of("§a[Ethereal Dreamscape] Player sleep progress and counters reset!"), chat(root + " reset"));
        // Reset must bring both the sleep count and the sequential index back to 0.
        assertEquals(List.of(0, 0), List.of(DreamProgressManager.getSleepCount(), DreamProgressManager.getSequentialIndex()));

        // The file is rewritten while the game runs; only the reload command reads it, giving a
        // total of 2.
        Files.writeString(folder.resolve("dreams.json"), "{\"dreams\": [\"First\", \"Second\"]}");
        assertEquals(List.of("§a[Ethereal Dreamscape] Dreams configuration reloaded! Total: 2"), chat(root + " reload"));

        // Indexes start at 0, so index 1 is the second dream, "Second".
        assertEquals(List.of("§b[Ethereal Dreamscape] Test dream preview started for index 1"), chat(root + " test 1"));
        NeoForgeTestClient.ticks(2);
        // Two ticks are enough for the preview to be dreaming, without the player lying down.
        assertTrue(DreamOverlayHandler.isDreaming(), "a test dream needs no sleep");
        assertTrue(drawsText(NeoForgeTestClient.frame(), "Second"));
        NeoForgeTestClient.wake();

        assertEquals(List.of("§b[Ethereal Dreamscape] Test dream preview started."), chat(root + " test"));
        List<String> frame = NeoForgeTestClient.frame();
        // With no index the dream is chosen by the mod, so either of the two may be drawn.
        assertTrue(drawsText(frame, "First") || drawsText(frame, "Second"), frame.toString());
        NeoForgeTestClient.wake();

        // A negative index fails in parsing, and no dream is started.
        assertThrows(CommandSyntaxException.class, () -> chat(root + " test -1"));
        assertFalse(DreamOverlayHandler.isDreaming());
    }
}
