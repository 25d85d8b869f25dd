import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class EnemyLevel
{
    Level screen;
    Player2[] actors;
    PlayerSprite[] enemies;

    public static byte activeIndex = 0;

    private Vector effects;   // 0 = x, 1 = y, 2 = type, 3 = direction, 5 = dX, 6 = dY, 7 = step, 8 = frame

    byte state;
    byte prevState;

    public static short[][] substate;

    byte partnerDirection;

    boolean paused = false;
    boolean pausedText = false;

    byte iconIndex = -1;

    private byte[][] images;
    private byte[][] formIcons;
    private byte[][] counterText;

    public static byte fontId = 5;

    private byte meter;

    // running animations: 0 = x, 1 = y, 2 = step, 3 = type, 4 = flip
    private static Vector tracers = new Vector();

    byte throwState;

    // thrown projectile: 0 = x, 1 = y, 2 = phase, 3 = step, 5 = dX, 6 = dY
    public static short[] projectile;
    short targetX;
    short targetY;

    private byte projectileSpeed;
    private byte introFrame;
    private boolean splashShown;
    private boolean fadeOverlay;

    public final void drawScene(Graphics g) {
        if (state == 17) {
            Level.resetCamera(0, 0);
            splashShown = false;

            int camX = Level.cameraX;
            int camY = Level.cameraY;
            for (int i = 0; i < actors[0].maxHealth; i++) {
                SpriteStore.drawFrame(120, camX + 5 + (i << 4), camY + Level.screenHeight - 2, images[4], 36, (byte) 0, 1000);
            }
            for (int i = 0; i < actors[0].health; i++) {
                SpriteStore.drawFrame(120, camX + 5 + (i << 4), camY + Level.screenHeight - 2, images[5], 36, (byte) 0, 1000);
            }

            if (fadeOverlay) {
                SpriteStore.drawOverlay((byte) 1, 0, 0, Level.screenWidth, Level.screenHeight, true, 20, 0, 4000);
                SpriteStore.drawImage(-18, (Level.screenWidth - 124) / 2, 40, 20, (byte) 0, 4000);
            }

            if (enemies[1].status != 7) {
                byte[][] bodyFrames = {{31, 0, 24, 37}, {0, 0, 31, 37}};
                byte[][] edgeFrames = {{0, 0, 5, 4}, {0, 4, 5, 8}, {0, 12, 5, 10}, {0, 22, 5, 16}};
                byte[][] barFrames = {{5, 0, 19, 4}, {5, 4, 19, 8}, {5, 12, 19, 10}, {5, 22, 19, 16}};
                byte[] barFrameIndex = {0, 1, 2, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 2, 1, 0};
                byte[] barOffsetY = {2, 4, 5, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 5, 4, 2};
                byte[] bodyFrameIndex = {
                        0, 0, 0, 0, 0, 0, 0, 0,
                        1, 1, 1, 1, 1, 1, 1, 1,
                        1, 1, 1, 1, 1, 1, 1, 1,
                        0, 0, 0, 0, 0, 0, 0, 0,
                        0, 0, 0, 0, 0, 0, 0, 0,
                        0, 0, 0, 0, 0, 0, 0, 0,
                        0, 0, 0, 0, 0, 0, 0, 0,
                        0, 0, 0, 0, 0, 0, 0, 0,
                        0, 0, 0, 0, 0, 0, 0, 0
                };
                byte[] bodyOffsetX = {
                        4, 8, 12, 16, 20, 24, 28, 28,
                        28, 28, 28, 28, 28, 28, 28, 28,
                        28, 28, 28, 28, 28, 28, 28, 28,
                        28, 24, 20, 16, 12, 8, 4, 0,
                        0, 0, 0, 0, 0, 0, 0, 0,
                        0, 0, 0, 0, 0, 0, 0, 0,
                        0, 0, 0, 0, 0, 0, 0, 0,
                        0, 0, 0, 0, 0, 0, 0, 0,
                        0, 0, 0, 0, 0, 0, 0, 0
                };

                SpriteStore.drawFrame(40, -28 + bodyOffsetX[introFrame], 128, bodyFrames[bodyFrameIndex[introFrame]], 36, (byte) 0, 100);
                if (introFrame >= 8 && introFrame <= 23) {
                    splashShown = true;
                    for (int i = 0; i < 9; i++) {
                        SpriteStore.drawFrame(38, 36 + i * 19, 112 + barOffsetY[introFrame - 8], barFrames[barFrameIndex[introFrame - 8]], 36, (byte) 0, 100);
                    }
                    SpriteStore.drawFrame(38, 31, 112 + barOffsetY[introFrame - 8], edgeFrames[barFrameIndex[introFrame - 8]], 36, (byte) 0, 100);
                }
                if (++introFrame >= bodyFrameIndex.length) {
                    introFrame = 0;
                }
            }
        } else {
            g.translate(-Level.cameraX, -Level.cameraY);
        }

        screen.advanceStage();

        if (actors != null) {
            for (int i = 0; i < substate.length; i++) {
                if (actors[i].visible) {
                    actors[i].draw();
                }
            }
        }
        if (enemies != null) {
            for (int i = 0; i < enemies.length; i++) {
                enemies[i].draw();
            }
        }

        // projectile thrown in an arc toward (targetX, targetY)
        byte[][] projectileFrames = {{0, 0, 20, 19}, {20, 0, 26, 24}};
        short startX = projectile[0];
        int frames;
        if (Math.abs((targetX - startX) / 10) < projectileSpeed) {
            frames = 11;
        } else {
            frames = Math.abs(targetX - startX) / projectileSpeed + 1;
        }
        byte flightTime = (byte) frames;
        switch (projectile[2]) {
            case 0:
                if (projectile[3] == 0) {
                    int speedX = (targetX - projectile[0]) / flightTime;
                    if (speedX > projectileSpeed) {
                        speedX = projectileSpeed;
                    }
                    if (speedX < -projectileSpeed) {
                        speedX = -projectileSpeed;
                    }
                    projectile[5] = (short) speedX;
                    projectile[6] = (short) -((flightTime * flightTime - (targetY - projectile[1] << 1)) / (flightTime * 2));
                }
                if (projectile[3] > 0) {
                    projectile[0] += projectile[5];
                    projectile[1] += projectile[6];
                    projectile[6]++;
                }
                if (++projectile[3] >= flightTime + 12) {
                    projectile[0] = -100;
                    projectile[1] = -100;
                    projectile[3] = 0;
                    projectile[2] = 1;
                    throwState = 0;
                }
                SpriteStore.drawFrame(13, projectile[0] - projectileFrames[projectile[3] % 2][2] / 2,
                        projectile[1] + projectileFrames[projectile[4] % 2][2] / 2, projectileFrames[projectile[3] % 2], 36, (byte) 0, 50);
                break;
            default:
                break;
        }

        // status bar
        if (GameCanvas.state == 7 && !paused && state != 13 && state != 14 && state != 17) {
            int camX = Level.cameraX;
            int camY = Level.cameraY;
            short health = actors[activeIndex].health;
            short maxHealth = actors[activeIndex].maxHealth;

            if (state == 10 || state == 11 || state == 12) {
                if (GameCanvas.state == 7 && GameCanvas.frameCounter % 40 == 0 && meter > 0) {
                    meter--;
                }
                if (meter == 0) {
                    actors[activeIndex].health = 0;
                }
                SpriteStore.drawRegion(121, camX + 2, camY + 70, 0, 0, 14, 30, 36, (byte) 0, 500);
                SpriteStore.drawRegion(121, camX + 5, camY + 70 - 2, 14, 28 - meter, 8, meter, 36, (byte) 0, 500);
            }

            SpriteStore.drawFrame(120, camX + 4, camY + 2, images[0], 20, (byte) 0, 9000);
            SpriteStore.drawFrame(120, camX + Level.screenWidth - 35, camY + 1, images[actors[activeIndex].form == 0 ? 1 : 2], 20, (byte) 0, 9000);
            SpriteStore.drawFrame(120, camX + Level.screenWidth - 35 + 12, camY + 1, images[actors[activeIndex].form == 0 ? 1 : 2], 20, (byte) 1, 9000);
            SpriteStore.drawFrame(120, camX + Level.screenWidth - 45, camY + 5, images[3], 20, (byte) 0, 9000);
            SpriteStore.drawFrame(120, camX + Level.screenWidth - 11, camY + 5, images[3], 20, (byte) 1, 9000);

            int formIcon = 0;
            switch (actors[activeIndex].form) {
                case 0:
                    formIcon = 0;
                    break;
                case 1:
                case 3:
                    formIcon = 1;
                    break;
                case 2:
                case 4:
                    formIcon = 2;
                    break;
                default:
                    break;
            }
            SpriteStore.drawFrame(57, camX + 12, camY + 24, formIcons[formIcon], 36, (byte) 0, 9000);

            for (int i = 0; i < maxHealth; i++) {
                SpriteStore.drawFrame(120, camX + 50 + (i << 4), camY + 12, images[4], 20, (byte) 0, 9000);
            }
            for (int i = 0; i < health; i++) {
                SpriteStore.drawFrame(120, camX + 50 + (i << 4), camY + 12, images[5], 20, (byte) 0, 9000);
            }

            if (actors[activeIndex].powerUp > 0) {
                SpriteStore.drawRegion(68, camX + Level.screenWidth - 31, camY + 21, iconIndex << 4,
                        actors[activeIndex].form == 0 ? 0 : 16, 16, 16, 36, (byte) 0, 9000);
            }
            SpriteStore.drawFrame(120, camX + 5, camY + Level.screenHeight - 5, images[6], 36, (byte) 0, 9000);
            SpriteStore.drawText(fontId, camX + 41, camY + Level.screenHeight - 5, counterText, 83, 1, 9000);
        }

        if (GameCanvas.state == 7 || GameCanvas.state == 10) {
            for (int i = 0; i < tracers.size(); i++) {
                int[] tracer = (int[]) tracers.elementAt(i);
                int imageId = -1;
                byte[] sequence = null;
                short[][] frameSet = null;
                short[] offsetY = null;
                byte[] offsetX = null;
                byte[] offsetXFlipped = null;
                int layer = 0;
                switch (tracer[3]) {
                    case 0:
                        frameSet = new short[][]{{0, 0, 20, 18}, {0, 18, 23, 20}, {23, 0, 29, 30}};
                        sequence = new byte[]{0, 1, 2};
                        offsetY = new short[]{9, 10, 14};
                        offsetX = new byte[]{-10, -12, -15};
                        imageId = 66;
                        layer = 999;
                        break;
                    case 1:
                        frameSet = new short[][]{{0, 0, 13, 11}, {13, 0, 18, 16}, {31, 3, 13, 12}};
                        sequence = new byte[]{0, 1, 2};
                        offsetX = new byte[]{0, 1, 5};
                        offsetY = new short[]{0, -1, -4};
                        offsetXFlipped = new byte[]{-13, -19, -18};
                        imageId = 29;
                        layer = 30;
                        break;
                    case 2:
                        frameSet = new short[][]{{18, 0, 25, 26}, {43, 0, 25, 26}};
                        sequence = new byte[]{0, 1};
                        offsetX = new byte[]{-12, -12};
                        offsetY = new short[]{13, 13};
                        offsetXFlipped = new byte[]{-12, -13};
                        imageId = 99;
                        layer = 45;
                        break;
                    case 3:
                        frameSet = new short[][]{{0, 0, 11, 11}, {59, 16, 18, 17}, {0, 12, 24, 21}, {25, 11, 32, 32},
                                {12, 0, 32, 11}, {45, 0, 32, 10}, {0, 0, 0, 0}};
                        sequence = new byte[]{0, 1, 2, 3, 4, 5, 6};
                        offsetY = new short[]{0, 3, 5, 10, 2, 5, 0};
                        offsetX = new byte[]{0, -4, -7, -11, -11, -11, 0};
                        imageId = 60;
                        layer = 999;
                        break;
                    case 4:
                        frameSet = new short[][]{{24, 0, 31, 28}, {0, 28, 31, 28}, {31, 28, 17, 11}};
                        sequence = new byte[]{0, 1, 0, 1, 2};
                        offsetX = new byte[]{-15, -15, -15, -15, -8};
                        offsetY = new short[]{-5, -5, -10, -10, -40};
                        imageId = 58;
                        layer = 9999;
                        break;
                    case 5:
                        frameSet = new short[][]{{0, 25, 29, 25}, {29, 25, 29, 25}, {58, 25, 29, 25}, {58, 25, 29, 25},
                                {29, 11, 29, 14}, {29, 0, 29, 8}};
                        sequence = new byte[]{0, 1, 0, 1, 0, 1, 2, 3, 4, 5};
                        offsetX = new byte[10];
                        offsetY = new short[]{0, 0, 0, 0, 0, 0, 0, -17, -33, -41};
                        imageId = 111;
                        layer = 45;
                        break;
                    case 7:
                        frameSet = new short[][]{{0, 0, 52, 58}, {0, 58, 52, 58}, {0, 116, 52, 58}};
                        sequence = new byte[]{0, 0, 1, 1, 2, 2};
                        offsetX = new byte[6];
                        offsetY = new short[6];
                        imageId = 110;
                        layer = 45;
                        break;
                    case 8:
                        frameSet = new short[][]{{0, 9, 28, 24}, {29, 0, 32, 33}, {62, 3, 36, 30}, {99, 4, 36, 29}};
                        sequence = new byte[]{0, 1, 2, 3};
                        offsetX = new byte[]{0, -3, -4, -4};
                        offsetY = new short[]{0, 0, -1, -2};
                        imageId = 87;
                        layer = 45;
                        break;
                    case 9:
                        frameSet = new short[][]{{0, 0, 19, 29}, {19, 0, 24, 29}, {43, 3, 15, 29}};
                        sequence = new byte[]{0, 1, 2};
                        offsetX = new byte[]{-10, -12, -8};
                        offsetY = new short[3];
                        imageId = 5;
                        layer = 95;
                        break;
                    case 10:
                        frameSet = new short[][]{{0, 0, 7, 15}, {7, 0, 23, 20}, {30, 0, 13, 10}, {0, 20, 31, 4}};
                        sequence = new byte[]{0, 1, 2, 3};
                        offsetX = new byte[]{0, 2, 17, 19};
                        offsetXFlipped = new byte[]{-7, -24, -28, -50};
                        offsetY = new short[]{7, 9, 6, 2};
                        imageId = 127;
                        layer = 45;
                        break;
                    case 11:
                        frameSet = new short[][]{{43, 0, 7, 12}, {50, 0, 7, 12}};
                        sequence = new byte[]{0, 1, 0, 1, 0, 1};
                        offsetX = new byte[]{-3, -3, -3, -3, -3, -3};
                        offsetY = new short[6];
                        imageId = 41;
                        layer = 200;
                        break;
                    case 12:
                        frameSet = new short[][]{{12, 0, 12, 24}, {24, 0, 12, 24}};
                        sequence = new byte[]{0, 1, 0, 1, 0, 1};
                        offsetX = new byte[]{-6, -6, -6, -6, -6, -6};
                        offsetY = new short[6];
                        imageId = 41;
                        layer = 200;
                        break;
                    case 13:
                        frameSet = new short[][]{{0, 0, 24, 24}, {24, 0, 30, 26}, {54, 0, 36, 28}, {0, 0, 0, 0}};
                        sequence = new byte[]{0, 1, 2, 3, 2, 3, 2};
                        offsetX = new byte[]{-12, -15, -18, 0, -18, 0, -18};
                        offsetY = new short[]{12, 13, 14, 0, 14, 0, 14};
                        imageId = -10;
                        layer = 45;
                        break;
                    case 14:
                        frameSet = new short[][]{{51, 0, 15, 30}, {28, 0, 23, 35}, {0, 0, 28, 41}};
                        sequence = new byte[]{0, 1, 2};
                        offsetX = new byte[]{-7, -11, -14};
                        offsetY = new short[]{15, 18, 20};
                        imageId = -21;
                        layer = 45;
                        break;
                    default:
                        break;
                }
                SpriteStore.drawShortFrame(imageId, tracer[0] + (tracer[4] == 0 ? offsetX[tracer[2]] : offsetXFlipped[tracer[2]]),
                        tracer[1] + offsetY[tracer[2]], frameSet[sequence[tracer[2]]], 36, (byte) tracer[4], layer);
                if (++tracer[2] >= sequence.length) {
                    tracers.removeElementAt(i);
                    i--;
                }
            }

            // move effects, dropping finished ones
            for (int i = effects.size() - 1; i >= 0; i--) {
                int[] effect = (int[]) effects.elementAt(i);
                switch (effect[2]) {
                    case -2: {
                        byte[] push = {
                                0, 0, 0, 0, 0, 0, 0, 0, 4, 4, 4, 4,
                                4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4,
                                4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4
                        };
                        effect[0] += effect[3] == -1 ? -push[effect[7]] : push[effect[7]];
                        if (++effect[7] >= push.length) {
                            effects.removeElementAt(i);
                        }
                        break;
                    }
                    case 22:
                        if (effect[7] != 0) {
                            effect[0] += effect[5];
                            effect[1] += effect[6];
                        }
                        effect[8] = effect[7] % 2;
                        if (++effect[7] >= 35 || effect[0] <= Level.cameraX || effect[0] >= Level.cameraX + Level.screenWidth) {
                            effects.removeElementAt(i);
                        }
                        break;
                    case 24:
                        if (++effect[8] >= 12) {
                            effects.removeElementAt(i);
                        }
                        break;
                    case 25:
                        if (effect[7] != 0) {
                            effect[0] += effect[5];
                            effect[1] += effect[6];
                        }
                        if (++effect[7] >= 20) {
                            effects.removeElementAt(i);
                        }
                        break;
                    case 35:
                        if (effect[7] != 0) {
                            effect[0] += effect[5];
                            effect[1] += effect[6];
                        }
                        if (++effect[7] >= 35) {
                            effects.removeElementAt(i);
                        }
                        break;
                    default:
                        break;
                }
            }

            int count = effects.size();
            for (int i = 0; i < count; i++) {
                int[] effect = (int[]) effects.elementAt(i);
                switch (effect[2]) {
                    case -2: {
                        short[][] frameSet = {{107, 0, 40, 33}, {55, 0, 52, 33}, {0, 0, 55, 33}, {147, 0, 35, 30}, {182, 1, 30, 30}};
                        byte[] sequence = {
                                3, 4, 3, 4, 3, 4, 3, 4, 0, 1, 2, 2,
                                2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2,
                                2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 1, 0
                        };
                        byte[][] offsetX = {
                                {-18, -15, -18, -15, -18, -15, -18, -15, -15, -15, -15, -15,
                                        -15, -15, -15, -15, -15, -15, -15, -15, -15, -15, -15, -15,
                                        -15, -15, -15, -15, -15, -15, -15, -15, -15, -15, -15, -15},
                                {-18, -15, -18, -15, -18, -15, -18, -15, -25, -37, -40, -40,
                                        -40, -40, -40, -40, -40, -40, -40, -40, -40, -40, -40, -40,
                                        -40, -40, -40, -40, -40, -40, -40, -40, -40, -40, -37, -25}
                        };
                        SpriteStore.drawShortFrame(-2, effect[0] + offsetX[effect[3] == -1 ? 0 : 1][effect[7]], effect[1] + 16,
                                frameSet[sequence[effect[7]]], 36, effect[3] == -1 ? (byte) 0 : (byte) 1, 5000);
                        break;
                    }
                    case 22: {
                        byte[][] frameSet = {{0, 0, 12, 12}, {12, 2, 8, 8}};
                        SpriteStore.drawFrame(22, effect[0] - frameSet[effect[8]][3] / 2, effect[1] + frameSet[effect[8]][3] / 2,
                                frameSet[effect[8]], 36, (byte) 0, 5000);
                        break;
                    }
                    case 24: {
                        byte[][] frameSet = {{0, 0, 9, 23}, {9, 0, 9, 23}};
                        SpriteStore.drawFrame(24, effect[0] - 4, effect[1], frameSet[effect[8] % 2], 36, (byte) 0, 5000);
                        break;
                    }
                    case 25: {
                        byte[][] frameSet = {{42, 0, 10, 12}};
                        SpriteStore.drawFrame(25, effect[0] - 5, effect[1] + 6, frameSet[0], 36, (byte) 0, 5000);
                        break;
                    }
                    case 35:
                        SpriteStore.drawRegion(35, effect[0] - 15, effect[1] + 15, 228, 24, 30, 30, 36, (byte) 0, 5000);
                        break;
                    default:
                        break;
                }
            }
            Player2.drawEffects();
            return;
        }
    }

    private void checkHit(int x, int y, int width, int height) {
        if (SpriteStore.rectsOverlap(actors[activeIndex].x, actors[activeIndex].y, actors[activeIndex].width, 20, x, y, width, height) && actors[activeIndex].status == 5)
            GameCanvas.setState((byte) 15);
    }

    private void triggerState() {
        switch (state) {
            case 0 -> checkHit(2052, 264, 24, 24);
            case 1 -> checkHit(3552, 144, 48, 48);
            case 2 -> checkHit(2280, 360, 48, 48);
            case 4 -> checkHit(2376, 216, 48, 48);
            case 5 -> checkHit(2376, 216, 48, 48);
            case 6 -> checkHit(2376, 168, 48, 48);
            case 8 -> checkHit(2376, 240, 48, 48);
            case 9 -> checkHit(2472, 192, 48, 48);
            case 10 -> checkHit(2400, 264, 48, 48);
            case 11 -> checkHit(2664, 312, 48, 48);
            case 13 -> checkHit(264, 96, 24, 24);
            case 15 -> checkHit(2376, 96, 48, 48);
            case 16 -> checkHit(2376, 264, 48, 48);
            default -> {
            }
        }
    }
}
