// Stand-in for the client's world, which is not served here: its time of day and moon phase.
package net.minecraft.client.multiplayer;

public class ClientLevel {
    private long dayTime;

    public void setDayTime(long dayTime) {
        this.dayTime = dayTime;
    }

    /** One phase a day, eight phases in all. */
    public int getMoonPhase() {
        return (int) (dayTime / 24000L % 8L);
    }
}
