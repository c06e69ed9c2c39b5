// Stand-in for keyboard access under its intermediary name (InputUtil); the Mojang-named
// InputConstants stand-in does the work.
package net.minecraft;

import com.mojang.blaze3d.platform.InputConstants;

public class class_3675 extends InputConstants {
    public static boolean method_15987(long window, int key) {
        return isKeyDown(window, key);
    }
}
