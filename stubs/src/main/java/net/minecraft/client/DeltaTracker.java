// Stand-in for the game's frame timing, which is not served here; the mod reads nothing from it.
package net.minecraft.client;

public interface DeltaTracker {
}
