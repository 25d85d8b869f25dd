/*
 * Checks dialogue paging against the canvas, stepping frames by hand. The opening text is replaced
 * by 100 characters, and the test shows that one key completes a page, the next turns it, and an
 * empty page returns to play. It then walks the player into a scripted scene, closes that scene's
 * dialogue, and checks that movement works again.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DialogueTest {
    @Test
    public void theOpeningDialoguePagesAndClosesThenPlayResumes() {
        GameCanvas canvas = TestHost.start();
        StringBuffer longText = new StringBuffer();
        for (int i = 0; i < 100; i++) {
            longText.append('a');
        }
        // 100 characters make a page of 84, a page of 16 and an empty third page.
        GameCanvas.texts[7] = longText.toString();
        GameCanvas.setState((byte) 2);
        canvas.keyPressed(-5);
        // A new game loads level 0 and opens dialogue 7 within 200 frames.
        assertTrue(TestHost.until(10, 200));
        assertEquals(7, GameCanvas.textIndex);
        // After two frames only two characters are typed, so the page is not done.
        TestHost.frames(2);
        assertFalse(GameCanvas.textDone);
        canvas.keyPressed(-5);
        assertTrue(GameCanvas.textDone);
        canvas.keyPressed(-5);
        assertEquals(1, GameCanvas.pageIndex);
        assertEquals(10, GameCanvas.state);
        // Completing page 1 and then turning to the empty page 2 ends the dialogue.
        canvas.keyPressed(-5);
        canvas.keyPressed(-5);
        assertEquals(7, GameCanvas.state);
        assertEquals(0, GameCanvas.pageIndex);

        // walking on starts the scripted scene whose clock shows dialogue 8 at its tick 11
        Player2 player = canvas.game.actors[EnemyLevel.activeIndex];
        // These tests move the player through its width field and treat it as a horizontal
        // position.
        player.width = 170;
        assertTrue(TestHost.until(10, 30));
        assertEquals(8, GameCanvas.textIndex);
        // The state stays 10 through 20 frames: only a key closes a dialogue.
        TestHost.frames(20);
        assertEquals(10, GameCanvas.state);
        canvas.keyPressed(-5);
        canvas.keyPressed(-5);
        TestHost.frames(3);
        assertEquals(7, GameCanvas.state);
        int x = player.width;
        // Back in play, -4 moves the player to a larger position.
        canvas.keyPressed(-4);
        TestHost.frames(10);
        assertTrue(player.width > x);
    }
}
