/*
 * Checks what the Fabric build's start leaves behind and how the two files it reads are parsed.
 * These are the entrypoint run by FabricTestClient's static start, the settings file lorvalio.json
 * (written with defaults when missing, then read back), and the dreams file with its fallback to
 * built-in dreams. Every test after the first restarts in its own temp directory, so files written
 * by one test never reach another.
 */
package com.lorvalio;

import static com.lorvalio.FabricTestClient.CLIENT;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FabricStartTest {
    @TempDir
    Path gameDir;

    @Test
    void startRunsTheEntrypointThatRegistersTheTickAndHudCallbacksAndLoadsTheDreams() throws Exception {
        // Exactly one client entrypoint is found, and it is a LorvaLioFabric.
        assertEquals(1, FabricTestClient.ENTRYPOINTS.size());
        assertInstanceOf(LorvaLioFabric.class, FabricTestClient.ENTRYPOINTS.get(0));
        // DREAMS_AT_START was captured right after the entrypoint ran, before any restart, so it
        // shows the entrypoint itself loaded the five built-in dreams into START_DIR.
        assertEquals(5, FabricTestClient.DREAMS_AT_START);
        assertTrue(Files.exists(FabricTestClient.START_DIR.resolve("config/ethereal_dreamscape/dreams.json")));

        // Passing null for both files writes nothing, so the game starts from defaults; wake()
        // then clears any dream left by an earlier test.
        FabricTestClient.restart(gameDir, null, null);
        FabricTestClient.wake();
        assertTrue(FabricTestClient.frame().isEmpty());
        // With default settings, the test expects one tick of sleep to start dreaming and make the
        // HUD draw.
        CLIENT.field_1724.startSleeping();
        FabricTestClient.ticks(1);
        assertTrue(DreamOverlayHandler.isDreaming());
        assertFalse(FabricTestClient.frame().isEmpty());
        FabricTestClient.wake();
    }

    @Test
    void configIsWrittenWithDefaultsWhenMissingAndAUsersEditIsRead() throws Exception {
        // restart returns the config directory, and load wrote lorvalio.json there because the
        // file was missing.
        Path file = FabricTestClient.restart(gameDir, null, null).resolve("lorvalio.json");
        JsonObject written = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
        assertTrue(written.get("enableDreamScreen").getAsBoolean());
        assertTrue(written.get("enableParticles").getAsBoolean());
        assertEquals(0.75, written.get("dreamProbability").getAsDouble());

        // The edit leaves out enableParticles, so that field must keep its default of true while
        // the other two take the new values.
        Files.writeString(file, "{\"enableDreamScreen\": false, \"dreamProbability\": 0.25}");
        // load is called directly, because a settings change needs no dreams reload.
        FabricClientConfig.load();
        assertFalse(FabricClientConfig.getInstance().enableDreamScreen);
        assertEquals(0.25, FabricClientConfig.getInstance().dreamProbability);
        assertTrue(FabricClientConfig.getInstance().enableParticles);

        // Truncated JSON makes load fail with a parse error, and it falls back to a new default
        // instance.
        Files.writeString(file, "{\"enableDreamScreen\": false,");
        FabricClientConfig.load();
        assertTrue(FabricClientConfig.getInstance().enableDreamScreen, "a broken file gives the defaults");
    }

    @Test
    void missingDreamsFileIsWrittenWithTheFiveBuiltInDreams() throws Exception {
        Path file = FabricTestClient.restart(gameDir, null, null).resolve("ethereal_dreamscape/dreams.json");
        JsonArray dreams = JsonParser.parseString(Files.readString(file)).getAsJsonObject().getAsJsonArray("dreams");
        assertEquals(5, dreams.size());
        for (JsonElement dream : dreams) {
            // Each built-in text must be longer than 100 characters in both English and Russian.
            assertTrue(dream.getAsJsonObject().get("en_us").getAsString().length() > 100);
            assertTrue(dream.getAsJsonObject().get("ru_ru").getAsString().length() > 100);
        }
        assertEquals(5, DreamRegistry.getDreamCount());
    }

    @Test
    void usersDreamsFileIsReadWithLanguageKeysAndPlainStringsAsEnglish() throws Exception {
        // Language keys are matched regardless of case (EN_US is read as en_us), and a plain
        // string entry becomes English text.
        FabricTestClient.restart(gameDir, null, "{\"dreams\": [{\"EN_US\": \"Meadow\", \"ru_ru\": \"Луг\"}, \"Plain dream\"]}");
        List<DreamEntry> dreams = DreamRegistry.getAllDreams();
        assertEquals(2, dreams.size());
        assertEquals("Meadow", dreams.get(0).getText("en_us"));
        assertEquals("Луг", dreams.get(0).getText("ru_ru"));
        assertEquals("Plain dream", dreams.get(1).getText("en_us"));
    }

    @Test
    void dreamValueThatIsNotTextIsSkippedAndTheRestOfTheFileIsRead() throws Exception {
        // The null value and the object value are dropped, leaving only en_us, while the plain
        // string after them is still read.
        FabricTestClient.restart(gameDir, null, "{\"dreams\": [{\"en_us\": \"Meadow\", \"ru_ru\": null, \"de_de\": {}}, \"Plain dream\"]}");
        List<DreamEntry> dreams = DreamRegistry.getAllDreams();
        assertEquals(2, dreams.size());
        assertEquals(Set.of("en_us"), dreams.get(0).getAvailableLanguages());
    }

    @Test
    void dreamsFileWithNoUsableDreamOrNoJsonObjectFallsBackToTheBuiltInOnes() throws Exception {
        // Three cases: entries with no usable text, truncated JSON, and a top-level array instead
        // of an object. Each must give the five built-in dreams.
        for (String dreams : List.of("{\"dreams\": [{}, \"   \"]}", "{\"dreams\": [", "[\"A list\"]")) {
            FabricTestClient.restart(gameDir, null, dreams);
            assertEquals(5, DreamRegistry.getDreamCount(), dreams);
            // The first dream's Russian text is compared with the opening of the first built-in
            // dream.
            assertTrue(DreamRegistry.getAllDreams().get(0).getText("ru_ru").startsWith("Вы стоите"));
        }
    }
}
