// Stand-in for the message a client sends about its player's actions, which is not served here.
package net.minecraft.network.protocol.game;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.protocol.Packet;

public class ServerboundPlayerCommandPacket implements Packet<Object> {
    public enum Action {
        STOP_SLEEPING
    }

    private final Action action;

    public ServerboundPlayerCommandPacket(LocalPlayer player, Action action) {
        this.action = action;
    }

    public Action getAction() {
        return action;
    }
}
