/*
 * Runs the game as a state machine stepped one frame per paint: paint(Graphics) advances the
 * current state (title, loading, menu, play, dialogue, puzzle, stage end or game over), lets the
 * world queue its drawing into SpriteStore, draws that queue sorted by layer, and then writes
 * fixed screen text over it. keyPressed acts by the same state, and within this class the screen
 * changes through setState and startLevel. The state and dialogue fields are static, so the world
 * code and the tests share them. Dialogue texts and speakers are read from a resource in the
 * constructor.
 */
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// The screen that runs the game: one call of repaintNow() is one frame of the current state.
public final class GameCanvas extends Canvas {
    /**
     * Set by the constructor to the newest canvas, so static code can reach it.
     */
    static GameCanvas instance;
    // 0 title, 1 loading, 2 menu, 3 game over, 7 playing, 10 dialogue, 15 stage over,
    // puzzle: 25 intro, 26 shuffle, 27 in play, 33 solved, 28 done, 34 model picture; 4 SMS purchase offer
    static byte state;
    /**
     * Frames counted since the last setState; the title and game-over screens leave once it passes
     * 40, that is on their 41st frame.
     */
    static int stepCounter;
    /**
     * Id of the dialogue being shown, used as the index into texts and speakers.
     */
    static short textIndex;
    /**
     * How many characters of the current page have been typed out so far; queueDialogue adds one
     * each frame.
     */
    static int charsShown;
    /**
     * True once the whole current page is shown; nextPage then turns the page instead of
     * completing it.
     */
    static boolean textDone;
    /**
     * Page of the current dialogue, each page PAGE characters long.
     */
    static int pageIndex;
    /**
     * Counts painted frames; drawOverlay shows the level name while it is below 75.
     */
    static int tick;
    /**
     * Also grows by one on every paint.
     */
    static int frameCounter;
    static boolean soundOn = true;
    /**
     * Highlighted menu entry, from 0 to MENU.length - 1.
     */
    int subIndex;
    boolean waiting;
    /**
     * Becomes true on the confirm in buy and stays true until it is set false again; while it is
     * true it blocks a second send and the back key on the offer.
     */
    boolean requestSent;
    /**
     * The world that every loading, playing and puzzle state works on; game.state holds the level
     * number.
     */
    EnemyLevel game;

    /**
     * selectMenu acts by index, so the order matters, and drawOverlay adds an on or off suffix
     * only to index 1.
     */
    private static final String[] MENU = { "Trò chơi mới", "Âm thanh", "Mua màn chơi", "Thoát" };
    // The SMS port and text of the purchase were lost with the billing SDK's settings
    static final String SMS_PORT = "8000";
    static final String SMS_TEXT = "MUA";
    static int unlockedLevel;
    // Dialogue texts by id, and the portrait (index into HEADS, -1 none) that goes with each
    static String[] texts = new String[140];
    private static byte[] speakers = new byte[140];
    private static final int[] HEADS = { 98, 101, 104, 106, 108, 109, -11, -12 };
    /**
     * Characters per dialogue page: a 100-character text shows as one page of 84 and one of 16.
     */
    private static final int PAGE = 84;

    public GameCanvas() {
        instance = this;
        setFullScreenMode(true);
        new MusicPlayer();
        game = new EnemyLevel();
        loadTexts();
    }

    // texts.txt: one line a dialogue, "id speaker text", UTF-8
    private static void loadTexts() {
        // The whole resource is read into bytes before decoding, so a multi-byte UTF-8 character
        // split across two 1024-byte reads still decodes whole.
        try {
            InputStream in = GameCanvas.class.getResourceAsStream("/texts.txt");
            byte[] buf = new byte[1024];
            int n;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            in.close();
            String all = new String(out.toByteArray(), "UTF-8");
            int start = 0;
            // Splits on '\n'; trim drops a trailing '\r' and outer spaces, and the last line may
            // have no '\n'.
            while (start < all.length()) {
                int end = all.indexOf('\n', start);
                if (end < 0) {
                    end = all.length();
                }
                String line = all.substring(start, end).trim();
                start = end + 1;
                int a = line.indexOf(' ');
                int b = line.indexOf(' ', a + 1);
                // Lines without an id and a speaker before the text are skipped; for example "7 -1
                // Hello there" gives id 7, speaker -1 and text "Hello there".
                if (a > 0 && b > a) {
                    int id = Integer.parseInt(line.substring(0, a));
                    speakers[id] = (byte) Integer.parseInt(line.substring(a + 1, b));
                    texts[id] = line.substring(b + 1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every state change restarts stepCounter, so timed screens count from their own first frame.
     */
    static void setState(byte s) {
        stepCounter = 0;
        state = s;
    }

    // Called once the purchase request has been answered: records the level it was for
    static void recordUnlockedLevel(int level) {
        unlockedLevel = level;
    }

    // Confirming the offer sends one SMS request; a second confirm while it is out sends none
    void buy() {
        if (requestSent) {
            return;
        }
        requestSent = true;
        // The load counter is zeroed here, as startLevel does before loading.
        game.loadStep = 0;
        // The task is given this canvas, the port and game.state; the offer screen shows that
        // value plus one.
        new ActivationTask(this, SMS_PORT, game.state).sendAsync(SMS_TEXT, SMS_PORT);
    }

    void updateMusic() {
        MusicPlayer.play(0);
    }

    /**
     * serviceRepaints blocks until the queued paint has run, so each call completes exactly one
     * frame before it returns.
     */
    void repaintNow() {
        repaint();
        serviceRepaints();
    }

    /**
     * Loading then runs in state 1, with one loadNextStep a frame, starting from step 0.
     */
    private void startLevel(int level) {
        game.state = (byte) level;
        game.loadStep = 0;
        setState((byte) 1);
    }

    protected void paint(Graphics g) {
        // The translation is saved so that it can be restored before drawOverlay, which then uses
        // the origin paint was given.
        int tx = g.getTranslateX();
        int ty = g.getTranslateY();
        g.setColor(0);
        // Clears to black every frame, so nothing drawn in the last frame stays.
        g.fillRect(0, 0, getWidth(), getHeight());
        switch (state) {
            case 0:
                // Only queued here; flush draws it after the switch.
                SpriteStore.addImage(84, 0, 0, 20, (byte) 0, 10);
                if (++stepCounter > 40) {
                    setState((byte) 2);
                }
                break;
            case 1:
                // loadNextStep returns true once the level is ready; level 7 goes to the puzzle
                // intro with the camera at the origin, and every other level goes straight to
                // play.
                if (game.loadNextStep()) {
                    if (game.state == 7) {
                        Level.resetCamera(0, 0);
                        setState((byte) 25);
                    } else {
                        setState((byte) 7);
                    }
                    // Music starts after each level load, but only with sound on.
                    if (soundOn) {
                        updateMusic();
                    }
                }
                break;
            case 25:
                game.paintIntro();
                break;
            case 26:
                game.updateIdle();
                game.paintBoard(0, 0);
                break;
            case 27:
                game.paintBoard(0, 0);
                break;
            case 33:
                game.paintEnding();
                break;
            case 34:
                game.paintReturn();
                break;
            case 28:
                // A finished puzzle loads level 8.
                startLevel(8);
                break;
            case 7:
            case 10:
                // The world keeps updating under a dialogue (state 10) too, unless paused;
                // queueDialogue runs after drawScene, so the box joins the same queue on higher
                // layers.
                if (!EnemyLevel.paused) {
                    game.update();
                }
                game.drawScene(g);
                if (state == 10) {
                    queueDialogue();
                }
                break;
            case 15:
                // Game over when the active character is in phase 7 or no lives are left; after
                // level 17 play returns to the menu; any other level loads the next, so the end of
                // level 3 loads 4.
                if (game.actors[EnemyLevel.activeIndex].phase == 7 || EnemyLevel.livesLeft <= 0) {
                    MusicPlayer.stopAll();
                    setState((byte) 3);
                } else if (game.state == 17) {
                    MusicPlayer.stopAll();
                    setState((byte) 2);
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
        // g.translate adds to the current offset, so translating by the difference puts the origin
        // back at (tx, ty).
        g.translate(tx - g.getTranslateX(), ty - g.getTranslateY());
        drawOverlay(g);
        // Both counters grow once a frame in every state.
        tick++;
        frameCounter++;
    }

    // Draws SpriteStore's queue sorted by layer, then empties it
    private static void flush(Graphics g) {
        // Insertion sort of the queued indexes by layer; it is stable, so entries on the same
        // layer draw in the order they were queued. For example, entries queued on layers 9500, 10
        // and 9600 draw as 10, 9500, 9600.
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
        // Emptying the queue means everything must be queued again each frame.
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
                // The bar fills with game.loadStep out of 42: on a 240-pixel-wide screen the bar
                // is 160 wide, so step 21 fills 80 pixels.
                g.fillRect(40, 180, (w - 80) * game.loadStep / 42, 8);
                break;
            case 2:
                for (int i = 0; i < MENU.length; i++) {
                    // Only the sound entry shows its on or off state; the selected row is yellow,
                    // and rows sit 30 pixels apart from y 120.
                    String s = i == 1 ? MENU[i] + (soundOn ? ": Bật" : ": Tắt") : MENU[i];
                    g.setColor(i == subIndex ? 0xFFFF00 : 0xFFFFFF);
                    g.drawString(s, w / 2, 120 + i * 30, Graphics.TOP | Graphics.HCENTER);
                }
                break;
            case 3:
                g.drawString("Thua cuộc", w / 2, 150, Graphics.TOP | Graphics.HCENTER);
                break;
            case 4:
                g.drawString("Mua màn " + (game.state + 1) + " qua SMS?", w / 2, 120, Graphics.TOP | Graphics.HCENTER);
                // While a request is out, the key hint is replaced by a sending notice.
                g.drawString(requestSent ? "Đang gửi..." : "5: Đồng ý   #: Trở về", w / 2, 160, Graphics.TOP | Graphics.HCENTER);
                break;
            case 7:
                if (EnemyLevel.paused) {
                    g.drawString("Tạm dừng", w / 2, 150, Graphics.TOP | Graphics.HCENTER);
                }
                break;
        }
        // The level's name for about three seconds of play, small so that the longest fits the screen: tick
        // counts from loading step 10, before screen.loadLevel, and play starts at about tick 33
        if ((state == 7 || state == 10) && tick < 75) {
            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
            g.drawString(game.screen.levelName, w / 2, 100, Graphics.TOP | Graphics.HCENTER);
        }
    }

    /**
     * Cuts page pageIndex out of the current text, with both ends clamped to its length: for a
     * 100-character text page 0 is 0..84, page 1 is 84..100, and page 2 is empty, which nextPage
     * takes as the end. A null text gives an empty page.
     */
    private static String pageText() {
        String text = texts[textIndex] == null ? "" : texts[textIndex];
        return text.substring(Math.min(pageIndex * PAGE, text.length()), Math.min((pageIndex + 1) * PAGE, text.length()));
    }

    // Dialogue box over the world, queued with it (SpriteStore wraps the text): the page types out one
    // character a frame
    private void queueDialogue() {
        String page = pageText();
        if (charsShown < page.length()) {
            charsShown++;
        }
        textDone = charsShown >= page.length();
        // Camera coordinates place the box over the bottom 80 pixels of the view, and the portrait
        // sits 48 pixels above it.
        int left = Level.cameraX;
        int top = Level.cameraY + Level.screenHeight - 80;
        SpriteStore.addImage(82, left, top, 20, (byte) 0, 9500);
        // A speaker of -1 shows no portrait; any other value must index HEADS, from 0 to 7.
        if (speakers[textIndex] >= 0) {
            SpriteStore.addImage(HEADS[speakers[textIndex]], left + 4, top - 48, 20, (byte) 0, 9500);
        }
        // The text is on layer 9600, so after flush sorts the queue it draws over the box on 9500.
        SpriteStore.addString((byte) 4, page.substring(0, charsShown), left + 8, top + 8, 20, 0xFFFFFF, 9600);
        if (textDone) {
            // Once the page is complete, a marker is queued with anchor 36 (bottom and left); its
            // x is the view's right edge less 8 and less the image width, so its right edge falls
            // 8 pixels inside the view.
            SpriteStore.addImage(1, left + Level.screenWidth - 8 - SpriteStore.getImage(1).getWidth(), top + 76, 36, (byte) 0, 9600);
        }
    }

    // A key shows the whole page, then the next one; after the last page play goes on
    private void nextPage() {
        if (!textDone) {
            charsShown = pageText().length();
            textDone = true;
            return;
        }
        // Turning the page clears the typing, so the next page types from its first character.
        charsShown = 0;
        textDone = false;
        pageIndex++;
        // An empty next page ends the dialogue, and pageIndex goes back to 0 for the next one.
        if (pageText().length() == 0) {
            pageIndex = 0;
            setState((byte) 7);
        }
    }

    protected void keyPressed(int key) {
        switch (state) {
            case 0:
                setState((byte) 2);
                break;
            case 2:
                // -1 or the 2 key moves up and -2 or the 8 key moves down, wrapping; adding
                // MENU.length - 1 instead of subtracting 1 keeps the remainder non-negative, so up
                // from 0 goes to 3.
                if (key == -1 || key == 50) {
                    subIndex = (subIndex + MENU.length - 1) % MENU.length;
                } else if (key == -2 || key == 56) {
                    subIndex = (subIndex + 1) % MENU.length;
                } else if (key == -5 || key == 53 || key == -6) {
                    selectMenu();
                }
                break;
            case 7:
                // While paused, any key only resumes play and does not reach the world.
                if (EnemyLevel.paused) {
                    EnemyLevel.paused = false;
                } else {
                    game.keyPressed(key);
                }
                break;
            case 10:
                // Any key in a dialogue completes the page or turns it.
                nextPage();
                break;
            case 25:
                setState((byte) 26);
                break;
            case 4:
                if (key == -5 || key == 53) {
                    buy();
                } else if ((key == 35 || key == -7) && !requestSent) {
                    setState((byte) 2);
                }
                break;
            case 27:
                game.moveTile(key);
                break;
            case 34:
                // Only -7 leaves the model picture.
                if (key == -7) {
                    setState((byte) 27);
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
                // Turning sound on restarts the music at once; turning it off stops every track.
                soundOn = !soundOn;
                if (soundOn) {
                    updateMusic();
                } else {
                    MusicPlayer.stopAll();
                }
                break;
            case 2:
                setState((byte) 4);
                break;
            case 3:
                GameMIDlet.shutdown();
                break;
        }
    }

    protected void keyReleased(int key) {
        // Releases reach the world only during play, not during dialogue or in menus.
        if (state == 7) {
            game.keyReleased(key);
        }
    }

    protected void hideNotify() {
        // Hiding the canvas pauses only play; a dialogue is left as it is.
        if (state == 7) {
            EnemyLevel.paused = true;
        }
    }
}
