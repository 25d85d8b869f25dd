import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class GameCanvas extends Canvas {
    static GameCanvas instance;
    static byte state;
    static int stepCounter;
    static short textIndex;
    static int charsShown;
    static boolean textDone;
    static int pageIndex;
    static int tick;
    static int frameCounter;
    static boolean soundOn = true;
    int subIndex;
    boolean waiting;
    boolean requestSent;
    EnemyLevel game;

    public GameCanvas() {
        instance = this;
        setFullScreenMode(true);
    }

    static void setState(byte s) {
        stepCounter = 0;
        state = s;
    }

    static void recordMonsterKill(int level) {
    }

    void updateMusic() {
    }

    void repai_m() {
        repaint();
        serviceRepaints();
    }

    protected void paint(Graphics g) {
    }
}
