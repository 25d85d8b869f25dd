/*
 * Manages four MIDI players held in static arrays. The constructor loads each player from /mid/
 * and prefetches it. play stops every other track and starts the chosen one, and stopAll and
 * closeAll act on every slot. Until a MusicPlayer is constructed the slots are null, so play and
 * stopAll do nothing, because their exceptions are caught.
 */
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public final class MusicPlayer {
    private static String[] trackFiles = { "woods.mid", "dead.mid", "", "star.mid" };
    private static String[] mimeTypes = { "audio/midi", "audio/midi", "audio/midi", "audio/midi" };
    private static Player[] players = new Player[4];
    private static int current = 0;

    /** Загружает и подготавливает все треки */
    public MusicPlayer() {
        for (int i = 0; i < players.length; i++) {
            InputStream is = getClass().getResourceAsStream("/mid/" + trackFiles[i]);

            try {
                players[i] = Manager.createPlayer(is, mimeTypes[i]);
                players[i].realize();
                players[i].prefetch();
                // Tracks 0, 2 and 3 loop forever (-1), while track 1 plays once.
                if (i == 0 || i == 2 || i == 3) {
                    players[i].setLoopCount(-1);
                } else {
                    players[i].setLoopCount(1);
                }
            } catch (Exception e) {
                // A failure here can leave the slot null or the player unprepared, and later play
                // and stopAll calls swallow the resulting exceptions.
                e.printStackTrace();
            }
        }
    }

    /**
     * Воспроизведение выбранного трека, остановка остальных.
     * @param idx индекс трека
     */
    public static void play(int idx) {
        for (int i = 0; i < players.length; i++) {
            if (i != idx) {
                try {
                    players[i].stop();
                } catch (Exception e) {
                }
            }
        }
        try {
            // A track that is already started keeps running instead of being started again.
            if (players[idx].getState() == Player.STARTED) {
                return;
            }
            players[idx].start();
        } catch (MediaException e) {
        } catch (Exception e) {
        }
    }

    /** Остановка всех треков */
    public static final void stopAll() {
        for (int i = 0; i < players.length; i++) {
            try {
                players[i].stop();
            } catch (Exception e) {
            }
        }
    }

    /** Закрытие всех плееров */
    public static final void closeAll() {
        for (int i = 0; i < players.length; i++) {
            // The null check is needed because close has no surrounding catch here, unlike stop in
            // the other methods.
            if (players[i] != null) {
                players[i].close();
            }
        }
    }
}
