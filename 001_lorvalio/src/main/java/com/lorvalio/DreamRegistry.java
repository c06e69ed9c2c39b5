/*
 * Keeps a list of dreams, each a map from a language code to its text, and hands out random
 * entries from it. load() creates the config subfolder if needed. If the file is missing, it
 * copies a bundled dreams.json there, or else writes the built-in defaults. It then parses the
 * file into the shared static list. When one of the caught errors occurs, or the file yields no
 * usable dream, the list is refilled from the in-memory defaults. reload() clears the loaded flag
 * so the next load() reads the file again, and the getters read whatever the list holds at that
 * moment.
 */
package com.lorvalio;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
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

import net.fabricmc.loader.api.FabricLoader;

public class DreamRegistry {
    /**
     * Pretty printing matters only in createDefaultDreamsFile, the one place this writes JSON, so
     * the generated dreams.json comes out indented.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Folder name under the Fabric config directory. The bundled resource is looked up under a
     * different folder, assets/lorvalio.
     */
    private static final String CONFIG_DIR = "ethereal_dreamscape";
    private static final String DREAMS_FILE = "dreams.json";
    
    /**
     * One shared list that loads and the fallback empty and refill in place. The random getters
     * index into it directly, while getAllDreams hands out a copy.
     */
    private static List<DreamEntry> dreams = new ArrayList<>();
    /**
     * Set only after the file has been read. On the fallback to defaults it stays false, so a
     * later load() tries the file again.
     */
    private static boolean loaded = false;
    
    // Default multilingual dreams
    private static final List<Map<String, String>> DEFAULT_DREAMS = Arrays.asList(
        createMultilingualDream(
            "You stand at the edge of an ancient forest, where trees taller than mountains pierce the clouds. A gentle wind carries the scent of pine and distant rain. As you step forward, the forest seems to welcome you, its branches parting like curtains to reveal a path of golden light.",
            "Вы стоите на краю древнего леса, где деревья выше гор пронзают облака. Лёгкий ветер несёт запах сосны и далёкого дождя. Когда вы делаете шаг вперёд, лес, кажется, приветствует вас — его ветви расходятся как шторы, открывая путь золотого света."
        ),
        createMultilingualDream(
            "High upon a mountain peak, you watch clouds drift below like an endless ocean. The air is thin and cold, but you feel warmth from within. A eagle circles overhead, its cry echoing across valleys that stretch to the horizon. You realize you are not alone in this vast wilderness.",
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
     * Each call builds a new HashMap with exactly the two keys en_us and ru_ru. Because it is a
     * HashMap, the order of those keys when written to JSON is not fixed.
     */
    private static Map<String, String> createMultilingualDream(String enText, String ruText) {
        Map<String, String> translations = new HashMap<>();
        translations.put("en_us", enText);
        translations.put("ru_ru", ruText);
        return translations;
    }
    
    /**
     * Does nothing once a file read has succeeded; reload() is the way to force another read.
     */
    public static void load() {
        if (loaded) return;
        
        // Get config directory from Fabric Loader
        Path configPath = FabricLoader.getInstance().getConfigDir().resolve(CONFIG_DIR);
        Path dreamsFilePath = configPath.resolve(DREAMS_FILE);
        
        // Directory creation has to come before the copy or write, because Files.copy and
        // FileOutputStream fail when the parent folder is missing.
        try {
            // Create config directory if it doesn't exist
            if (!Files.exists(configPath)) {
                Files.createDirectories(configPath);
                System.out.println("[EtherealDreamscape] Created config directory: " + configPath);
            }
            
            // Copy from resources if file doesn't exist
            if (!Files.exists(dreamsFilePath)) {
                // Runs only when the file is absent, so an existing or user-edited file is never
                // replaced. copyFromResources catches its own IOException and returns false, so a
                // failed copy still ends with the default file being written.
                if (!copyFromResources(dreamsFilePath)) {
                    // If no resource available, create default file
                    createDefaultDreamsFile(dreamsFilePath.toFile());
                }
            }
            
            // Load dreams from file
            loadDreamsFromFile(dreamsFilePath.toFile());
            // Reached only after the file parsed. It is also reached when loadDreamsFromFile
            // swapped in the defaults for an empty or unusable file, so that case counts as loaded
            // too.
            loaded = true;
            System.out.println("[EtherealDreamscape] Loaded " + dreams.size() + " multilingual dreams from " + dreamsFilePath);
        } catch (IOException | JsonParseException | IllegalStateException e) {
            // Reached on IOException from creating the directory, writing the default file or
            // reading it, and on a file that is not a JSON object. The in-memory defaults are
            // used without touching disk.
            System.err.println("[EtherealDreamscape] Failed to load dreams config: " + e.getMessage());
            // Fall back to defaults
            loadDefaultDreams();
            // The list here is the five maps of DEFAULT_DREAMS, one entry each, and nothing is
            // written to disk.
            System.out.println("[EtherealDreamscape] Using " + dreams.size() + " default dreams as fallback");
        }
    }
    
    private static boolean copyFromResources(Path targetPath) {
        // getResourceAsStream returns null when the resource is not packaged. try-with-resources
        // accepts a null resource and skips closing it, so the null check below is enough.
        try (InputStream inputStream = DreamRegistry.class.getResourceAsStream("/assets/lorvalio/dreams.json")) {
            if (inputStream == null) {
                System.out.println("[EtherealDreamscape] dreams.json not found in resources, will create default file");
                return false;
            }
            
            // REPLACE_EXISTING covers the case where the file appears between the existence check
            // in load() and this copy. Without it, Files.copy would throw
            // FileAlreadyExistsException and this method would return false.
            Files.copy(inputStream, targetPath, StandardCopyOption.REPLACE_EXISTING);
            System.out.println("[EtherealDreamscape] Copied dreams.json from resources to: " + targetPath);
            return true;
        } catch (IOException e) {
            System.err.println("[EtherealDreamscape] Failed to copy dreams.json from resources: " + e.getMessage());
            return false;
        }
    }
    
    /**
     * Writes the same shape that loadDreamsFromFile reads: {"dreams": [{"en_us": "...", "ru_ru":
     * "..."}, ...]}. The next load therefore parses it back into the same five entries.
     */
    private static void createDefaultDreamsFile(File file) throws IOException {
        JsonObject root = new JsonObject();
        JsonArray dreamsArray = new JsonArray();
        
        for (Map<String, String> dreamTranslations : DEFAULT_DREAMS) {
            JsonObject dreamObject = new JsonObject();
            for (Map.Entry<String, String> entry : dreamTranslations.entrySet()) {
                dreamObject.addProperty(entry.getKey(), entry.getValue());
            }
            dreamsArray.add(dreamObject);
        }
        
        root.add("dreams", dreamsArray);
        
        // UTF-8 is given explicitly so the Cyrillic text is written the same way whatever the
        // platform default charset is. The reader in loadDreamsFromFile uses UTF-8 as well.
        try (OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            GSON.toJson(root, writer);
        }
        
        System.out.println("[EtherealDreamscape] Created default multilingual dreams file: " + file.getAbsolutePath());
    }
    
    /**
     * Clearing first discards whatever a failed parse had already added before it threw.
     */
    private static void loadDefaultDreams() {
        dreams.clear();
        for (Map<String, String> translations : DEFAULT_DREAMS) {
            dreams.add(new DreamEntry(translations));
        }
    }
    
    /**
     * Throws IOException on read errors. Malformed JSON surfaces as JsonParseException, and a root
     * that is not an object surfaces as IllegalStateException from getAsJsonObject. load() catches
     * all three.
     */
    private static void loadDreamsFromFile(File file) throws IOException {
        dreams.clear();
        
        try (InputStreamReader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
            
            // A root without a "dreams" array adds nothing, which leaves the list empty and
            // triggers the fallback at the end. For example, {"dreams": "x"} ends up using the
            // defaults.
            if (root.has("dreams") && root.get("dreams").isJsonArray()) {
                JsonArray dreamsArray = root.getAsJsonArray("dreams");
                
                for (int i = 0; i < dreamsArray.size(); i++) {
                    // Support both old format (string) and new format (object)
                    if (dreamsArray.get(i).isJsonObject()) {
                        JsonObject dreamObject = dreamsArray.get(i).getAsJsonObject();
                        DreamEntry entry = new DreamEntry();
                        
                        // For example, {"en_us": "Rain", "ru_ru": "Дождь"} becomes one entry with
                        // two translations. A number or boolean value is a primitive, so it is
                        // stored as its string form.
                        for (String langCode : dreamObject.keySet()) {
                            // A value that is not text (null, an object or an array) is skipped.
                            if (dreamObject.get(langCode).isJsonPrimitive()) {
                                entry.addTranslation(langCode, dreamObject.get(langCode).getAsString());
                            }
                        }
                        
                        // An object with no text values, such as {} or {"en_us": null}, adds no
                        // entry.
                        if (!entry.getAvailableLanguages().isEmpty()) {
                            dreams.add(entry);
                        }
                    } else if (dreamsArray.get(i).isJsonPrimitive()) {
                        // Old format - single string dream (backward compatibility)
                        String dreamText = dreamsArray.get(i).getAsString();
                        // A blank legacy string such as "   " is dropped, while "Rain" becomes an
                        // entry with only an en_us translation.
                        if (!dreamText.trim().isEmpty()) {
                            DreamEntry entry = new DreamEntry();
                            entry.addTranslation("en_us", dreamText);
                            dreams.add(entry);
                        }
                    }
                }
            }
        }
        
        // This fallback runs inside load()'s try block, so the file on disk is left as it is and
        // load() still marks the registry as loaded.
        if (dreams.isEmpty()) {
            // No usable dreams in the file, fall back to defaults
            loadDefaultDreams();
            System.out.println("[EtherealDreamscape] Dreams file was empty or invalid, using defaults");
        }
    }
    
    public static void reload() {
        // With the flag cleared, load() goes back to disk. The file already exists, so it is read
        // as is, and any edits to it since the last load are picked up.
        loaded = false;
        load();
    }
    
    /**
     * Get a random dream for the specified language
     * @param langCode Language code (e.g., "en_us", "ru_ru")
     * @return Random dream text in the specified language, with fallback to English
     */
    public static String getRandomDreamForLanguage(String langCode) {
        if (dreams.isEmpty()) {
            return null;
        }
        
        // Math.random() is in [0, 1), so the index falls in [0, size - 1]. For example, with 5
        // dreams a value of 0.99 gives 4.95, which is cut down to index 4.
        int index = (int) (Math.random() * dreams.size());
        DreamEntry entry = dreams.get(index);
        // The fallback to another language when langCode has no text is handled inside
        // DreamEntry.getTextWithFallback.
        return entry.getTextWithFallback(langCode);
    }
    
    /**
     * Get a random dream entry
     * @return Random DreamEntry, or null if none are loaded
     */
    public static DreamEntry getRandomDreamEntry() {
        if (dreams.isEmpty()) {
            return null;
        }
        
        int index = (int) (Math.random() * dreams.size());
        // Uses the same uniform pick as getRandomDreamForLanguage. It returns the shared entry
        // object itself, not a copy.
        return dreams.get(index);
    }
    
    /**
     * @deprecated Use getRandomDreamForLanguage instead for multilingual support
     * @return Random dream in English
     */
    @Deprecated
    public static String getRandomDream() {
        // Simply delegates with the fixed code en_us, so it has the same null result when no
        // dreams are loaded.
        return getRandomDreamForLanguage("en_us");
    }
    
    public static int getDreamCount() {
        return dreams.size();
    }
    
    /**
     * Get all loaded dreams
     * @return Copy of the list of all dream entries
     */
    public static List<DreamEntry> getAllDreams() {
        // A shallow copy: adding to or removing from the returned list leaves the registry
        // unchanged, but the DreamEntry objects are the same instances.
        return new ArrayList<>(dreams);
    }
}
