/*
 * Defines the client settings as a NeoForge config spec. A static initializer declares the
 * dream-screen, particle and HUD toggles, the dream probability, the selection mode and the
 * sequential-loop flag. All of them sit in one section, and the block then builds SPEC. The other
 * classes read each value with get().
 */
package com.lorvalio;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Client-side configuration for Ethereal Dreamscape.
 * Handles toggles for screen effects, particles, and visual overrides.
 */
public class ClientConfig {
    /**
     * SPEC is assigned last, after pop, so it holds every value defined above; the values are read
     * through it with get().
     */
    public static final ModConfigSpec SPEC;

    public static final ModConfigSpec.BooleanValue ENABLE_DREAM_SCREEN;
    public static final ModConfigSpec.BooleanValue ENABLE_PARTICLES;
    public static final ModConfigSpec.BooleanValue HIDE_OTHER_HUD_ELEMENTS;
    public static final ModConfigSpec.DoubleValue DREAM_PROBABILITY;

    /**
     * defineEnum stores the constant's name, so renaming a constant changes the text accepted in
     * the config file.
     */
    public enum DreamSelectionMode {
        RANDOM,
        SEQUENTIAL,
        PROGRESSION
    }

    public static final ModConfigSpec.EnumValue<DreamSelectionMode> SELECTION_MODE;
    public static final ModConfigSpec.BooleanValue SEQUENTIAL_LOOP;

    static {
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();

        // push opens the section that every value below falls into; pop must close it before build
        // is called.
        builder.push("ethereal_dreamscape");

        ENABLE_DREAM_SCREEN = builder
                .comment("Toggles the entire custom dream screen feature.")
                .translation("config.lorvalio.enableDreamScreen")
                .define("enableDreamScreen", true);

        ENABLE_PARTICLES = builder
                .comment("Toggles the rendering of dream particles (for performance).")
                .translation("config.lorvalio.enableParticles")
                .define("enableParticles", true);

        HIDE_OTHER_HUD_ELEMENTS = builder
                .comment("Hides vanilla HUD and other mods' overlays during the dream.")
                .translation("config.lorvalio.hideOtherHudElements")
                .define("hideOtherHudElements", true);

        // The range check rejects values outside 0.0 to 1.0, and the default is 0.75.
        DREAM_PROBABILITY = builder
                .comment("Probability of having a dream when sleeping (0.0 = never, 1.0 = always).")
                .translation("config.lorvalio.dreamProbability")
                .defineInRange("dreamProbability", 0.75, 0.0, 1.0);

        SELECTION_MODE = builder
                .comment("Mode for picking dreams: RANDOM, SEQUENTIAL (by order), or PROGRESSION (by night/conditions).")
                .translation("config.lorvalio.selectionMode")
                .defineEnum("selectionMode", DreamSelectionMode.RANDOM);

        SEQUENTIAL_LOOP = builder
                .comment("Whether to loop back to the first dream when the end of the list is reached in SEQUENTIAL mode.")
                .translation("config.lorvalio.sequentialLoop")
                .define("sequentialLoop", true);

        builder.pop();
        SPEC = builder.build();
    }
}
