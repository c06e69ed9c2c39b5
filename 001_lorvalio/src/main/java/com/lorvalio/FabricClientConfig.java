package com.lorvalio;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Client settings of the Fabric build, kept as JSON in the Fabric config directory. The file is
 * written with the defaults when it is missing and read at every start otherwise.
 */
public class FabricClientConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String CONFIG_FILE = LorvaLioFabric.MOD_ID + ".json";

    private static FabricClientConfig instance = new FabricClientConfig();

    public boolean enableDreamScreen = true;
    public boolean enableParticles = true;
    public double dreamProbability = 0.75;

    public static void load() {
        Path file = FabricLoader.getInstance().getConfigDir().resolve(CONFIG_FILE);
        try {
            if (Files.exists(file)) {
                try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                    FabricClientConfig read = GSON.fromJson(reader, FabricClientConfig.class);
                    // An empty file reads as null and keeps the defaults.
                    instance = read != null ? read : new FabricClientConfig();
                }
            } else {
                instance = new FabricClientConfig();
                Files.createDirectories(file.getParent());
                try (Writer writer = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
                    GSON.toJson(instance, writer);
                }
            }
        } catch (IOException | JsonParseException e) {
            System.err.println("[LorvaLio] Failed to load client config " + file + ": " + e.getMessage());
            instance = new FabricClientConfig();
        }
    }

    public static FabricClientConfig getInstance() {
        return instance;
    }
}
