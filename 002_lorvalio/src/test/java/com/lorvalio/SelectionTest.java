/*
 * Tests the dream picking of DreamRegistry.getNextDreamForPlayer in each selection mode: random by
 * weight, sequential with or without looping, and progression by night with one-time dreams. Each
 * test calls restart with a game folder, a dreams JSON and config text, then draws ids through
 * nextIds. The tests also check that DreamProgressManager's sleep count and seen dreams survive a
 * restart in the same folder and go back to zero after resetProgress.
 */
package com.lorvalio;

import static com.lorvalio.NeoForgeTestClient.restart;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SelectionTest {
    static final String A_B_C = "{\"dreams\": [{\"id\": \"a\", \"text\": \"A\"}, {\"id\": \"b\", \"text\": \"B\"}, {\"id\": \"c\", \"text\": \"C\"}]}";
    private static final String SEQUENTIAL = "selectionMode = \"SEQUENTIAL\"\n";
    private static final String PROGRESSION = "selectionMode = \"PROGRESSION\"\n";

    @TempDir
    Path gameDir;

    @Test
    void randomModePicksByWeight() throws Exception {
        restart(gameDir, "{\"dreams\": [{\"id\": \"light\", \"text\": \"L\", \"weight\": 1}, {\"id\": \"heavy\", \"text\": \"H\", \"weight\": 1000}]}",
                "selectionMode = \"RANDOM\"\n");
        // With weights 1 and 1000, light should come up about 200/1001, so near 0.2 times in 200
        // draws; more than 190 heavy picks leaves a wide margin for chance.
        long heavy = nextIds(200).stream().filter("heavy"::equals).count();
        assertTrue(heavy > 190, "heavy picked " + heavy + " times of 200");
        // Every draw counts as one sleep, and the fresh temp folder starts at zero, so 200 draws
        // give exactly 200.
        assertEquals(200, DreamProgressManager.getSleepCount());
    }

    @Test
    void sequentialModeFollowsTheFileOrderAndLoopsOnlyWhenSet() throws Exception {
        // Each run gets its own subfolder, since progress saved in a folder carries over a
        // restart, as the last test shows.
        restart(gameDir.resolve("loop"), A_B_C, SEQUENTIAL + "sequentialLoop = true\n");
        assertEquals(List.of("a", "b", "c", "a"), nextIds(4));
        restart(gameDir.resolve("no_loop"), A_B_C, SEQUENTIAL + "sequentialLoop = false\n");
        // Without looping, the last dream repeats once the list runs out.
        assertEquals(List.of("a", "b", "c", "c"), nextIds(4));
    }

    @Test
    void progressionModeFollowsTheNightNumberAndPicksFromAllWhenNoDreamFits() throws Exception {
        restart(gameDir, "{\"dreams\": [{\"id\": \"first\", \"text\": \"1\", \"night\": 1, \"one_time\": true},"
                + " {\"id\": \"range\", \"text\": \"2\", \"min_night\": 2, \"max_night\": 3}]}", PROGRESSION);
        // Draw n is night n: night 1 fits only first, and nights 2 and 3 fit range.
        assertEquals(List.of("first", "range", "range"), nextIds(3));
        // On night 4 neither dream fits, so the pick may be either.
        assertTrue(List.of("first", "range").contains(nextIds(1).get(0)), "night 4 fits no dream, so any is picked");
        assertEquals(4, DreamProgressManager.getSleepCount());
        assertTrue(DreamProgressManager.hasSeenDream("first"));
    }

    @Test
    void progressionModeShowsAOneTimeDreamOnceThenTheUnconstrainedOnes() throws Exception {
        restart(gameDir, "{\"dreams\": [{\"id\": \"once\", \"text\": \"O\", \"one_time\": true, \"weight\": 1000000},"
                + " {\"id\": \"always\", \"text\": \"A\"}, {\"id\": \"later\", \"text\": \"L\", \"night\": 9}]}", PROGRESSION);
        // Once wins the first draw through its weight, then is shut out as one-time; later needs
        // night 9, so nights 2 and 3 leave only always.
        assertEquals(List.of("once", "always", "always"), nextIds(3));
    }

    @Test
    void progressIsKeptAcrossARestartAndClearedByReset() throws Exception {
        Path folder = restart(gameDir, A_B_C, SEQUENTIAL);
        nextIds(2);
        restart(gameDir, null, SEQUENTIAL);
        JsonObject saved = JsonParser.parseString(Files.readString(folder.resolve("player_progress.json"))).getAsJsonObject();
        // Two draws were saved as sleepCount 2 in player_progress.json inside the folder restart
        // returned.
        assertEquals(2, saved.get("sleepCount").getAsInt());
        assertEquals(2, DreamProgressManager.getSleepCount());
        // After a and b, the restored count makes the sequence go on at c.
        assertEquals(List.of("c"), nextIds(1));

        DreamProgressManager.resetProgress();
        restart(gameDir, null, SEQUENTIAL);
        assertEquals(0, DreamProgressManager.getSleepCount());
        // After the reset and a restart, the count is 0 and the sequence starts again at a.
        assertEquals(List.of("a"), nextIds(1));
    }

    /**
     * Draws count dreams in a row; each call also adds one to the sleep count.
     */
    private static List<String> nextIds(int count) {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            ids.add(DreamRegistry.getNextDreamForPlayer().getId());
        }
        return ids;
    }
}
