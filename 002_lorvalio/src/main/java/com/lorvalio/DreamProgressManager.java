/*
 * Keeps one shared progress record (sleep count, a sequential dream index and the IDs of dreams
 * already seen) in memory and mirrors it to a pretty-printed JSON file in a subfolder of the
 * config directory. Every accessor loads the file on first use, and the methods that change
 * progress write the whole record back straight away. All public methods synchronize on the class,
 * so the static record and the loaded flag are never read and changed at the same time.
 */
package com.lorvalio;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;

import net.neoforged.fml.loading.FMLPaths;

/**
 * Manages player-specific dream progress data
 */
public class DreamProgressManager {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String CONFIG_DIR = "ethereal_dreamscape";
    private static final String PROGRESS_FILE = "player_progress.json";

    public static class ProgressData {
        public int sleepCount = 0;
        public int sequentialIndex = 0;
        public Set<String> seenDreams = new HashSet<>();
    }

    private static ProgressData data = new ProgressData();
    private static boolean loaded = false;

    /**
     * The subfolder is created when missing, so save can write even if load never ran.
     */
    private static File getProgressFile() {
        Path configPath = FMLPaths.CONFIGDIR.get().resolve(CONFIG_DIR);
        File dir = configPath.toFile();
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, PROGRESS_FILE);
    }

    /**
     * Load player progress data from disk.
     */
    public static synchronized void load() {
        File file = getProgressFile();
        if (file.exists()) {
            try (FileReader reader = new FileReader(file)) {
                ProgressData loadedData = GSON.fromJson(reader, ProgressData.class);
                // Gson returns null for an empty file, in which case the record already in memory
                // is kept.
                if (loadedData != null) {
                    data = loadedData;
                    // A file whose JSON sets this field to null would otherwise leave the set null
                    // and break the seen-dream lookups.
                    if (data.seenDreams == null) {
                        data.seenDreams = new HashSet<>();
                    }
                }
            } catch (Exception e) {
                // The in-memory record starts over, but the bad file is only overwritten at the
                // next save.
                System.err.println("[EtherealDreamscape] Failed to load player progress: " + e.getMessage());
                data = new ProgressData();
            }
        } else {
            data = new ProgressData();
            // On first run the default record is written out at once.
            save();
        }
        // Set even after a failed read, so a broken file is not retried on every call.
        loaded = true;
    }

    /**
     * Save player progress data to disk.
     */
    public static synchronized void save() {
        File file = getProgressFile();
        try (FileWriter writer = new FileWriter(file)) {
            GSON.toJson(data, writer);
        } catch (Exception e) {
            System.err.println("[EtherealDreamscape] Failed to save player progress: " + e.getMessage());
        }
    }

    public static synchronized int getSleepCount() {
        if (!loaded) load();
        return data.sleepCount;
    }

    public static synchronized void incrementSleepCount() {
        if (!loaded) load();
        data.sleepCount++;
        save();
    }

    public static synchronized int getSequentialIndex() {
        if (!loaded) load();
        return data.sequentialIndex;
    }

    public static synchronized void setSequentialIndex(int index) {
        if (!loaded) load();
        // A negative index is stored as 0.
        data.sequentialIndex = Math.max(0, index);
        save();
    }

    /**
     * With 5 dreams and index 4, looping gives (4 + 1) % 5 = 0, while without looping the index
     * stays at 4; zero or fewer dreams resets it to 0.
     */
    public static synchronized void advanceSequentialIndex(int totalDreams, boolean loop) {
        if (!loaded) load();
        if (totalDreams <= 0) {
            data.sequentialIndex = 0;
        } else {
            if (loop) {
                data.sequentialIndex = (data.sequentialIndex + 1) % totalDreams;
            } else {
                data.sequentialIndex = Math.min(data.sequentialIndex + 1, totalDreams - 1);
            }
        }
        save();
    }

    public static synchronized boolean hasSeenDream(String dreamId) {
        if (!loaded) load();
        // Null or blank IDs never count as seen, and markDreamSeen never records them.
        if (dreamId == null || dreamId.trim().isEmpty()) return false;
        return data.seenDreams.contains(dreamId);
    }

    public static synchronized void markDreamSeen(String dreamId) {
        if (!loaded) load();
        if (dreamId != null && !dreamId.trim().isEmpty()) {
            data.seenDreams.add(dreamId);
            save();
        }
    }

    public static synchronized void resetProgress() {
        data = new ProgressData();
        save();
        System.out.println("[EtherealDreamscape] Player dream progress reset.");
    }
}
