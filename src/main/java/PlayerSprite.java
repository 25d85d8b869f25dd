/**
 * Runs one of seventeen actor variants (level 0 to 16) as a per-tick state machine with its own
 * renderer. loadState copies a short array into the inherited position, phase, facing, step and
 * health fields, and registers that variant's frame regions in the static sprites table. update
 * advances the current phase by one tick: it moves the actor, spawns entities or hitboxes through
 * the shared EnemyLevel, and switches phases with changeState. score counts the ticks within a
 * phase and indexes the frame tables that animFrame draws from. draw turns animFrame, facing and
 * phase into SpriteStore calls. loadState must run before update or draw, because both index
 * sprites[level] and the per-variant offset tables.
 */
public final class PlayerSprite extends GameData {
    /**
     * Shared by every instance and set only by the first constructor call; all behaviour reads the
     * level screen, the actor list and the random source through it.
     */
    private static EnemyLevel world;
    /**
     * Row index into sprites[level] (or into frameData and frameDataAlt) chosen by update and read
     * by draw; it must stay within the row count that loadState registered for the current level.
     */
    private int animFrame;
    /**
     * Grid step used by move for every snap and clamp calculation. Positions are rounded to
     * multiples of 24 when a probe is blocked.
     */
    private byte tileSize2 = 24;
    /**
     * One entry per level value, indexed 0 to 16. Each entry is a list of four-value regions.
     * Consecutive rows mostly advance the first value by the third, so they read as x, y, width
     * and height on one strip. Instances with the same level overwrite the entry with equal data.
     */
    static short[][][] sprites = new short[17][][];
    /**
     * Composite frames for level 6 only. Each row lists parts in groups of five values, and draw
     * walks each row five values at a time.
     */
    private byte[][] frameData;
    private byte[][] frameDataAlt;
    /**
     * Home position, restored by resetPosition. Levels 12 and 13 also use it as the centre of
     * their patrol range, and level 6 as the origin of its teleport grid.
     */
    int spawnX;
    int spawnY;
    /**
     * Facing copied back into paused by resetPosition, so a respawned actor starts walking in its
     * loaded direction.
     */
    private boolean savedLeft;
    /**
     * Length in ticks of level 4's phase 5 wait. It is rerolled to 25 plus nextRandom(10) each
     * time phase 13 ends.
     */
    private byte idleLimit = 25;
    /**
     * Number of ticks level 3 spends in phase 4 before it stops to attack. It is rerolled to 10
     * plus nextRandom(30) after each attack.
     */
    private byte patrolLimit = 10;
    /**
     * Level 6 draw offsets per animFrame (five frames). Row 0 gives x when paused, row 1 gives x
     * otherwise, and row 2 gives the y shift.
     */
    private byte[][] xOffsets = {{-2, -2, 3, 0, -2}, {-4, -4, -5, 0, -1}, {0, 0, 6, 8, 5}};
    /**
     * Level 7 draw offsets, filled by the constructor. Row 0 is x when paused, row 1 is x
     * otherwise, and row 2 is the y shift, one column per frame.
     */
    private byte[][] bodyOffsets;
    /**
     * Level 8 draw shifts: row 0 is x and row 1 is y, one column for each of its four frames.
     */
    private byte[][] attackOffsets = {{0, -11, -11, 0}, {0, 0, -5, 0}};
    /**
     * Level 10 draw shifts with the same two-row x/y layout as attackOffsets.
     */
    private byte[][] dashOffsets;
    /**
     * Level 12 x shifts per frame. Row 0 is used when paused and row 1 otherwise.
     */
    private byte[][] offsetsA;
    /**
     * Level 13 x shifts for its six frames, chosen by paused in the same row order as offsetsA.
     */
    private byte[][] offsetsB;
    /**
     * Level 16 x shifts for five frames. draw picks row 1 when paused and row 0 otherwise, the
     * reverse of offsetsA.
     */
    private byte[][] offsetsC;

    public PlayerSprite(EnemyLevel enemyLevel) {
        this.bodyOffsets = new byte[][] { { -5, -5, -5, -14 }, { -3, -3, -3, -5 }, { 0, 2, 3, 2 } };
        this.dashOffsets = new byte[][] { { 0, -9, -14, 0 }, { 0, 0, -5, 0 } };
        this.offsetsA = new byte[][] { { -4, -6, -4, -8 }, { -13, -15, -15, -14 } };
        this.offsetsB = new byte[][] { { -9, -9, -13, -16, -20, -20 }, { -8, -9, -12, -16, -19, -20 } };
        this.offsetsC = new byte[][] { { -12, -11, -13, 4, -19 }, { -15, -16, -26, -26, -23 } };
        // Only the first instance stores its EnemyLevel; later instances ignore their argument and
        // share the stored one.
        if (PlayerSprite.world == null) {
            PlayerSprite.world = enemyLevel;
        }
    }

    /**
     * Expects at least ten values and reads them as: x, y, level, phase, paused flag (1 means
     * true), spawn x, spawn y, saved facing (1 means true), step size and health. Health also
     * becomes maxHealth, which resetPosition refills from. A level outside 0 to 16 matches no
     * case, so sprites and the offsets are left as they were.
     */
    public final void loadState(final short[] array) {
        // The inherited width and height fields hold the horizontal and vertical position here;
        // move, update and draw all treat them as coordinates.
        this.width = array[0];
        this.height = array[1];
        this.level = (byte)array[2];
        this.phase = (byte)array[3];
        this.paused = (array[4] == 1);
        this.spawnX = array[5];
        this.spawnY = array[6];
        this.savedLeft = (array[7] == 1);
        // layer is the per-tick step used by the walking phases, for example move(paused ? -layer
        // : layer, 6).
        this.layer = (byte)array[8];
        this.health = (this.maxHealth = array[9]);
        setup: {
            // Each case calls SpriteStore.getImage with the variant's sheet id and ignores the
            // result, then fills sprites[level] and sets offsetX and offsetY. move uses offsetX
            // and offsetY as the actor's box width and height.
            switch (this.level) {
                case 0: {
                    SpriteStore.getImage(122);
                    PlayerSprite.sprites[this.level] = new short[][] { { 0, 0, 28, 20 }, { 28, 0, 28, 20 } };
                    this.offsetX = 24;
                    this.offsetY = 20;
                    break setup;
                }
                case 1: {
                    SpriteStore.getImage(18);
                    PlayerSprite.sprites[this.level] = new short[][] { { 0, 0, 35, 26 }, { 35, 0, 35, 26 }, { 70, 0, 35, 26 } };
                    this.offsetX = 34;
                    this.offsetY = 20;
                    break setup;
                }
                // Levels 2 and 5 share one sheet and frame list; they differ only in update, where
                // 2 shuttles horizontally and 5 vertically.
                case 5:
                case 2: {
                    SpriteStore.getImage(3);
                    PlayerSprite.sprites[this.level] = new short[][] { { 0, 0, 41, 22 }, { 41, 0, 41, 22 }, { 82, 0, 41, 22 } };
                    this.offsetX = 41;
                    this.offsetY = 22;
                    break setup;
                }
                case 3: {
                    SpriteStore.getImage(35);
                    // The third region is larger than the first two (100 by 84 against 64 by 71),
                    // so draw shifts frame 2 by -18, +23 to keep it aligned.
                    PlayerSprite.sprites[this.level] = new short[][] { { 0, 0, 64, 71 }, { 64, 0, 64, 71 }, { 128, 0, 100, 84 } };
                    this.offsetX = 64;
                    this.offsetY = 36;
                    break setup;
                }
                case 4: {
                    SpriteStore.getImage(26);
                    PlayerSprite.sprites[this.level] = new short[][] { { 0, 11, 20, 27 }, { 20, 11, 20, 27 }, { 40, 10, 21, 28 }, { 61, 9, 26, 29 }, { 88, 2, 23, 36 } };
                    this.offsetX = 18;
                    this.offsetY = 24;
                    break setup;
                }
                case 6: {
                    SpriteStore.getImage(9);
                    // Thirteen regions; frameData refers to them by index, so the order of this
                    // list must not change without editing frameData.
                    PlayerSprite.sprites[this.level] = new short[][] { { 0, 0, 17, 17 }, { 17, 0, 17, 11 }, { 25, 11, 4, 7 }, { 34, 0, 10, 8 }, { 34, 8, 10, 9 }, { 45, 1, 4, 12 }, { 50, 1, 27, 20 }, { 0, 18, 26, 30 }, { 26, 18, 24, 28 }, { 52, 21, 9, 12 }, { 62, 21, 9, 11 }, { 73, 22, 2, 8 }, { 50, 34, 27, 10 } };
                    // Five composite frames, matching the five animFrame values update uses for
                    // level 6 (0 to 4). The rows hold 7, 7, 3, 4 and 2 parts respectively.
                    this.frameData = new byte[][] { { 2, 16, -24, 10, 0, 4, 20, -22, 0, 0, 5, 26, -10, 0, 0, 12, 1, 0, 2, 0, 10, 17, -10, 4, 0, 11, 15, -10, 13, 0, 0, 0, -7, 13, 0 }, { 2, 16, -24, 10, 0, 5, 26, -10, 0, 0, 12, 1, 0, 2, 0, 11, 15, -10, 13, 0, 0, 0, -7, 13, 0, 9, 17, -10, 4, 0, 3, 20, -22, 0, 0 }, { 1, 4, -31, 5, 0, 7, 0, -3, 0, 0, 2, 17, 0, 5, 0 }, { 1, 6, -31, 1, 0, 11, 4, -25, 18, 0, 8, 0, -3, 0, 0, 2, 8, 0, 12, 0 }, { 0, 6, -16, 4, 0, 6, 0, 0, 0, 0 } };
                    this.offsetX = 24;
                    this.offsetY = 30;
                    break setup;
                }
                case 7: {
                    SpriteStore.getImage(93);
                    PlayerSprite.sprites[this.level] = new short[][] { { 0, 0, 24, 26 }, { 24, 0, 24, 28 }, { 48, 0, 24, 32 }, { 73, 0, 35, 35 } };
                    this.offsetX = 16;
                    this.offsetY = 24;
                    break setup;
                }
                case 8: {
                    SpriteStore.getImage(20);
                    PlayerSprite.sprites[this.level] = new short[][] { { 0, 0, 24, 42 }, { 24, 0, 40, 27 }, { 24, 27, 46, 15 }, { 0, 0, 0, 0 } };
                    this.offsetX = 24;
                    this.offsetY = 24;
                    break setup;
                }
                case 9: {
                    SpriteStore.getImage(25);
                    PlayerSprite.sprites[this.level] = new short[][] { { 0, 0, 21, 31 }, { 21, 0, 21, 29 } };
                    this.offsetX = 24;
                    this.offsetY = 24;
                    break setup;
                }
                case 10: {
                    SpriteStore.getImage(21);
                    PlayerSprite.sprites[this.level] = new short[][] { { 0, 0, 24, 38 }, { 24, 0, 43, 23 }, { 24, 23, 53, 23 }, { 0, 0, 0, 0 } };
                    this.offsetX = 24;
                    this.offsetY = 24;
                    break setup;
                }
                case 11: {
                    SpriteStore.getImage(123);
                    PlayerSprite.sprites[this.level] = new short[][] { { 80, 0, 40, 40 }, { 40, 0, 40, 40 }, { 0, 0, 40, 40 } };
                    this.offsetX = 20;
                    this.offsetY = 40;
                    break setup;
                }
                case 12: {
                    SpriteStore.getImage(74);
                    PlayerSprite.sprites[this.level] = new short[][] { { 0, 0, 37, 35 }, { 37, 1, 41, 34 }, { 78, 1, 39, 34 }, { 117, 0, 42, 35 } };
                    this.offsetX = 20;
                    this.offsetY = 35;
                    break setup;
                }
                case 13: {
                    SpriteStore.getImage(-1);
                    PlayerSprite.sprites[this.level] = new short[][] { { 0, 0, 41, 63 }, { 41, 0, 42, 63 }, { 83, 0, 49, 63 }, { 132, 0, 56, 63 }, { 188, 0, 63, 63 }, { 251, 1, 64, 62 } };
                    this.offsetX = 24;
                    this.offsetY = 60;
                    break setup;
                }
                case 14: {
                    SpriteStore.getImage(-1);
                    PlayerSprite.sprites[this.level] = new short[][] { { 0, 0, 92, 28 }, { 0, 28, 92, 30 }, { 0, 0, 0, 0 } };
                    this.offsetX = 64;
                    this.offsetY = 30;
                    break setup;
                }
                // Level 15 sets no offsetX or offsetY, so it keeps whatever values the object held
                // before this call.
                case 15: {
                    SpriteStore.getImage(-13);
                    PlayerSprite.sprites[this.level] = new short[][] { { 0, 0, 49, 85 }, { 0, 85, 49, 36 }, { 0, 0, 0, 0 } };
                    break setup;
                }
                case 16: {
                    SpriteStore.getImage(-20);
                    // Thirty-five regions, referenced by index from frameDataAlt.
                    PlayerSprite.sprites[this.level] = new short[][] { { 0, 0, 27, 28 }, { 27, 0, 27, 28 }, { 55, 0, 27, 42 }, { 82, 0, 21, 13 }, { 103, 1, 7, 8 }, { 82, 13, 28, 28 }, { 0, 28, 23, 14 }, { 23, 28, 23, 8 }, { 23, 36, 24, 5 }, { 47, 28, 4, 11 }, { 51, 28, 4, 14 }, { 0, 42, 31, 35 }, { 31, 42, 46, 15 }, { 77, 42, 13, 6 }, { 77, 50, 7, 14 }, { 84, 48, 7, 17 }, { 91, 41, 18, 14 }, { 31, 57, 38, 11 }, { 69, 58, 7, 8 }, { 94, 55, 15, 21 }, { 28, 77, 3, 4 }, { 31, 68, 14, 13 }, { 45, 68, 15, 13 }, { 60, 68, 11, 14 }, { 71, 66, 12, 10 }, { 0, 77, 15, 12 }, { 15, 78, 13, 11 }, { 28, 81, 11, 9 }, { 39, 82, 3, 7 }, { 42, 82, 19, 7 }, { 61, 83, 10, 6 }, { 71, 76, 12, 13 }, { 83, 65, 11, 25 }, { 94, 77, 10, 11 }, { 105, 77, 4, 4 } };
                    // Composite frames for level 16, read by draw in groups of five values just
                    // like frameData.
                    this.frameDataAlt = new byte[][] { { 0, 9, -32, 15, 0, 33, 0, -38, 41, 0, 9, 36, -42, 11, 0, 24, 36, -32, 3, 0, 22, 36, -19, 0, 0, 28, 33, -25, 15, 0, 27, 36, -10, 4, 0, 7, 13, -10, 15, 0, 31, 17, 0, 22, 0, 34, 14, -22, 33, 0, 4, 9, -24, 35, 0, 6, 13, -18, 15, 0 }, { 1, 9, -32, 15, 0, 33, 0, -38, 41, 0, 23, 36, -37, 4, 0, 25, 36, -25, 0, 0, 6, 12, -18, 16, 0, 10, 32, -18, 15, 0, 20, 10, -28, 38, 0, 8, 12, -13, 15, 0, 26, 36, -14, 2, 0, 31, 16, 0, 23, 0 }, { 2, 8, -21, 28, 0, 3, 35, -48, 7, 0, 5, 35, -20, 0, 0, 29, 15, -14, 29, 0, 30, 0, -27, 53, 0, 16, 18, 0, 27, 0 }, { 32, 31, -41, 4, 0, 21, 17, -51, 15, 0, 11, 0, -17, 15, 0, 18, 10, -52, 29, 0, 19, 31, -20, 0, 0, 15, 9, 0, 30, 0 }, { 17, 24, -15, 4, 0, 12, 20, 0, 0, 0, 14, 13, 0, 46, 0, 13, 0, -1, 53, 0 } };
                    this.offsetX = 24;
                    this.offsetY = 60;
                    break setup;
                }
            }
        }
    }

    /**
     * Starts a new phase while keeping one level of history. The current score is saved in lives,
     * the old phase in speed, and score restarts at 0 for the new phase. Every phase change in
     * update goes through here, so each phase begins counting from 0.
     */
    public final void changeState(final byte newPhase) {
        this.lives = this.score;
        this.score = 0;
        this.speed = this.phase;
        this.direction = newPhase;
        this.phase = this.direction;
    }

    /**
     * Undoes the last changeState: score comes back from lives and phase from speed, and speed is
     * left holding the interrupted phase. Example: in phase 4 at score 10, changeState(6) gives
     * phase 6, speed 4, lives 10. After the four ticks of phase 6, this gives phase 4, score 10,
     * speed 6.
     */
    private void restoreState() {
        this.score = this.lives;
        this.direction = this.phase;
        this.phase = this.speed;
        this.speed = this.direction;
    }

    /**
     * move calls this on every landing snap. Only phase 13 becomes phase 5, so a second snap in
     * the same move finds phase 5 and does nothing.
     */
    private void handleLanding() {
        if (this.phase == 13) {
            this.changeState((byte)5);
        }
    }

    /**
     * Moves by state pixels horizontally and n pixels downward, testing the screen grid at the
     * actor's box edges (offsetX wide, offsetY tall). A blocked step snaps to a 24-pixel boundary
     * instead of being dropped. Negative n is never handled, so callers only pass 0 or a downward
     * amount.
     */
    private void move(int state, int n) {
        Level screen = PlayerSprite.world.screen;
        if (state > 0) {
            // Probes the right edge at the new x, both one pixel above the feet and one pixel
            // below the top of the box. Both probes must pass for the full step to be taken.
            if (screen.isPassableHigh(this.width + this.offsetX + state, this.height - 1) && screen.isPassableHigh(this.width + this.offsetX + state, this.height - this.offsetY + 1)) {
                this.width += state;
            }
            else {
                // On a block, puts the right edge on the tile boundary below the probe. Example:
                // width 20, offsetX 24, state 6 gives a probe at 50, which rounds down to 48, so
                // width becomes 24.
                this.width = (this.width + this.offsetX + state) / this.tileSize2 * this.tileSize2 - this.offsetX;
            }
        }
        if (state < 0) {
            // Same two-height test, but at the left edge.
            if (screen.isPassableHigh(this.width + state, this.height - 1) && screen.isPassableHigh(this.width + state, this.height - this.offsetY + 1)) {
                this.width += state;
            }
            else {
                // Puts the left edge on the boundary just past the blocked tile. Example: width
                // 50, state -6 gives a probe at 44, which rounds to 24, plus 24 gives 48.
                this.width = (this.width + state) / this.tileSize2 * this.tileSize2 + this.tileSize2;
            }
        }
        if (n > 0) {
            // Falling continues only if neither foot probe (2 pixels inside each side of the box)
            // finds ground at the new height.
            if (!screen.isGroundAt(this.width + 2, this.height + n) && !screen.isGroundAt(this.width + this.offsetX - 2, this.height + n)) {
                this.height += n;
            }
            else {
                // Lands on the tile boundary. Example: height 100, n 6 gives 106 / 24 * 24 = 96.
                this.height = (this.height + n) / this.tileSize2 * this.tileSize2;
                this.handleLanding();
            }
            // The four surface checks below probe the box's horizontal centre and use the height
            // already updated by the step above. Each one sets height inside the tile row from the
            // centre's x position within its tile.
            if (screen.isHazardAt(this.width + this.offsetX / 2, this.height - 1 + n)) {
                // Height rises one-for-one with the centre's x within the tile, one row up.
                // Example: height 100, n 6, centre x 30 gives 81 / 24 * 24 = 72, plus 30 % 24 = 6,
                // minus 1, so 77.
                this.height = (short)((this.height - 1 + n - this.tileSize2) / this.tileSize2 * this.tileSize2 + (this.width + this.offsetX / 2) % this.tileSize2 - 1);
                this.handleLanding();
            }
            else if (screen.isSolidTopAt(this.width + this.offsetX / 2, this.height - 1 + n)) {
                // Mirror image of the previous case: height falls as the centre moves right. The
                // same example gives 72 + 24 - 6 - 1 = 89.
                this.height = (short)((this.height - 1 + n - this.tileSize2) / this.tileSize2 * this.tileSize2 + this.tileSize2 - (this.width + this.offsetX / 2) % this.tileSize2 - 1);
                this.handleLanding();
            }
            if (screen.isLadderAt(this.width + this.offsetX / 2, this.height - 1 + n)) {
                // Same slope as the hazard case but on the current row. Example: 105 / 24 * 24 =
                // 96, plus 6, minus 1, gives 101.
                this.height = (short)((this.height - 1 + n) / this.tileSize2 * this.tileSize2 + (this.width + this.offsetX / 2) % this.tileSize2 - 1);
                this.handleLanding();
            }
            else if (screen.isWallAt(this.width + this.offsetX / 2, this.height - 1 + n)) {
                // Same as the solid-top case but on the current row. Example: 96 + 24 - 6 - 1 =
                // 113.
                this.height = (short)((this.height - 1 + n) / this.tileSize2 * this.tileSize2 + this.tileSize2 - (this.width + this.offsetX / 2) % this.tileSize2 - 1);
                this.handleLanding();
            }
        }
        // Only while GameCanvas.state is 7 is x kept inside the map. Example: with mapSize[0] of
        // 40, the limit is 40 * 24 - 24 = 936.
        if (GameCanvas.state == 7) {
            this.width = (short)Math.max(0, this.width);
            this.width = (short)Math.min(this.width, Level.mapSize[0] * this.tileSize2 - this.tileSize2);
        }
    }

    /**
     * Draws one piece of level 7's phase 8 sequence, where n3 is that phase's score (0 to 7).
     * array2 maps scores 0 to 7 onto regions 3,0,0,1,1,2,2,3, so the first and last ticks use the
     * all-zero fourth entry. The y position is moved down by half the chosen region's height, for
     * example +2 for region 0, whose height is 5.
     */
    private static void drawPart(final int n, final int n2, final int n3) {
        final byte[][] array = { { 58, 33, 13, 5 }, { 32, 32, 23, 7 }, { 0, 29, 31, 10 }, { 0, 0, 0, 0 } };
        final byte[] array2 = { 3, 0, 0, 1, 1, 2, 2, 3 };
        SpriteStore.addImage(93, n, n2 + array[array2[n3]][3] / 2, array[array2[n3]], 36, (byte)1, 45);
    }

    /**
     * Advances the current phase by one tick for the active level. Most branches follow one
     * pattern: set animFrame from a local frame table indexed by score, apply movement, then
     * increment score and change phase when the table runs out. Since score both indexes the
     * tables and decides when they end, each table length is the phase's duration in ticks.
     */
    public final void update() {
        // The check runs before the level switch, so a variant killed during another phase plays
        // its phase 7 branch in this same tick. The phase != 7 test stops score from being reset
        // on every later tick.
        if (this.health <= 0 && this.phase != 7) {
            this.health = 0;
            this.changeState((byte)7);
        }
        states: {
            switch (this.level) {
                case 0: {
                    switch (this.phase) {
                        case 4: {
                            // Forty-eight walking frames, so the actor walks 48 ticks in one
                            // direction before turning; at a step of 2 that is 96 pixels if
                            // nothing blocks it.
                            this.buffer = new byte[] { 0, 0, 1, 1, 0, 0, 1, 1, 0, 0, 1, 1, 0, 0, 1, 1, 0, 0, 1, 1, 0, 0, 1, 1, 0, 0, 1, 1, 0, 0, 1, 1, 0, 0, 1, 1, 0, 0, 1, 1, 0, 0, 1, 1, 0, 0, 1, 1 };
                            this.animFrame = this.buffer[this.score];
                            // paused chooses the negative direction. The 6-pixel downward term
                            // keeps the actor on the ground through move's landing checks.
                            this.move(this.paused ? (-this.layer) : this.layer, 6);
                            // draw adds tiles[0][score] to the y position for levels 0 and 1
                            // whenever tiles is set. Clearing it here keeps phase 7's sink offsets
                            // out of the walking frames.
                            this.tiles = null;
                            // At the end of the table the score wraps and paused flips, so the
                            // walk reverses at a fixed interval whether or not anything was in the
                            // way.
                            if (++this.score >= this.buffer.length) {
                                this.score = 0;
                                this.paused = !this.paused;
                                return;
                            }
                            break;
                        }
                        // Four-tick interruption; after it, restoreState returns to the phase and
                        // score saved by the changeState that started it.
                        case 6: {
                            this.animFrame = 0;
                            this.move(0, 6);
                            this.tiles = null;
                            if (++this.score >= 4) {
                                this.restoreState();
                                return;
                            }
                            break;
                        }
                        case 7: {
                            this.animFrame = 0;
                            // Per-tick height changes while sinking: the first 8 values add up to
                            // 14 and the last adds 10 each tick. Once score is held at the last
                            // index, the actor keeps sinking 10 pixels per tick until it is far
                            // enough away to reset.
                            this.tiles = new byte[][] { { -3, -2, -1, 0, 2, 4, 6, 8, 10 } };
                            this.height += this.tiles[0][this.score];
                            if (++this.score >= this.tiles[0].length) {
                                this.score = this.tiles[0].length - 1;
                                // Respawns only once the actor at EnemyLevel.activeIndex is at
                                // least screenWidth + 50 pixels away horizontally. Until then the
                                // branch repeats with score held at 8.
                                if (Math.abs(PlayerSprite.world.actors[EnemyLevel.activeIndex].width - this.width) >= Level.screenWidth + 50) {
                                    this.resetPosition();
                                    return;
                                }
                            }
                            break;
                        }
                        case 13: {
                            this.animFrame = 0;
                            // Falls 8 pixels per tick; when move lands, handleLanding turns phase
                            // 13 into 5, which this level does not handle, so it stays in place.
                            this.move(0, 8);
                            this.tiles = null;
                            break;
                        }
                    }
                    break;
                }
                case 1: {
                    switch (this.phase) {
                        case 4: {
                            this.buffer = new byte[] { 0, 0, 1, 1, 2, 2, 0, 0, 1, 1, 2, 2, 0, 0, 1, 1, 2, 2, 0, 0, 1, 1, 2, 2 };
                            this.animFrame = this.buffer[this.score];
                            this.move(this.paused ? (-this.layer) : this.layer, 6);
                            this.tiles = null;
                            if (++this.score >= this.buffer.length) {
                                this.score = 0;
                                this.paused = !this.paused;
                                return;
                            }
                            break;
                        }
                        case 6: {
                            this.animFrame = 1;
                            this.move(0, 6);
                            this.tiles = null;
                            if (++this.score >= 4) {
                                this.restoreState();
                                return;
                            }
                            break;
                        }
                        case 7: {
                            this.animFrame = 1;
                            this.tiles = new byte[][] { { -3, -2, -1, 0, 2, 4, 6, 8, 10 } };
                            this.height += this.tiles[0][this.score];
                            if (++this.score >= this.tiles[0].length) {
                                this.score = this.tiles[0].length - 1;
                                if (Math.abs(PlayerSprite.world.actors[EnemyLevel.activeIndex].width - this.width) >= Level.screenWidth + 50) {
                                    this.resetPosition();
                                    return;
                                }
                            }
                            break;
                        }
                        case 13: {
                            this.animFrame = 0;
                            // Same fall as level 0 but at 10 pixels per tick.
                            this.move(0, 10);
                            this.tiles = null;
                            break;
                        }
                    }
                    break;
                }
                case 2: {
                    switch (this.phase) {
                        case 4: {
                            // Shifts width directly, with no move call, so level 2 ignores walls.
                            // Phase 4 takes twelve steps one way and phase 21 twelve steps back,
                            // so it ends where it started.
                            this.paused = true;
                            this.buffer = new byte[] { 0, 0, 1, 1, 2, 2, 0, 0, 1, 1, 2, 2 };
                            this.animFrame = this.buffer[this.score];
                            this.width -= this.layer;
                            if (++this.score >= this.buffer.length) {
                                this.changeState((byte)21);
                                return;
                            }
                            break;
                        }
                        case 6: {
                            this.animFrame = 2;
                            if (++this.score >= 4) {
                                this.restoreState();
                                return;
                            }
                            break;
                        }
                        case 7: {
                            this.animFrame = 0;
                            this.tiles = new byte[][] { { -3, -2, -1, 0, 2, 4, 6, 8, 10 } };
                            this.height += this.tiles[0][this.score];
                            if (++this.score >= this.tiles[0].length) {
                                this.score = this.tiles[0].length - 1;
                                if (Math.abs(PlayerSprite.world.actors[EnemyLevel.activeIndex].width - this.width) >= Level.screenWidth + 50) {
                                    this.resetPosition();
                                    return;
                                }
                            }
                            break;
                        }
                        // Return leg of the shuttle: twelve ticks of +layer. paused is set false
                        // for the drawing flip before switching back to phase 4.
                        case 21: {
                            this.paused = false;
                            this.buffer = new byte[] { 0, 0, 1, 1, 2, 2, 0, 0, 1, 1, 2, 2 };
                            this.animFrame = this.buffer[this.score];
                            this.width += this.layer;
                            if (++this.score >= this.buffer.length) {
                                this.changeState((byte)4);
                                return;
                            }
                            break;
                        }
                    }
                    break;
                }
                case 3: {
                    switch (this.phase) {
                        // Patrol phase: 8 pixels per tick in the paused direction. Every eighth
                        // tick of score, nextRandom(2) chooses a new direction.
                        case 4: {
                            this.animFrame = 1;
                            if (this.paused) {
                                this.width -= 8;
                            }
                            else {
                                this.width += 8;
                            }
                            if (this.score % 8 == 0) {
                                this.paused = (PlayerSprite.world.nextRandom(2) == 0);
                            }
                            // A turn happens only when the position lands exactly on an edge.
                            // Otherwise the clamp below holds it at the edge until a random reroll
                            // points it away.
                            if (this.width == 0) {
                                this.paused = false;
                            }
                            // The right limit is screenWidth - offsetX, for example 240 - 64 =
                            // 176, so the 64-pixel box stays on screen.
                            if (this.width == Level.screenWidth - this.offsetX) {
                                this.paused = true;
                            }
                            this.width = (short)Math.max(0, this.width);
                            this.width = (short)Math.min(this.width, Level.screenWidth - this.offsetX);
                            // Patrols for patrolLimit ticks, then moves to the eight-tick phase 5
                            // wind-up, which leads to phase 8.
                            if (++this.score >= this.patrolLimit) {
                                this.changeState((byte)5);
                                return;
                            }
                            break;
                        }
                        case 5: {
                            this.buffer = new byte[] { 0, 1, 0, 1, 0, 1, 0, 1 };
                            this.animFrame = this.buffer[this.score];
                            if (++this.score >= this.buffer.length) {
                                this.changeState((byte)8);
                                return;
                            }
                            break;
                        }
                        case 8: {
                            this.buffer = new byte[] { 1, 1, 1, 1, 1, 1, 2, 2, 2, 2 };
                            // The spawn happens only on the seventh tick of the ten-tick phase.
                            // The random roll picks either five type-22 entities with fixed sixth
                            // and seventh arguments, or one aimed type-35 entity.
                            if (this.score == 6) {
                                if ((byte)PlayerSprite.world.nextRandom(100) >= 50) {
                                    PlayerSprite.world.addEntity(this.width + 32, this.height - 18, 22, false, 0, 0, 6, 0, 0);
                                    PlayerSprite.world.addEntity(this.width + 32, this.height - 18, 22, false, 0, -3, 5, 0, 0);
                                    PlayerSprite.world.addEntity(this.width + 32, this.height - 18, 22, false, 0, 3, 5, 0, 0);
                                    PlayerSprite.world.addEntity(this.width + 32, this.height - 18, 22, false, 0, 5, 4, 0, 0);
                                    PlayerSprite.world.addEntity(this.width + 32, this.height - 18, 22, false, 0, -5, 4, 0, 0);
                                }
                                else {
                                    // The horizontal gap from the spawn point (width + 32) to the
                                    // target's x + 10, divided by 6 for the sixth argument.
                                    // Example: target 200, width 100 gives 200 + 10 - 132 = 78, so
                                    // 13.
                                    final int n = PlayerSprite.world.actors[EnemyLevel.activeIndex].width + 10 - (this.width + 32);
                                    PlayerSprite.world.addEntity(this.width + 32, this.height - 18, 35, false, 0, n / 6, 6, 0, 0);
                                }
                            }
                            this.animFrame = this.buffer[this.score];
                            if (++this.score >= this.buffer.length) {
                                this.changeState((byte)4);
                                // Set after changeState, so the next patrol phase uses the new
                                // limit from its first tick.
                                this.patrolLimit = (byte)(10 + PlayerSprite.world.nextRandom(30));
                                return;
                            }
                            break;
                        }
                        // Endless animation: score wraps without changing phase.
                        case 17: {
                            this.buffer = new byte[] { 0, 1, 0, 1, 0, 1, 0, 1 };
                            this.animFrame = this.buffer[this.score];
                            if (++this.score >= this.buffer.length) {
                                this.score = 0;
                                return;
                            }
                            break;
                        }
                    }
                    break;
                }
                case 4: {
                    switch (this.phase) {
                        case 4: {
                            // Rising phase: sixteen ticks with the shrinking per-tick rises below,
                            // 176 pixels in total.
                            this.buffer = new byte[] { 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1 };
                            final byte[] array = { 16, 16, 16, 14, 14, 14, 12, 12, 10, 10, 10, 8, 8, 6, 6, 4 };
                            this.animFrame = this.buffer[this.score];
                            // Rises 16+16+16+14+14+14+12+12+10+10+10+8+8+6+6+4 = 176 pixels. Phase
                            // 13 later falls 16 ticks at 11 pixels, also 176, so the actor returns
                            // to its starting height.
                            this.height -= array[this.score];
                            if (++this.score >= this.buffer.length) {
                                this.changeState((byte)8);
                                return;
                            }
                            break;
                        }
                        case 5: {
                            this.animFrame = 0;
                            // Waits idleLimit ticks before rising again.
                            if (++this.score >= this.idleLimit) {
                                this.changeState((byte)4);
                                return;
                            }
                            break;
                        }
                        case 7: {
                            this.animFrame = 0;
                            this.tiles = new byte[][] { { -3, -2, -1, 0, 2, 4, 6, 8, 10 } };
                            this.height += this.tiles[0][this.score];
                            if (++this.score >= this.tiles[0].length) {
                                this.score = this.tiles[0].length - 1;
                                if (Math.abs(PlayerSprite.world.actors[EnemyLevel.activeIndex].width - this.width) >= Level.screenWidth + 50) {
                                    this.resetPosition();
                                    return;
                                }
                            }
                            break;
                        }
                        // Seven-tick pause at the top, showing frames 2 to 4, before the fall.
                        case 8: {
                            this.buffer = new byte[] { 2, 3, 3, 3, 3, 4, 4 };
                            this.animFrame = this.buffer[this.score];
                            if (++this.score >= this.buffer.length) {
                                this.changeState((byte)13);
                                return;
                            }
                            break;
                        }
                        case 13: {
                            this.buffer = new byte[] { 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1 };
                            this.animFrame = this.buffer[this.score];
                            // Falls a fixed 11 pixels per tick without collision checks, matching
                            // the 176-pixel rise exactly.
                            this.height += 11;
                            if (++this.score >= this.buffer.length) {
                                this.changeState((byte)5);
                                this.idleLimit = (byte)(25 + PlayerSprite.world.nextRandom(10));
                                return;
                            }
                            break;
                        }
                    }
                    break;
                }
                case 5: {
                    switch (this.phase) {
                        // Vertical version of level 2's shuttle: twelve ticks up by layer in phase
                        // 4, then twelve down in phase 21. Both phases set paused true, so this
                        // level always draws with the same flip.
                        case 4: {
                            this.paused = true;
                            this.buffer = new byte[] { 0, 0, 1, 1, 2, 2, 0, 0, 1, 1, 2, 2 };
                            this.animFrame = this.buffer[this.score];
                            this.height -= this.layer;
                            if (++this.score >= this.buffer.length) {
                                this.changeState((byte)21);
                                return;
                            }
                            break;
                        }
                        case 6: {
                            this.animFrame = 2;
                            if (++this.score >= 4) {
                                this.restoreState();
                                return;
                            }
                            break;
                        }
                        case 7: {
                            this.animFrame = 0;
                            this.tiles = new byte[][] { { -3, -2, -1, 0, 2, 4, 6, 8, 10 } };
                            this.height += this.tiles[0][this.score];
                            if (++this.score >= this.tiles[0].length) {
                                this.score = this.tiles[0].length - 1;
                                if (Math.abs(PlayerSprite.world.actors[EnemyLevel.activeIndex].width - this.width) >= Level.screenWidth + 50) {
                                    this.resetPosition();
                                    return;
                                }
                            }
                            break;
                        }
                        case 21: {
                            this.paused = true;
                            this.buffer = new byte[] { 0, 0, 1, 1, 2, 2, 0, 0, 1, 1, 2, 2 };
                            this.animFrame = this.buffer[this.score];
                            this.height += this.layer;
                            if (++this.score >= this.buffer.length) {
                                this.changeState((byte)4);
                                return;
                            }
                            break;
                        }
                    }
                    break;
                }
                case 6: {
                    // Faces the actor at EnemyLevel.activeIndex every tick, before the phase runs.
                    // paused is true when this actor's x + 12 is at or past the target's x + 10.
                    if (this.width + 12 - (PlayerSprite.world.actors[EnemyLevel.activeIndex].width + 10) >= 0) {
                        this.paused = true;
                    }
                    else {
                        this.paused = false;
                    }
                    switch (this.phase) {
                        case 5: {
                            // Idle for sixteen ticks with gravity applied through move, then a
                            // roll of nextRandom(100).
                            this.buffer = new byte[] { 0, 0, 1, 1, 0, 0, 1, 1, 0, 0, 1, 1, 0, 0, 1, 1 };
                            this.move(0, 8);
                            this.animFrame = this.buffer[this.score];
                            if (++this.score >= this.buffer.length) {
                                final byte nextRandom;
                                // A roll of 20 or less repeats phase 5, 60 or more attacks in
                                // phase 8, and 21 to 59 teleports in phase 18. Choosing phase 5
                                // again still goes through changeState, so score restarts.
                                if ((nextRandom = (byte)PlayerSprite.world.nextRandom(100)) <= 20) {
                                    this.changeState((byte)5);
                                    return;
                                }
                                if (nextRandom >= 60) {
                                    this.changeState((byte)8);
                                    return;
                                }
                                this.changeState((byte)18);
                                return;
                            }
                            break;
                        }
                        case 7: {
                            this.animFrame = 4;
                            // Twenty entries, eleven more than the other variants' sink tables, so
                            // the fall lasts longer before the end of the sequence.
                            this.tiles = new byte[][] { { -3, -2, -1, 0, 2, 4, 6, 8, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10 } };
                            this.height += this.tiles[0][this.score];
                            if (++this.score >= this.tiles[0].length) {
                                this.score = this.tiles[0].length - 1;
                                if (Math.abs(PlayerSprite.world.actors[EnemyLevel.activeIndex].width - this.width) >= Level.screenWidth + 50) {
                                    this.resetPosition();
                                }
                                // Once the table ends, score stays at 19 and this runs on every
                                // later tick. GameCanvas.setState(15) is therefore called
                                // repeatedly, after any respawn check.
                                GameCanvas.setState((byte)15);
                                return;
                            }
                            break;
                        }
                        case 8: {
                            this.buffer = new byte[] { 2, 2, 2, 2, 2, 2, 2, 2, 3, 3, 4, 4, 4, 4 };
                            this.animFrame = this.buffer[this.score];
                            // Rises 10+10+8+8+6+6+4+4 = 56 pixels over the first eight ticks, then
                            // holds height for the remaining six.
                            this.tiles = new byte[][] { { -10, -10, -8, -8, -6, -6, -4, -4, 0, 0, 0, 0, 0, 0 } };
                            this.height += this.tiles[0][this.score];
                            // Fires twice, at score 9 and 11. Each shot's sixth and seventh
                            // arguments are one sixth of the gap to the target.
                            if (this.score == 9 || this.score == 11) {
                                // Aims from (x + 12, y) to the target's (x + 10, y). Example: a
                                // gap of 60 by -30 gives 10 and -5.
                                final int n2 = PlayerSprite.world.actors[EnemyLevel.activeIndex].width + 10 - (this.width + 12);
                                final int n3 = PlayerSprite.world.actors[EnemyLevel.activeIndex].height - this.height;
                                PlayerSprite.world.addEntity(this.width + 6, this.height - 8, 22, false, 0, n2 / 6, n3 / 6, 0, 0);
                            }
                            if (++this.score >= this.buffer.length) {
                                this.changeState((byte)5);
                                return;
                            }
                            break;
                        }
                        case 17: {
                            this.buffer = new byte[] { 0, 0, 1, 1 };
                            this.move(0, 8);
                            this.animFrame = this.buffer[this.score];
                            if (++this.score >= this.buffer.length) {
                                this.score = 0;
                                return;
                            }
                            break;
                        }
                        // Teleport phase; draw hides the actor for its whole length.
                        case 18: {
                            this.animFrame = 1;
                            if (this.score == 0) {
                                // A type-8 hitbox is left at the old position on the first tick,
                                // before the jump on the next tick.
                                EnemyLevel.addHitbox(this.width - 2, this.height + 4, 8, 0);
                            }
                            if (this.score == 1) {
                                // Jumps to a random cell of a 24-pixel grid that starts 96 pixels
                                // left of and above spawn. Example: nextRandom(8) = 3 gives spawnX
                                // - 96 + 72 = spawnX - 24.
                                this.width = this.spawnX - 96 + PlayerSprite.world.nextRandom(8) * 24;
                                this.height = this.spawnY - 96 + PlayerSprite.world.nextRandom(4) * 24;
                            }
                            // After twenty ticks, a roll of 50 or less reappears in phase 5 with a
                            // hitbox at the new spot; otherwise it teleports again.
                            if (++this.score >= 20) {
                                if ((byte)PlayerSprite.world.nextRandom(100) <= 50) {
                                    this.changeState((byte)5);
                                    EnemyLevel.addHitbox(this.width - 2, this.height + 4, 8, 0);
                                    return;
                                }
                                this.changeState((byte)18);
                                return;
                            }
                            break;
                        }
                    }
                    break;
                }
                case 7: {
                    switch (this.phase) {
                        // Advances 6 pixels per tick but never past cameraX + 6, and copies the
                        // target's y minus 5, so it stays pinned to the target's height near the
                        // left of the view.
                        case 5: {
                            this.width += 6;
                            this.width = Math.min(Level.cameraX + 6, this.width);
                            this.height = PlayerSprite.world.actors[EnemyLevel.activeIndex].height - 5;
                            this.buffer = new byte[] { 0, 0, 1, 1, 2, 2, 1, 1 };
                            this.animFrame = this.buffer[this.score];
                            if (++this.score >= this.buffer.length) {
                                if ((byte)PlayerSprite.world.nextRandom(100) <= 50) {
                                    this.changeState((byte)5);
                                }
                                else {
                                    this.changeState((byte)8);
                                }
                                // changeState has already zeroed score, so this assignment changes
                                // nothing whichever phase was chosen.
                                this.score = 0;
                                return;
                            }
                            break;
                        }
                        case 8: {
                            this.width += 6;
                            this.width = Math.min(Level.cameraX + 6, this.width);
                            this.height = PlayerSprite.world.actors[EnemyLevel.activeIndex].height - 5;
                            this.animFrame = 3;
                            // Draws the extra piece during update, at a fixed offset of (+29, -11)
                            // from this actor; drawPart picks the piece by score.
                            drawPart(this.width + 29, this.height - 11, this.score);
                            if (++this.score >= 8) {
                                this.changeState((byte)5);
                                return;
                            }
                            break;
                        }
                        // Endless animation loop. Leaving the labelled switch has the same effect
                        // as the break used elsewhere.
                        case 18: {
                            this.buffer = new byte[] { 0, 0, 1, 1, 2, 2, 1, 1 };
                            this.animFrame = this.buffer[this.score];
                            if (++this.score >= this.buffer.length) {
                                this.score = 0;
                                break states;
                            }
                            break;
                        }
                    }
                    break;
                }
                case 8:
                case 10: {
                    switch (this.phase) {
                        // Waits without moving until the target is within 50 pixels horizontally.
                        case 4: {
                            this.animFrame = 0;
                            if (Math.abs(PlayerSprite.world.actors[EnemyLevel.activeIndex].width - this.width) <= 50) {
                                this.changeState((byte)8);
                                return;
                            }
                            break;
                        }
                        case 7: {
                            this.buffer = new byte[] { 1, 2, 3, 2, 3, 2, 3 };
                            this.animFrame = this.buffer[this.score];
                            if (++this.score >= this.buffer.length) {
                                this.score = this.buffer.length - 1;
                            }
                            // Unlike the other sink phases, this one does not change height; it
                            // only plays frames 1 to 3 and respawns once the target is far away.
                            if (Math.abs(PlayerSprite.world.actors[EnemyLevel.activeIndex].width - this.width) >= Level.screenWidth + 50) {
                                this.resetPosition();
                                return;
                            }
                            break;
                        }
                        case 8: {
                            // An all-zero table, so animFrame stays 0; only its length of 16 sets
                            // the phase duration.
                            this.buffer = new byte[16];
                            // Moves down 2 per tick for four ticks, holds for eight, then 6 per
                            // tick.
                            this.tiles = new byte[][] { { 2, 2, 2, 2, 0, 0, 0, 0, 0, 0, 0, 0, 6, 6, 6, 6 } };
                            this.animFrame = this.buffer[this.score];
                            this.height += this.tiles[0][this.score];
                            // score is then held at 15, so later ticks keep adding tiles[0][15] =
                            // 6 and the descent continues at 6 pixels per tick with no phase
                            // change.
                            if (++this.score >= this.buffer.length) {
                                this.score = this.buffer.length - 1;
                                return;
                            }
                            break;
                        }
                    }
                    break;
                }
                case 9: {
                    switch (this.phase) {
                        // Waits fifteen ticks, then a roll of 50 or less waits again and anything
                        // higher attacks.
                        case 5: {
                            this.animFrame = 0;
                            if (++this.score >= 15) {
                                if ((byte)PlayerSprite.world.nextRandom(100) <= 50) {
                                    this.changeState((byte)5);
                                    return;
                                }
                                this.changeState((byte)8);
                                return;
                            }
                            break;
                        }
                        case 8: {
                            this.animFrame = 1;
                            // A single volley on the second tick of the ten-tick attack: three
                            // type-25 entities with sixth arguments -6, +6 and 0.
                            if (this.score == 1) {
                                PlayerSprite.world.addEntity(this.width, this.height + 2, 25, false, 0, -6, 6, 0, 0);
                                PlayerSprite.world.addEntity(this.width, this.height + 2, 25, false, 0, 6, 6, 0, 0);
                                PlayerSprite.world.addEntity(this.width, this.height + 2, 25, false, 0, 0, 6, 0, 0);
                            }
                            if (++this.score >= 10) {
                                this.changeState((byte)5);
                                return;
                            }
                            break;
                        }
                    }
                    break;
                }
                case 11: {
                    switch (this.phase) {
                        case 4: {
                            // Same walk cycle as levels 0 and 1 but twenty-four frames long, so it
                            // turns twice as often as level 0.
                            this.buffer = new byte[] { 1, 1, 0, 0, 2, 2, 0, 0, 1, 1, 0, 0, 2, 2, 0, 0, 1, 1, 0, 0, 2, 2, 0, 0 };
                            this.animFrame = this.buffer[this.score];
                            this.move(this.paused ? (-this.layer) : this.layer, 6);
                            this.tiles = null;
                            if (++this.score >= this.buffer.length) {
                                this.score = 0;
                                this.paused = !this.paused;
                                return;
                            }
                            break;
                        }
                        case 6: {
                            this.animFrame = 0;
                            this.move(0, 6);
                            this.tiles = null;
                            if (++this.score >= 4) {
                                this.restoreState();
                                return;
                            }
                            break;
                        }
                        case 7: {
                            this.animFrame = 0;
                            this.tiles = new byte[][] { { -3, -2, -1, 0, 2, 4, 6, 8, 10 } };
                            this.height += this.tiles[0][this.score];
                            if (++this.score >= this.tiles[0].length) {
                                this.score = this.tiles[0].length - 1;
                                if (Math.abs(PlayerSprite.world.actors[EnemyLevel.activeIndex].width - this.width) >= Level.screenWidth + 50) {
                                    this.resetPosition();
                                    return;
                                }
                            }
                            break;
                        }
                    }
                    break;
                }
                case 12: {
                    switch (this.phase) {
                        case 4: {
                            // Patrol walk: every 24 ticks score wraps and a roll of 50 or more
                            // switches to phase 5. The position checks below still run in the same
                            // tick.
                            this.buffer = new byte[] { 1, 1, 0, 0, 2, 2, 0, 0, 1, 1, 0, 0, 2, 2, 0, 0, 1, 1, 0, 0, 2, 2, 0, 0 };
                            this.animFrame = this.buffer[this.score];
                            this.move(this.paused ? (-this.layer) : this.layer, 6);
                            this.tiles = null;
                            if (++this.score >= this.buffer.length) {
                                this.score = 0;
                                if ((byte)PlayerSprite.world.nextRandom(100) >= 50) {
                                    this.changeState((byte)5);
                                }
                            }
                            // Keeps the walk within 48 pixels of spawnX by turning at either
                            // limit. move may stop the actor earlier against walls.
                            if (this.width >= this.spawnX + 48) {
                                this.paused = true;
                            }
                            if (this.width <= this.spawnX - 48) {
                                this.paused = false;
                            }
                            // When the target is within 60 pixels, the actor turns toward it and
                            // attacks. This check comes last, so it overrides a phase 5 switch
                            // made earlier in the same tick.
                            if (Math.abs(PlayerSprite.world.actors[EnemyLevel.activeIndex].width - this.width) <= 60) {
                                if (PlayerSprite.world.actors[EnemyLevel.activeIndex].width >= this.width) {
                                    this.paused = false;
                                }
                                else {
                                    this.paused = true;
                                }
                                this.changeState((byte)8);
                                return;
                            }
                            break;
                        }
                        case 5: {
                            this.animFrame = 0;
                            if (++this.score >= 8) {
                                if ((byte)PlayerSprite.world.nextRandom(100) >= 50) {
                                    this.changeState((byte)4);
                                    return;
                                }
                                this.changeState((byte)5);
                                return;
                            }
                            break;
                        }
                        case 6: {
                            this.animFrame = 0;
                            this.move(0, 6);
                            this.tiles = null;
                            if (++this.score >= 4) {
                                this.restoreState();
                                return;
                            }
                            break;
                        }
                        case 7: {
                            this.animFrame = 0;
                            this.tiles = new byte[][] { { -3, -2, -1, 0, 2, 4, 6, 8, 10 } };
                            this.height += this.tiles[0][this.score];
                            if (++this.score >= this.tiles[0].length) {
                                this.score = this.tiles[0].length - 1;
                                if (Math.abs(PlayerSprite.world.actors[EnemyLevel.activeIndex].width - this.width) >= Level.screenWidth + 50) {
                                    this.resetPosition();
                                    return;
                                }
                            }
                            break;
                        }
                        case 8: {
                            this.animFrame = 3;
                            this.tiles = null;
                            if (this.score == 1) {
                                // One shot on the second tick, starting 8 pixels left or 28 right
                                // of x depending on facing, with the sixth argument -8 or +8 to
                                // match.
                                PlayerSprite.world.addEntity(this.width + (this.paused ? -8 : 28), this.height - 10, 22, false, 0, this.paused ? -8 : 8, 0, 0, 0);
                            }
                            if (++this.score >= 8) {
                                this.changeState((byte)5);
                                return;
                            }
                            break;
                        }
                    }
                    break;
                }
                case 13: {
                    switch (this.phase) {
                        case 4: {
                            // Walk frames use regions 4 and 5 of the six; after each 24-tick cycle
                            // a roll of 33 or less idles, 34 to 66 turns toward the target and
                            // attacks, and a higher roll keeps walking.
                            this.buffer = new byte[] { 4, 4, 5, 5, 4, 4, 5, 5, 4, 4, 5, 5, 4, 4, 5, 5, 4, 4, 5, 5, 4, 4, 5, 5 };
                            this.animFrame = this.buffer[this.score];
                            this.move(this.paused ? (-this.layer) : this.layer, 6);
                            this.tiles = null;
                            if (++this.score >= this.buffer.length) {
                                this.score = 0;
                                final byte nextRandom3;
                                if ((nextRandom3 = (byte)PlayerSprite.world.nextRandom(100)) <= 33) {
                                    this.changeState((byte)5);
                                }
                                if (nextRandom3 > 33 && nextRandom3 <= 66) {
                                    if (PlayerSprite.world.actors[EnemyLevel.activeIndex].width >= this.width) {
                                        this.paused = false;
                                    }
                                    else {
                                        this.paused = true;
                                    }
                                    this.changeState((byte)8);
                                }
                            }
                            // Patrol limits are spawnX ± 72; the early return at the left limit
                            // only skips the rest of this tick, which has no further code anyway.
                            if (this.width >= this.spawnX + 72) {
                                this.paused = true;
                            }
                            if (this.width <= this.spawnX - 72) {
                                this.paused = false;
                                return;
                            }
                            break;
                        }
                        case 5: {
                            this.buffer = new byte[] { 0, 0, 1, 1, 0, 0, 1, 1 };
                            this.animFrame = this.buffer[this.score];
                            if (++this.score >= this.buffer.length) {
                                this.score = 0;
                                // After eight idle ticks, a roll of 50 or less walks again;
                                // otherwise the actor faces the target and attacks.
                                if ((byte)PlayerSprite.world.nextRandom(100) <= 50) {
                                    this.changeState((byte)4);
                                }
                                else {
                                    if (PlayerSprite.world.actors[EnemyLevel.activeIndex].width >= this.width) {
                                        this.paused = false;
                                    }
                                    else {
                                        this.paused = true;
                                    }
                                    this.changeState((byte)8);
                                }
                                return;
                            }
                            break;
                        }
                        case 7: {
                            this.animFrame = 0;
                            // Same twenty-entry sink table as level 6. When it ends,
                            // GameCanvas.setState(15) runs every tick, with no respawn check.
                            this.tiles = new byte[][] { { -3, -2, -1, 0, 2, 4, 6, 8, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10 } };
                            this.height += this.tiles[0][this.score];
                            if (++this.score >= this.tiles[0].length) {
                                this.score = this.tiles[0].length - 1;
                                GameCanvas.setState((byte)15);
                                return;
                            }
                            break;
                        }
                        case 8: {
                            this.buffer = new byte[] { 2, 3, 2, 3, 2, 3, 2, 3, 4, 5, 4, 5, 4, 5, 4, 5 };
                            if (this.score == 0) {
                                // A single type -2 entity on the first tick. paused is passed as
                                // its fourth argument so it follows this actor's facing.
                                PlayerSprite.world.addEntity(this.width + 12, this.height + 4 - 36, -2, this.paused, 0, 30, 30, 0, 0);
                            }
                            this.animFrame = this.buffer[this.score];
                            if (++this.score >= this.buffer.length) {
                                this.changeState((byte)5);
                                return;
                            }
                            break;
                        }
                        case 17: {
                            this.buffer = new byte[] { 0, 0, 1, 1 };
                            this.animFrame = this.buffer[this.score];
                            if (++this.score >= this.buffer.length) {
                                this.score = 0;
                                return;
                            }
                            break;
                        }
                    }
                    break;
                }
                case 14: {
                    switch (this.phase) {
                        // Tracks enemies[0]'s x + 32 at one pixel per tick, stopping once within
                        // 10 pixels. Example: width 100 and target 80 + 32 = 112 give a gap of
                        // -12, so width becomes 101.
                        case 5: {
                            this.buffer = new byte[] { 1, 1, 1, 1, 1, 1, 0, 0 };
                            this.animFrame = this.buffer[this.score];
                            if (Math.abs(this.width - (PlayerSprite.world.enemies[0].width + 32)) >= 10) {
                                if (this.width - (PlayerSprite.world.enemies[0].width + 32) > 0) {
                                    --this.width;
                                }
                                else {
                                    ++this.width;
                                }
                            }
                            else {
                                this.width = this.width;
                            }
                            if (++this.score >= this.buffer.length) {
                                this.score = 0;
                                return;
                            }
                            break;
                        }
                        case 7: {
                            this.buffer = new byte[] { 1, 0, 1, 0, 1, 0, 1, 0, 2, 1, 2, 1, 2 };
                            // The loop adds a hitbox only when i equals score, so exactly one
                            // type-9 hitbox is added per tick for scores 0 to 7. Its position is
                            // randomised up to 64 pixels right of x - offsetX/2 and up to 20
                            // pixels above y + offsetY.
                            for (int i = 0; i < 8; ++i) {
                                if (i == this.score) {
                                    EnemyLevel.addHitbox(this.width - this.offsetX / 2 + PlayerSprite.world.nextRandom(64), this.height + this.offsetY - PlayerSprite.world.nextRandom(20), 9, 0);
                                }
                            }
                            this.animFrame = this.buffer[this.score];
                            if (++this.score >= this.buffer.length) {
                                // After thirteen ticks, score stays at 12, so animFrame holds
                                // frame 2 and no more hitboxes are added.
                                this.score = this.buffer.length - 1;
                                return;
                            }
                            break;
                        }
                    }
                    break;
                }
                case 15: {
                    switch (this.phase) {
                        // Endless eight-tick cycle. draw uses score to bob the upper region
                        // between 0 and -3 pixels.
                        case 5: {
                            if (++this.score >= 8) {
                                this.score = 0;
                                return;
                            }
                            break;
                        }
                        case 18: {
                            // Rises 2 pixels per tick without end, cycling score through 0 to 7
                            // for draw's flicker frames.
                            this.height -= 2;
                            if (++this.score >= 8) {
                                this.score = 0;
                                break states;
                            }
                            break;
                        }
                    }
                    break;
                }
                case 16: {
                    switch (this.phase) {
                        case 5: {
                            this.buffer = new byte[] { 1, 1, 1, 1, 0, 0, 0, 0 };
                            this.animFrame = this.buffer[this.score];
                            if (++this.score >= this.buffer.length) {
                                this.score = 0;
                                return;
                            }
                            break;
                        }
                        case 8: {
                            this.animFrame = 2;
                            // In this phase score goes up twice per tick, here and again in the
                            // shared code below. Once it passes 8, the switch to phase 5 happens,
                            // but the shared step still runs in the same tick, starting from score
                            // 0.
                            if (++this.score >= 8) {
                                this.changeState((byte)5);
                            }
                            // falls through into the case 7 sequence
                        }
                        case 7: {
                            this.buffer = new byte[] { 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 4, 4 };
                            this.animFrame = this.buffer[this.score];
                            // Per-tick height changes across 66 ticks: 24 ticks up by 2, four
                            // alternating groups of four, 24 ticks down by 2, then two zeros. The
                            // total is -48 + 8 - 8 + 8 - 8 + 48 = 0, so the actor ends where it
                            // started.
                            final byte[] array2 = { -2, -2, -2, -2, -2, -2, -2, -2, -2, -2, -2, -2, -2, -2, -2, -2, -2, -2, -2, -2, -2, -2, -2, -2, 2, 2, 2, 2, -2, -2, -2, -2, 2, 2, 2, 2, -2, -2, -2, -2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 0, 0 };
                            // For scores 0 to 63, adds image 69 just above the actor, with its
                            // flip byte alternating each tick.
                            if (this.score < array2.length - 2) {
                                SpriteStore.addImage(69, this.width - 4, this.height - 13, 36, (byte)((this.score % 2 == 0) ? 0 : 1), 50);
                            }
                            // At score 64 two hitboxes are placed 20 pixels outside each side of
                            // the box. Because score is then held at 65, they are added only once.
                            if (this.score == array2.length - 2) {
                                EnemyLevel.addHitbox(this.width - 20, this.height + 4, 1, 1);
                                EnemyLevel.addHitbox(this.width + this.offsetX + 20, this.height + 4, 1, 0);
                            }
                            this.height += array2[this.score];
                            // Returns while the sequence runs; at the end score is held at 65,
                            // whose height change is 0, so the actor stays still.
                            if (++this.score < array2.length) {
                                return;
                            }
                            this.score = array2.length - 1;
                            break;
                        }
                        case 18: {
                            this.animFrame = 4;
                            // Holds score at 5 after six ticks; with an odd score draw then skips
                            // the actor on every later tick.
                            if (++this.score >= 6) {
                                this.score = 5;
                                return;
                            }
                            break;
                        }
                    }
                    break;
                }
            }
        }
    }

    /**
     * Respawns at the loaded spawn point in phase 4 with full health and the loaded facing.
     * changeState resets score, so every walk table starts from its first frame.
     */
    private void resetPosition() {
        this.width = this.spawnX;
        this.height = this.spawnY;
        this.changeState((byte)4);
        this.paused = this.savedLeft;
        this.health = this.maxHealth;
    }

    /**
     * Adds this tick's sprites for the active level. Most cases pass (phase == 7 ? 100 : 39) as
     * the last argument and a flip byte from paused. Several cases read score or tiles, so draw
     * must see the values update left; levels 15 and 16 depend on score staying inside the ranges
     * their phases keep.
     */
    public final void draw() {
        render: {
            switch (this.level) {
                case 0: {
                    // When tiles is set (the sink phase), the y position includes tiles[0][score],
                    // so the sprite follows the sink offset for that tick. The flip byte is 2 in
                    // phase 7, otherwise 0 when paused and 1 when not.
                    SpriteStore.addImageRegionFromShorts(122, this.width, this.height + 4 + ((this.tiles == null) ? 0 : this.tiles[0][this.score]), PlayerSprite.sprites[0][this.animFrame], 36, (byte)((this.phase == 7) ? 2 : (this.paused ? 0 : 1)), (this.phase == 7) ? 100 : 39);
                    return;
                }
                case 1: {
                    SpriteStore.addImageRegionFromShorts(18, this.width, this.height + 4 + ((this.tiles == null) ? 0 : this.tiles[0][this.score]), PlayerSprite.sprites[1][this.animFrame], 36, (byte)((this.phase == 7) ? 2 : (this.paused ? 0 : 1)), (this.phase == 7) ? 100 : 39);
                    return;
                }
                case 5:
                case 2: {
                    SpriteStore.addImageRegionFromShorts(3, this.width, this.height + 4, PlayerSprite.sprites[this.level][this.animFrame], 36, (byte)((this.phase == 7) ? 2 : (this.paused ? 0 : 1)), (this.phase == 7) ? 100 : 39);
                    return;
                }
                case 3: {
                    // Per-frame x/y shifts for the body; frame 2 has a bigger region and needs
                    // -18, +23.
                    final byte[][] array = { { 0, 10 }, { 0, 10 }, { -18, 23 } };
                    final short[][] array2 = { { 225, 0, 16, 24 }, { 241, 0, 15, 24 } };
                    final short[][] array3 = { { 0, 0, 85, 91 }, { 0, 91, 85, 95 } };
                    SpriteStore.addImageRegionFromShorts(35, this.width + array[this.animFrame][0], this.height + array[this.animFrame][1], PlayerSprite.sprites[3][this.animFrame], 36, (byte)0, 100);
                    // Five small pieces around the body's centre, at offsets (0, -60), (±40, -40)
                    // and (±62, -3). On ticks where GameCanvas.tick is divisible by 3 each piece
                    // swaps between the two regions of array2.
                    SpriteStore.addImageRegionFromShorts(35, this.width + this.offsetX / 2 - 8, this.height - 60, array2[(GameCanvas.tick % 3 == 0) ? 0 : 1], 36, (byte)0, 100);
                    SpriteStore.addImageRegionFromShorts(35, this.width + this.offsetX / 2 - 40 - 8, this.height - 40, array2[(GameCanvas.tick % 3 == 0) ? 1 : 0], 36, (byte)0, 100);
                    SpriteStore.addImageRegionFromShorts(35, this.width + this.offsetX / 2 + 40 - 8, this.height - 40, array2[(GameCanvas.tick % 3 == 0) ? 1 : 0], 36, (byte)0, 100);
                    SpriteStore.addImageRegionFromShorts(35, this.width + this.offsetX / 2 - 62 - 8, this.height - 3, array2[(GameCanvas.tick % 3 == 0) ? 0 : 1], 36, (byte)0, 100);
                    SpriteStore.addImageRegionFromShorts(35, this.width + this.offsetX / 2 + 62 - 8, this.height - 3, array2[(GameCanvas.tick % 3 == 0) ? 0 : 1], 36, (byte)0, 100);
                    // A large region from sheet 36, drawn below the body with last argument 99
                    // against the others' 100. It alternates its two regions on the same
                    // three-tick rhythm.
                    SpriteStore.addImageRegionFromShorts(36, this.width + this.offsetX / 2 - 42, this.height + 18, array3[(GameCanvas.tick % 3 == 0) ? 0 : 1], 36, (byte)0, 99);
                    return;
                }
                case 4: {
                    // Per-frame x shifts that line up the five regions, which have different
                    // widths.
                    final byte[] array4 = { -1, -1, -1, -4, -2 };
                    SpriteStore.addImageRegionFromShorts(26, this.width + array4[this.animFrame], this.height + 4, PlayerSprite.sprites[4][this.animFrame], 36, (byte)((this.phase == 13 || this.phase == 7) ? 2 : 0), (this.phase == 7) ? 100 : 39);
                    return;
                }
                case 6: {
                    // Nothing is drawn during the teleport phase.
                    if (this.phase == 18) {
                        return;
                    }
                    // The x offset row depends on facing and the y shift on frame. The extra 4
                    // matches the +4 that the other variants add to y.
                    final int baseX = this.width + this.xOffsets[this.paused ? 0 : 1][this.animFrame];
                    final int baseY = this.height + this.xOffsets[2][this.animFrame] + 4;
                    // flip 1 (not paused) selects each part's mirrored x column and inverts its
                    // own flip flag with XOR 1, so the whole composite is mirrored.
                    final int flip = this.paused ? 0 : 1;
                    final int priority = (this.phase == 7) ? 100 : 39;
                    final byte[] parts = this.frameData[this.animFrame];
                    // each part: sprite index, x offset, y offset, mirrored x offset, flip flag
                    for (int i = 0; i < parts.length; i += 5) {
                        // x offsets pass through SpriteStore.toUnsigned while y offsets are added
                        // directly from the signed bytes, so only y can move a part up or left of
                        // the base.
                        SpriteStore.addImageRegionFromShorts(9, baseX + SpriteStore.toUnsigned(parts[i + (flip != 0 ? 3 : 1)]), baseY + parts[i + 2], PlayerSprite.sprites[this.level][parts[i]], 36, (byte)(flip != 0 ? parts[i + 4] ^ 1 : parts[i + 4]), priority);
                    }
                    return;
                }
                case 7: {
                    SpriteStore.addImageRegionFromShorts(93, this.width + this.bodyOffsets[this.paused ? 0 : 1][this.animFrame], this.height + 4 + this.bodyOffsets[2][this.animFrame], PlayerSprite.sprites[7][this.animFrame], 36, (byte)(this.paused ? 0 : 1), 39);
                    break;
                }
                case 8: {
                    // The last argument is 45 from the tenth tick of phase 8 onward and 19
                    // otherwise.
                    SpriteStore.addImageRegionFromShorts(20, this.width + this.attackOffsets[0][this.animFrame], this.height + this.attackOffsets[1][this.animFrame], PlayerSprite.sprites[8][this.animFrame], 36, (byte)0, (this.phase == 8 && this.score >= 9) ? 45 : 19);
                    return;
                }
                case 9: {
                    // Draws the same region twice, side by side, with flip bytes 0 and 1, making a
                    // mirrored pair that meets at x.
                    SpriteStore.addImageRegionFromShorts(25, this.width - 21, this.height, PlayerSprite.sprites[9][this.animFrame], 36, (byte)0, 45);
                    SpriteStore.addImageRegionFromShorts(25, this.width, this.height, PlayerSprite.sprites[9][this.animFrame], 36, (byte)1, 45);
                    break;
                }
                case 10: {
                    SpriteStore.addImageRegionFromShorts(21, this.width + this.dashOffsets[0][this.animFrame], this.height + this.dashOffsets[1][this.animFrame], PlayerSprite.sprites[10][this.animFrame], 36, (byte)0, (this.phase == 8 && this.score >= 9) ? 45 : 19);
                    return;
                }
                case 11: {
                    SpriteStore.addImageRegionFromShorts(123, this.width - 10, this.height + 4, PlayerSprite.sprites[11][this.animFrame], 36, (byte)(this.paused ? 0 : 1), (this.phase == 7) ? 100 : 39);
                    return;
                }
                case 12: {
                    SpriteStore.addImageRegionFromShorts(74, this.width + this.offsetsA[this.paused ? 0 : 1][this.animFrame], this.height + 4, PlayerSprite.sprites[12][this.animFrame], 36, (byte)(this.paused ? 0 : 1), (this.phase == 7) ? 100 : 39);
                    return;
                }
                case 13: {
                    SpriteStore.addImageRegionFromShorts(-1, this.width + this.offsetsB[this.paused ? 0 : 1][this.animFrame], this.height + 4, PlayerSprite.sprites[13][this.animFrame], 36, (byte)(this.paused ? 0 : 1), (this.phase == 7) ? 100 : 39);
                    return;
                }
                case 14: {
                    // Unlike the other cases, this uses sheet 37, 20 as the fifth argument, and 80
                    // as the last, drawing 46 pixels left of x.
                    SpriteStore.addImageRegionFromShorts(37, this.width - 46, this.height, PlayerSprite.sprites[14][this.animFrame], 20, (byte)0, 80);
                    break;
                }
                case 15: {
                    switch (this.phase) {
                        case 5: {
                            // Bob offsets for the eight-tick cycle of phase 5; update keeps score
                            // between 0 and 7, so the index is always in range.
                            this.tiles = new byte[][] { { 0, -1, -2, -3, -3, -2, -1, 0 } };
                            SpriteStore.addImageRegionFromShorts(-13, this.width, this.height - 28 + this.tiles[0][this.score], PlayerSprite.sprites[15][0], 36, (byte)0, 39);
                            break;
                        }
                        case 18: {
                            // Phase 18 switches the upper region between frames 0 and 2 each tick
                            // while keeping the same bob.
                            this.buffer = new byte[] { 0, 2, 0, 2, 0, 2, 0, 2 };
                            this.tiles = new byte[][] { { 0, -1, -2, -3, -3, -2, -1, 0 } };
                            SpriteStore.addImageRegionFromShorts(-13, this.width, this.height - 28 + this.tiles[0][this.score], PlayerSprite.sprites[15][this.buffer[this.score]], 36, (byte)0, 39);
                            break;
                        }
                    }
                    // The lower region is always drawn at the actor's position, with a flip byte
                    // that alternates with score parity, and last argument 40.
                    SpriteStore.addImageRegionFromShorts(-13, this.width, this.height, PlayerSprite.sprites[15][1], 36, (byte)((this.score % 2 == 0) ? 0 : 1), 40);
                    return;
                }
                case 16: {
                    // Makes the actor blink during phase 18 by skipping odd scores; once update
                    // holds score at 5 it stays hidden.
                    if (this.phase == 18 && this.score % 2 == 1) {
                        return;
                    }
                    // The offset row is selected in the reverse order from offsetsA: row 1 when
                    // paused.
                    final int baseX = this.width + this.offsetsC[this.paused ? 1 : 0][this.animFrame];
                    final int baseY = this.height + 4;
                    final boolean flip = this.paused;
                    final byte[] parts = this.frameDataAlt[this.animFrame];
                    // each part: sprite index, x offset, y offset, mirrored x offset, flip flag
                    for (int i = 0; i < parts.length; i += 5) {
                        // Same five-value part walk as level 6. Here a paused actor uses the
                        // mirrored column and inverted flags, and every part uses last argument
                        // 39.
                        SpriteStore.addImageRegionFromShorts(-20, baseX + SpriteStore.toUnsigned(parts[i + (flip ? 3 : 1)]), baseY + parts[i + 2], PlayerSprite.sprites[this.level][parts[i]], 36, (byte)(flip ? parts[i + 4] ^ 1 : parts[i + 4]), 39);
                    }
                    return;
                }
            }
        }
    }
}
