// Stand-in for Blaze3D's keyboard access, which is not served here: the host sets which keys of
// its one window are held.
package com.mojang.blaze3d.platform;

import java.util.HashSet;
import java.util.Set;

public class InputConstants {
    public static final int KEY_ESCAPE = 256;

    private static final Set<Integer> keysDown = new HashSet<>();

    public static boolean isKeyDown(long window, int key) {
        return keysDown.contains(key);
    }

    /** Host side: the key is pressed or released. */
    public static void setKeyDown(int key, boolean down) {
        if (down) {
            keysDown.add(key);
        } else {
            keysDown.remove(key);
        }
    }
}
