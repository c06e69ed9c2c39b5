// Stand-in for the client world under its intermediary name (ClientWorld); the Mojang-named
// ClientLevel stand-in does the work.
package net.minecraft;

import net.minecraft.client.multiplayer.ClientLevel;

public class class_638 extends ClientLevel {
    public int method_30273() {
        return getMoonPhase();
    }
}
