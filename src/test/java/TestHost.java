import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

// Starts MicroEmulator headless with this idle MIDlet, so that a test builds GameCanvas itself and steps its frames.
public class TestHost extends MIDlet {
    static GameCanvas canvas;
    static Graphics g;
    static Image screen;

    static GameCanvas start() {
        // The emulator runs this idle MIDlet, so no game loop paints; the canvas is built
        // directly.
        org.microemu.app.Headless.main(new String[] { "--usesystemclassloader", "TestHost" });
        canvas = new GameCanvas();
        // Frames go to a 240x320 off-screen image whose pixels tests can read.
        screen = Image.createImage(240, 320);
        g = screen.getGraphics();
        return canvas;
    }

    static void frames(int n) {
        for (int i = 0; i < n; i++) {
            // paint is called directly, so each step is one whole frame on this thread.
            canvas.paint(g);
        }
    }

    // Steps frames until the canvas is in state s, at most n frames
    static boolean until(int s, int n) {
        for (int i = 0; i < n && GameCanvas.state != s; i++) {
            canvas.paint(g);
        }
        return GameCanvas.state == s;
    }

    protected void startApp() {
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }
}
