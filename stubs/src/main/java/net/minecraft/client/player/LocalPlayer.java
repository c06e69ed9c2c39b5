// Stand-in for the client's player, which is not served here: its sleep, its view angles and its
// movement input, and its connection to the server.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientPacketListener;

public class LocalPlayer {
    public Input input = new Input();
    public final ClientPacketListener connection = new ClientPacketListener();
    private boolean sleeping;
    private float yRot;
    private float xRot;

    public boolean isSleeping() {
        return sleeping;
    }

    /** Host side: the player lies down in a bed. */
    public void startSleeping() {
        sleeping = true;
    }

    public void stopSleepInBed(boolean wakeImmediately, boolean updateLevelForSleepingPlayers) {
        sleeping = false;
    }

    public float getYRot() {
        return yRot;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public void setXRot(float xRot) {
        this.xRot = xRot;
    }
}
