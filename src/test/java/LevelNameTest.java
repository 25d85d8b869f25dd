import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LevelNameTest {
    // Paints one frame on a black screen, then tells whether any white pixel stands in the rows of the level's name
    private static boolean nameShown() {
        TestHost.g.setColor(0);
        TestHost.g.fillRect(0, 0, 240, 320);
        TestHost.frames(1);
        int[] rows = new int[240 * 12];
        // Rows 100 to 111, where the name is drawn in the small font.
        TestHost.screen.getRGB(rows, 0, 240, 0, 100, 240, 12);
        for (int i = 0; i < rows.length; i++) {
            // Alpha is masked off; only pure white counts.
            if ((rows[i] & 0xFFFFFF) == 0xFFFFFF) {
                return true;
            }
        }
        return false;
    }

    // Frames from the end of loading while the name stays up; none while loading, when the name is the last level's
    private static int framesNameShown(GameCanvas canvas) {
        boolean shown;
        do {
            shown = nameShown();
            // While loading, the name is still the last level's, so it must not show.
            assertFalse(shown && GameCanvas.state == 1);
        } while (GameCanvas.state == 1);
        int n = 0;
        while (shown) {
            n++;
            if (GameCanvas.state == 10) {
                canvas.keyPressed(-5);
            }
            shown = nameShown();
        }
        return n;
    }

    @Test
    public void eachLevelShowsItsNameForAboutThreeSecondsOnceLoaded() {
        GameCanvas canvas = TestHost.start();
        GameCanvas.setState((byte) 2);
        canvas.keyPressed(-5);
        int n = framesNameShown(canvas);
        // tick < 75, less about 33 ticks of loading, leaves about 42 frames.
        assertTrue(n > 35 && n < 50);
        assertEquals("Bắt đầu học phép thuật", canvas.game.screen.levelName);

        // 2052 is the exit of level 0, as in LevelPlayTest.
        canvas.game.actors[EnemyLevel.activeIndex].width = 2052;
        TestHost.until(1, 5);
        n = framesNameShown(canvas);
        assertTrue(n > 35 && n < 50);
        assertEquals("Vào thế giới phù thủy", canvas.game.screen.levelName);
    }
}
