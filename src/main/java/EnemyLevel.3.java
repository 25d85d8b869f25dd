import java.util.Random;
import java.util.Vector;

public final class EnemyLevel {
    // ── Core references ──
    Level screen;
    Player2[] actors;
    PlayerSprite[] enemies;

    private int hitWidth;
    private int hitHeight;

    // ── Current character ──
    public static byte activeIndex = 0; // Index into actors[]

    private short[][] levelCells;

    private Vector effects;

    byte state;
    byte mode;

    private static Random random = new Random();
    public static boolean paused = false;
    private static byte difficulty = 0;
    private short baseY = 72;
    public static short[][] frameTable;
    byte stageNumber;
    // One entry per scripted event, set to 1 once the event has fired
    private static byte[] eventFlags = new byte[39];
    private short pendingEvent;
    private int cursorX = 0;
    private int cursorY = 0;
    boolean paused2 = false;
    private byte eventType;
    boolean dirty = false;
    boolean idle = false;
    byte iconIndex = -1;
    public static short[] frameTable2;
    short targetY;
    int idleTicks;
    private boolean alarmActive;
    private boolean finished;

    public final void update() {
        short progressX = (short) this.actors[activeIndex].x;
        // Start scripted events once the active character passes fixed positions
        switch (this.state) {
            case 0:
                if (progressX >= 0 && eventFlags[0] != 1) {
                    setStage(7);
                    eventFlags[0] = 1;
                }
                if (progressX >= 168 && eventFlags[1] != 1) {
                    this.eventType = 0;
                    this.paused2 = true;
                    this.pendingEvent = 8;
                    eventFlags[1] = 1;
                }
                if (progressX >= 556 && eventFlags[2] != 1) {
                    this.eventType = 0;
                    this.paused2 = true;
                    this.pendingEvent = 9;
                    eventFlags[2] = 1;
                }
                if (progressX >= 710 && eventFlags[3] != 1) {
                    this.eventType = 1;
                    this.paused2 = true;
                    eventFlags[3] = 1;
                }
                if (progressX >= 1174 && eventFlags[4] != 1) {
                    this.eventType = 0;
                    this.paused2 = true;
                    this.pendingEvent = 13;
                    eventFlags[4] = 1;
                }
                if (progressX >= 1388 && eventFlags[5] != 1) {
                    this.eventType = 0;
                    this.paused2 = true;
                    this.pendingEvent = 14;
                    eventFlags[5] = 1;
                }
                if (progressX >= 1574 && eventFlags[6] != 1) {
                    this.eventType = 2;
                    this.paused2 = true;
                    eventFlags[6] = 1;
                }
                break;
            case 2:
                if (progressX >= 0 && eventFlags[7] != 1) {
                    setStage(34);
                    eventFlags[7] = 1;
                }
                if (progressX >= 648 && eventFlags[8] != 1) {
                    this.eventType = 0;
                    this.paused2 = true;
                    this.pendingEvent = 35;
                    eventFlags[8] = 1;
                }
                if (progressX >= 1488 && eventFlags[9] != 1) {
                    this.eventType = 0;
                    this.paused2 = true;
                    this.pendingEvent = 36;
                    eventFlags[9] = 1;
                }
                if (progressX >= 1248 && eventFlags[10] != 1) {
                    this.eventType = 0;
                    this.paused2 = true;
                    this.pendingEvent = 37;
                    eventFlags[10] = 1;
                }
                break;
            case 3:
                if (progressX >= 2184 && eventFlags[11] != 1) {
                    this.eventType = 0;
                    this.paused2 = true;
                    this.pendingEvent = 38;
                    eventFlags[11] = 1;
                    this.enemies[0].changeState((byte)5);
                }
                break;
            case 4:
                if (progressX >= 0 && eventFlags[12] != 1) {
                    this.eventType = (byte)3;
                    this.paused2 = true;
                    eventFlags[12] = 1;
                }
                break;
            case 10:
                if (progressX >= 0 && eventFlags[13] != 1) {
                    this.eventType = (byte)4;
                    this.paused2 = true;
                    eventFlags[13] = 1;
                }
                if (progressX >= 216 && eventFlags[14] != 1) {
                    this.eventType = (byte)5;
                    this.paused2 = true;
                    eventFlags[14] = 1;
                }
                if (progressX >= 456 && eventFlags[15] != 1) {
                    this.eventType = (byte)6;
                    this.paused2 = true;
                    eventFlags[15] = 1;
                }
                if (progressX >= 1128 && eventFlags[17] != 1) {
                    this.eventType = 8;
                    this.paused2 = true;
                    eventFlags[17] = 1;
                }
                if (progressX >= 1992 && eventFlags[16] != 1) {
                    this.eventType = 7;
                    this.paused2 = true;
                    eventFlags[16] = 1;
                }
                break;
            case 12:
                if (progressX >= 1704 && eventFlags[18] != 1) {
                    this.eventType = (byte)9;
                    this.paused2 = true;
                    eventFlags[18] = 1;
                }
                break;
            case 13:
                if (eventFlags[19] != 1) {
                    this.eventType = (byte)10;
                    this.paused2 = true;
                    eventFlags[19] = 1;
                }
                break;
            case 14:
                if (eventFlags[20] != 1) {
                    this.eventType = (byte)11;
                    this.paused2 = true;
                    eventFlags[20] = 1;
                }
                break;
            case 16:
                if (progressX >= 2208 && eventFlags[21] != 1) {
                    this.eventType = (byte)12;
                    this.paused2 = true;
                    eventFlags[21] = 1;
                }
                break;
            default:
                break;
        }
        if (this.paused2) {
            byte event = this.eventType;
            if (GameCanvas.state != 10) {
                this.cursorX++;
            }
            switch (event) {
                case 0:
                    this.cursorY = 12;
                    if (this.cursorX == 1 && this.actors[activeIndex].action != 5) {
                        this.actors[activeIndex].setAction((byte)5);
                        this.actors[activeIndex].keysDown = new boolean[4];
                    }
                    this.triggerAtTick(11, this.pendingEvent);
                    break;
                case 1:
                    this.cursorY = 40;
                    if (this.cursorX == 1) {
                        if (this.actors[activeIndex].action != 5) {
                            this.actors[activeIndex].setAction((byte)5);
                            this.actors[activeIndex].keysDown = new boolean[4];
                        }
                        this.stageNumber = 0;
                        this.iconIndex = 0;
                        this.actors[activeIndex].cycleCount = 1;
                    }
                    this.triggerAtTick(11, 10);
                    this.setStateInRange(11, 37, 0, activeIndex, (byte)19, false);
                    this.setStateAtTick(37, 0, activeIndex, (byte)5, false);
                    this.triggerAtTick(38, 11);
                    this.triggerAtTick(39, 12);
                    break;
                case 2:
                    this.cursorY = 40;
                    if (this.cursorX == 1) {
                        if (this.actors[activeIndex].action != 5) {
                            this.actors[activeIndex].setAction((byte)5);
                            this.actors[activeIndex].keysDown = new boolean[4];
                        }
                        this.stageNumber = (byte)1;
                        this.actors[activeIndex].cycleCount = 2;
                    }
                    this.triggerAtTick(11, 15);
                    this.setStateInRange(11, 37, 0, activeIndex, (byte)19, false);
                    this.setStateAtTick(37, 0, activeIndex, (byte)5, false);
                    this.triggerAtTick(38, 16);
                    this.triggerAtTick(39, 17);
                    break;
                case 3:
                    this.cursorY = 3;
                    this.triggerAtTick(1, 41);
                    this.triggerAtTick(2, 42);
                    if (this.cursorX == 3) {
                        this.actors[activeIndex].setAction((byte)5);
                    }
                    break;
                case 4:
                    this.cursorY = 3;
                    this.triggerAtTick(1, 69);
                    this.triggerAtTick(2, 70);
                    break;
                case 5:
                    this.cursorY = 40;
                    if (this.cursorX == 1) {
                        if (this.actors[activeIndex].action != 5) {
                            this.actors[activeIndex].setAction((byte)5);
                            this.actors[activeIndex].keysDown = new boolean[4];
                        }
                        this.stageNumber = (byte)2;
                        this.actors[0].cycleCount = 3;
                        if (activeIndex != 0) {
                            this.idle = true;
                            this.iconIndex = 0;
                        }
                    }
                    this.triggerAtTick(11, 71);
                    this.setStateInRange(11, 37, 0, activeIndex, (byte)19, false);
                    this.setStateAtTick(37, 0, activeIndex, (byte)5, false);
                    this.triggerAtTick(38, 72);
                    this.triggerAtTick(39, 73);
                    break;
                case 6:
                    this.cursorY = 40;
                    if (this.cursorX == 1) {
                        if (this.actors[activeIndex].action != 5) {
                            this.actors[activeIndex].setAction((byte)5);
                            this.actors[activeIndex].keysDown = new boolean[4];
                        }
                        this.stageNumber = (byte)3;
                        this.actors[0].cycleCount = 4;
                        if (activeIndex != 0) {
                            this.idle = true;
                            this.iconIndex = 0;
                        }
                    }
                    this.triggerAtTick(11, 74);
                    this.setStateInRange(11, 37, 0, activeIndex, (byte)19, false);
                    this.setStateAtTick(37, 0, activeIndex, (byte)5, false);
                    this.triggerAtTick(38, 75);
                    this.triggerAtTick(39, 76);
                    break;
                case 7:
                    this.cursorY = 13;
                    if (this.cursorX == 1) {
                        if (this.actors[activeIndex].action != 5) {
                            this.actors[activeIndex].setAction((byte)5);
                            this.actors[activeIndex].keysDown = new boolean[4];
                        }
                        this.actors[1].cycleCount = 4;
                        if (activeIndex != 1) {
                            this.idle = true;
                            this.iconIndex = 0;
                        }
                    }
                    this.triggerAtTick(11, 79);
                    this.triggerAtTick(12, 80);
                    break;
                case 8:
                    this.cursorY = 13;
                    if (this.cursorX == 1) {
                        if (this.actors[activeIndex].action != 5) {
                            this.actors[activeIndex].setAction((byte)5);
                            this.actors[activeIndex].keysDown = new boolean[4];
                        }
                        this.actors[1].cycleCount = 3;
                        if (activeIndex != 1) {
                            this.idle = true;
                            this.iconIndex = 0;
                        }
                    }
                    this.triggerAtTick(11, 77);
                    this.triggerAtTick(12, 78);
                    break;
                case 9:
                    this.cursorY = 13;
                    if (this.cursorX == 1 && this.actors[activeIndex].action != 5) {
                        this.actors[activeIndex].setAction((byte)5);
                        this.actors[activeIndex].keysDown = new boolean[4];
                    }
                    this.triggerAtTick(11, 81);
                    this.triggerAtTick(12, 82);
                    if (this.cursorX == 13) {
                        this.enemies[0].changeState((byte)4);
                    }
                    break;
                case 10:
                    this.cursorY = 3;
                    this.triggerAtTick(1, 87);
                    this.triggerAtTick(2, 88);
                    this.triggerAtTick(2, 89);
                    break;
                case 11:
                    this.cursorY = 103;
                    this.triggerAtTick(1, 91);
                    this.triggerAtTick(2, 92);
                    this.triggerAtTick(3, 93);
                    this.triggerAtTick(4, 94);
                    this.triggerAtTick(5, 95);
                    this.triggerAtTick(6, 96);
                    this.triggerAtTick(7, 97);
                    if (this.cursorX >= 8 && this.cursorX <= 14) {
                        SpriteStore.addRect((byte)1, Level.cameraX, Level.cameraY, Level.screenWidth, Level.screenHeight, true, 20, 0, 25);
                    }
                    if (this.cursorX == 8) {
                        this.enemies[1].x = this.enemies[1].spawnX;
                        this.enemies[1].y = this.enemies[1].spawnY;
                    }
                    if (this.cursorX == 10) {
                        this.enemies[2].x = this.enemies[2].spawnX;
                        this.enemies[2].y = this.enemies[2].spawnY;
                    }
                    this.triggerAtTick(18, 98);
                    this.triggerAtTick(19, 99);
                    if (this.cursorX >= 20 && this.cursorX <= 32) {
                        drawStatusBar(this.cursorX - 20);
                    }
                    this.triggerAtTick(36, 100);
                    this.triggerAtTick(37, 101);
                    if (this.cursorX >= 40 && this.cursorX <= 63) {
                        int step = this.cursorX - 40;
                        // Per-step frame and horizontal offset tables for the column drawn below
                        short[][] columnFrames = {
                            {0, 0, 4, 19}, {4, 0, 8, 19}, {12, 0, 10, 19},
                            {22, 0, 16, 19}, {38, 0, 8, 16}, {0, 0, 0, 0}
                        };
                        short[][] columnEnds = {
                            {0, 19, 4, 5}, {4, 19, 8, 5}, {12, 19, 10, 5},
                            {22, 19, 16, 5}, {0, 0, 0, 0}, {0, 0, 0, 0}
                        };
                        byte[] frameIndices = {
                            5, 5, 0, 0, 1, 1, 2, 2, 3, 3, 3, 3,
                            3, 3, 3, 3, 2, 2, 1, 1, 0, 0, 5, 5
                        };
                        byte[] xOffsets = {
                            0, 0, -2, -2, -4, -4, -5, -5, -8, -8, -8, -8,
                            -8, -8, -8, -8, -5, -5, -4, -4, -2, -2, 0, 0
                        };
                        for (int row = 0; row < 12; row++) {
                            SpriteStore.savePlane(-16, 120 + xOffsets[step], 219 - row * 19, columnFrames[frameIndices[step]], 36, (byte)0, 999);
                        }
                        SpriteStore.savePlane(-16, 120 + xOffsets[step], 224, columnEnds[frameIndices[step]], 36, (byte)0, 999);
                        SpriteStore.savePlane(-16, 116, 240, columnFrames[4], 36, (byte)0, 999);
                        SpriteStore.addRect((byte)1, Level.cameraX, Level.cameraY, Level.screenWidth, Level.screenHeight, true, 20, 0, 998);
                    }
                    if (this.cursorX == 42) {
                        GameData firstX = this.enemies[1];
                        GameData firstY = this.enemies[1];
                        GameData secondX = this.enemies[2];
                        this.enemies[2].y = -100;
                        secondX.x = -100;
                        firstY.y = -100;
                        firstX.x = -100;
                    }
                    this.setStateInRange(63, 73, 1, 0, (byte)18, false);
                    this.setStateAtTick(73, 1, 0, (byte)5, false);
                    this.triggerAtTick(75, 102);
                    this.triggerAtTick(76, 103);
                    this.triggerAtTick(77, 104);
                    if (this.cursorX >= 78 && this.cursorX <= 91) {
                        drawStatusBar(this.cursorX - 77);
                    }
                    this.triggerAtTick(93, 105);
                    this.triggerAtTick(94, 106);
                    this.triggerAtTick(95, 107);
                    this.triggerAtTick(96, 108);
                    if (this.cursorX == 97 || this.cursorX == 98 || this.cursorX == 100 || this.cursorX == 101) {
                        SpriteStore.addRect((byte)1, Level.cameraX, Level.cameraY, Level.screenWidth, Level.screenHeight, true, 20, 16777215, 999);
                    }
                    this.triggerAtTick(102, 109);
                    break;
                case 12:
                    this.cursorY = 140;
                    this.screen.viewOffsetX = 40;
                    if (this.cursorX == 1) {
                        if (this.actors[activeIndex].action != 5) {
                            this.actors[activeIndex].setAction((byte)5);
                            this.actors[activeIndex].keysDown = new boolean[4];
                        }
                        if (activeIndex != 1) {
                            this.idle = true;
                            this.iconIndex = 0;
                        }
                    }
                    this.triggerAtTick(11, 113);
                    this.triggerAtTick(12, 114);
                    this.triggerAtTick(18, 115);
                    this.triggerAtTick(19, 116);
                    this.setStateInRange(20, 25, 0, 1, (byte)4, false);
                    this.setStateAtTick(25, 0, 1, (byte)5, false);
                    this.setStateInRange(25, 40, 0, 1, (byte)28, false);
                    this.setStateAtTick(40, 0, 1, (byte)5, false);
                    if (this.cursorX == 39) {
                        addHitbox(this.enemies[0].x + 8, this.enemies[0].y - 15, 3, 0);
                    }
                    this.setStateInRange(42, 126, 1, 0, (byte)7, true);
                    this.setStateInRange(110, 115, 0, 1, (byte)4, false);
                    this.setStateAtTick(115, 0, 1, (byte)5, false);
                    this.triggerAtTick(120, 117);
                    this.triggerAtTick(121, 118);
                    this.triggerAtTick(122, 119);
                    this.triggerAtTick(123, 120);
                    this.triggerAtTick(124, 121);
                    this.triggerAtTick(125, 122);
                    this.setStateInRange(125, 132, 1, 0, (byte)18, true);
                    this.setStateAtTick(132, 1, 0, (byte)5, true);
                    if (this.cursorX == 131) {
                        GameData boss = this.enemies[0];
                        this.enemies[0].y = -100;
                        boss.x = -100;
                    }
                    this.triggerAtTick(135, 123);
                    this.triggerAtTick(136, 124);
                    this.triggerAtTick(137, 125);
                    this.triggerAtTick(138, 126);
                    break;
                case 13:
                    this.cursorY = 26;
                    this.setStateAtTick(1, 1, 0, (byte)17, true);
                    if (this.cursorX == 1 || this.cursorX == 2 || this.cursorX == 4 || this.cursorX == 6) {
                        SpriteStore.addRect((byte)1, Level.cameraX, Level.cameraY, Level.screenWidth, Level.screenHeight, true, 20, 16777215, 999);
                    }
                    this.setStateInRange(8, 22, 1, 1, (byte)7, true);
                    this.triggerAtTick(23, 129);
                    this.triggerAtTick(24, 130);
                    if (this.cursorX >= 25) {
                        this.finished = true;
                    }
                    this.triggerAtTick(25, 131);
                    break;
                default:
                    break;
            }
            if (this.cursorX >= this.cursorY) {
                this.paused2 = false;
                this.cursorX = 0;
                if (this.eventType == 11 || this.eventType == 12 || this.eventType == 13) {
                    GameCanvas.setState((byte)15);
                } else {
                    GameCanvas.setState((byte)7);
                }
            }
        }
        if (this.state != 13) {
            if (!this.idle) {
                updateEnemies();
            }
            if (this.enemies != null || Level.mapObjects != null) {
                if (Level.enemies != null) {
                    for (int i2 = 0; i2 < Level.enemies.length; i2++) {
                        if (5 == Level.enemies[i2][2]) {
                            this.hitWidth = 24;
                            this.hitHeight = 24;
                            if ((this.actors[activeIndex].direction == 1 && this.actors[activeIndex].frame == 13
                                    || this.actors[activeIndex].direction == 2 && this.actors[activeIndex].frame == 7)
                                    && SpriteStore.rectsOverlap(this.actors[activeIndex].x + this.actors[activeIndex].attackOffsetX,
                                    this.actors[activeIndex].y + this.actors[activeIndex].attackOffsetY,
                                    this.actors[activeIndex].attackWidth, this.actors[activeIndex].attackHeight,
                                    Level.enemies[i2][0], Level.enemies[i2][1], this.hitWidth, this.hitHeight)
                                    && Level.enemies[i2][3] == 2) {
                                addHitbox(Level.enemies[i2][0] + 9, Level.enemies[i2][1] - 12, 3, 0);
                                Level.enemies[i2][3] = 3;
                            }
                        }
                    }
                }
                for (int i4 = 0; i4 < this.enemies.length; i4++) {
                    if (this.actors[activeIndex].action == 8 && this.enemies[i4].state != 7
                            && (this.actors[activeIndex].direction == 2 && this.actors[activeIndex].frame == 7
                            || this.actors[activeIndex].direction == 1 && this.actors[activeIndex].frame == 13)) {
                        switch (this.enemies[i4].kind) {
                            case 0:
                            case 1:
                            case 2:
                            case 4:
                            case 5:
                            case 11:
                                if (SpriteStore.rectsOverlap(this.actors[activeIndex].x + this.actors[activeIndex].attackOffsetX,
                                        this.actors[activeIndex].y + 4 + this.actors[activeIndex].attackOffsetY,
                                        this.actors[activeIndex].attackWidth, this.actors[activeIndex].attackHeight,
                                        this.enemies[i4].x, this.enemies[i4].y + 4, this.enemies[i4].width, this.enemies[i4].height)) {
                                    this.enemies[i4].hits--;
                                    this.enemies[i4].changeState((byte)6);
                                    addHitbox(this.enemies[i4].x + 5, this.enemies[i4].y - 2, 3, 0);
                                    Player2.cooldown = 2;
                                }
                                break;
                            case 6:
                                if (this.enemies[i4].state != 18 && this.enemies[i4].state != 17
                                        && SpriteStore.rectsOverlap(this.actors[activeIndex].x + this.actors[activeIndex].attackOffsetX,
                                        this.actors[activeIndex].y + 4 + this.actors[activeIndex].attackOffsetY,
                                        this.actors[activeIndex].attackWidth, this.actors[activeIndex].attackHeight,
                                        this.enemies[i4].x, this.enemies[i4].y + 4, this.enemies[i4].width, this.enemies[i4].height)) {
                                    this.enemies[i4].hits--;
                                    addHitbox(this.enemies[i4].x + 7, this.enemies[i4].y - 25, 3, 0);
                                }
                                break;
                            case 13:
                                if (this.enemies[i4].state != 8 && this.enemies[i4].state != 17
                                        && SpriteStore.rectsOverlap(this.actors[activeIndex].x + this.actors[activeIndex].attackOffsetX,
                                        this.actors[activeIndex].y + 4 + this.actors[activeIndex].attackOffsetY,
                                        this.actors[activeIndex].attackWidth, this.actors[activeIndex].attackHeight,
                                        this.enemies[i4].x, this.enemies[i4].y + 4, this.enemies[i4].width, this.enemies[i4].height)) {
                                    this.enemies[i4].hits--;
                                    addHitbox(this.enemies[i4].x + 7, this.enemies[i4].y - 2, 3, 0);
                                    Player2.cooldown = 2;
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    if ((this.actors[activeIndex].action == 13 || this.actors[activeIndex].action == 30) && this.enemies[i4].state != 7) {
                        switch (this.enemies[i4].kind) {
                            case 0:
                            case 1:
                            case 2:
                            case 5:
                                if (SpriteStore.rectsOverlap(this.actors[activeIndex].x + 8, this.actors[activeIndex].y + 4, 8, 8,
                                        this.enemies[i4].x, this.enemies[i4].y + 4, this.enemies[i4].width, this.enemies[i4].height)) {
                                    this.enemies[i4].hits--;
                                    this.enemies[i4].changeState((byte)6);
                                    this.actors[activeIndex].setAction((byte)12);
                                    addHitbox(this.enemies[i4].x + 5, this.enemies[i4].y - 2, 3, 0);
                                    Player2.cooldown = 2;
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
            handleCollisions();
            // Projectiles against enemies
            if (this.enemies != null || Level.mapObjects != null) {
                for (int i8 = 0; i8 < this.enemies.length; i8++) {
                    for (int i10 = Player2.effects.size() - 1; i10 >= 0; i10--) {
                        int[] effect = (int[]) Player2.effects.elementAt(i10);
                        switch (effect[2]) {
                            case 22:
                                switch (this.enemies[i8].kind) {
                                    case 12:
                                        if (this.enemies[i8].state != 7 && SpriteStore.rectsOverlap(effect[0] - 6, effect[1] + 6, 12, 12,
                                                this.enemies[i8].x, this.enemies[i8].y, this.enemies[i8].width, this.enemies[i8].height)) {
                                            this.enemies[i8].changeState((byte)6);
                                            this.enemies[i8].hits--;
                                            addHitbox(this.enemies[i8].x + 5, this.enemies[i8].y - 2, 3, 0);
                                            Player2.effects.removeElementAt(i10);
                                        }
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            case 34:
                                switch (this.enemies[i8].kind) {
                                    case 3:
                                        if (this.enemies[i8].state != 7 && SpriteStore.rectsOverlap(effect[0] - 6, effect[1], 12, 29,
                                                this.enemies[i8].x, this.enemies[i8].y, this.enemies[i8].width, this.enemies[i8].height)) {
                                            addHitbox(effect[0], effect[1], 12, 0);
                                            Player2.effects.removeElementAt(i10);
                                        }
                                        break;
                                    case 14:
                                        if (this.enemies[i8].state != 7 && SpriteStore.rectsOverlap(effect[0] - 6, effect[1], 12, 29,
                                                this.enemies[i8].x - this.enemies[i8].width, this.enemies[i8].y + this.enemies[i8].height,
                                                this.enemies[i8].width, this.enemies[i8].height)) {
                                            addHitbox(effect[0], effect[1], 12, 0);
                                            Player2.effects.removeElementAt(i10);
                                            this.paused2 = true;
                                            this.eventType = (byte)13;
                                        }
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            case 41:
                                if (this.alarmActive && SpriteStore.rectsOverlap(effect[0] - 3, effect[1], 7, 15, 0, 170, Level.screenWidth, 16)) {
                                    int effectX = effect[0];
                                    int effectY = effect[1];
                                    Player2.effects.removeElementAt(i10);
                                    Player2.addEffect(effectX, effectY, 34, 0, 0, -8, 12, 19, 0, 0);
                                }
                                switch (this.enemies[i8].kind) {
                                    case 3:
                                        if (this.enemies[i8].state != 7 && SpriteStore.rectsOverlap(effect[0] - 3, effect[1], 7, 15,
                                                this.enemies[i8].x, this.enemies[i8].y, this.enemies[i8].width, this.enemies[i8].height)) {
                                            addHitbox(effect[0], effect[1], 11, 0);
                                            Player2.effects.removeElementAt(i10);
                                        }
                                        break;
                                    case 14:
                                        if (this.enemies[i8].state != 7 && SpriteStore.rectsOverlap(effect[0] - 3, effect[1], 7, 15,
                                                this.enemies[i8].x - (this.enemies[i8].width / 2), this.enemies[i8].y + this.enemies[i8].height,
                                                this.enemies[i8].width, this.enemies[i8].height)) {
                                            addHitbox(effect[0], effect[1], 11, 0);
                                            Player2.effects.removeElementAt(i10);
                                        }
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            case 99:
                                switch (this.enemies[i8].kind) {
                                    case 0:
                                    case 1:
                                    case 2:
                                    case 4:
                                    case 5:
                                    case 11:
                                        if (this.enemies[i8].state != 7 && SpriteStore.rectsOverlap(effect[0] + 1, effect[1] - 1, 16, 16,
                                                this.enemies[i8].x, this.enemies[i8].y, this.enemies[i8].width, this.enemies[i8].height)) {
                                            this.enemies[i8].changeState((byte)6);
                                            this.enemies[i8].hits--;
                                            addHitbox(effect[0] + 8, effect[1] - 8, 2, 0);
                                            addHitbox(this.enemies[i8].x + 5, this.enemies[i8].y - 2, 3, 0);
                                            Player2.effects.removeElementAt(i10);
                                        }
                                        break;
                                    case 13:
                                        if (this.enemies[i8].state != 7 && this.enemies[i8].state != 8 && SpriteStore.rectsOverlap(effect[0] + 1, effect[1] - 1, 16, 16,
                                                this.enemies[i8].x, this.enemies[i8].y, this.enemies[i8].width, this.enemies[i8].height)) {
                                            this.enemies[i8].hits--;
                                            addHitbox(effect[0] + 8, effect[1] - 8, 2, 0);
                                            addHitbox(this.enemies[i8].x + 7, this.enemies[i8].y - 25, 3, 0);
                                            Player2.effects.removeElementAt(i10);
                                        }
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            case 102:
                                if (this.screen.findEnemyAt(effect[0], effect[1], 8) != -1) {
                                    byte enemyIndex = (byte) this.screen.findEnemyAt(effect[0], effect[1], 8);
                                    Level.enemies[enemyIndex][3] = 3;
                                    Level.enemies[enemyIndex][4] = 0;
                                    Player2.effects.removeElementAt(i10);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        }
        updateObjects();
        // Camera follow
        if (this.state == 4 || this.state == 5 || this.state == 6 || this.state == 8 || this.state == 9) {
            if (this.actors[activeIndex].action != 7) {
                this.baseY += 4;
                if ((!this.screen.isPassableHigh(this.actors[activeIndex].x + this.actors[activeIndex].width + 1, this.actors[activeIndex].y - 1) || !this.screen.isPassableHigh(this.actors[activeIndex].x + this.actors[activeIndex].width + 1, (this.actors[activeIndex].y - this.actors[activeIndex].height) + 1) || !this.screen.isPassableHigh(this.actors[activeIndex].x + this.actors[activeIndex].width + 1, (this.actors[activeIndex].y - (this.actors[activeIndex].height / 2)) + 1)) && Math.abs(this.actors[activeIndex].x - Level.cameraX) <= 4) {
                    this.actors[activeIndex].hits = 0;
                }
                this.actors[activeIndex].x = (short) Math.max(Level.cameraX, this.actors[activeIndex].x);
                this.actors[activeIndex].x = (short) Math.min(Level.cameraX + Level.screenWidth, this.actors[activeIndex].x);
            }
            switch (this.state) {
                case 5:
                case 6:
                    if (Level.cameraX == 216 && this.enemies[0].state == 18) {
                        this.enemies[0].x = Level.cameraX - 20;
                        this.enemies[0].changeState((byte)8);
                    } else if (Level.cameraX == 936 && this.enemies[0].state != 18) {
                        this.enemies[0].changeState((byte)18);
                    } else if (Level.cameraX == 1464 && this.enemies[0].state == 18) {
                        this.enemies[0].x = Level.cameraX - 20;
                        this.enemies[0].changeState((byte)8);
                    } else if (Level.cameraX == 2016 && this.enemies[0].state != 18) {
                        this.enemies[0].changeState((byte)18);
                    }
                    break;
                default:
                    break;
            }
            this.screen.followCamera(this.baseY, this.actors[activeIndex].bodyOffsetY + (Level.tileWidth / 4));
        } else if (this.state == 14) {
            this.screen.followCamera(120, 192);
        } else if (this.dirty) {
            Level.cameraY += 4;
        } else {
            this.screen.followCamera(this.actors[activeIndex].savedLeft + (this.actors[activeIndex].width / 2), this.actors[activeIndex].bodyOffsetY - 10);
        }
        triggerState();
        shakeScreen();
        updateTransition();
    }

}
