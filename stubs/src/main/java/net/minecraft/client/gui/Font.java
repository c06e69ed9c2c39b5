// Stand-in for the game's font renderer, which is not served here: glyphs, widths and wrapping
// come from an AWT sans-serif font at the game's 8-pixel size.
package net.minecraft.client.gui;

import java.awt.font.FontRenderContext;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.FormattedCharSequence;
import org.joml.Matrix4f;

public class Font {
    static final java.awt.Font AWT = new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.PLAIN, 8);
    private static final FontRenderContext CONTEXT = new FontRenderContext(null, true, true);

    public final int lineHeight = 9;

    public List<FormattedCharSequence> split(FormattedText text, int maxWidth) {
        return wrap(text.getString(), maxWidth).stream().map(FormattedCharSequence::new).toList();
    }

    public int width(FormattedCharSequence text) {
        return width(text.text());
    }

    public int drawInBatch(FormattedCharSequence text, float x, float y, int color, boolean dropShadow, Matrix4f pose,
                           MultiBufferSource bufferSource, DisplayMode displayMode, int backgroundColor, int packedLightCoords) {
        bufferSource.text(text.text(), x, y, color, pose);
        return (int) x + width(text);
    }

    protected int width(String text) {
        return (int) Math.ceil(AWT.getStringBounds(text, CONTEXT).getWidth());
    }

    /** Breaks the text at its line breaks, then between words so that no line is wider than maxWidth. */
    protected List<String> wrap(String text, int maxWidth) {
        List<String> lines = new ArrayList<>();
        for (String paragraph : text.split("\n", -1)) {
            String line = "";
            for (String word : paragraph.split(" ")) {
                String longer = line.isEmpty() ? word : line + " " + word;
                if (!line.isEmpty() && width(longer) > maxWidth) {
                    lines.add(line);
                    line = word;
                } else {
                    line = longer;
                }
            }
            lines.add(line);
        }
        return lines;
    }

    public enum DisplayMode {
        NORMAL
    }
}
