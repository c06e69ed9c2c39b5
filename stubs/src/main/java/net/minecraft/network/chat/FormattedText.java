// Stand-in for the game's formatted text, which is not served here.
package net.minecraft.network.chat;

public interface FormattedText {
    String getString();
}
