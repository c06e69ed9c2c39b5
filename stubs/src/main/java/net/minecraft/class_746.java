// Stand-in for the client player under its intermediary name (ClientPlayerEntity); the
// Mojang-named LocalPlayer stand-in does the work.
package net.minecraft;

import net.minecraft.client.player.LocalPlayer;

public class class_746 extends LocalPlayer {
    public boolean method_6113() {
        return isSleeping();
    }

    public float method_36454() {
        return getYRot();
    }

    public float method_36455() {
        return getXRot();
    }

    public void method_18400() {
        stopSleepInBed(true, true);
    }
}
