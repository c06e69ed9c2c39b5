package com.lorvalio;

import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;

@Mod(LorvaLioMod.MOD_ID)
public class LorvaLioMod {
    /**
     * Must match the modid on the event subscribers and the resource namespace.
     */
    public static final String MOD_ID = "lorvalio";

    public LorvaLioMod(ModContainer container) {
        System.out.println("[LorvaLio] Mod constructor called - initializing...");
        
        // Register client config
        // Under the file name that the guide in config/ethereal_dreamscape/README.txt gives
        container.registerConfig(ModConfig.Type.CLIENT, ClientConfig.SPEC, "ethereal_dreamscape-client.toml");
        System.out.println("[LorvaLio] Client config registered");

        // Draw the dream screen as a HUD layer on top of all others
        container.getEventBus().addListener(RegisterGuiLayersEvent.class,
                event -> event.registerAboveAll(DreamOverlayHandler.HUD_LAYER, DreamOverlayHandler::onHudRender));
        
        // Load dream registry
        System.out.println("[LorvaLio] Loading DreamRegistry...");
        // Loaded in the constructor so dreams exist before the first client tick.
        DreamRegistry.load();
        System.out.println("[LorvaLio] DreamRegistry loaded");
        
        System.out.println("[LorvaLio] Mod initialization complete");
    }
}
