// Stand-in for formatted text under its intermediary name (StringVisitable).
package net.minecraft;

import net.minecraft.network.chat.FormattedText;

public interface class_5348 extends FormattedText {
}
