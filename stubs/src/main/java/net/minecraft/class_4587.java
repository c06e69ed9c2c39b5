// Stand-in for the matrix stack under its intermediary name (MatrixStack); the Mojang-named
// PoseStack stand-in does the work.
package net.minecraft;

import com.mojang.blaze3d.vertex.PoseStack;

public class class_4587 extends PoseStack {
    public void method_22903() {
        pushPose();
    }

    public void method_22905(float x, float y, float z) {
        scale(x, y, z);
    }

    public void method_22909() {
        popPose();
    }
}
