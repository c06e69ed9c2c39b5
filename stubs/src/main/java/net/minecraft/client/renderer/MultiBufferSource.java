// Stand-in for the game's render buffers, which are not served here: text that Font.drawInBatch
// queues is painted when the batch ends.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix4f;

@FunctionalInterface
public interface MultiBufferSource {
    /** One run of text at x, y under the pose matrix. */
    void text(String text, float x, float y, int color, Matrix4f pose);

    class BufferSource implements MultiBufferSource {
        private final MultiBufferSource target;
        private final List<Runnable> pending = new ArrayList<>();

        public BufferSource(MultiBufferSource target) {
            this.target = target;
        }

        @Override
        public void text(String text, float x, float y, int color, Matrix4f pose) {
            Matrix4f atQueueTime = new Matrix4f(pose);
            pending.add(() -> target.text(text, x, y, color, atQueueTime));
        }

        public void endBatch() {
            pending.forEach(Runnable::run);
            pending.clear();
        }
    }
}
