// Stand-in for FML's loading of client mods, which is not served here. For each
// META-INF/neoforge.mods.toml on the classpath it looks through the classes beside the file,
// constructs the @Mod class of each listed mod with a ModContainer and registers the mod's client
// @EventBusSubscriber classes on the game bus or on the mod's own bus.
package net.neoforged.fml;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlFormat;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import stubs.ClasspathFiles;

public final class ModLoader {
    private static final String MODS_TOML = "META-INF/neoforge.mods.toml";

    private ModLoader() {
    }

    public static List<ModContainer> loadMods() throws Exception {
        List<ModContainer> containers = new ArrayList<>();
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        for (URL modsToml : Collections.list(loader.getResources(MODS_TOML))) {
            List<Class<?>> classes = new ArrayList<>();
            for (String file : ClasspathFiles.besides(modsToml, MODS_TOML)) {
                if (file.endsWith(".class") && !file.endsWith("module-info.class")) {
                    classes.add(Class.forName(file.substring(0, file.length() - 6).replace('/', '.'), false, loader));
                }
            }
            for (Config mod : TomlFormat.instance().createParser().parse(modsToml).<List<Config>>get("mods")) {
                String modId = mod.get("modId");
                ModContainer container = new ModContainer();
                for (Class<?> type : classes) {
                    Mod marker = type.getAnnotation(Mod.class);
                    if (marker != null && marker.value().equals(modId)) {
                        type.getConstructor(ModContainer.class).newInstance(container);
                    }
                }
                for (Class<?> type : classes) {
                    EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
                    if (subscriber != null && subscriber.modid().equals(modId) && Arrays.asList(subscriber.value()).contains(Dist.CLIENT)) {
                        (subscriber.bus() == EventBusSubscriber.Bus.GAME ? NeoForge.EVENT_BUS : container.getEventBus()).register(type);
                    }
                }
                containers.add(container);
            }
        }
        return containers;
    }
}
