/*
 * Tests the Fabric build's dream overlay end to end. Each test restarts the game in a fresh temp
 * directory with its own settings and dreams file through FabricTestClient. It then drives sleep,
 * ticks and ESC, and checks the drawn HUD calls along with DreamOverlayHandler's fade and dream
 * state. That state is static and shared between tests, so each test must leave the player awake
 * and the language English.
 */
package com.lorvalio;

import static com.lorvalio.FabricTestClient.CLIENT;
import static com.lorvalio.FabricTestClient.drawsText;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DreamOverlayTest {
    /**
     * One dream with English and Russian text, so the tests can see which language is chosen and
     * the fallback to English.
     */
    private static final String ONE_DREAM = "{\"dreams\": [{\"en_us\": \"Moonlit meadow\", \"ru_ru\": \"Лунный луг\"}]}";

    @TempDir
    Path gameDir;

    /**
     * Runs after every test, even a failed one, so the next test starts with no dream and a fully
     * faded screen.
     */
    @AfterEach
    void wakeUp() {
        FabricTestClient.wake();
        FabricTestClient.language("en_us");
    }

    @Test
    void sleepingFadesInTheDreamInTheGameLanguageOrElseInEnglish() throws Exception {
        // A probability of 1.0 makes every sleep dream, so the assertions do not depend on chance.
        FabricTestClient.restart(gameDir, "{\"dreamProbability\": 1.0}", ONE_DREAM);
        FabricTestClient.language("ru_ru");
        CLIENT.field_1724.startSleeping();
        // One tick after lying down, the test expects the fade to have reached 0.1; the 1e-6 delta
        // absorbs float rounding.
        FabricTestClient.ticks(1);
        assertEquals(0.1f, DreamOverlayHandler.getFadeOpacity(), 1e-6);
        // sleep() adds 15 more ticks, which the test expects to bring the fade to full opacity
        // 1.0.
        List<String> frame = FabricTestClient.sleep();
        assertEquals(1.0f, DreamOverlayHandler.getFadeOpacity());
        assertTrue(drawsText(frame, "Лунный луг"), frame.toString());
        assertTrue(drawsText(frame, "Press ESC to wake up"), frame.toString());

        FabricTestClient.wake();
        // ONE_DREAM has no de_de text, so the English text must be drawn instead.
        FabricTestClient.language("de_de");
        assertTrue(drawsText(FabricTestClient.sleep(), "Moonlit meadow"));
    }

    @Test
    void probabilityZeroShowsTheTranslatedNoDreamMessage() throws Exception {
        // A probability of 0.0 never picks a dream, so only the translated no-dream line may
        // appear.
        FabricTestClient.restart(gameDir, "{\"dreamProbability\": 0.0}", ONE_DREAM);
        List<String> frame = FabricTestClient.sleep();
        assertTrue(drawsText(frame, "You sleep deeply, without dreams."), frame.toString());
        assertFalse(drawsText(frame, "Moonlit meadow"));
    }

    @Test
    void dreamScreenOffStartsNoDream() throws Exception {
        FabricTestClient.restart(gameDir, "{\"enableDreamScreen\": false}", ONE_DREAM);
        // With the dream screen off, the HUD draws no calls at all.
        assertTrue(FabricTestClient.sleep().isEmpty());
        assertFalse(DreamOverlayHandler.isDreaming());
    }

    @Test
    void particlesAreDrawnOnlyWhenEnabled() throws Exception {
        FabricTestClient.restart(gameDir, "{\"dreamProbability\": 1.0}", ONE_DREAM);
        // More than one fill means the black overlay plus at least one particle.
        assertTrue(fills(FabricTestClient.sleep()) > 1);

        FabricTestClient.wake();
        // Another restart is needed because the settings file is read only by
        // FabricClientConfig.load.
        FabricTestClient.restart(gameDir, "{\"dreamProbability\": 1.0, \"enableParticles\": false}", ONE_DREAM);
        assertEquals(1, fills(FabricTestClient.sleep()), "only the black overlay is filled");
    }

    @Test
    void escapeWakesThePlayerAndTheScreenFadesOutToNothing() throws Exception {
        FabricTestClient.restart(gameDir, "{\"dreamProbability\": 1.0}", ONE_DREAM);
        FabricTestClient.sleep();
        FabricTestClient.pressEscape();
        assertFalse(CLIENT.field_1724.isSleeping());
        assertFalse(DreamOverlayHandler.isDreaming());
        // Twenty ticks after ESC are expected to take the fade from 1.0 down to exactly 0.
        FabricTestClient.ticks(20);
        assertEquals(0.0f, DreamOverlayHandler.getFadeOpacity());
        assertTrue(FabricTestClient.frame().isEmpty());
    }

    @Test
    void wakingWithoutEscapeEndsTheDreamAndTheScreenFadesOut() throws Exception {
        FabricTestClient.restart(gameDir, "{\"dreamProbability\": 1.0}", ONE_DREAM);
        FabricTestClient.sleep();
        // Leaves the bed without ESC, so the handler has to notice on its own ticks that sleeping
        // ended.
        CLIENT.field_1724.stopSleepInBed(true, true);
        FabricTestClient.ticks(21);
        assertFalse(DreamOverlayHandler.isDreaming());
        assertTrue(FabricTestClient.frame().isEmpty());
    }

    /**
     * Counts the draw calls that start with "fill ", for example 1 when only the black overlay is
     * filled.
     */
    private static long fills(List<String> frame) {
        return frame.stream().filter(call -> call.startsWith("fill ")).count();
    }
}
