/*
 * Loads the special levels straight into play and checks each one's own mechanic: the character
 * swap, the scrolling camera, the warmth countdown, the block-walker step and exit, the castle
 * scene, and the final boss. It also checks the arc drawing and the trigonometry helpers. The
 * shown buffer records, in order, each dialogue id the helpers close.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class SpecialLevelsTest {
    private GameCanvas canvas;
    private EnemyLevel world;
    private StringBuffer shown = new StringBuffer();

    // Loads a level as the canvas does, and closes the dialogues that open it
    private void load(int level) {
        canvas = TestHost.start();
        world = canvas.game;
        world.state = (byte) level;
        world.loadStep = 0;
        GameCanvas.setState((byte) 1);
        assertTrue(TestHost.until(7, 100));
        TestHost.frames(1);
        closeDialogues();
    }

    private void closeDialogues() {
        // Two keys per dialogue complete and turn its page; the loop also steps frames while the
        // world's pause flag holds, with at most 50 rounds.
        for (int i = 0; i < 50 && (GameCanvas.state == 10 || world.paused2); i++) {
            if (GameCanvas.state == 10) {
                shown.append(GameCanvas.textIndex).append(' ');
                canvas.keyPressed(-5);
                canvas.keyPressed(-5);
            }
            TestHost.frames(1);
        }
    }

    private Player2 player() {
        return world.actors[EnemyLevel.activeIndex];
    }

    private Object field(String name) throws Exception {
        // Reflection reads private EnemyLevel fields by name.
        Field f = EnemyLevel.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(world);
    }

    @Test
    public void starSwitchesBetweenTheTwoCharacters() {
        load(2);
        assertEquals(0, EnemyLevel.activeIndex);
        // The star key starts the swap, which finishes within 8 frames and hands control to
        // character 1.
        canvas.keyPressed(42);
        assertTrue(world.swapping);
        TestHost.frames(8);
        assertFalse(world.swapping);
        assertEquals(1, EnemyLevel.activeIndex);
        assertFalse(world.actors[0].dirty);
        assertTrue(world.actors[1].dirty);
        int x = world.actors[1].width;
        canvas.keyPressed(-4);
        TestHost.frames(10);
        assertTrue(world.actors[1].width > x);
    }

    @Test
    public void theAutoScrollCameraAdvancesAndThePushedPlayerStaysInView() {
        load(5);
        int camera = Level.cameraX;
        // -1 sets the first button state while pressed; the camera then advances by itself.
        canvas.keyPressed(-1);
        assertTrue(world.buttonStates[0]);
        canvas.keyReleased(-1);
        TestHost.frames(60);
        assertTrue(Level.cameraX > camera + 100);
        // The player is pushed along and stays at or right of the camera's left edge.
        assertTrue(player().width >= Level.cameraX);
        for (int i = 0; i < 100 && Level.cameraX <= 216; i++) {
            TestHost.frames(1);
        }
        assertEquals(8, world.enemies[0].phase);
        assertTrue(world.enemies[0].width >= 196);
    }

    @Test
    public void theWarmthMeterFallsAndAtZeroTheCharacterDies() throws Exception {
        load(10);
        byte start = (Byte) field("countdown");
        TestHost.frames(80);
        assertTrue((Byte) field("countdown") < start);
        canvas.keyPressed(48); // aiming the throw when the meter runs out
        canvas.keyPressed(-5);
        TestHost.frames(15);
        Field f = EnemyLevel.class.getDeclaredField("countdown");
        f.setAccessible(true);
        // Forcing the meter to 0 puts the character in phase 7 within three frames.
        f.set(world, (byte) 0);
        TestHost.frames(3);
        assertEquals(7, player().phase);
    }

    @Test
    public void theBlockPuzzleWalkerMovesAndTheExitEndsTheStage() {
        load(13);
        // Level 13 opens with dialogues 87, 88 and 89.
        assertEquals("87 88 89 ", shown.toString());
        int x = player().width;
        canvas.keyPressed(-3);
        TestHost.frames(1);
        canvas.keyReleased(-3);
        TestHost.frames(10);
        // One -3 press moves the walker one 24-pixel step left.
        assertEquals(x - 24, player().width);
        // 264 across and 96 down is the exit; stage over then loads level 14.
        player().width = 264;
        player().height = 96;
        TestHost.frames(2);
        assertEquals(1, GameCanvas.state);
        assertEquals(14, world.state);
    }

    @Test
    public void anArcIsAnOutlineUnlessFilledAndTheAimUsesCosineAndSine() {
        TestHost.start();
        Level.cameraX = 0;
        Level.cameraY = 0;
        Image image = Image.createImage(100, 100);
        // An unfilled circle 40 across at (20, 20): (20, 40) lies on its left edge, and its centre
        // (40, 40) keeps the white of the new image.
        SpriteStore.addArc((byte) 1, 20, 20, 40, 40, 0, 360, false, 20, 0xFF0000, 1);
        SpriteStore.drawEntry(image.getGraphics(), SpriteStore.drawOrder[--SpriteStore.orderCount]);
        int[] pixels = new int[1];
        image.getRGB(pixels, 0, 1, 20, 40, 1, 1);
        assertEquals(0xFF0000, pixels[0] & 0xFFFFFF);
        image.getRGB(pixels, 0, 1, 40, 40, 1, 1);
        assertEquals(0xFFFFFF, pixels[0] & 0xFFFFFF);
        // cos and sin return values scaled by 1000.
        assertEquals(1000, SpriteStore.cos(0));
        assertEquals(0, SpriteStore.sin(0));
        assertEquals(-1000, SpriteStore.cos(180));
        assertEquals(-1000, SpriteStore.sin(270));
    }

    @Test
    public void theCastleSceneEndsTheStage() {
        load(14);
        // At most 400 frames, closing dialogues along the way, until the level moves on.
        for (int i = 0; i < 400 && world.state == 14; i++) {
            closeDialogues();
            TestHost.frames(1);
        }
        assertEquals(15, world.state);
    }

    @Test
    public void aPoweredShotDestroysTheHeartAndTheEndingReturnsToTheMenu() {
        load(17);
        for (int i = 0; i < 2000 && GameCanvas.state != 2; i++) {
            // A shot is fired each time the player is back in phase 5.
            if (GameCanvas.state == 7 && player().phase == 5) {
                canvas.keyPressed(-5);
                canvas.keyReleased(-5);
            }
            TestHost.frames(1);
            closeDialogues();
        }
        // After level 17 stage over returns to the menu, and the heart enemy ends in phase 7.
        assertEquals(2, GameCanvas.state);
        assertEquals(7, world.enemies[1].phase);
    }
}
