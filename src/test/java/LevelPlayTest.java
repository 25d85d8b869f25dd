/*
 * Plays level 0 through the canvas: moving, jumping, falling off the map, drawing an enemy and
 * reading the map file. Each test starts a new game from the menu and presses keys until the
 * opening dialogue is gone, so the world starts in play.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;

import org.junit.Before;
import org.junit.Test;

public class LevelPlayTest {
    private GameCanvas canvas;
    private EnemyLevel world;

    @Before
    public void newGame() {
        canvas = TestHost.start();
        world = canvas.game;
        GameCanvas.setState((byte) 2);
        canvas.keyPressed(-5);
        assertTrue(TestHost.until(10, 200));
        // Each press completes a page or turns it, so the loop ends once play resumes.
        while (GameCanvas.state == 10) {
            canvas.keyPressed(-5);
        }
    }

    private Player2 player() {
        return world.actors[EnemyLevel.activeIndex];
    }

    @Test
    public void keysMoveThePlayerAndTheExitEndsTheStage() {
        assertEquals(0, world.state);
        int x = player().width;
        canvas.keyPressed(-4);
        TestHost.frames(20);
        canvas.keyReleased(-4);
        TestHost.frames(5);
        assertTrue(player().width > x + 40);
        // Placing the player at 2052 reaches the exit; the stage ends and level 1 starts loading
        // in state 1.
        player().width = 2052;
        TestHost.frames(3);
        assertEquals(1, GameCanvas.state);
        assertEquals(1, world.state);
        // Level 1 may open with a dialogue, so either play or dialogue counts as loaded.
        assertTrue(TestHost.until(7, 100) || GameCanvas.state == 10);
    }

    @Test
    public void aJumpFallsBackOntoTheGround() {
        int y = player().height;
        // The 2 key jumps; a smaller height is higher on screen.
        canvas.keyPressed(50);
        TestHost.frames(3);
        canvas.keyReleased(50);
        assertTrue(player().height < y);
        TestHost.frames(40);
        // After 40 frames the player is back at the starting height, in phase 5.
        assertEquals(y, player().height);
        assertEquals(5, player().phase);
    }

    @Test
    public void aFallCostsALifeAndRespawnsThenEndsTheGameWithNoneLeft() {
        EnemyLevel.livesLeft = 2;
        player().abilityCount = 1; // the attack that level 0 teaches, cut short by the fall
        canvas.keyPressed(-5);
        // The map's row count times 24, plus 10, puts the player below the map, which counts as a
        // fall.
        player().height = Level.mapSize[1] * 24 + 10;
        TestHost.frames(30);
        assertEquals(1, EnemyLevel.livesLeft);
        // The respawn puts the player back at 672.
        assertEquals(672, player().width);
        // Pressing and stepping until neither a dialogue nor the world's pause flag holds play.
        for (int i = 0; i < 50 && (GameCanvas.state == 10 || world.paused2); i++) {
            canvas.keyPressed(-5);
            TestHost.frames(1);
        }
        int y = player().height;
        int top = y;
        canvas.keyPressed(50);
        for (int i = 0; i < 40; i++) {
            TestHost.frames(1);
            canvas.keyReleased(50);
            top = Math.min(top, player().height);
        }
        // After the respawn, the jump rises less than 100 pixels.
        assertTrue(top > y - 100);
        assertEquals(y, player().height);
        player().height = Level.mapSize[1] * 24 + 10;
        TestHost.frames(30);
        assertEquals(0, EnemyLevel.livesLeft);
        // With no lives left, the game-over screen gives way to the menu after 41 frames, well
        // within 100.
        assertTrue(TestHost.until(2, 100));
    }

    @Test
    public void anEnemyOfKindFiveDrawsTheFramesItLoaded() {
        // Clearing the cached sprite makes the new enemy load its own frames.
        PlayerSprite.sprites[2] = null;
        PlayerSprite enemy = new PlayerSprite(world);
        short x = (short) (Level.cameraX + 100);
        short y = (short) (Level.cameraY + 200);
        enemy.loadState(new short[] { x, y, 5, 4, 0, x, y, 0, 1, 1 });
        int queued = SpriteStore.orderCount;
        enemy.draw();
        // draw queues exactly one entry.
        assertEquals(queued + 1, SpriteStore.orderCount);
    }

    @Test
    public void theMapIsReadFromTheShippedFile() throws Exception {
        DataInputStream in = new DataInputStream(getClass().getResourceAsStream("/map0.dat"));
        // The first two unsigned bytes of map0.dat are the map size the level holds.
        assertEquals(in.readUnsignedByte(), Level.mapSize[0]);
        assertEquals(in.readUnsignedByte(), Level.mapSize[1]);
        in.close();
        // Ground lies right under the player's feet but not 30 pixels above them.
        assertTrue(world.screen.isGroundAt(player().width + 2, player().height + 1));
        assertFalse(world.screen.isGroundAt(player().width + 2, player().height - 30));
    }
}
