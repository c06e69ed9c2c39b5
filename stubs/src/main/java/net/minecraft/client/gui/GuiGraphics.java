// Stand-in for the game's GUI drawing, which is not served here: it paints into a
// java.awt.image.BufferedImage at the window's GUI scale, so that a frame can be saved as PNG,
// and lists each call it drew.
package net.minecraft.client.gui;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import org.joml.Matrix4f;

public class GuiGraphics {
    /** What this frame drew, one line a call in order: "fill AARRGGBB", "gradient …", "blit …", "text AARRGGBB …". */
    public final List<String> drawn = new ArrayList<>();

    private final Graphics2D graphics;
    private final PoseStack pose;
    private final MultiBufferSource.BufferSource bufferSource = new MultiBufferSource.BufferSource(this::paintText);

    public GuiGraphics(BufferedImage image, double guiScale) {
        this(image, guiScale, new PoseStack());
    }

    protected GuiGraphics(BufferedImage image, double guiScale, PoseStack pose) {
        this.graphics = image.createGraphics();
        this.graphics.scale(guiScale, guiScale);
        this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        this.pose = pose;
    }

    public void fill(int minX, int minY, int maxX, int maxY, int color) {
        drawn.add(String.format("fill %08X", color));
        paint(pose.last().pose(), new Color(color, true),
                g -> g.fillRect(Math.min(minX, maxX), Math.min(minY, maxY), Math.abs(maxX - minX), Math.abs(maxY - minY)));
    }

    /** Fills the rectangle with colours running from colorFrom at the top to colorTo at the bottom. */
    public void fillGradient(int minX, int minY, int maxX, int maxY, int colorFrom, int colorTo) {
        drawn.add(String.format("gradient %08X %08X", colorFrom, colorTo));
        paint(pose.last().pose(), new GradientPaint(minX, minY, new Color(colorFrom, true), minX, maxY, new Color(colorTo, true)),
                g -> g.fillRect(minX, minY, maxX - minX, maxY - minY));
    }

    /**
     * The texture is the game's art, which the stand-in has not: a blank square at the shader
     * colour stands in its place.
     */
    public void blit(ResourceLocation texture, int x, int y, int width, int height, float uOffset, float vOffset,
                     int uWidth, int vHeight, int textureWidth, int textureHeight) {
        float[] color = RenderSystem.getShaderColor();
        drawn.add("blit " + texture + " alpha " + color[3]);
        paint(pose.last().pose(), new Color(color[0], color[1], color[2], color[3]), g -> g.fillRect(x, y, width, height));
    }

    public PoseStack pose() {
        return pose;
    }

    public MultiBufferSource.BufferSource bufferSource() {
        return bufferSource;
    }

    public void flush() {
        bufferSource.endBatch();
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        FormattedCharSequence line = new FormattedCharSequence(text.getString());
        drawString(line, x - font.width(line) / 2, y, color);
    }

    protected void drawString(FormattedCharSequence text, int x, int y, int color) {
        bufferSource.text(text.text(), x, y, color, pose.last().pose());
        flush();
    }

    private void paintText(String text, float x, float y, int color, Matrix4f matrix) {
        drawn.add(String.format("text %08X %s", color, text));
        paint(matrix, new Color(color, true), g -> {
            g.setFont(Font.AWT);
            g.drawString(text, x, y + g.getFontMetrics().getAscent());
        });
    }

    private void paint(Matrix4f matrix, Paint paint, Consumer<Graphics2D> shape) {
        AffineTransform screen = graphics.getTransform();
        graphics.transform(new AffineTransform(matrix.m00(), matrix.m01(), matrix.m10(), matrix.m11(), matrix.m30(), matrix.m31()));
        graphics.setPaint(paint);
        shape.accept(graphics);
        graphics.setTransform(screen);
    }
}
