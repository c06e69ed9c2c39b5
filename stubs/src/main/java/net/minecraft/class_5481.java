// Stand-in for a laid-out text line under its intermediary name (OrderedText).
package net.minecraft;

import net.minecraft.util.FormattedCharSequence;

public class class_5481 extends FormattedCharSequence {
    public class_5481(String text) {
        super(text);
    }
}
