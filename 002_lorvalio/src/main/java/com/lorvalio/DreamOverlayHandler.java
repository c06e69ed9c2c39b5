package com.lorvalio;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.Input;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ServerboundPlayerCommandPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.MovementInputUpdateEvent;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;

/**
 * Handles dream screen visual effects and input control.
 * Manages full-screen overlay, text rendering, and player input lockout.
 */
@EventBusSubscriber(modid = LorvaLioMod.MOD_ID, bus = EventBusSubscriber.Bus.GAME, value = Dist.CLIENT)
public class DreamOverlayHandler {

    // State management
    private static boolean isDreaming = false;
    /** Set while a dream that began in bed runs, so that waking without ESC ends it too. */
    private static boolean dreamStartedInBed = false;
    /**
     * Ranges 0 to 1. Text and the exit hint show above 0.3. Screens stay blocked and the camera
     * stays locked above 0.5. Particles are cleared at exactly 0.
     */
    private static float fadeOpacity = 0.0f;
    /**
     * Holds the resolved display text. A non-null value marks this sleep's dream
     * roll as done. It is cleared only once the fade reaches 0.
     */
    private static String currentDreamText = null;
    private static int currentDreamColor = 0xFFFFFF;

    public static boolean isDreaming() {
        return isDreaming;
    }

    public static float getFadeOpacity() {
        return fadeOpacity;
    }

    private static Random random = new Random();
    
    // Particle system variables
    private static final List<DreamParticle> activeParticles = new ArrayList<>();
    private static int particleSpawnTimer = 0;
    /**
     * Captured once, when a dream starts. The camera keeps these angles until the fade drops to
     * 0.5.
     */
    private static float lockedYaw = 0;
    private static float lockedPitch = 0;
    private static boolean hasDreamStory = false; // Track if current sleep has a story
    /**
     * This stays untouched while fully faded out, so the first update of a new dream sees a long
     * gap. The list was cleared at zero opacity, so that gap moves nothing.
     */
    private static long lastParticleUpdateTime = System.currentTimeMillis(); // For delta time calculation
    
    /** The HUD layer that LorvaLioMod registers for onHudRender. */
    static final ResourceLocation HUD_LAYER = ResourceLocation.fromNamespaceAndPath(LorvaLioMod.MOD_ID, "dream_overlay");

    // Moon phase texture and variables
    private static final ResourceLocation MOON_TEXTURE = ResourceLocation.parse("minecraft:textures/environment/moon_phases.png");
    private static int moonPhase = 0; // Random moon phase for current dream
    
    // Particle type constants
    private static final int PARTICLE_DUST = 0;
    private static final int PARTICLE_TWINKLING_STAR = 1;
    private static final int PARTICLE_SHOOTING_STAR = 2;

    /**
     * Particle class for dream effects
     */
    private static class DreamParticle {
        float x, y;         // Position
        float speedX, speedY; // Movement speed
        float alpha;        // Transparency
        float baseAlpha;    // Base transparency
        float size;         // Size in pixels
        int color;          // ARGB color
        float lifetime;     // Ticks remaining
        int maxLifetime;    // Total lifetime in ticks
        long lastUpdateTime; // For delta time calculation
        int type;           // Particle type (0=dust, 1=twinkling star, 2=shooting star)
        float twinkleSpeed; // For twinkling stars
        long spawnTime;     // Track spawn time for twinkling calculation

        DreamParticle(float x, float y, float speedX, float speedY, float alpha, 
                     float size, int color, int lifetime, long spawnTime, int type) {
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
            // The sine argument advances one radian per twinkleSpeed ms. A full cycle takes about
            // 2π×200 ≈ 1.26 s up to 2π×600 ≈ 3.77 s.
            this.twinkleSpeed = 200f + (float)Math.random() * 400f; // 200-600ms cycle
        }

        /**
         * deltaTime is in ticks of 50 ms. Lifetime drops by the whole delta, fractions included.
         */
        void update(float deltaTime) {
            switch (type) {
                case PARTICLE_DUST:
                    x += speedX * deltaTime;
                    y += speedY * deltaTime;
                    lifetime -= deltaTime;
                    // Fade out as lifetime decreases
                    float lifeRatio = lifetime / maxLifetime;
                    alpha = baseAlpha * lifeRatio;
                    // The floor keeps dust faintly visible right up to removal instead of fading
                    // to nothing.
                    if (alpha < 0.05f) alpha = 0.05f;
                    break;
                    
                case PARTICLE_TWINKLING_STAR:
                    // Twinkling stars fade in and out
                    lifetime -= deltaTime;
                    long timeSinceSpawn = System.currentTimeMillis() - spawnTime;
                    // Sine wave for smooth twinkling
                    float twinkle = (float)Math.sin(timeSinceSpawn / twinkleSpeed) * 0.2f;
                    alpha = baseAlpha + twinkle;
                    if (alpha < 0.05f) alpha = 0.05f;
                    if (alpha > 0.8f) alpha = 0.8f;
                    break;
                    
                case PARTICLE_SHOOTING_STAR:
                    // Much faster movement
                    x += speedX * deltaTime * 3.0f; // 3x speed multiplier
                    y += speedY * deltaTime * 3.0f;
                    lifetime -= deltaTime;
                    // Fade quickly
                    alpha = baseAlpha * (lifetime / maxLifetime);
                    if (alpha < 0.02f) alpha = 0.02f;
                    break;
            }
        }

        boolean isDead() {
            return lifetime <= 0;
        }
    }

    /**
     * Main update loop - triggered when sleeping
     */
    @SubscribeEvent(priority = EventPriority.NORMAL)
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        
        if (mc.player == null) {
            // Without a player, as after a disconnect, the dream is dropped so screens open again
            isDreaming = false;
            dreamStartedInBed = false;
            fadeOpacity = 0.0f;
            currentDreamText = null;
            return;
        }

        // Trigger dream sequence when player sleeps
        if (mc.player.isSleeping() && !isDreaming) {
            System.out.println("[LorvaLio] Player sleeping. Config enableDreamScreen: " + ClientConfig.ENABLE_DREAM_SCREEN.get());
        }
        
        // A dream starts only with the config enabled. One that began in bed ends when the player
        // no longer sleeps; a test dream runs until ESC.
        if (mc.player.isSleeping() && ClientConfig.ENABLE_DREAM_SCREEN.get()) {
            // Runs only on the first dreaming tick, so later head turns cannot change the locked
            // angles.
            if (!isDreaming) {
                // Lock camera direction at start of dream
                lockedYaw = mc.player.getYRot();
                lockedPitch = mc.player.getXRot();
                // Select random moon phase for this dream
                moonPhase = random.nextInt(8);
                System.out.println("[LorvaLio] Starting dream - isDreaming set to true, moon phase: " + moonPhase);
            }
            isDreaming = true;
            dreamStartedInBed = true;
        } else if (dreamStartedInBed && !mc.player.isSleeping()) {
            // Woken without ESC, as in the morning or on death: the dream ends with the sleep
            isDreaming = false;
            dreamStartedInBed = false;
        }

        // Fade in and particle spawning
        if (isDreaming) {
            // Increase opacity for smooth fade-in
            fadeOpacity = Math.min(1.0f, fadeOpacity + 0.1f);
            
            // Roll dream text if not yet set - based on probability
            if (currentDreamText == null) {
                double roll = Math.random();
                double probability = ClientConfig.DREAM_PROBABILITY.get();
                System.out.println("[LorvaLio] Dream probability roll: " + roll + " (threshold: " + probability + ")");
                
                // A probability of 1.0 always dreams, and 0.0 dreams only on an exact 0.0 roll.
                if (roll <= probability) {
                    // Has a dream - get from registry
                    String rawLangCode = mc.options.languageCode;
                    String currentLang = rawLangCode.toLowerCase(Locale.ROOT);
                    
                    // Get dream entry for this sleep
                    DreamEntry entry = DreamRegistry.getNextDreamForPlayer();
                    if (entry != null) {
                        currentDreamText = entry.getTextWithFallback(currentLang);
                        currentDreamColor = entry.getColorRgb();
                        hasDreamStory = true;
                        System.out.println("[LorvaLio] Dream selected: " + currentDreamText.substring(0, Math.min(20, currentDreamText.length())) + "..., Color: " + Integer.toHexString(currentDreamColor));
                    } else {
                        // No entry found for this sleep
                        currentDreamText = Component.translatable("message.lorvalio.no_dream").getString();
                        currentDreamColor = 0xFFFFFF;
                        hasDreamStory = false;
                    }
                } else {
                    // Dreamless sleep
                    currentDreamText = Component.translatable("message.lorvalio.no_dream").getString();
                    currentDreamColor = 0xFFFFFF;
                    hasDreamStory = false;
                    System.out.println("[LorvaLio] No dream this sleep (dreamless)");
                }
            }
            
            // Spawn particles periodically
                if (ClientConfig.ENABLE_PARTICLES.get()) {
                    // The counter only advances while particles are enabled, so the first spawn
                    // comes on the third dreaming tick.
                    particleSpawnTimer++;
                    if (particleSpawnTimer >= 3) { // Spawn every 3 ticks
                        particleSpawnTimer = 0;
                        spawnDreamParticles(mc);
                        System.out.println("[LorvaLio] Particles count: " + activeParticles.size());
                    }
                }
        }
        
        // Update particles (ALWAYS when fading to avoid freezing)
        if (fadeOpacity > 0) {
            updateParticles();
        } else {
            // Clear particles when completely faded out
            activeParticles.clear();
        }
        
        // Handle ESC key to end dream
        if (isDreaming && InputConstants.isKeyDown(mc.getWindow().getWindow(), InputConstants.KEY_ESCAPE)) {
            isDreaming = false;
            // Exit the bed when dream ends
            mc.player.stopSleepInBed(false, true);
            // The server is told as well, as the bed screen's leave button does
            mc.player.connection.send(new ServerboundPlayerCommandPacket(mc.player, ServerboundPlayerCommandPacket.Action.STOP_SLEEPING));
            System.out.println("[LorvaLio] ESC pressed, ending dream");
        }

        // Fade out when waking up
        if (!isDreaming) {
            fadeOpacity = Math.max(0.0f, fadeOpacity - 0.05f); // Slower fade out for smooth effect
            
            // The text is kept until fully faded, so it does not vanish mid-fade.
            if (fadeOpacity <= 0) {
                currentDreamText = null;
                currentDreamColor = 0xFFFFFF;
                hasDreamStory = false; // Reset for next sleep
            }
        }
    }

    /**
     * Trigger test dream for config preview
     */
    public static void triggerTestDream(int index) {
        // Needs no sleeping player. Setting the text here stops the tick handler from rolling a
        // dream. The camera locks to the last stored angles, which are 0,0 before any real dream.
        Minecraft mc = Minecraft.getInstance();
        
        String rawLangCode = (mc.options != null) ? mc.options.languageCode : "en_us";
        String currentLang = (rawLangCode != null) ? rawLangCode.toLowerCase(Locale.ROOT) : "en_us";
        
        DreamEntry entry = DreamRegistry.getDreamEntryAtIndex(index);
        if (entry != null) {
            currentDreamText = entry.getTextWithFallback(currentLang);
            currentDreamColor = entry.getColorRgb();
            hasDreamStory = true;
        } else {
            // Fallback if no dreams loaded
            currentDreamText = "Test Dream Preview: The stars shine brightly in the night sky.";  // No translation for preview
            currentDreamColor = 0xFFD700;  // Gold
            hasDreamStory = true;
        }
        
        isDreaming = true; // Force start
        // Jumps straight to full black, skipping the fade-in.
        fadeOpacity = 1.0f;
        moonPhase = random.nextInt(8); // Random moon for test dream
    }

    /**
     * Block UI screens from opening during dream or while fading
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onScreenOpening(ScreenEvent.Opening event) {
        // The 0.5 threshold matches the camera lock. After ESC, fading from 1.0 down to 0.5 takes
        // 10 ticks, during which no screen can open.
        if (isDreaming || fadeOpacity > 0.5f) {
            event.setCanceled(true);
        }
    }

    /**
     * Main rendering method.
     * Full-screen black overlay + text rendering + moon + particles
     */
    public static void onHudRender(GuiGraphics guiGraphics, DeltaTracker deltaTracker) {
        // Draw order is overlay, vignette, moon, particles, text, hint. Each later layer draws on
        // top of the earlier ones.
        if (fadeOpacity <= 0) return;

        Minecraft mc = Minecraft.getInstance();
        int width = mc.getWindow().getGuiScaledWidth();
        int height = mc.getWindow().getGuiScaledHeight();

        // Enable color blending for transparency
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();

        // Draw full-screen black overlay with fade
        int alpha = (int)(fadeOpacity * 255.0f);
        int color = (alpha << 24) | 0x000000;
        guiGraphics.fill(0, 0, width, height, color);

        // Add subtle vignette effect (darker edges)
        float edgeAlpha = fadeOpacity * 0.5f;
        int edgeColor = (int)(edgeAlpha * 255) << 24;
        int vignetteSize = 100;
        
        // Top vignette
        guiGraphics.fillGradient(0, 0, width, vignetteSize, edgeColor, 0);
        // Bottom vignette  
        guiGraphics.fillGradient(0, height - vignetteSize, width, height, 0, edgeColor);
        // Left vignette
        guiGraphics.fillGradient(0, 0, vignetteSize, height, edgeColor, 0);
        // Right vignette
        guiGraphics.fillGradient(width - vignetteSize, 0, width, height, 0, edgeColor);

        // Render faint moon
        renderFaintMoon(guiGraphics, width, height, fadeOpacity);

        // Render particles
        renderDreamParticles(guiGraphics, width, height, fadeOpacity);

        // Render dream text - ALWAYS render if we have text (even if placeholder)
        if (currentDreamText != null && fadeOpacity > 0.3f) {
            Font font = mc.font;
            Component dreamText = Component.literal(currentDreamText);
            
            // Add subtle pulsing effect to text
            float pulse = 0.8f + (float)Math.sin(System.currentTimeMillis() / 1000.0) * 0.2f;
            // This maps fade 0.3 to 1.0 onto 0 to 1, scaled by a pulse of 0.6 to 1.0 with a period
            // of about 6.3 s. At full fade the alpha swings between 153 and 255.
            int textAlpha = (int)(((fadeOpacity - 0.3f) / 0.7f) * 255 * pulse);
            int textColor = (textAlpha << 24) | (currentDreamColor & 0xFFFFFF);
            
            // Wrap text to fit screen with more margin for scaled text
            int maxWidth = (int)(width * 0.65);
            List<FormattedCharSequence> lines = font.split(dreamText, maxWidth);
            
            // Render text at 1.2x size (20% larger)
            float scale = 1.2f;
            PoseStack poseStack = guiGraphics.pose();
            poseStack.pushPose();
            poseStack.scale(scale, scale, 1.0f);
            
            // Adjust center position for scale
            int scaledWidth = (int)(width / scale);
            int scaledHeight = (int)(height / scale);
            
            // Calculate total text block height
            int lineHeight = font.lineHeight + 3; // Add slight spacing
            int totalHeight = lines.size() * lineHeight;
            int startY = (scaledHeight / 2) - (totalHeight / 2);
            
            // Draw each line through the buffer source
            for (int i = 0; i < lines.size(); i++) {
                var line = lines.get(i);
                int lineWidth = font.width(line);
                int lineX = (scaledWidth - lineWidth) / 2; // Center horizontally
                int lineY = startY + (i * lineHeight);
                
                // Render into the batcher with full light (15728880)
                font.drawInBatch(
                    line, 
                    lineX, 
                    lineY, 
                    textColor, 
                    false, 
                    poseStack.last().pose(), 
                    guiGraphics.bufferSource(), 
                    Font.DisplayMode.NORMAL, 
                    0, 
                    15728880 
                );
            }
            
            // Flush the batched text while the scaled pose is still active
            guiGraphics.flush();
            
            poseStack.popPose();
        }

        // Render subtle exit hint
        if (fadeOpacity > 0.3f) {
            Font font = mc.font;
            Component prompt = Component.translatable("lorvalio.exit_hint");
            // The hint peaks at 102 alpha, about 40 percent.
            int promptAlpha = (int)(((fadeOpacity - 0.3f) / 0.7f) * 102);
            int promptColor = (promptAlpha << 24) | 0xFFFFFF;
            guiGraphics.drawCenteredString(font, prompt, width / 2, height - 40, promptColor);
        }

        RenderSystem.disableBlend();
    }

    /**
     * Hide the other HUD layers while the dream screen shows
     */
    @SubscribeEvent
    public static void onRenderGuiLayer(RenderGuiLayerEvent.Pre event) {
        if (fadeOpacity > 0 && ClientConfig.HIDE_OTHER_HUD_ELEMENTS.get() && !event.getName().equals(HUD_LAYER)) {
            event.setCanceled(true);
        }
    }

    /**
     * Lock camera direction during dream and recovery
     */
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onComputeCameraAngles(ViewportEvent.ComputeCameraAngles event) {
        // LOW priority runs this after normal-priority listeners, so the locked angles win.
        if (isDreaming || fadeOpacity > 0.5f) {
            // Lock camera to dream direction
            event.setYaw(lockedYaw);
            event.setPitch(lockedPitch);
        }
    }

    /**
     * Freeze player movement during dream
     */
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onMovementInputUpdate(MovementInputUpdateEvent event) {
        // Only while dreaming: movement unlocks at the moment ESC is pressed, even though the fade
        // continues.
        if (isDreaming) {
            Input input = event.getInput();
            input.forwardImpulse = 0.0f;
            input.leftImpulse = 0.0f;
            input.up = false;
            input.down = false;
            input.left = false;
            input.right = false;
            input.jumping = false;
            input.shiftKeyDown = false;
        }
    }

    /**
     * Spawn dream particles
     */
    private static void spawnDreamParticles(Minecraft mc) {
        int width = mc.getWindow().getGuiScaledWidth();
        int height = mc.getWindow().getGuiScaledHeight();
        
        // Ensure minimum particles always present
        int targetParticles = 25;
        int currentParticles = activeParticles.size();
        // Tops up to 25 but always adds at least 2. For example, 30 present gives 32, and 40
        // present gives 42, which the cap below trims back.
        int particlesToSpawn = Math.max(2, targetParticles - currentParticles);
        
        for (int i = 0; i < particlesToSpawn; i++) {
            float typeRoll = random.nextFloat();
            int type;
            
            // Distribution: 1% shooting star, 39% twinkling stars, 60% dust
            if (typeRoll < 0.01f) {
                type = PARTICLE_SHOOTING_STAR; // 1% chance for shooting star
            } else if (typeRoll < 0.4f) {
                type = PARTICLE_TWINKLING_STAR; // 39% chance for twinkling stars
            } else {
                type = PARTICLE_DUST; // 60% chance for dust
            }
            
            float x, y, speedX, speedY, size, alpha;
            int color;
            int lifetime;
            
            if (type == PARTICLE_TWINKLING_STAR) {
                // Stars appear randomly on screen
                x = random.nextFloat() * width;
                y = random.nextFloat() * height;
                speedX = 0; // Stars don't move
                speedY = 0;
                size = 2.0f + random.nextFloat() * 1.5f; // 2-3.5 pixels
                alpha = 0.3f + random.nextFloat() * 0.3f; // 0.3-0.6 base alpha
                // Star colors: white or soft yellow
                color = random.nextBoolean() ? 0xFFFFFFFF : 0xFFFFEEDD;
                // Counted in 50 ms ticks of deltaTime, so 300 to 699 ticks.
                lifetime = 300 + random.nextInt(400); // 15-35 seconds (longer than dust)
            } else if (type == PARTICLE_SHOOTING_STAR) {
                // Shooting stars entering from a random edge
                int edge = random.nextInt(4);
                switch (edge) {
                    case 0: // From top area
                        x = random.nextFloat() * width * 0.5f;
                        y = -5;
                        speedX = 4f + random.nextFloat() * 2f; // Move right-down
                        speedY = 4f + random.nextFloat() * 2f;
                        break;
                    case 1: // From right area
                        x = width + 5;
                        y = random.nextFloat() * height * 0.5f;
                        speedX = -(4f + random.nextFloat() * 2f); // Move left-down
                        speedY = 4f + random.nextFloat() * 2f;
                        break;
                    case 2: // From bottom area
                        x = random.nextFloat() * width * 0.5f;
                        y = height + 5;
                        speedX = 4f + random.nextFloat() * 2f; // Move right-up
                        speedY = -(4f + random.nextFloat() * 2f);
                        break;
                    default: // From left area
                        x = -5;
                        y = random.nextFloat() * height * 0.5f;
                        speedX = 4f + random.nextFloat() * 2f; // Move right-down
                        speedY = 4f + random.nextFloat() * 2f;
                        break;
                }
                size = 3f; // Larger for shooting stars
                alpha = 0.8f;
                color = 0xFFFFFFFF; // White streak
                // 20 to 34 ticks.
                lifetime = 20 + random.nextInt(15); // 1-1.75 seconds max
            } else {
                // Dust particles enter from random edges
                int edge = random.nextInt(4);
                switch (edge) {
                    case 0: // From top
                        x = random.nextFloat() * width;
                        y = -5;
                        break;
                    case 1: // From right
                        x = width + 5;
                        y = random.nextFloat() * height;
                        break;
                    case 2: // From bottom
                        x = random.nextFloat() * width;
                        y = height + 5;
                        break;
                    default: // From left
                        x = -5;
                        y = random.nextFloat() * height;
                        break;
                }
                
                // Drift towards center gently
                float centerX = width / 2f;
                float centerY = height / 2f;
                // Dividing by 600 keeps dust slow. From x = -5 on a 400-wide screen, the base
                // speed is about 0.34 px/tick, roughly 120 px over a 350-tick life, so dust never
                // reaches the centre.
                speedX = (centerX - x) / 600f + (random.nextFloat() - 0.5f) * 0.2f;
                speedY = (centerY - y) / 600f + (random.nextFloat() - 0.5f) * 0.2f;
                
                size = 1.0f + random.nextFloat(); // 1-2 pixels
                alpha = 0.1f + random.nextFloat() * 0.3f; // Base alpha for dust
                color = random.nextBoolean() ? 0xDDFFFFFF : 0xDDAAFFFF; // White or pale cyan
                lifetime = 150 + random.nextInt(200); // 7.5-17.5 seconds
            }
            
            activeParticles.add(new DreamParticle(x, y, speedX, speedY, alpha, size, color, lifetime, 
                System.currentTimeMillis(), type));
        }
        
        // Cap total particles to prevent lag
        while (activeParticles.size() > 40) {
            // Index 0 holds the oldest particle, so trimming drops the longest-lived ones first.
            activeParticles.remove(0);
        }
    }

    /**
     * Render faint moon in dream
     */
    private static void renderFaintMoon(GuiGraphics guiGraphics, int width, int height, float opacity) {
        if (!hasDreamStory) return; // Only show moon when there's a dream story

        System.out.println("[LorvaLio] Attempting to draw faint moon... hasDreamStory=" + hasDreamStory + " opacity=" + opacity);
        
        // Get moon phase from world
        int phase = 0;
        Minecraft mc = Minecraft.getInstance();
        if (mc.level != null) {
            // The world's phase (0 to 7) picks the sprite, not the random moonPhase.
            phase = mc.level.getMoonPhase();
        }
        
        // Render at larger size (200x200) in upper right
        int moonDisplaySize = 200;
        int moonX = (int)(width * 0.65f) - moonDisplaySize / 2;
        int moonY = (int)(height * 0.25f) - moonDisplaySize / 2;
        
        // Calculate UV for texture (4x2 grid)
        int u = (phase % 4) * 64;
        int v = (phase / 4) * 64;
        System.out.println("[LorvaLio] Moon UV: phase=" + phase + " u=" + u + " v=" + v);
        
        // Moon with fade
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // Adjust fade to keep it very faint but respect opacity
        float moonAlpha = 0.05f * opacity;
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, moonAlpha);
        
        // Stretches one 64x64 cell to 200x200, centred at 65 percent of width and 25 percent of
        // height.
        guiGraphics.blit(MOON_TEXTURE, moonX, moonY, moonDisplaySize, moonDisplaySize, u, v, 64, 64, 256, 128);
        
        // Resets the shader tint so later draws are not left at the moon's alpha.
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
        RenderSystem.disableBlend();
        
        System.out.println("[LorvaLio] Moon draw call completed at (" + moonX + "," + moonY + ") size=" + moonDisplaySize);
    }

    /**
     * Update particle positions and lifetimes
     */
    private static void updateParticles() {
        long currentTime = System.currentTimeMillis();
        float deltaTime = (currentTime - lastParticleUpdateTime) / 50f; // Convert to ticks (50ms base)
        lastParticleUpdateTime = currentTime;
        
        // Updates and removes in one pass. A particle is dropped on the same tick its lifetime
        // reaches 0.
        activeParticles.removeIf(particle -> {
            particle.update(deltaTime);
            return particle.isDead();
        });
    }

    /**
     * Render dream particles
     */
    private static void renderDreamParticles(GuiGraphics guiGraphics, int width, int height, float opacity) {
        if (activeParticles.isEmpty()) return;

        for (DreamParticle particle : activeParticles) {
            // Combine particle alpha with screen opacity
            int finalAlpha = (int)(particle.alpha * opacity * 255);
            // Near-invisible particles are skipped. The 0.05 dust floor at opacity 1 gives 12 and
            // is drawn, while at opacity 0.4 it gives 5 and is skipped.
            if (finalAlpha <= 5) continue;
            
            int x = (int)particle.x;
            int y = (int)particle.y;
            
            if (particle.type == PARTICLE_SHOOTING_STAR) {
                // Draw shooting star trail
                int length = (int)(particle.size * 2);
                int color = (finalAlpha << 24) | (particle.color & 0xFFFFFF);
                
                // Draw motion blur trail
                if (Math.abs(particle.speedX) > Math.abs(particle.speedY)) {
                    // Horizontal shooting star
                    guiGraphics.fill(x - length/2, y, x + length/2, y + 1, color);
                } else {
                    // Vertical shooting star
                    guiGraphics.fill(x, y - length/2, x + 1, y + length/2, color);
                }
            } else if (particle.type == PARTICLE_TWINKLING_STAR) {
                // Draw small cross-shaped star
                int size = (int)particle.size;
                int color = (finalAlpha << 24) | (particle.color & 0xFFFFFF);
                
                // Horizontal line of cross
                guiGraphics.fill(x - size/2, y, x + size/2 + 1, y + 1, color);
                // Vertical line of cross
                guiGraphics.fill(x, y - size/2, x + 1, y + size/2 + 1, color);
            } else {
                // Regular dust particle
                int size = Math.max(1, (int)particle.size);
                int color = (finalAlpha << 24) | (particle.color & 0xFFFFFF);
                guiGraphics.fill(x, y, x + size, y + size, color);
            }
        }
    }
}
