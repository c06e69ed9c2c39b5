// Stand-in for the draw context under its intermediary name (DrawContext); the Mojang-named
// GuiGraphics stand-in does the work.
package net.minecraft;

import java.awt.image.BufferedImage;

import net.minecraft.client.gui.GuiGraphics;

public class class_332 extends GuiGraphics {
    public class_332(BufferedImage image, double guiScale) {
        super(image, guiScale, new class_4587());
    }

    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        fill(x1, y1, x2, y2, color);
    }

    public void method_25296(int startX, int startY, int endX, int endY, int colorStart, int colorEnd) {
        fillGradient(startX, startY, endX, endY, colorStart, colorEnd);
    }

    public class_4587 method_51448() {
        return (class_4587) pose();
    }

    /**
     * The font and shadow arguments are ignored here, so no shadow is drawn, unlike the game,
     * which draws one when shadow is true.
     */
    public void method_51430(class_327 textRenderer, class_5481 text, int x, int y, int color, boolean shadow) {
        drawString(text, x, y, color);
    }

    public void method_27534(class_327 textRenderer, class_2561 text, int centerX, int y, int color) {
        drawCenteredString(textRenderer, text, centerX, y, color);
    }

    public void method_25293(class_2960 texture, int x, int y, int width, int height, float u, float v,
                             int regionWidth, int regionHeight, int textureWidth, int textureHeight) {
        blit(texture, x, y, width, height, u, v, regionWidth, regionHeight, textureWidth, textureHeight);
    }
}
