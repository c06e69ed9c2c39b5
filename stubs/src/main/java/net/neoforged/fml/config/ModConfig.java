// Stand-in for FML's config kinds, which are not served here.
package net.neoforged.fml.config;

public class ModConfig {
    public enum Type {
        CLIENT
    }
}
