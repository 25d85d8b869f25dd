/*
 * Boots GameMIDlet headless and checks that the title gives way to the menu and that the menu's
 * sound and exit entries work.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class StartTest {
    @Test
    public void startShowsTitleThenMenuThatAnswersKeys() throws Exception {
        org.microemu.app.Headless.main(new String[] { "--usesystemclassloader", "GameMIDlet" });
        GameCanvas canvas = GameCanvas.instance;
        assertNotNull(GameMIDlet.instance);
        assertEquals(0, GameCanvas.state);
        long end = System.currentTimeMillis() + 10000;
        // Waits up to 10 seconds for the 41 title frames.
        while (GameCanvas.state != 2 && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertEquals(2, GameCanvas.state);
        boolean sound = GameCanvas.soundOn;
        // Down to entry 1 and confirm toggles the sound.
        canvas.keyPressed(-2);
        canvas.keyPressed(-5);
        assertEquals(!sound, GameCanvas.soundOn);
        // Up twice from entry 1 wraps to 3, the exit entry, which shuts the MIDlet down.
        canvas.keyPressed(-1);
        canvas.keyPressed(-1);
        canvas.keyPressed(-5);
        assertNull(GameMIDlet.instance);
    }
}
