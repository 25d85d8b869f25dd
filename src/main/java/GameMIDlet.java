/*
 * Runs the game as a MIDlet: the constructor starts a thread that repaints the canvas every 70 ms
 * until the thread field is cleared. startApp registers with the SMS connector and shows the
 * canvas. shutdown destroys and exits through the static instance.
 */
import com.SmsConnector;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMIDlet extends MIDlet implements Runnable {
    static GameMIDlet instance;
    private GameCanvas canvas = new GameCanvas();
    private Thread renderThread;
    private static short frameDelay = 70;

    public GameMIDlet() {
        instance = this;
        renderThread = new Thread(this);
        renderThread.start();
    }

    public void startApp() {
        SmsConnector.setMidlet(this);
        Display.getDisplay(this).setCurrent(canvas);
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
        Thread thread = renderThread;
        // Clearing the field before interrupting ends the run loop, and the interrupt wakes the
        // sleep so the thread exits promptly.
        renderThread = null;
        thread.interrupt();
    }

    public static void shutdown() {
        instance.destroyApp(true);
        instance.notifyDestroyed();
        instance = null;
    }

    public void run() {
        while (renderThread != null) {
            try {
                Thread.sleep(frameDelay);
                canvas.repaintNow();
            } catch (final Exception e) {
            }
        }
    }

    public void startAppBackup(GameMIDlet m) {
        Display.getDisplay(this).setCurrent(canvas);
    }
}
