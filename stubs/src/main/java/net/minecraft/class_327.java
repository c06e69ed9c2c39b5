// Stand-in for the font renderer under its intermediary name (TextRenderer); the Mojang-named
// Font stand-in does the work.
package net.minecraft;

import java.util.List;

import net.minecraft.client.gui.Font;

public class class_327 extends Font {
    public final int field_2000 = lineHeight;

    public List<class_5481> method_1728(class_5348 text, int width) {
        return wrap(text.getString(), width).stream().map(class_5481::new).toList();
    }

    public int method_30880(class_5481 text) {
        return width(text);
    }
}
