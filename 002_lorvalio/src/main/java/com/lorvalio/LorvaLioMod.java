package com.lorvalio;

import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;

@Mod(LorvaLioMod.MOD_ID)
public class LorvaLioMod {
    /**
     * Must match the modid on the event subscribers and the resource namespace.
     */
    public static final String MOD_ID = "lorvalio";

    public LorvaLioMod(ModContainer container) {
        System.out.println("[LorvaLio] Mod constructor called - initializing...");
        
        // Register client config
        container.registerConfig(ModConfig.Type.CLIENT, ClientConfig.SPEC);
        System.out.println("[LorvaLio] Client config registered");
        
        // Load dream registry
        System.out.println("[LorvaLio] Loading DreamRegistry...");
        // Loaded in the constructor so dreams exist before the first client tick.
        DreamRegistry.load();
        System.out.println("[LorvaLio] DreamRegistry loaded");
        
        System.out.println("[LorvaLio] Mod initialization complete");
    }
}
