import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// The screen that runs the game: one call of repai_m() is one frame of the current state.
public final class GameCanvas extends Canvas {
    static GameCanvas instance;
    // 0 title, 1 loading, 2 menu, 3 game over, 7 playing, 10 dialogue, 15 stage over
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

    private static final String[] MENU = { "Trò chơi mới", "Âm thanh", "Thoát" };

    public GameCanvas() {
        instance = this;
        setFullScreenMode(true);
        new MusicPlayer();
        game = new EnemyLevel();
    }

    static void setState(byte s) {
        stepCounter = 0;
        state = s;
    }

    static void recordMonsterKill(int level) {
    }

    void updateMusic() {
        MusicPlayer.play(0);
    }

    void repai_m() {
        repaint();
        serviceRepaints();
    }

    private void startLevel(int level) {
        game.state = (byte) level;
        game.levelIndex = 0;
        setState((byte) 1);
    }

    protected void paint(Graphics g) {
        int tx = g.getTranslateX();
        int ty = g.getTranslateY();
        g.setColor(0);
        g.fillRect(0, 0, getWidth(), getHeight());
        switch (state) {
            case 0:
                SpriteStore.addImage(84, 0, 0, 20, (byte) 0, 10);
                if (++stepCounter > 40) {
                    setState((byte) 2);
                }
                break;
            case 1:
                if (game.updateState()) {
                    setState((byte) 7);
                    if (soundOn) {
                        updateMusic();
                    }
                }
                break;
            case 7:
            case 10:
                if (!EnemyLevel.paused) {
                    game.update();
                }
                game.drawScene(g);
                break;
            case 15:
                if (game.actors[EnemyLevel.activeIndex].phase == 7 || EnemyLevel.ammo <= 0) {
                    MusicPlayer.stopAll();
                    setState((byte) 3);
                } else {
                    startLevel(game.state + 1);
                }
                break;
            case 3:
                if (++stepCounter > 40) {
                    setState((byte) 2);
                }
                break;
        }
        flush(g);
        g.translate(tx - g.getTranslateX(), ty - g.getTranslateY());
        drawOverlay(g);
        tick++;
        frameCounter++;
    }

    // Draws SpriteStore's queue sorted by layer, then empties it
    private static void flush(Graphics g) {
        int[] order = SpriteStore.drawOrder;
        for (int i = 1; i < SpriteStore.orderCount; i++) {
            int e = order[i];
            int j = i - 1;
            while (j >= 0 && SpriteStore.layer[order[j]] > SpriteStore.layer[e]) {
                order[j + 1] = order[j];
                j--;
            }
            order[j + 1] = e;
        }
        for (int i = 0; i < SpriteStore.orderCount; i++) {
            SpriteStore.drawEntry(g, order[i]);
        }
        SpriteStore.orderCount = 0;
    }

    private void drawOverlay(Graphics g) {
        int w = getWidth();
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
        g.setColor(0xFFFFFF);
        switch (state) {
            case 0:
                g.drawString("Nhấn phím bất kỳ", w / 2, 280, Graphics.TOP | Graphics.HCENTER);
                break;
            case 1:
                g.drawString("Đang tải...", w / 2, 150, Graphics.TOP | Graphics.HCENTER);
                g.drawRect(40, 180, w - 80, 8);
                g.fillRect(40, 180, (w - 80) * game.levelIndex / 42, 8);
                break;
            case 2:
                for (int i = 0; i < MENU.length; i++) {
                    String s = i == 1 ? MENU[i] + (soundOn ? ": Bật" : ": Tắt") : MENU[i];
                    g.setColor(i == subIndex ? 0xFFFF00 : 0xFFFFFF);
                    g.drawString(s, w / 2, 120 + i * 30, Graphics.TOP | Graphics.HCENTER);
                }
                break;
            case 3:
                g.drawString("Thua cuộc", w / 2, 150, Graphics.TOP | Graphics.HCENTER);
                break;
            case 7:
                if (EnemyLevel.paused) {
                    g.drawString("Tạm dừng", w / 2, 150, Graphics.TOP | Graphics.HCENTER);
                }
                break;
        }
    }

    protected void keyPressed(int key) {
        switch (state) {
            case 0:
                setState((byte) 2);
                break;
            case 2:
                if (key == -1 || key == 50) {
                    subIndex = (subIndex + MENU.length - 1) % MENU.length;
                } else if (key == -2 || key == 56) {
                    subIndex = (subIndex + 1) % MENU.length;
                } else if (key == -5 || key == 53 || key == -6) {
                    selectMenu();
                }
                break;
            case 7:
                if (EnemyLevel.paused) {
                    EnemyLevel.paused = false;
                } else {
                    game.keyPressed(key);
                }
                break;
        }
    }

    private void selectMenu() {
        switch (subIndex) {
            case 0:
                game.initLevel();
                startLevel(0);
                break;
            case 1:
                soundOn = !soundOn;
                if (soundOn) {
                    updateMusic();
                } else {
                    MusicPlayer.stopAll();
                }
                break;
            case 2:
                GameMIDlet.shutdown();
                break;
        }
    }

    protected void keyReleased(int key) {
        if (state == 7) {
            game.keyReleased(key);
        }
    }

    protected void hideNotify() {
        if (state == 7) {
            EnemyLevel.paused = true;
        }
    }
}
