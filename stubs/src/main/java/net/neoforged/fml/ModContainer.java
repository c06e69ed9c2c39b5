// Stand-in for FML's mod container, which is not served here: the mod's own event bus and its
// config files.
package net.neoforged.fml;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.common.ModConfigSpec;

public class ModContainer {
    private final IEventBus eventBus = BusBuilder.builder().build();

    public IEventBus getEventBus() {
        return eventBus;
    }

    /** Loads the spec's values from config/<fileName>, creating the file when it is missing. */
    public void registerConfig(ModConfig.Type type, ModConfigSpec spec, String fileName) {
        spec.load(FMLPaths.CONFIGDIR.get().resolve(fileName));
    }
}
