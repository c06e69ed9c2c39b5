package com.lorvalio;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3675;
import net.minecraft.class_5481;
import net.minecraft.class_9779;

/**
 * Handles the dream screen overlay, fade effects and particles.
 */
public class DreamOverlayHandler {
    /**
     * All dream state is static and shared by the tick handler and the HUD renderer.
     */
    private static boolean isDreaming = false;
    private static float fadeOpacity = 0.0f; // 0 = invisible, 1 = fully opaque
    private static String currentDreamText = null;

    // Dream visual effects
    private static Random random = new Random();
    private static final List<DreamParticle> activeParticles = new ArrayList<>(); // Ambient particles
    private static int particleSpawnTimer = 0;
    private static float lockedYaw = 0.0f;
    private static float lockedPitch = 0.0f;
    private static boolean hasDreamStory = false; // Whether a dream story is showing
    private static long lastParticleUpdateTime = System.currentTimeMillis();

    private static final class_2960 MOON_TEXTURE = class_2960.method_60655("minecraft", "textures/environment/moon_phases.png");
    private static int moonPhase = 0; // Random moon phase picked when a dream starts (0-7)

    // Different particle types
    private static final int PARTICLE_DUST = 0;           // Slow floating dust (fireflies-like)
    private static final int PARTICLE_TWINKLING_STAR = 1; // Twinkling star that fades in/out
    private static final int PARTICLE_SHOOTING_STAR = 2;  // Fast shooting star

    public static boolean isDreaming() {
        return isDreaming;
    }

    public static float getFadeOpacity() {
        return fadeOpacity;
    }

    public static float getLockedYaw() {
        return lockedYaw;
    }

    public static float getLockedPitch() {
        return lockedPitch;
    }

    public static void init() {
        // Register tick event to start/stop dreaming
        ClientTickEvents.END_CLIENT_TICK.register(DreamOverlayHandler::onClientTick);
        // Register the HUD renderer that draws the dream screen
        HudRenderCallback.EVENT.register(DreamOverlayHandler::onHudRender);
    }

    /**
     * The order of steps matters: start, fade in, pick text once, spawn, update particles, check
     * ESC, then fade out.
     */
    private static void onClientTick(class_310 mc) {
        if (mc.field_1724 == null) return;

        // Check if player just entered bed
        if (mc.field_1724.method_6113()) {
            // The !isDreaming check means yaw, pitch and moon phase are captured once when the
            // dream starts, not on every tick in bed.
            if (FabricClientConfig.getInstance().enableDreamScreen && !isDreaming) {
                // Lock the camera view at the moment of sleeping
                lockedYaw = mc.field_1724.method_36454();
                lockedPitch = mc.field_1724.method_36455();

                // Random moon phase for the whole dream
                moonPhase = random.nextInt(8); // 0-7

                isDreaming = true;
                System.out.println("[LorvaLio] Starting dream - isDreaming set to true, moon phase: " + moonPhase);
            }
        } else {
            // Woken without ESC, for example in the morning: the dream ends with the sleep
            isDreaming = false;
        }

        // Handle dream state
        if (isDreaming) {
            // Increase fade opacity
            fadeOpacity = Math.min(1.0f, fadeOpacity + 0.1f); // 0.1 per tick

            // Always select a dream on first frame
            if (currentDreamText == null) {
                // Roll probability ONCE for this dream
                double roll = Math.random();
                double probability = FabricClientConfig.getInstance().dreamProbability;
                System.out.println("[LorvaLio] Dream probability roll: " + roll + " (threshold: " + probability + ")");

                // Math.random() is in [0, 1), so a probability of 1 or more always rolls a dream.
                if (roll <= probability) {
                    // Get current language and select dream in that language
                    String rawLangCode = mc.field_1690.field_1883; // Get language from game settings
                    // Locale.ROOT keeps the lowercasing independent of the system locale, so codes
                    // like "EN_US" still match.
                    String currentLang = rawLangCode.toLowerCase(Locale.ROOT);
                    String dreamText = DreamRegistry.getRandomDreamForLanguage(currentLang);
                    if (dreamText != null) {
                        currentDreamText = dreamText;
                        hasDreamStory = true; // We have a dream!
                        System.out.println("[LorvaLio] Dream selected for language: " + currentLang);
                    } else {
                        // This stores the already translated string. The renderer wraps
                        // it as literal text, so it is not looked up again.
                        currentDreamText = class_2561.method_43471("message.lorvalio.no_dream").getString();
                        hasDreamStory = false;
                    }
                } else {
                    currentDreamText = class_2561.method_43471("message.lorvalio.no_dream").getString();
                    hasDreamStory = false; // No dream this time
                }
            }

            // Spawn particles at reduced rate (slower, smoother spawn)
            if (FabricClientConfig.getInstance().enableParticles) {
                particleSpawnTimer++;
                // With a threshold of 3, a batch spawns on every third tick.
                if (particleSpawnTimer >= 3) { // Spawn every 3 ticks
                    particleSpawnTimer = 0;
                    spawnDreamParticles(mc);
                }
            }
        }

        // Update particles EVERY tick (including transitions when dream ends)
        if (fadeOpacity > 0) {
            updateParticles();
        } else {
            // Clear particles when dream is completely gone
            activeParticles.clear();
        }

        // ESC ends the dream
        if (isDreaming && class_3675.method_15987(mc.method_22683().method_4490(), 256)) { // 256 = ESC key
            // Skip the dream regardless of fade state
            isDreaming = false;
            // The player is woken at the same moment the dream is cleared, so the fade-out plays
            // over the waking view.
            mc.field_1724.method_18400(); // Wake player
            System.out.println("[LorvaLio] ESC pressed, ending dream");
        }

        // If we stopped dreaming, fade out
        if (!isDreaming) {
            // At 0.05 per tick, the fade-out takes 20 ticks, twice as long as the fade-in.
            fadeOpacity = Math.max(0.0f, fadeOpacity - 0.05f); // 0.05 per tick fade out

            // Clear dream when fully faded
            if (fadeOpacity <= 0) {
                // Clearing the text only at zero opacity is what lets the next dream roll its
                // probability again.
                currentDreamText = null;
                hasDreamStory = false;
            }
        }
    }

    /**
     * Render the dream screen overlay on the HUD.
     */
    public static void onHudRender(class_332 drawContext, class_9779 tickCounter) {
        // Nothing is drawn at zero opacity, so the HUD is untouched outside dreams.
        if (fadeOpacity <= 0) {
            return;
        }

        class_310 mc = class_310.method_1551();
        int width = mc.method_22683().method_4486();
        int height = mc.method_22683().method_4502();

        // Setup rendering
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();

        // Black overlay, its alpha follows the fade opacity
        int alpha = (int) (fadeOpacity * 255);
        int color = (alpha << 24) | 0x000000;

        drawContext.method_25294(0, 0, width, height, color);

        // Add subtle vignette effect on edges
        float edgeAlpha = fadeOpacity * 0.5f; // Edges darker
        // The edges use half the overlay's alpha, so at full fade they reach 127.
        int edgeColor = ((int) (edgeAlpha * 255) << 24);
        int vignetteSize = 100;

        // Top edge darker
        drawContext.method_25296(0, 0, width, vignetteSize, edgeColor, 0);

        // Bottom edge darker
        drawContext.method_25296(0, height - vignetteSize, width, height, 0, edgeColor);

        // Left edge darker
        drawContext.method_25296(0, 0, vignetteSize, height, edgeColor, 0);

        // Right edge darker
        drawContext.method_25296(width - vignetteSize, 0, width, height, 0, edgeColor);

        // Moon and particles go on top of the vignette
        renderFaintMoon(drawContext, width, height, fadeOpacity);
        renderDreamParticles(drawContext, width, height, fadeOpacity);

        // Render dream story text if we have one
        if (currentDreamText != null && fadeOpacity > 0.3f) { // Show text after fade in
            class_327 textRenderer = mc.field_1772;

            // Create the text component
            class_2561 dreamText = class_2561.method_43470(currentDreamText);

            // Create pulsing effect using sine wave
            float pulse = 0.8f + (float) Math.sin(System.currentTimeMillis() / 1000.0) * 0.2f; // Pulse between 0.6 and 1.0
            // At fadeOpacity 1.0 and pulse 1.0 this gives 255. At 0.65 and pulse 1.0 it gives 127.
            int textAlpha = (int) (((fadeOpacity - 0.3f) / 0.7f) * 255 * pulse);
            int textColor = (textAlpha << 24) | 0xFFFFFF; // White text with alpha and pulse

            // Calculate wrapping width (65% of screen width for better readability)
            int maxWidth = (int) (width * 0.65);

            // Use minecraft's split function to wrap based on pixel width
            List<class_5481> lines = textRenderer.method_1728(dreamText, maxWidth);

            // Render each line centered
            float scale = 1.2f; // Make text bigger

            drawContext.method_51448().method_22903(); // Push matrix
            // Everything drawn until the pop is scaled by 1.2, so positions below are computed in
            // scaled units.
            drawContext.method_51448().method_22905(scale, scale, 1.0f);

            // For example, a 960-pixel-wide screen becomes 800 scaled units, which keeps the
            // centring right after scaling.
            int scaledWidth = (int) (width / scale);
            int scaledHeight = (int) (height / scale);

            int lineHeight = textRenderer.field_2000 + 3; // Font height plus spacing
            int totalHeight = lines.size() * lineHeight;
            // This centres the whole block of lines vertically, not just the first line.
            int startY = (scaledHeight / 2) - (totalHeight / 2);

            for (int i = 0; i < lines.size(); i++) {
                class_5481 line = lines.get(i);
                int lineWidth = textRenderer.method_30880(line);
                int lineX = (scaledWidth - lineWidth) / 2;
                int lineY = startY + (i * lineHeight);

                // Draw text with no shadow (false) for cleaner look
                drawContext.method_51430(textRenderer, line, lineX, lineY, textColor, false);
            }

            // The pop must match the push above, or later HUD drawing would stay scaled.
            drawContext.method_51448().method_22909(); // Pop matrix
        }

        // Add subtle exit hint
        if (fadeOpacity > 0.3f) {
            class_327 textRenderer = mc.field_1772;
            class_2561 prompt = class_2561.method_43471("lorvalio.exit_hint");
            // The hint peaks at alpha 102, about 40% of full, so it stays fainter than the story
            // text.
            int promptAlpha = (int) (((fadeOpacity - 0.3f) / 0.7f) * 102);
            int promptColor = (promptAlpha << 24) | 0xFFFFFF;

            drawContext.method_27534(textRenderer, prompt, width / 2, height - 40, promptColor);
        }

        RenderSystem.disableBlend();
    }

    /**
     * Render a faint moon behind the dream text.
     */
    private static void renderFaintMoon(class_332 drawContext, int width, int height, float opacity) {
        // Only show moon if we have a dream story
        if (!hasDreamStory) {
            return;
        }

        // Get the actual current moon phase from the world
        class_310 mc = class_310.method_1551();
        // The phase comes from the loaded world. It stays 0 when no world is present.
        int phase = 0; // Default to full moon

        if (mc.field_1687 != null) {
            phase = mc.field_1687.method_30273();
        }

        // Moon position (top right area, away from text)
        int moonSize = 64; // Size of one phase in the texture
        int moonDisplaySize = 200; // Display size in pixels
        int moonX = (int)(width * 0.65f) - moonDisplaySize / 2; // 65% from left, closer to center
        int moonY = (int)(height * 0.25f) - moonDisplaySize / 2; // 25% from top

        // Draw moon with actual phase with reduced opacity
        int u = (phase % 4) * moonSize; // 64px width
        int v = (phase / 4) * moonSize; // 64px height

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();

        // Reduce moon opacity so it's behind the text
        float moonAlpha = 0.05f * opacity; // Very subtle
        // The shader color tints all following draws. It is reset below so later HUD elements are
        // not faded.
        RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, moonAlpha);

        drawContext.method_25293(MOON_TEXTURE, moonX, moonY, moonDisplaySize, moonDisplaySize, u, v, moonSize, moonSize, 256, 128);

        RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);
        RenderSystem.disableBlend();
    }

    /**
     * Spawn dream particles for ambient effects - keeps particle count constant.
     */
    private static void spawnDreamParticles(class_310 mc) {
        int width = mc.method_22683().method_4486();
        int height = mc.method_22683().method_4502();

        // Target number of particles - we spawn just enough each tick to maintain this when near empty
        int targetParticles = 25;
        int currentParticles = activeParticles.size();

        // Fill up to the target, but always spawn at least 2
        int particlesToSpawn = Math.max(2, targetParticles - currentParticles);

        for (int i = 0; i < particlesToSpawn; i++) {
            float x, y, speedX, speedY, size, alpha;
            int type;
            int particleColor;

            // Mix particle types with rarity control
            float typeRoll = random.nextFloat();
            // The order of the thresholds sets the shares: below 0.01 is a shooting star, 0.01 to
            // 0.40 a twinkling star, the rest dust.
            if (typeRoll < 0.01f) {  // 1% chance for shooting star (VERY rare!)
                type = PARTICLE_SHOOTING_STAR;
            } else if (typeRoll < 0.40f) {  // 39% chance for twinkling stars (much more common)
                type = PARTICLE_TWINKLING_STAR;
            } else {  // 60% chance for dust particles
                type = PARTICLE_DUST;
            }

            if (type == PARTICLE_TWINKLING_STAR) {
                // Twinkling stars - can spawn anywhere on screen
                x = random.nextFloat() * width;
                y = random.nextFloat() * height;
                speedX = 0; // Stationary
                speedY = 0; // Stationary
                size = 2.0f + random.nextFloat() * 1.5f; // Small to medium
                alpha = 0.3f + random.nextFloat() * 0.3f; // Visible
                particleColor = random.nextBoolean() ? 0xFFFFFFFF : 0xFFFFEEDD; // White to warm
                // Gives a lifetime of 300 to 699 ticks.
                int maxLifetime = 300 + random.nextInt(400); // Long lifetime (ticks, not ms!)
                activeParticles.add(new DreamParticle(x, y, speedX, speedY, alpha, size, particleColor, maxLifetime, System.currentTimeMillis(), type));
            } else if (type == PARTICLE_SHOOTING_STAR) {
                // Shooting stars - spawn from a random edge
                int edge = random.nextInt(4);
                switch (edge) {
                    case 0: // Top edge
                        // Shooting stars start in the first half of an edge, 5 pixels off screen,
                        // and travel diagonally inward.
                        x = random.nextFloat() * (width * 0.5f);
                        y = -5;
                        speedX = 4f + random.nextFloat() * 2f; // Move right
                        speedY = 4f + random.nextFloat() * 2f; // Move down
                        break;
                    case 1: // Right edge
                        x = width + 5;
                        y = random.nextFloat() * (height * 0.5f);
                        speedX = -(4f + random.nextFloat() * 2f); // Move left
                        speedY = 4f + random.nextFloat() * 2f;  // Move down
                        break;
                    case 2: // Bottom edge
                        x = random.nextFloat() * (width * 0.5f);
                        y = height + 5;
                        speedX = 4f + random.nextFloat() * 2f;  // Move right
                        speedY = -(4f + random.nextFloat() * 2f); // Move up
                        break;
                    default: // Left edge
                        x = -5;
                        y = random.nextFloat() * (height * 0.5f);
                        speedX = 4f + random.nextFloat() * 2f;  // Move right
                        speedY = 4f + random.nextFloat() * 2f;  // Move down
                        break;
                }
                size = 3.0f; // Larger
                alpha = 0.8f; // More visible
                particleColor = 0xFFFFFFFF; // Pure white
                // Gives a lifetime of 20 to 34 ticks.
                int maxLifetime = 20 + random.nextInt(15); // Very short (ticks)
                activeParticles.add(new DreamParticle(x, y, speedX, speedY, alpha, size, particleColor, maxLifetime, System.currentTimeMillis(), type));
            } else {
                // Dust particles - spawn from edges
                int edge = random.nextInt(4);
                switch (edge) {
                    case 0: // Top edge
                        x = random.nextFloat() * width;
                        y = -5;
                        break;
                    case 1: // Right edge
                        x = width + 5;
                        y = random.nextFloat() * height;
                        break;
                    case 2: // Bottom edge
                        x = random.nextFloat() * width;
                        y = height + 5;
                        break;
                    default: // Left edge
                        x = -5;
                        y = random.nextFloat() * height;
                        break;
                }

                // DUST particles - slow drift
                float centerX = width / 2f;
                float centerY = height / 2f;
                // Dust drifts toward the centre. From x = -5 on a 960-wide screen, (480 + 5) / 600
                // is about 0.81 pixels per tick, plus up to ±0.1 jitter.
                speedX = (centerX - x) / 600f + (random.nextFloat() - 0.5f) * 0.2f;
                speedY = (centerY - y) / 600f + (random.nextFloat() - 0.5f) * 0.2f;
                size = 1.0f + random.nextFloat();
                alpha = 0.1f + random.nextFloat() * 0.3f;
                particleColor = random.nextBoolean() ? 0xDDFFFFFF : 0xDDAAFFFF; // White or pale cyan
                int maxLifetime = 150 + random.nextInt(200); // Medium lifetime (ticks)
                activeParticles.add(new DreamParticle(x, y, speedX, speedY, alpha, size, particleColor, maxLifetime, System.currentTimeMillis(), type));
            }
        }

        // Keep only last 40 particles max
        while (activeParticles.size() > 40) {
            activeParticles.remove(0);
        }
    }

    /**
     * Update all active particles based on time delta.
     */
    private static void updateParticles() {
        long currentTime = System.currentTimeMillis();
        // Convert delta time to tick-based updates (50ms per tick at 20 TPS)
        float deltaTime = (currentTime - lastParticleUpdateTime) / 50.0f; // Number of ticks
        lastParticleUpdateTime = currentTime;

        activeParticles.removeIf(particle -> {
            particle.update(deltaTime);
            return particle.isDead();
        });
    }

    /**
     * Render all active dream particles.
     */
    private static void renderDreamParticles(class_332 drawContext, int width, int height, float opacity) {
        if (activeParticles.isEmpty()) {
            return;
        }

        for (DreamParticle particle : activeParticles) {
            // Each particle's own alpha is multiplied by the overlay fade, so particles fade out
            // with the screen.
            int finalAlpha = (int) (particle.alpha * opacity * 255);
            if (finalAlpha <= 5) continue; // Skip nearly transparent particles

            int x = (int) particle.x;
            int y = (int) particle.y;

            if (particle.type == PARTICLE_SHOOTING_STAR) {
                // Draw shooting stars as small streaks
                int size = (int)(particle.size * 2);
                // Keeps the particle's RGB and replaces its alpha with the faded value.
                int color = (finalAlpha << 24) | (particle.color & 0xFFFFFF);
                // Draw horizontal or vertical line depending on direction
                if (Math.abs(particle.speedX) > Math.abs(particle.speedY)) {
                    drawContext.method_25294(x - size/2, y, x + size/2, y + 1, color);
                } else {
                    drawContext.method_25294(x, y - size/2, x + 1, y + size/2, color);
                }
            } else if (particle.type == PARTICLE_TWINKLING_STAR) {
                // Draw twinkling stars as small plus shapes
                int size = (int) particle.size;
                int color = (finalAlpha << 24) | (particle.color & 0xFFFFFF);
                int halfSize = size / 2;
                // Horizontal line
                drawContext.method_25294(x - halfSize, y, x + halfSize + 1, y + 1, color);
                // Vertical line
                drawContext.method_25294(x, y - halfSize, x + 1, y + halfSize + 1, color);
            } else {
                // Draw dust particles as small squares
                int size = Math.max(1, (int) particle.size);
                int color = (finalAlpha << 24) | (particle.color & 0xFFFFFF);
                drawContext.method_25294(x, y, x + size, y + size, color);
            }
        }
    }

    /**
     * Represents a single dream particle with position, velocity, and lifetime.
     */
    private static class DreamParticle {
        float x, y;
        float speedX, speedY;
        float alpha;
        float baseAlpha;
        float size;
        int color;
        /**
         * lifetime counts down, while maxLifetime stays fixed as the denominator for fade ratios.
         */
        float lifetime; // in ticks
        int maxLifetime; // in ticks
        long lastUpdateTime;
        int type;
        float twinkleSpeed;
        long spawnTime;

        DreamParticle(float x, float y, float speedX, float speedY, float alpha, float size, int color, int lifetime, long spawnTime, int type) {
            this.x = x;
            this.y = y;
            this.speedX = speedX;
            this.speedY = speedY;
            this.alpha = alpha;
            this.baseAlpha = alpha;
            this.size = size;
            this.color = color;
            this.lifetime = lifetime;
            this.maxLifetime = lifetime;
            this.lastUpdateTime = spawnTime;
            this.type = type;
            this.spawnTime = spawnTime;
            // Ranges 200 to 600 ms per radian, so one twinkle cycle takes about 1.3 to 3.8
            // seconds.
            this.twinkleSpeed = 200.0f + (float)Math.random() * 400.0f; // Random twinkle speed
        }

        void update(float deltaTicks) {
            // Update position based on type
            switch(type) {
                case PARTICLE_DUST:
                    // Slow drift, fade over lifetime
                    x += speedX * deltaTicks;
                    y += speedY * deltaTicks;

                    // Consume lifetime (deltaTicks is in ticks, not ms!)
                    lifetime -= deltaTicks;
                    float lifeRatio = lifetime / maxLifetime;
                    // Once lifetime passes zero the ratio goes negative, which the 0.05 floor
                    // below catches.
                    alpha = baseAlpha * lifeRatio;

                    // Fade out but never completely transparent
                    if (alpha < 0.05f) alpha = 0.05f;
                    break;

                case PARTICLE_TWINKLING_STAR:
                    // Stationary - no movement, just pulse brightness
                    lifetime -= deltaTicks;

                    long timeSinceSpawn = System.currentTimeMillis() - spawnTime;
                    // Brightness is based on elapsed wall time since spawn, not on deltaTicks.
                    float twinkle = (float)Math.sin(timeSinceSpawn / twinkleSpeed) * 0.2f; // ±0.2 brightness
                    alpha = baseAlpha + twinkle;

                    // Clamp alpha to reasonable range - never fade completely
                    if (alpha < 0.05f) alpha = 0.05f;
                    if (alpha > 0.8f) alpha = 0.8f;
                    break;

                case PARTICLE_SHOOTING_STAR:
                    // Fast movement, fade quickly
                    x += speedX * deltaTicks * 3f; // 3x speed
                    y += speedY * deltaTicks * 3f;
                    lifetime -= deltaTicks;
                    alpha = baseAlpha * (lifetime / maxLifetime);
                    if (alpha < 0.02f) alpha = 0.02f;
                    break;
            }
        }

        boolean isDead() {
            // A particle dies only when its lifetime runs out. The alpha floors keep it visible
            // until then.
            return lifetime <= 0; // No alpha check - particles only die when lifetime runs out
        }
    }
}
