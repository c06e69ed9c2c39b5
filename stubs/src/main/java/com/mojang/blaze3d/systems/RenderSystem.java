// Stand-in for Blaze3D's render state, which is not served here. The stand-in's painting always
// blends, so only the shader colour is kept.
package com.mojang.blaze3d.systems;

public final class RenderSystem {
    private static final float[] shaderColor = {1.0f, 1.0f, 1.0f, 1.0f};

    private RenderSystem() {
    }

    public static void enableBlend() {
    }

    public static void disableBlend() {
    }

    public static void defaultBlendFunc() {
    }

    public static void setShaderColor(float red, float green, float blue, float alpha) {
        shaderColor[0] = red;
        shaderColor[1] = green;
        shaderColor[2] = blue;
        shaderColor[3] = alpha;
    }

    public static float[] getShaderColor() {
        return shaderColor.clone();
    }
}
