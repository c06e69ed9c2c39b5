// Stand-in for a message of the game's network protocol, which is not served here.
package net.minecraft.network.protocol;

public interface Packet<T> {
}
