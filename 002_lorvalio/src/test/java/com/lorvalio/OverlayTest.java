/*
 * Tests how the NeoForge build behaves while dreaming. It checks the colour of the chosen dream,
 * the no-dream message, ESC and the STOP_SLEEPING packet, and the end of a dream when sleep ends
 * or the player is gone. It also checks that screens are refused, the camera is held, movement is
 * zeroed, and other HUD layers are hidden depending on hideOtherHudElements. Each test restarts in
 * its own temp directory, and the client state is static, so wakeUp resets it after every test.
 */
package com.lorvalio;

import static com.lorvalio.NeoForgeTestClient.CLIENT;
import static com.lorvalio.NeoForgeTestClient.drawsText;
import static com.lorvalio.NeoForgeTestClient.restart;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.player.Input;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.protocol.game.ServerboundPlayerCommandPacket;
import net.neoforged.neoforge.client.event.MovementInputUpdateEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.common.NeoForge;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class OverlayTest {
    /**
     * One gold dream, so the colour of the drawn text can be checked.
     */
    private static final String GOLD = "{\"dreams\": [{\"id\": \"gold\", \"text\": {\"en_us\": \"Golden dream\"}, \"color\": \"#FFD700\"}]}";
    /**
     * How the hotbar layer added by NeoForgeTestClient appears in a frame.
     */
    private static final String HOTBAR_FILL = "fill FF303030";

    @TempDir
    Path gameDir;

    @AfterEach
    void wakeUp() {
        NeoForgeTestClient.wake();
    }

    @Test
    void sleepingShowsTheChosenDreamInItsColour() throws Exception {
        restart(gameDir, GOLD, "dreamProbability = 1.0\n");
        List<String> frame = NeoForgeTestClient.sleep();
        // The two characters before FFD700 may be anything, so only the dream's RGB colour and
        // text are checked.
        assertTrue(frame.stream().anyMatch(call -> call.matches("text ..FFD700 Golden dream")), frame.toString());
    }

    @Test
    void probabilityZeroShowsTheTranslatedNoDreamMessage() throws Exception {
        restart(gameDir, GOLD, "dreamProbability = 0.0\n");
        List<String> frame = NeoForgeTestClient.sleep();
        assertTrue(drawsText(frame, "You sleep deeply, without dreams."), frame.toString());
        assertFalse(drawsText(frame, "Golden dream"));
    }

    @Test
    void escapeStopsTheSleepAndTheScreenFadesOut() throws Exception {
        restart(gameDir, GOLD, "dreamProbability = 1.0\n");
        NeoForgeTestClient.sleep();
        // Earlier packets are cleared, so only what ESC sends is counted.
        CLIENT.player.connection.sent.clear();
        NeoForgeTestClient.pressEscape();
        assertFalse(CLIENT.player.isSleeping());
        assertFalse(DreamOverlayHandler.isDreaming());
        // ESC must send exactly one packet, a STOP_SLEEPING player command.
        assertEquals(1, CLIENT.player.connection.sent.size(), "the server is told");
        assertEquals(ServerboundPlayerCommandPacket.Action.STOP_SLEEPING,
                ((ServerboundPlayerCommandPacket) CLIENT.player.connection.sent.get(0)).getAction());
        NeoForgeTestClient.ticks(20);
        assertEquals(0.0f, DreamOverlayHandler.getFadeOpacity());
        // Once faded out, the overlay draws nothing and only the hotbar fill remains.
        assertEquals(List.of(HOTBAR_FILL), NeoForgeTestClient.frame());
    }

    @Test
    void wakingWithoutEscapeOrLosingThePlayerEndsTheDreamSoScreensOpenAgain() throws Exception {
        restart(gameDir, GOLD, "dreamProbability = 1.0\n");
        NeoForgeTestClient.sleep();
        // Leaving the bed without ESC must also end the dream within 21 ticks, after which opening
        // a screen is not cancelled.
        CLIENT.player.stopSleepInBed(false, true);
        NeoForgeTestClient.ticks(21);
        assertFalse(DreamOverlayHandler.isDreaming());
        assertFalse(NeoForge.EVENT_BUS.post(new ScreenEvent.Opening()).isCanceled());

        NeoForgeTestClient.sleep();
        LocalPlayer player = CLIENT.player;
        // With no player, one tick must end the dream. The player is put back in finally so that
        // later steps and wakeUp can use it.
        CLIENT.player = null;
        try {
            NeoForgeTestClient.ticks(1);
            assertFalse(DreamOverlayHandler.isDreaming());
            assertFalse(NeoForge.EVENT_BUS.post(new ScreenEvent.Opening()).isCanceled());
        } finally {
            CLIENT.player = player;
        }
    }

    @Test
    void dreamingRefusesScreensLocksTheCameraAndZeroesMovement() throws Exception {
        restart(gameDir, GOLD, "dreamProbability = 1.0\n");
        // Before sleeping, opening a screen is not cancelled.
        assertFalse(NeoForge.EVENT_BUS.post(new ScreenEvent.Opening()).isCanceled());
        // The angles are set before sleeping; while dreaming, the camera must keep them.
        CLIENT.player.setYRot(30.0f);
        CLIENT.player.setXRot(10.0f);
        NeoForgeTestClient.sleep();

        assertTrue(NeoForge.EVENT_BUS.post(new ScreenEvent.Opening()).isCanceled());
        // The event carries other angles (90 and -45), and the test expects the handler to replace
        // them with the 30 and 10 held before sleeping.
        ViewportEvent.ComputeCameraAngles camera = NeoForge.EVENT_BUS.post(new ViewportEvent.ComputeCameraAngles(90.0f, -45.0f));
        assertEquals(List.of(30.0f, 10.0f), List.of(camera.getYaw(), camera.getPitch()));
        Input input = new Input();
        input.up = true;
        input.forwardImpulse = 1.0f;
        input.jumping = true;
        // While dreaming, the movement event must clear the forward impulse, the up flag and
        // jumping.
        NeoForge.EVENT_BUS.post(new MovementInputUpdateEvent(input));
        assertEquals(0.0f, input.forwardImpulse);
        assertFalse(input.up || input.jumping);
    }

    @Test
    void otherHudLayersAreSkippedWhileDreamingOnlyWithHideOtherHudElementsOn() throws Exception {
        // With hideOtherHudElements on, the hotbar layer is skipped but the dream is still drawn.
        restart(gameDir, GOLD, "dreamProbability = 1.0\nhideOtherHudElements = true\n");
        List<String> hidden = NeoForgeTestClient.sleep();
        assertFalse(hidden.contains(HOTBAR_FILL));
        assertTrue(drawsText(hidden, "Golden dream"));
        NeoForgeTestClient.wake();

        restart(gameDir, GOLD, "dreamProbability = 1.0\nhideOtherHudElements = false\n");
        List<String> shown = NeoForgeTestClient.sleep();
        // With hideOtherHudElements off, the hotbar is drawn, and it comes first because it was
        // added to LAYERS first.
        assertEquals(HOTBAR_FILL, shown.get(0));
        assertTrue(drawsText(shown, "Golden dream"));
    }
}
