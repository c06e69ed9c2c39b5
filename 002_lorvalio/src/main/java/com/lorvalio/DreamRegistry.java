/*
 * Keeps the in-memory list of dream entries and chooses which one a sleeping player sees. On load
 * it makes sure the config folder holds a guide and a dreams file. A missing dreams file is copied
 * from a bundled resource, or else written from the built-in dreams, and the file is then parsed
 * into entries. Any failure, or a file that yields no entries, falls back to the five built-in
 * dreams. Loading clears and refills the shared static dreams list. The selection methods read
 * that list together with the player's progress state and pick an entry by order, by night
 * progression or by weighted chance.
 */
package com.lorvalio;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.neoforged.fml.loading.FMLPaths;

/**
 * Multilingual dream registry that loads rich dream datasets from JSON config files.
 * Stores a list of dream entries, each holding a translation map (languages to texts),
 * customization properties like color, weight, and filtering options.
 */
public class DreamRegistry {

    /**
     * Pretty printing applies only where the built-in dreams are written out as a new dreams.json,
     * so that file stays readable for hand editing.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String CONFIG_DIR = "ethereal_dreamscape";
    /**
     * Resolved inside the loader's config directory by load, giving
     * ethereal_dreamscape/dreams.json there.
     */
    private static final String DREAMS_FILE = "dreams.json";

    /**
     * Shared by every method in this class and never reassigned, only cleared and refilled in
     * place by the loading methods. Its order is the order sequential mode plays.
     */
    private static List<DreamEntry> dreams = new ArrayList<>();
    private static boolean loaded = false;

    /**
     * Five built-in dreams, each a map from language code to text. They seed a freshly written
     * dreams.json and are the fallback whenever loading fails or yields nothing. A dream's
     * position decides its id: index 0 becomes default_dream_1.
     */
    private static final List<Map<String, String>> DEFAULT_DREAMS = Arrays.asList(
            createMultilingualDream(
                    "You stand at the edge of an ancient forest, where trees taller than mountains pierce the clouds. A gentle wind carries the scent of pine and distant rain. As you step forward, the forest seems to welcome you, its branches parting like curtains to reveal a path of golden light.",
                    "Вы стоите на краю древнего леса, где деревья выше гор пронзают облака. Лёгкий ветер несёт запах сосны и далёкого дождя. Когда вы делаете шаг вперёд, лес, кажется, приветствует вас — его ветви расходятся как шторы, открывая путь золотого света."
            ),
            createMultilingualDream(
                    "High upon a mountain peak, you watch clouds drift below like an endless ocean. The air is thin and cold, but you feel warmth from within. An eagle circles overhead, its cry echoing across valleys that stretch to the horizon. You realize you are not alone in this vast wilderness.",
                    "Высоко на вершине горы вы смотрите, как облака дрейфуют внизу как бесконечный океан. Воздух разрежён и холоден, но вы чувствуете тепло изнутри. Орёл кружит над вами, его крик эхом разносится по долинам, простирающимся до горизонта. Вы понимаете, что не одиноки в этой безграничной пустыне."
            ),
            createMultilingualDream(
                    "In a hall of mirrors, you see infinite reflections of yourself. Each version wears different armor, holds different weapons, bears different scars. They all turn to face you simultaneously, and you understand: these are the lives you could have lived, the paths not taken.",
                    "В зале зеркал вы видите бесконечные отражения себя. Каждая версия носит другую броню, держит другое оружие, несёт другие шрамы. Они все поворачиваются к вам одновременно, и вы понимаете: это жизни, которые вы могли прожить, пути, которые не были выбраны."
            ),
            createMultilingualDream(
                    "A silver moon hangs impossibly large in the sky, casting everything in ethereal blue light. You walk through fields of luminescent flowers that bloom and close with your every step. The air hums with ancient melodies, and you feel as though you could dance forever in this moonlit garden.",
                    "Серебряная луна висит в небе невозможного размера, отливая всё эфирным голубым светом. Вы идёте сквозь поля светящихся цветов, которые расцветают и закрываются с каждым вашим шагом. Воздух гудит древними мелодиями, и вы чувствуете, будто могли танцевать вечно в этом лунном саду."
            ),
            createMultilingualDream(
                    "Shadows lengthen around you as the sun sets behind distant mountains. But these shadows do not flee from the light—they dance. They swirl and weave patterns of impossible geometry, telling stories in a language you almost remember. As darkness falls, you realize the shadows were trying to guide you somewhere important.",
                    "Тени удлиняются вокруг вас по мере того, как солнце садится за далёкие горы. Но эти тени не убегают от света — они танцуют. Они кружатся и плетут узоры невозможной геометрии, рассказывая истории на языке, который вы почти помните. Когда наступает темнота, вы понимаете: тени пытались провести вас к чему-то важному."
            )
    );

    /**
     * Builds one mutable translation map keyed by en_us and ru_ru. en_us is also the code the
     * loader assigns to plain-string dream text.
     */
    private static Map<String, String> createMultilingualDream(String enText, String ruText) {
        Map<String, String> translations = new HashMap<>();
        translations.put("en_us", enText);
        translations.put("ru_ru", ruText);
        return translations;
    }

    /**
     * Runs the setup in a fixed order: directory, guide, dreams file, parse, then player progress.
     * The directory must exist before README.txt or dreams.json can be written into it.
     */
    public static void load() {
        Path configPath = FMLPaths.CONFIGDIR.get().resolve(CONFIG_DIR);
        Path dreamsFilePath = configPath.resolve(DREAMS_FILE);

        try {
            if (!Files.exists(configPath)) {
                Files.createDirectories(configPath);
                System.out.println("[EtherealDreamscape] Created config directory: " + configPath);
            }

            // Write the modpack guide if it is not there yet
            createReadmeFile(configPath);

            // An existing dreams.json is never overwritten, so user edits survive restarts. Only a
            // missing file is created, first from the bundled resource and otherwise from the
            // built-in list.
            if (!Files.exists(dreamsFilePath)) {
                if (!copyFromResources(dreamsFilePath)) {
                    createDefaultDreamsFile(dreamsFilePath.toFile());
                }
            }

            // loaded is set only after a successful parse. On IOException or a file that is not a
            // JSON object the built-in dreams are used, loaded stays false and player progress is
            // not loaded.
            loadDreamsFromFile(dreamsFilePath.toFile());
            loaded = true;
            
            // Load players' dream progression
            DreamProgressManager.load();
            
            // The count reported is the built-in count when the file parsed but produced no usable
            // entries.
            System.out.println("[EtherealDreamscape] Loaded " + dreams.size() + " dreams from " + dreamsFilePath);

        } catch (IOException | JsonParseException | IllegalStateException e) {
            // Any of the caught exceptions from the steps above lands here, whether from creating
            // the directory, writing the defaults file or parsing. The list is then refilled with
            // the built-in dreams, replacing whatever a partial parse had added.
            System.err.println("[EtherealDreamscape] Failed to load dreams config: " + e.getMessage());
            loadDefaultDreams();
        }
    }

    /**
     * Writes a plain-text guide for pack makers only once. An existing README.txt is left
     * untouched, so edits to it are kept.
     */
    private static void createReadmeFile(Path configPath) {
        Path readmePath = configPath.resolve("README.txt");
        // Do not recreate if it already exists
        if (Files.exists(readmePath)) {
            return;
        }

        // The example JSON in the guide uses the same field names that loadDreamsFromFile reads,
        // so the two must be changed together.
        String readmeContent = "===========================================================\n" +
                "            ETHEREAL DREAMSCAPE - MODPACK GUIDE            \n" +
                "===========================================================\n\n" +
                "This folder contains custom dreams for Ethereal Dreamscape.\n\n" +
                "Configuration (ethereal_dreamscape-client.toml):\n" +
                "- selectionMode: \"RANDOM\", \"SEQUENTIAL\", or \"PROGRESSION\"\n" +
                "  * RANDOM      : Classic weighted random dream selection.\n" +
                "  * SEQUENTIAL  : Plays dreams in exact JSON order (1st sleep -> 1st dream, 2nd -> 2nd...).\n" +
                "  * PROGRESSION : Selects dreams matching player's current night count and progression flags.\n" +
                "- sequentialLoop: true/false (loop back to start in sequential mode)\n\n" +
                "JSON Format in dreams.json:\n" +
                "{\n" +
                "  \"dreams\": [\n" +
                "    {\n" +
                "      \"id\": \"night_1_welcome\",\n" +
                "      \"text\": {\n" +
                "        \"en_us\": \"Night 1: Always craft a torch to keep the shadows at bay...\",\n" +
                "        \"ru_ru\": \"Ночь 1: Всегда делайте факелы, чтобы отогнать тени...\"\n" +
                "      },\n" +
                "      \"color\": \"#FFD700\",\n" +
                "      \"night\": 1,\n" +
                "      \"one_time\": true,\n" +
                "      \"weight\": 10\n" +
                "    },\n" +
                "    {\n" +
                "      \"id\": \"forest_wanderer\",\n" +
                "      \"text\": {\n" +
                "        \"en_us\": \"You hear the whispers of the ancient trees...\",\n" +
                "        \"ru_ru\": \"Вы слышите шёпот древних деревьев...\"\n" +
                "      },\n" +
                "      \"biomes\": [\"minecraft:old_growth_taiga\", \"#minecraft:is_forest\"],\n" +
                "      \"min_night\": 2,\n" +
                "      \"max_night\": 10\n" +
                "    }\n" +
                "  ]\n" +
                "}\n\n" +
                "Supported Fields:\n" +
                "- id: Unique ID for this dream (used for progression and tracking).\n" +
                "- text: Multilingual map of language codes to texts (e.g. en_us, ru_ru).\n" +
                "- color: Custom hex text color (e.g. #FFD700 for gold, #8A2BE2 for purple).\n" +
                "- night: Exact night number when this dream will appear (1 = first night slept).\n" +
                "- min_night / max_night: Night range where this dream is eligible.\n" +
                "- one_time: true/false (if true, dream is only shown once).\n" +
                "- biomes: Optional array of biome IDs or biome tags.\n" +
                "- dimension: Optional dimension ID (e.g. minecraft:overworld).\n" +
                "- weight: Selection weight for random dream picking (default: 10).\n\n" +
                "In-Game Commands:\n" +
                "- /dreams status  : View current mode, night count, and progress info.\n" +
                "- /dreams reset   : Reset player progression / sleep counter.\n" +
                "- /dreams reload  : Reload dreams.json live without restarting!\n" +
                "- /dreams test    : Preview a dream overlay live on screen.\n";

        try {
            // A write failure is only logged, so a missing guide never stops dreams from loading.
            Files.writeString(readmePath, readmeContent, StandardCharsets.UTF_8);
        } catch (Exception e) {
            System.err.println("[EtherealDreamscape] Could not write README.txt: " + e.getMessage());
        }
    }

    /**
     * Returns true only when the bundled dreams.json was found on the classpath and copied. False
     * tells load to write the built-in list instead.
     */
    private static boolean copyFromResources(Path targetPath) {
        try (InputStream inputStream = DreamRegistry.class.getResourceAsStream("/assets/lorvalio/dreams.json")) {
            // getResourceAsStream returns null, not an exception, when the resource is absent.
            if (inputStream == null) {
                return false;
            }
            // Without REPLACE_EXISTING, Files.copy throws FileAlreadyExistsException if the target
            // already exists.
            Files.copy(inputStream, targetPath, StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Serialises the built-in list into the same shape the loader parses: a root object with a
     * dreams array of objects holding id, text map, color and weight. The ids written here match
     * those given by loadDefaultDreams. Progress recorded against a built-in dream therefore keeps
     * its id whether the dreams came from this file or from the in-memory fallback.
     */
    private static void createDefaultDreamsFile(File file) throws IOException {
        JsonObject root = new JsonObject();
        JsonArray dreamsArray = new JsonArray();

        for (int i = 0; i < DEFAULT_DREAMS.size(); i++) {
            Map<String, String> dreamTranslations = DEFAULT_DREAMS.get(i);
            JsonObject dreamObject = new JsonObject();
            dreamObject.addProperty("id", "default_dream_" + (i + 1));
            JsonObject textObj = new JsonObject();
            // The text keys come from a HashMap, so their order in the written file is not fixed.
            for (Map.Entry<String, String> entry : dreamTranslations.entrySet()) {
                textObj.addProperty(entry.getKey(), entry.getValue());
            }
            dreamObject.add("text", textObj);
            // Every built-in entry is written white with weight 10, giving each an equal chance in
            // weighted picks.
            dreamObject.addProperty("color", "#FFFFFF");
            dreamObject.addProperty("weight", 10);
            dreamsArray.add(dreamObject);
        }

        root.add("dreams", dreamsArray);

        // FileOutputStream creates or truncates the file. Writing explicitly as UTF-8 keeps the
        // Cyrillic texts intact whatever the platform's default charset is.
        try (OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            GSON.toJson(root, writer);
        }
    }

    /**
     * Replaces the whole list with the built-in dreams, numbering ids from 1, so index 4 becomes
     * default_dream_5.
     */
    private static void loadDefaultDreams() {
        dreams.clear();
        for (int i = 0; i < DEFAULT_DREAMS.size(); i++) {
            DreamEntry entry = new DreamEntry(DEFAULT_DREAMS.get(i));
            entry.setId("default_dream_" + (i + 1));
            dreams.add(entry);
        }
    }

    /**
     * Each array element is accepted either as an object with optional fields or as a bare string.
     * A field is read only when it is present and of the right JSON kind; anything else is
     * skipped, so one bad field does not drop the whole entry. A malformed file throws out of here
     * to load's handler.
     */
    private static void loadDreamsFromFile(File file) throws IOException {
        // Clearing first means a parse that throws leaves the list partly filled until load's
        // handler replaces it.
        dreams.clear();

        try (InputStreamReader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            // parseReader rejects malformed JSON with a JsonParseException. getAsJsonObject throws
            // IllegalStateException when the top level is an array or a plain value. load catches
            // both.
            JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
            // A root object without a dreams array parses cleanly but adds nothing, so it ends in
            // the built-in fallback below.
            if (root.has("dreams") && root.get("dreams").isJsonArray()) {
                JsonArray dreamsArray = root.getAsJsonArray("dreams");
                for (int i = 0; i < dreamsArray.size(); i++) {
                    JsonElement elem = dreamsArray.get(i);
                    if (elem.isJsonObject()) {
                        JsonObject dreamObject = elem.getAsJsonObject();
                        DreamEntry entry = new DreamEntry();
                        
                        // Parse ID
                        if (dreamObject.has("id") && dreamObject.get("id").isJsonPrimitive()) {
                            entry.setId(dreamObject.get("id").getAsString());
                        } else {
                            // Fallback ids use the zero-based array position, so the third element
                            // without an id becomes dream_2. Unlike the default_dream ids these
                            // start at 0, and they shift if elements are reordered.
                            entry.setId("dream_" + i);
                        }

                        // Parse Multilingual Text Map
                        if (dreamObject.has("text")) {
                            JsonElement textElem = dreamObject.get("text");
                            if (textElem.isJsonObject()) {
                                JsonObject textObj = textElem.getAsJsonObject();
                                for (String langCode : textObj.keySet()) {
                                    // Only string, number or boolean values are taken. A nested
                                    // object, array or JSON null under a language code is skipped.
                                    if (textObj.get(langCode).isJsonPrimitive()) {
                                        entry.addTranslation(langCode, textObj.get(langCode).getAsString());
                                    }
                                }
                            } else if (textElem.isJsonPrimitive()) {
                                // A plain string text is recorded as English only.
                                entry.addTranslation("en_us", textElem.getAsString());
                            }
                        }
                        
                        // Parse color
                        if (dreamObject.has("color") && dreamObject.get("color").isJsonPrimitive()) {
                            entry.setColorHex(dreamObject.get("color").getAsString());
                        }
                        
                        // Parse weight
                        if (dreamObject.has("weight") && readsAsInt(dreamObject.get("weight"))) {
                            entry.setWeight(dreamObject.get("weight").getAsInt());
                        }

                        // Parse night settings
                        if (dreamObject.has("night") && readsAsInt(dreamObject.get("night"))) {
                            // night, min_night and max_night are stored independently. How they
                            // combine is decided by the entry's matchesNight check during
                            // progression selection.
                            entry.setNight(dreamObject.get("night").getAsInt());
                        }
                        if (dreamObject.has("min_night") && readsAsInt(dreamObject.get("min_night"))) {
                            entry.setMinNight(dreamObject.get("min_night").getAsInt());
                        }
                        if (dreamObject.has("max_night") && readsAsInt(dreamObject.get("max_night"))) {
                            entry.setMaxNight(dreamObject.get("max_night").getAsInt());
                        }

                        // Parse one-time setting
                        if (dreamObject.has("one_time") && dreamObject.get("one_time").isJsonPrimitive()) {
                            // getAsBoolean gives true only for the boolean true or the string
                            // "true" in any letter case. Other primitives such as 1 or "yes" read
                            // as false.
                            entry.setOneTime(dreamObject.get("one_time").getAsBoolean());
                        }

                        // Parse dimension restrictions
                        if (dreamObject.has("dimension") && dreamObject.get("dimension").isJsonPrimitive()) {
                            entry.setDimension(dreamObject.get("dimension").getAsString());
                        }

                        // Parse biome restrictions
                        if (dreamObject.has("biomes") && dreamObject.get("biomes").isJsonArray()) {
                            JsonArray biomesArr = dreamObject.getAsJsonArray("biomes");
                            // Non-string array members are dropped. An empty or all-invalid array
                            // still sets an empty list rather than leaving biomes unset.
                            List<String> bList = new ArrayList<>();
                            for (int b = 0; b < biomesArr.size(); b++) {
                                if (biomesArr.get(b).isJsonPrimitive()) {
                                    bList.add(biomesArr.get(b).getAsString());
                                }
                            }
                            entry.setBiomes(bList);
                        }

                        // If no "text" object, treat the remaining keys as language codes (fallback)
                        if (!dreamObject.has("text")) {
                            for (String key : dreamObject.keySet()) {
                                if (!key.equalsIgnoreCase("id") && !key.equalsIgnoreCase("color") && 
                                    !key.equalsIgnoreCase("weight") && !key.equalsIgnoreCase("night") &&
                                    !key.equalsIgnoreCase("min_night") && !key.equalsIgnoreCase("max_night") &&
                                    !key.equalsIgnoreCase("one_time") && !key.equalsIgnoreCase("dimension") &&
                                    !key.equalsIgnoreCase("biomes") && dreamObject.get(key).isJsonPrimitive()) {
                                    entry.addTranslation(key, dreamObject.get(key).getAsString());
                                }
                            }
                        }

                        // An object that ends with no translations is dropped. This includes one
                        // whose text object is empty or holds only non-primitive values, because
                        // the top-level fallback runs only when text is absent.
                        if (!entry.getAvailableLanguages().isEmpty()) {
                            dreams.add(entry);
                        }
                    } else if (elem.isJsonPrimitive()) {
                        String dreamText = elem.getAsString();
                        // Blank or whitespace-only strings are skipped, but the index still
                        // advances, so later fallback ids keep their array positions.
                        if (!dreamText.trim().isEmpty()) {
                            DreamEntry entry = new DreamEntry();
                            entry.setId("dream_" + i);
                            entry.addTranslation("en_us", dreamText);
                            dreams.add(entry);
                        }
                    }
                }
            }
        }

        // Reached whenever parsing succeeded but nothing usable was found, for example an empty
        // dreams array, so the list is never left empty after a load.
        if (dreams.isEmpty()) {
            loadDefaultDreams();
            System.out.println("[EtherealDreamscape] Dreams file was empty or invalid, using defaults");
        }
    }

    /** A value that does not read as a number, such as "ten" or an array, is skipped like a missing one. */
    private static boolean readsAsInt(JsonElement element) {
        // JSON null, objects and arrays are not primitives and are rejected before any parse
        // attempt.
        if (!element.isJsonPrimitive()) {
            return false;
        }
        try {
            // For a string primitive getAsInt parses the text, so "12" passes and "ten" throws
            // NumberFormatException. A number primitive is truncated, so 2.7 passes as 2.
            element.getAsInt();
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Clears the flag and reruns the full load, so the file is re-read and the list rebuilt. An
     * existing dreams.json is kept, not regenerated.
     */
    public static void reload() {
        loaded = false;
        load();
    }

    /**
     * Chooses the dream for the next sleep according to the configured mode and records the sleep
     * in progress state. Returns null only when the list is empty.
     */
    public static DreamEntry getNextDreamForPlayer() {
        if (dreams.isEmpty()) {
            return null;
        }

        ClientConfig.DreamSelectionMode mode = ClientConfig.SELECTION_MODE.get();
        boolean loop = ClientConfig.SEQUENTIAL_LOOP.get();

        if (mode == ClientConfig.DreamSelectionMode.SEQUENTIAL) {
            int index = DreamProgressManager.getSequentialIndex();
            // The stored index can be out of range, for example after a reload shrinks the list
            // from 8 dreams to 5 while the index is 6, so it restarts at the first dream.
            if (index < 0 || index >= dreams.size()) {
                index = 0;
            }
            
            DreamEntry entry = dreams.get(index);
            // Sequential mode ignores weight, night ranges and one_time, and does not mark dreams
            // seen. The index advances only after the current entry is taken, with wrap-around
            // governed by the loop setting.
            DreamProgressManager.advanceSequentialIndex(dreams.size(), loop);
            DreamProgressManager.incrementSleepCount();
            return entry;

        } else if (mode == ClientConfig.DreamSelectionMode.PROGRESSION) {
            // Nights count from 1, so a player with no recorded sleeps is on night 1, matching the
            // guide's night field.
            int currentNight = DreamProgressManager.getSleepCount() + 1;
            List<DreamEntry> candidates = new ArrayList<>();

            for (DreamEntry d : dreams) {
                if (d.matchesNight(currentNight)) {
                    // Check if we already saw this one-time dream
                    if (d.isOneTime() && DreamProgressManager.hasSeenDream(d.getId())) {
                        continue;
                    }
                    candidates.add(d);
                }
            }

            // Fallback: if no dream matches the current night criteria,
            // use the dreams without any night constraints, skipping seen one-time dreams
            if (candidates.isEmpty()) {
                for (DreamEntry d : dreams) {
                    if (d.getNight() == null && d.getMinNight() == null && d.getMaxNight() == null) {
                        if (d.isOneTime() && DreamProgressManager.hasSeenDream(d.getId())) {
                            continue;
                        }
                        candidates.add(d);
                    }
                }
            }

            // When both passes find nothing, the pick falls back to all dreams by weight. That can
            // return a one-time dream already seen, or one meant for another night.
            DreamEntry chosen = candidates.isEmpty() ? getRandomDreamEntry() : pickWeighted(candidates);
            if (chosen != null) {
                // The seen mark is written here, before the entry is returned. The sleep count
                // then rises by one, which moves the player to the next night for the following
                // pick.
                if (chosen.isOneTime()) {
                    DreamProgressManager.markDreamSeen(chosen.getId());
                }
                DreamProgressManager.incrementSleepCount();
            }
            return chosen;

        } else {
            // RANDOM MODE
            DreamEntry chosen = getRandomDreamEntry();
            // Random mode draws from every dream regardless of one_time or night. It still records
            // one-time dreams as seen and counts the sleep, so progress stays current if the mode
            // is switched to progression.
            if (chosen != null) {
                if (chosen.isOneTime()) {
                    DreamProgressManager.markDreamSeen(chosen.getId());
                }
                DreamProgressManager.incrementSleepCount();
            }
            return chosen;
        }
    }

    public static String getRandomDreamForLanguage(String langCode) {
        DreamEntry entry = getRandomDreamEntry();
        // Returns null when no dreams are loaded; otherwise it returns the text for the requested
        // language as resolved by the entry's fallback lookup.
        return entry != null ? entry.getTextWithFallback(langCode) : null;
    }

    public static DreamEntry getRandomDreamEntry() {
        // Uses the full list, so a zero-weight dream is unreachable here whenever the weights sum
        // to more than zero.
        return pickWeighted(dreams);
    }

    /**
     * Roulette-wheel choice: each entry owns a slice of [0, totalWeight) as wide as its weight.
     * With weights 10, 5 and 0 the total is 15. A draw of 12 passes the first entry's sum of 10
     * and falls under the second's 15, so the second is chosen, and the zero-weight entry is never
     * picked.
     */
    private static DreamEntry pickWeighted(List<DreamEntry> list) {
        if (list == null || list.isEmpty()) {
            return null;
        }

        int totalWeight = 0;
        for (DreamEntry d : list) {
            totalWeight += d.getWeight();
        }

        // When the total is not positive, every entry gets an equal chance, since the weighted
        // draw would have an empty range.
        if (totalWeight <= 0) {
            int index = (int) (Math.random() * list.size());
            return list.get(index);
        }

        // Math.random stays below 1, so rng runs from 0 to totalWeight - 1. It always falls under
        // the final cumulative sum when all weights are non-negative.
        int rng = (int) (Math.random() * totalWeight);
        int currentSum = 0;
        for (DreamEntry d : list) {
            currentSum += d.getWeight();
            if (rng < currentSum) {
                return d;
            }
        }
        // Reached only when no cumulative sum exceeds the draw, which the loop above rules out for
        // non-negative weights.
        return list.get(0);
    }

    /**
     * An out-of-range index yields a weighted random dream rather than null. Null comes only from
     * an empty list.
     */
    public static DreamEntry getDreamEntryAtIndex(int index) {
        if (dreams.isEmpty()) {
            return null;
        }
        if (index < 0 || index >= dreams.size()) {
            return getRandomDreamEntry();
        }
        return dreams.get(index);
    }

    public static int getDreamCount() {
        return dreams.size();
    }

    public static List<DreamEntry> getAllDreams() {
        // Returns a new list, so callers can add, remove or reorder without touching the registry.
        // The entries themselves are the same objects.
        return new ArrayList<>(dreams);
    }
}
