/*
 * Checks which music track plays through a respawn, with sound on and off, by reading
 * MusicPlayer's private player array.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.media.Player;

import org.junit.Test;

public class MusicTest {
    private static Player[] players() throws Exception {
        // The array is private, so reflection reads it.
        Field f = MusicPlayer.class.getDeclaredField("players");
        f.setAccessible(true);
        return (Player[]) f.get(null);
    }

    private static Player track(int i) throws Exception {
        return players()[i];
    }

    private static void fall(GameCanvas canvas) {
        Player2 player = canvas.game.actors[EnemyLevel.activeIndex];
        // Below the map's bottom row, so the next frames count as a fall.
        player.height = Level.mapSize[1] * 24 + 10;
        TestHost.frames(3);
    }

    @Test
    public void aRespawnRestartsTheLevelTrackOnlyWithSoundOn() throws Exception {
        GameCanvas canvas = TestHost.start();
        GameCanvas.setState((byte) 2);
        canvas.keyPressed(-5);
        assertTrue(TestHost.until(10, 200));
        assertEquals(Player.STARTED, track(0).getState());
        fall(canvas);
        // The fall switches from the level track, 0, to track 1.
        assertEquals(Player.STARTED, track(1).getState());
        assertTrue(track(0).getState() != Player.STARTED);
        TestHost.frames(30);
        // 30 frames later the respawn has brought track 0 back.
        assertEquals(Player.STARTED, track(0).getState());

        // With sound off and everything stopped, a second fall restarts neither track.
        GameCanvas.soundOn = false;
        MusicPlayer.stopAll();
        fall(canvas);
        TestHost.frames(30);
        assertTrue(track(0).getState() != Player.STARTED);
        assertTrue(track(1).getState() != Player.STARTED);
        // the third track's name is empty: where no stream is found for it, no player is made
        players()[2] = null;
        MusicPlayer.closeAll();
        // closeAll still closes the tracks after the empty slot.
        assertEquals(Player.CLOSED, track(3).getState());
    }
}
