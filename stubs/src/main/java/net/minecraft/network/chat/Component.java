// Stand-in for the game's text components, which are not served here: literal text, or a key
// that the current language resolves.
package net.minecraft.network.chat;

import net.minecraft.locale.Language;

public class Component implements FormattedText {
    private final String text;
    private final boolean translatable;

    protected Component(String text, boolean translatable) {
        this.text = text;
        this.translatable = translatable;
    }

    public static Component literal(String text) {
        return new Component(text, false);
    }

    public static Component translatable(String key) {
        return new Component(key, true);
    }

    @Override
    public String getString() {
        return translatable ? Language.getInstance().getOrDefault(text) : text;
    }
}
