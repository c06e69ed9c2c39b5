// Stand-in for frame timing under its intermediary name (RenderTickCounter).
package net.minecraft;

import net.minecraft.client.DeltaTracker;

public interface class_9779 extends DeltaTracker {
}
