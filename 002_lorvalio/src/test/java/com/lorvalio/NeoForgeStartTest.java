/*
 * Checks the NeoForge build's start and the richer dreams file format. At start, the build
 * registers its TOML config under the ethereal_dreamscape name, writes a README, the dreams file
 * and the progress file into START_DIR, and adds its HUD layer after the hotbar. The tests then
 * parse every dream entry form, defaults for wrong or missing values, and the fallback to the five
 * built-in dreams. Every restart uses the test's own temp directory.
 */
package com.lorvalio;

import static com.lorvalio.NeoForgeTestClient.drawsText;
import static com.lorvalio.NeoForgeTestClient.restart;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class NeoForgeStartTest {
    @TempDir
    Path gameDir;

    @Test
    void startRegistersTheConfigUnderTheGuidesNameLoadsDreamsAndProgressAndAddsTheHudLayer() throws Exception {
        // These files come from the static start in NeoForgeTestClient, not from a restart.
        Path config = NeoForgeTestClient.START_DIR.resolve("config");
        assertTrue(Files.readString(config.resolve("ethereal_dreamscape-client.toml")).contains("hideOtherHudElements = true"));
        // No config file may be written under the lorvalio name.
        assertFalse(Files.exists(config.resolve("lorvalio-client.toml")));
        assertTrue(Files.readString(config.resolve("ethereal_dreamscape/README.txt")).contains("Configuration (ethereal_dreamscape-client.toml)"));
        assertTrue(Files.exists(config.resolve("ethereal_dreamscape/dreams.json")));
        assertTrue(Files.exists(config.resolve("ethereal_dreamscape/player_progress.json")));
        // LAYERS keeps insertion order, so the hotbar the client added comes first and the mod's
        // dream_overlay layer is appended after it.
        assertEquals(List.of(NeoForgeTestClient.HOTBAR, ResourceLocation.fromNamespaceAndPath("lorvalio", "dream_overlay")),
                new ArrayList<>(NeoForgeTestClient.LAYERS.keySet()));

        // With no dreams file and empty settings, the built-in dreams and default settings are
        // used.
        restart(gameDir, null, "");
        List<String> frame = NeoForgeTestClient.sleep();
        // A "fill FF000000" call is expected from the overlay when the player sleeps with default
        // settings.
        assertTrue(frame.contains("fill FF000000"), frame.toString());
        assertTrue(drawsText(frame, "Press ESC to wake up"), frame.toString());
        NeoForgeTestClient.wake();
    }

    @Test
    void missingDreamsFileIsWrittenWithTheBuiltInDreams() throws Exception {
        // restart returns config/ethereal_dreamscape, where the missing dreams.json was written.
        Path folder = restart(gameDir, null, "");
        JsonArray dreams = JsonParser.parseString(Files.readString(folder.resolve("dreams.json"))).getAsJsonObject().getAsJsonArray("dreams");
        assertEquals(5, dreams.size());
        for (int i = 0; i < 5; i++) {
            JsonObject dream = dreams.get(i).getAsJsonObject();
            // Built-in ids count from 1 (default_dream_1 to default_dream_5), each with colour
            // #FFFFFF, weight 10, and text in both languages.
            assertEquals("default_dream_" + (i + 1), dream.get("id").getAsString());
            assertEquals("#FFFFFF", dream.get("color").getAsString());
            assertEquals(10, dream.get("weight").getAsInt());
            assertTrue(dream.getAsJsonObject("text").has("en_us") && dream.getAsJsonObject("text").has("ru_ru"));
        }
        assertEquals(5, DreamRegistry.getDreamCount());
    }

    @Test
    void usersDreamsFileIsReadInEveryForm() throws Exception {
        // Four entry forms: a full object, an object whose text is a plain string, the older flat
        // form with language keys, and a bare string.
        restart(gameDir, "{\"dreams\": [{\"id\": \"gold\", \"text\": {\"en_us\": \"Gold\", \"RU_RU\": \"Золото\"}, \"color\": \"#FFD700\","
                + " \"weight\": 3, \"night\": 2, \"min_night\": 1, \"max_night\": 4, \"one_time\": true,"
                + " \"biomes\": [\"minecraft:plains\", \"#minecraft:is_forest\"], \"dimension\": \"minecraft:overworld\"},"
                + " {\"text\": \"Plain text field\"},"
                + " {\"en_us\": \"Older form\", \"color\": \"#00FF00\", \"weight\": 0, \"one_time\": false},"
                + " \"Plain string\"]}", "");
        List<DreamEntry> dreams = DreamRegistry.getAllDreams();
        assertEquals(4, dreams.size());

        DreamEntry gold = dreams.get(0);
        assertEquals("gold", gold.getId());
        // The key RU_RU is read as ru_ru.
        assertEquals("Золото", gold.getTextWithFallback("ru_ru"));
        // "#FFD700" is parsed to the RGB int 0xFFD700.
        assertEquals(0xFFD700, gold.getColorRgb());
        assertEquals(3, gold.getWeight());
        assertEquals(List.of(2, 1, 4), List.of(gold.getNight(), gold.getMinNight(), gold.getMaxNight()));
        assertTrue(gold.isOneTime());
        assertEquals(List.of("minecraft:plains", "#minecraft:is_forest"), gold.getBiomes());
        assertEquals("minecraft:overworld", gold.getDimension());

        // Entries without an id get "dream_" plus their position counted from 0, as in dream_1
        // here and dream_3 below.
        assertEquals("dream_1", dreams.get(1).getId());
        assertEquals("Plain text field", dreams.get(1).getText("en_us"));
        DreamEntry older = dreams.get(2);
        assertEquals(java.util.Set.of("en_us"), older.getAvailableLanguages());
        assertEquals(0x00FF00, older.getColorRgb());
        // The file gives weight 0, and the test expects the entry to hold weight 1.
        assertEquals(1, older.getWeight());
        assertEquals("dream_3", dreams.get(3).getId());
        assertEquals("Plain string", dreams.get(3).getText("en_us"));
    }

    @Test
    void dreamValuesOfTheWrongTypeAreSkippedAndTheRestOfTheFileIsRead() throws Exception {
        // Wrong types are dropped field by field. The string weight falls back to 10, the boolean
        // night becomes null, and the null and object texts are skipped. The entries themselves
        // are kept.
        restart(gameDir, "{\"dreams\": [{\"id\": \"a\", \"text\": {\"en_us\": \"A\", \"ru_ru\": null}, \"weight\": \"heavy\", \"night\": true},"
                + " {\"en_us\": \"Older form\", \"de_de\": {}}, \"Plain string\"]}", "");
        List<DreamEntry> dreams = DreamRegistry.getAllDreams();
        assertEquals(3, dreams.size());
        assertEquals(Set.of("en_us"), dreams.get(0).getAvailableLanguages());
        assertEquals(10, dreams.get(0).getWeight());
        assertNull(dreams.get(0).getNight());
        assertEquals(Set.of("en_us"), dreams.get(1).getAvailableLanguages());
    }

    @Test
    void dreamsFileWithNoUsableDreamOrNoJsonObjectFallsBackToTheBuiltInOnes() throws Exception {
        // Three cases: no entry has usable text, truncated JSON, and a top-level array. Each must
        // give the five built-in dreams.
        for (String dreams : List.of("{\"dreams\": [{\"id\": \"no_text\", \"color\": \"#123456\"}, \"  \"]}", "{\"dreams\": [", "[1, 2]")) {
            restart(gameDir, dreams, "");
            assertEquals(5, DreamRegistry.getDreamCount(), dreams);
            assertEquals("default_dream_1", DreamRegistry.getAllDreams().get(0).getId());
        }
    }
}
