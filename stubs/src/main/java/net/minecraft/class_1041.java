// Stand-in for the game window under its intermediary name (Window); the Mojang-named Window
// stand-in does the work.
package net.minecraft;

import com.mojang.blaze3d.platform.Window;

public class class_1041 extends Window {
    public long method_4490() {
        return getWindow();
    }

    public int method_4486() {
        return getGuiScaledWidth();
    }

    public int method_4502() {
        return getGuiScaledHeight();
    }
}
