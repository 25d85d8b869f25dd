/*
 * Loads level 7 and walks the sliding puzzle through intro, shuffle, play, model picture and
 * solve, ending in the load of level 8.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;

public class PuzzleTest {
    @Test
    public void theShuffledPuzzleTakesKeysAndSolvedGoesOnToLevelEight() throws Exception {
        GameCanvas canvas = TestHost.start();
        EnemyLevel world = canvas.game;
        // Level 7 loads into the puzzle intro, state 25, instead of play.
        world.state = 7;
        world.loadStep = 0;
        GameCanvas.setState((byte) 1);
        assertTrue(TestHost.until(25, 100));
        TestHost.frames(10);
        // Any key in the intro starts the shuffle.
        canvas.keyPressed(-5);
        assertEquals(26, GameCanvas.state);
        assertTrue(TestHost.until(27, 200));

        // In play the key goes to moveTile, and -7 there opens the model picture.
        canvas.keyPressed(-7);
        assertEquals(34, GameCanvas.state);
        TestHost.frames(2);
        canvas.keyPressed(-7);
        assertEquals(27, GameCanvas.state);

        // one move from the goal: the empty cell is right of tile 1
        Field board = EnemyLevel.class.getDeclaredField("board");
        board.setAccessible(true);
        // The board is private, so reflection sets it.
        board.set(world, new short[][] { { 1, 0, 2 }, { 3, 4, 5 }, { 6, 7, 8 } });
        // The 6 key slides tile 1 into the empty cell.
        canvas.keyPressed(54);
        TestHost.frames(1);
        assertEquals(33, GameCanvas.state);
        // Solved then done, state 28, starts loading level 8.
        assertTrue(TestHost.until(1, 100));
        assertEquals(8, world.state);
    }
}
