// Stand-in for the game's laid-out text line, which is not served here.
package net.minecraft.util;

public class FormattedCharSequence {
    private final String text;

    public FormattedCharSequence(String text) {
        this.text = text;
    }

    public String text() {
        return text;
    }
}
