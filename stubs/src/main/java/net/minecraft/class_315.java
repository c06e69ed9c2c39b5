// Stand-in for the game options under their intermediary name (GameOptions): the language code,
// which the intermediary names field_1883.
package net.minecraft;

import net.minecraft.client.Options;

public class class_315 extends Options {
    public String field_1883 = "en_us";
}
