// Stand-in for the game's language table, which is not served here. It holds no text of the
// game's own: it reads assets/<namespace>/lang/<code>.json of every namespace on the classpath,
// over en_us, and a key that neither has stands for itself.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import stubs.ClasspathFiles;

public class Language {
    private static Language instance;

    private final Map<String, String> table;

    private Language(Map<String, String> table) {
        this.table = table;
    }

    public static Language getInstance() {
        if (instance == null) {
            loadFrom("en_us");
        }
        return instance;
    }

    public String getOrDefault(String key) {
        return table.getOrDefault(key, key);
    }

    /** Host side: what the game does when the player picks a language. */
    public static void loadFrom(String code) {
        Map<String, String> table = new HashMap<>();
        try {
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            Set<String> namespaces = namespaces(loader);
            for (String languageCode : List.of("en_us", code)) {
                for (String namespace : namespaces) {
                    for (URL file : Collections.list(loader.getResources("assets/" + namespace + "/lang/" + languageCode + ".json"))) {
                        try (InputStreamReader reader = new InputStreamReader(file.openStream(), StandardCharsets.UTF_8)) {
                            for (Map.Entry<String, JsonElement> entry : JsonParser.parseReader(reader).getAsJsonObject().entrySet()) {
                                table.put(entry.getKey(), entry.getValue().getAsString());
                            }
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        instance = new Language(table);
    }

    /** The folder names under assets/ in every classpath root. */
    private static Set<String> namespaces(ClassLoader loader) throws IOException {
        Set<String> namespaces = new TreeSet<>();
        for (URL assets : Collections.list(loader.getResources("assets"))) {
            for (String file : ClasspathFiles.besides(assets, "assets")) {
                String[] parts = file.split("/");
                if (parts.length > 2 && parts[0].equals("assets")) {
                    namespaces.add(parts[1]);
                }
            }
        }
        return namespaces;
    }
}
