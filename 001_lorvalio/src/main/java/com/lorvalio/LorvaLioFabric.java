/*
 * Client entry point that runs three setup steps in a fixed order: client config, then the dream
 * list, then the overlay.
 */
package com.lorvalio;

import net.fabricmc.api.ClientModInitializer;

public class LorvaLioFabric implements ClientModInitializer {
    public static final String MOD_ID = "lorvalio";

    @Override
    public void onInitializeClient() {
        System.out.println("[LorvaLio] Fabric client initializer called...");
        
        // Initialize config
        FabricClientConfig.load();
        System.out.println("[LorvaLio] Client config loaded");

        // Load dreams
        DreamRegistry.load();
        System.out.println("[LorvaLio] DreamRegistry loaded");

        // Initialize dream overlay
        DreamOverlayHandler.init();
        System.out.println("[LorvaLio] DreamOverlayHandler initialized");
    }
}
