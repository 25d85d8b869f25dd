/*
 * Drives one controllable character across several kinds of level. loadStats seeds position,
 * level, phase and flags from a short array and lazily builds per-level clip and frame tables in
 * static caches. update runs once per tick, branching on level and then phase: it picks an
 * animation frame, moves the character against the tile map through moveAndSlide or move, and
 * advances the score counter that indexes the phase's frame buffer. draw turns the chosen frame
 * into sprite calls through drawFrame. Most input handlers find the active actor through the
 * shared EnemyLevel and change its phase with setAction, which saves the previous phase and
 * counter so restoreAction can resume them. A static effects list holds short-lived shots, sparks
 * and waves that updateEffects moves, culls and draws.
 */
import java.util.Vector;

/**
 * Inherited GameData fields take the meanings this code gives them. width holds the x position and
 * height the feet line, with the top at height - offsetY. offsetX and offsetY give the collision
 * box size, phase the current action and score the per-phase tick counter. lives, speed and
 * direction serve setAction and restoreAction as saved state. In the platform levels the paused
 * flag acts as facing: when it is set, horizontal steps are negative and sprites are drawn
 * flipped.
 */
public final class Player2 extends GameData {
   /**
    * Shared by every instance. It is both the walking step and the constant downward step passed
    * to moveAndSlide in grounded phases, so changing it alters walking speed and how far a
    * character drops per tick off a ledge. Phase 10 halves it with integer division, giving 3.
    */
   private static byte walkSpeed = 6;
   /**
    * Static, so each constructor call replaces it. Every instance, and the static helpers
    * tryActivateSwitch and updateEffects, reaches the most recently supplied EnemyLevel.
    */
   private static EnemyLevel game;
   /**
    * Loaded from stats[6]. handleActionKey ignores the fire key when it is zero and uses it as the
    * modulus when cycling game.iconIndex.
    */
   byte abilityCount;
   /**
    * Static list of int[10] entries created by addEffect and shared by all instances.
    * updateEffects ages, moves, culls and draws them. handleKeyPress and the icon-0 fire action in
    * handleActionKey start phase 8 only while this list is empty.
    */
   static Vector effects = new Vector();
   /**
    * Per-level caches indexed by level 0 to 6 and filled lazily by loadStats, so the first
    * instance of a level builds them and later ones reuse them. Each clipData row is a four-value
    * source rectangle handed to SpriteStore.addImageRegionFromShorts.
    */
   static short[][][] clipData = new short[7][][];
   /**
    * Each frameData row describes one frame as consecutive groups of five bytes: clip index, x
    * offset, y offset, x offset when mirrored, and flip bit. drawFrame decodes them. Level 6 gets
    * no frameData because draw uses clipData[6] directly.
    */
   static byte[][][] frameData = new byte[7][][];
   /**
    * Tile size in pixels for every snap in move and moveAndSlide. A coordinate is snapped with v /
    * 24 * 24, so 50 becomes 48 and 73 becomes 72.
    */
   private int tileSize3 = 24;
   /**
    * Screen position of the last frame drawn. draw recomputes it each time from the position plus
    * the per-frame offset tables.
    */
   private int drawX;
   private int drawY;
   /**
    * Attack box relative to the character, rewritten on every update for levels 1 and 2 only. For
    * other levels these fields keep whatever was last written.
    */
   int attackX;
   int attackY;
   int attackWidth;
   int attackHeight;
   /**
    * Every setAction clears it. handleActionKey sets it right after entering phase 8, so that
    * assignment must follow the setAction call. The jump phases 12, 23, 22 and 24 advance their
    * counter only while it is false.
    */
   private boolean actionActive;
   /**
    * Attack and extra-jump budgets. landOnGround refills both to 1, and the idle phase refills
    * them too. The fire key spends attacksLeft; the up and diagonal keys spend airJumpsLeft on a
    * second jump for levels other than 0.
    */
   private byte attacksLeft = 1;
   private byte airJumpsLeft = 1;
   /**
    * Cleared at the start of each update, then increased by the current position in most phases.
    * Afterwards they hold the position from that tick, taken before or after the move depending on
    * the phase, or zero when the phase never adds it.
    */
   int trailX;
   int trailY;
   /**
    * Static, so each update of any instance counts it down by one toward zero; loadStats resets
    * it.
    */
   static byte cooldown;
   /**
    * Frame index chosen by update and read by draw. For levels 0 to 5 it indexes frameData and the
    * matching offset table; for level 6 it indexes clipData[6] and guardOffsets.
    */
   byte frame;
   /**
    * Per-frame draw offsets for level 0, with row 0 as x and row 1 as y; draw chooses the Left
    * table when the paused flag is set. Each level's table needs an entry for every frame index
    * update can choose for that level: level 0 reaches frame 24, and these rows hold 28.
    */
   private byte[][] standOffsetsRight = new byte[][]{{-4, -4, -4, -5, -4, -11, -7, -5, -5, -6, -4, -7, 0, 1, 0, -9, -7, -7, -7, -5, -8, -9, -9, -9, -9, -5, -5, -5}, {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 2, 2}};
   private byte[][] standOffsetsLeft = new byte[][]{{-3, -3, -7, -3, -4, -2, -2, -2, -5, -4, -5, -4, -12, -12, -12, -3, -4, -2, -2, -18, -8, -9, -9, -9, -9, -4, -4, -4}, {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 2, 2}};
   /**
    * Used by draw for level 1, whose highest frame index in update is 18, matching the 19 entries
    * per row.
    */
   private byte[][] walkOffsetsRight = new byte[][]{{-4, -4, -3, -7, -5, -4, -8, -6, -3, -3, -3, -9, -9, 1, -13, -3, -6, -1, 1}, {0, 0, 0, 0, 0, 0, 0, 0, 0, 4, 4, 0, 0, 0, 0, 0, 0, 0, 0}};
   private byte[][] walkOffsetsLeft = new byte[][]{{-14, -14, -20, -11, -6, -7, 1, 0, -7, -7, -7, -9, -9, -36, 3, 0, -4, -31, -36}, {0, 0, 0, 0, 0, 0, 0, 0, 0, 4, 4, 0, 0, 0, 0, 0, 0, 0, 0}};
   /**
    * Used by draw for level 2; update picks frames 0 to 11 for that level.
    */
   private byte[][] attackOffsetsRight = new byte[][]{{-5, -5, -6, -5, -6, -4, -5, -4, -4, -5, -10, -10, -2, -2, 0, 0, 0}, {0, 0, 0, 0, 4, 0, 0, 0, 0, 0, 0, 0, 0, 0, 5, 8, 8}};
   private byte[][] attackOffsetsLeft = new byte[][]{{-3, -3, -2, -7, -1, -1, -1, -15, -12, 1, 1, 1, -2, -2, -3, -3, -3}, {0, 0, 0, 0, 4, 0, 0, 0, 0, 0, 0, 0, 0, 0, 5, 8, 8}};
   /**
    * dashOffsets and jumpOffsets are used by draw for levels 3 and 4 respectively. Those levels
    * only ever show frames 0 and 1, so each row holds two entries.
    */
   private byte[][] dashOffsets = new byte[][]{{-4, -4}, {2, 4}};
   private byte[][] jumpOffsets = new byte[][]{{-6, -6}, {4, 2}};
   /**
    * Level 5 draw offsets. Row 0 gives x when the paused flag is set, row 1 gives x otherwise, and
    * row 2 gives y for either case; update picks frames up to 17.
    */
   private byte[][] hangOffsets = new byte[][]{{-5, -5, -4, -5, -4, -5, -3, -2, -3, -8, -7, -3, -6, -4, -8, -3, -2, -6}, {-5, -5, -4, -5, -4, -5, -1, -3, -2, -8, -7, -3, -6, -4, -8, -5, -11, 2}, {-3, 0, 0, 0, -1, -1, 0, 0, 1, 0, -4, 12, 0, -1, 1, -1, -1, -1}};
   /**
    * Level 6 x offsets, one per clip rectangle in clipData[6], whose seven rows match these seven
    * entries.
    */
   private byte[][] guardOffsets = new byte[][]{{-3, -4, 0, -1, -1, -2, 0}};
   /**
    * Set by handleKeyHold for any direction key and cleared by handleKeyRelease. At the end of
    * each level-5 step cycle it decides whether another step starts or the character returns to
    * phase 5.
    */
   private boolean directionHeld;
   /**
    * Held-key flags written by handleActionKey and handleKeyUp. Index 0 is the up key, 1 the key
    * that gives the negative step and 2 the key that gives the positive step. When 1 and 2 are
    * both set, the steering code uses a step of 0. Key 42 replaces the array with a fresh
    * all-false one.
    */
   boolean[] keysDown;
   /**
    * Starts at 1 and is counted down toward zero on each handleActionKey call made while
    * game.paused2 is clear.
    */
   private byte fireTimer;

   /**
    * Only installs the shared game reference and the input state. Position, level and tables come
    * later from loadStats, which must run before update or draw.
    */
   public Player2(EnemyLevel game) {
      this.directionHeld = false;
      this.keysDown = new boolean[4];
      this.fireTimer = 1;
      Player2.game = game;
   }

   /**
    * Reads stats as [0] x, [1] feet line, [2] level (the cache index), [3] initial phase, [4]
    * facing or level-5 direction, [5] dirty flag and [6] ability count. Health is reset to 4 of 4
    * and the shared cooldown to 0. The switch then builds the level's clip and frame tables only
    * while clipData for that level is still null, so whichever instance loads a level first fixes
    * their contents.
    */
   public final void loadStats(short[] stats) {
      this.width = stats[0];
      this.height = stats[1];
      this.level = (byte)stats[2];
      this.phase = (byte)stats[3];
      // Level 5 stores a direction 0 to 3 in flags instead of a facing. Every other level treats
      // stats[4] == 1 as facing with the paused flag set.
      if (this.level != 5) {
         this.paused = stats[4] == 1;
      } else {
         this.flags = (byte)stats[4];
      }

      this.dirty = stats[5] != 0;
      this.abilityCount = (byte)stats[6];
      this.health = 4;
      this.maxHealth = 4;
      cooldown = 0;
      // Ending a case with return or break makes no difference because nothing follows the switch.
      // Levels 0 to 2 request their sprite image from SpriteStore on every load, before the cache
      // test.
      switch(this.level) {
      case 0:
         SpriteStore.getImage(97);
         if (clipData[this.level] == null) {
            // Level 0 is the only level whose tables are read from resource files through the game
            // object; the other levels build theirs inline.
            clipData[this.level] = game.loadShortTable("role0ClipData.dat");
            frameData[this.level] = game.loadByteTable("eFrame0.dat");
            return;
         }
         break;
      case 1:
         SpriteStore.getImage(100);
         if (clipData[this.level] == null) {
            // Rows are four-value source rectangles. The frameData rows below refer to them by
            // index in the first byte of each five-byte group.
            clipData[this.level] = new short[][]{{0, 0, 22, 21}, {22, 0, 22, 21}, {44, 0, 22, 21}, {66, 0, 22, 21}, {88, 0, 22, 20}, {110, 0, 14, 19}, {113, 93, 8, 19}, {0, 21, 20, 14}, {20, 21, 13, 14}, {33, 21, 15, 14}, {48, 21, 22, 14}, {70, 21, 26, 14}, {96, 20, 18, 17}, {115, 20, 3, 4}, {0, 35, 22, 21}, {22, 35, 21, 21}, {43, 35, 23, 21}, {66, 35, 26, 21}, {0, 56, 21, 15}, {21, 56, 15, 15}, {36, 56, 9, 15}, {45, 56, 17, 15}, {67, 57, 22, 8}, {0, 71, 14, 19}, {14, 71, 19, 17}, {33, 71, 20, 17}, {0, 90, 16, 22}, {36, 97, 19, 7}, {57, 91, 18, 12}, {53, 71, 19, 10}, {53, 81, 20, 10}, {36, 88, 13, 9}, {72, 65, 15, 9}, {73, 74, 9, 10}, {87, 65, 7, 9}, {82, 74, 10, 10}, {92, 76, 6, 8}, {101, 60, 9, 2}, {95, 65, 14, 11}, {109, 66, 11, 8}, {113, 74, 11, 8}, {114, 83, 8, 9}, {28, 105, 7, 7}, {75, 100, 6, 9}, {114, 26, 9, 38}, {36, 104, 38, 9}, {16, 88, 20, 17}, {81, 99, 16, 13}, {16, 106, 11, 5}, {97, 99, 15, 14}, {92, 37, 22, 21}, {98, 76, 15, 8}, {95, 84, 19, 5}, {75, 89, 38, 10}};
            frameData[this.level] = new byte[][]{
               {0, 1, -25, 15, 0, 45, 0, -12, 0, 0, 9, 5, -11, 18, 0, 37, 9, -9, 20, 0, 31, 8, 0, 17, 0},
               {0, 1, -24, 15, 0, 45, 0, -11, 0, 0, 9, 5, -10, 18, 0, 37, 9, -8, 20, 0, 31, 8, 0, 17, 0},
               {1, 0, -24, 21, 0, 45, 5, -12, 0, 0, 8, 6, -10, 24, 0, 30, 3, 0, 20, 0},
               {2, 4, -24, 12, 0, 45, 0, -11, 0, 0, 7, 5, -10, 13, 0, 29, 7, 0, 12, 0},
               {4, 5, -25, 4, 0, 41, 23, -21, 0, 0, 44, 0, -15, 22, 0, 22, 1, -19, 8, 0, 23, 10, 0, 7, 0, 43, 4, -4, 21, 0},
               {4, 9, -24, 0, 0, 27, 12, -19, 0, 0, 44, 0, -19, 22, 0, 40, 1, -21, 19, 0, 23, 9, 0, 8, 0, 43, 3, -4, 22, 0},
               {15, 5, -24, 1, 0, 44, 0, -11, 18, 0, 11, 1, -10, 0, 0, 33, 13, 0, 5, 0},
               {17, 0, -22, 0, 0, 47, 10, -38, 0, 0, 28, 5, -10, 3, 0, 33, 11, 0, 6, 0},
               {5, 2, -17, 14, 0, 6, 16, -17, 6, 0, 12, 4, 0, 8, 0, 47, 14, -19, 0, 0, 46, 0, -2, 10, 0},
               {5, 2, -22, 14, 0, 6, 16, -22, 6, 0, 47, 14, -24, 0, 0, 26, 5, 0, 9, 0, 13, 3, -22, 24, 0, 46, 0, -7, 10, 0},
               {5, 2, -22, 14, 0, 6, 16, -22, 6, 0, 47, 14, -24, 0, 0, 26, 5, 0, 9, 1, 46, 0, -7, 10, 0, 13, 20, -22, 7, 1},
               {3, 2, -23, 14, 0, 45, 0, -10, 0, 0, 10, 5, -9, 11, 0, 32, 11, 0, 12, 0},
               {50, 3, -23, 13, 0, 52, 7, -18, 12, 0, 53, 0, -8, 0, 0, 51, 12, 0, 11, 0},
               {14, 4, -22, 29, 0, 35, 16, 0, 29, 0, 39, 0, 0, 44, 0, 45, 17, -16, 0, 0, 21, 4, -8, 34, 0, 42, 20, -17, 28, 0, 48, 43, -22, 1, 0, 49, 38, -27, 2, 0},
               {14, 4, -25, 4, 0, 19, 8, -11, 7, 0, 36, 23, -14, 1, 0, 46, 0, -30, 10, 0, 20, 4, -26, 17, 0, 47, 14, -47, 0, 0, 25, 10, 0, 0, 0},
               {16, 0, -25, 0, 0, 44, 10, -18, 4, 0, 24, 2, -11, 2, 0, 31, 7, 0, 3, 0, 37, 8, -9, 6, 0},
               {14, 4, -25, 4, 0, 19, 8, -11, 7, 0, 36, 23, -14, 1, 0, 46, 0, -30, 10, 0, 20, 4, -26, 17, 0, 31, 10, 0, 7, 0, 37, 11, -9, 10, 0, 47, 14, -47, 0, 0},
               {14, 0, -25, 30, 0, 38, 4, 0, 34, 0, 45, 14, -17, 0, 0, 18, 4, -11, 27, 0},
               {14, 4, -22, 29, 0, 35, 16, 0, 29, 0, 39, 0, 0, 44, 0, 45, 17, -16, 0, 0, 21, 4, -8, 34, 0, 42, 20, -17, 28, 0}};
         }
         break;
      case 2:
         SpriteStore.getImage(103);
         if (clipData[this.level] == null) {
            clipData[this.level] = new short[][]{{0, 0, 19, 18}, {19, 0, 19, 16}, {38, 0, 19, 17}, {57, 0, 22, 3}, {57, 3, 22, 4}, {0, 18, 25, 21}, {25, 17, 24, 15}, {49, 17, 16, 16}, {0, 39, 25, 12}, {25, 32, 23, 20}, {48, 33, 17, 12}, {65, 15, 21, 29}, {19, 52, 24, 15}, {47, 45, 21, 31}, {18, 67, 29, 13}, {20, 80, 23, 9}, {76, 75, 16, 14}, {57, 7, 24, 8}, {0, 51, 19, 19}, {68, 60, 8, 24}, {68, 44, 14, 16}, {0, 70, 8, 6}, {8, 70, 10, 6}, {0, 76, 13, 8}, {13, 76, 7, 9}, {43, 80, 15, 7}, {58, 76, 7, 10}, {81, 0, 11, 15}, {86, 16, 6, 13}, {86, 30, 6, 30}, {76, 60, 16, 15}, {67, 84, 7, 5}, {0, 85, 9, 3}, {10, 85, 9, 3}};
            frameData[this.level] = new byte[][]{
               {0, 5, -13, 4, 0, 17, 4, -3, 0, 0, 15, 0, -4, 5, 0, 4, 1, 0, 5, 0},
               {0, 5, -12, 4, 0, 17, 4, -2, 0, 0, 15, 0, -3, 5, 0, 3, 1, 0, 5, 0},
               {0, 6, -12, 3, 0, 17, 4, -2, 0, 0, 8, 0, 0, 3, 0},
               {0, 5, -12, 8, 0, 17, 8, -2, 0, 0, 10, 7, 0, 8, 0, 24, 0, 0, 25, 0},
               {1, 6, -19, 2, 0, 19, 2, -12, 17, 0, 6, 3, -4, 0, 0, 22, 0, 0, 17, 0},
               {1, 4, -15, 2, 0, 19, 0, -14, 17, 0, 5, 0, 0, 0, 0},
               {1, 5, -14, 2, 0, 19, 2, -13, 16, 0, 9, 3, 0, 0, 0, 26, 0, -1, 19, 0},
               {1, 6, -14, 14, 0, 17, 12, -6, 3, 0, 16, 7, 0, 16, 0, 24, 0, -1, 32, 0, 20, 25, -10, 0, 0},
               {1, 6, -14, 11, 0, 17, 12, -6, 0, 0, 16, 7, 0, 13, 0, 24, 0, -1, 29, 0},
               {2, 5, -14, 0, 0, 19, 13, -10, 3, 0, 7, 7, 0, 1, 0, 24, 0, -1, 17, 0},
               {2, 7, -13, 3, 0, 19, 2, -5, 19, 0, 14, 0, 0, 0, 0},
               {27, 15, -15, 3, 0, 30, 13, 0, 0, 0, 29, 9, 0, 14, 0, 28, 3, -16, 20, 0, 31, 2, -11, 20, 0, 32, 1, -8, 19, 0, 33, 0, -5, 20, 0},
               {1, 11, -15, 2, 0, 12, 8, 0, 0, 0, 21, 0, -3, 24, 0},
               {1, 6, -13, 4, 0, 19, 2, -5, 19, 0, 14, 0, 0, 0, 0},
               {11, 0, -6, 2, 0, 18, 2, -5, 2, 0, 25, 8, 0, 0, 0},
               {13, 0, -8, 0, 0, 23, 8, 0, 0, 0, 18, 2, -8, 0, 0},
               {13, 0, -8, 0, 1, 23, 0, 0, 8, 1, 18, 2, -8, 0, 0}};
            return;
         }
         break;
      case 3:
         if (clipData[this.level] == null) {
            clipData[this.level] = new short[][]{{0, 0, 20, 19}, {0, 19, 27, 10}, {20, 0, 29, 19}, {27, 19, 29, 21}, {49, 0, 7, 9}, {20, 29, 7, 8}, {7, 29, 7, 7}, {14, 29, 6, 7}, {0, 30, 4, 4}, {4, 30, 3, 4}, {50, 10, 3, 2}, {50, 16, 3, 2}};
            frameData[this.level] = new byte[][]{
               {0, 4, -29, 6, 0, 1, 0, -19, 3, 0, 4, 23, -31, 0, 0, 6, 19, -43, 4, 0, 8, 4, -30, 22, 0, 2, 0, 0, 1, 0, 5, 1, -10, 22, 0, 10, 7, -45, 20, 0},
               {0, 4, -31, 6, 0, 1, 0, -21, 3, 0, 4, 23, -33, 0, 0, 5, 1, -12, 22, 0, 7, 19, -45, 5, 0, 9, 5, -31, 22, 0, 3, 0, 0, 1, 0, 11, 7, -47, 20, 0}};
            return;
         }
         break;
      case 4:
         if (clipData[this.level] == null) {
            clipData[this.level] = new short[][]{{0, 0, 19, 23}, {19, 0, 31, 14}, {19, 14, 31, 12}, {1, 24, 4, 5}, {6, 24, 4, 5}, {12, 27, 14, 2}, {35, 27, 14, 2}};
            frameData[this.level] = new byte[][]{
               {0, 7, -11, 5, 0, 5, 8, -34, 9, 0, 4, 7, -20, 20, 0, 1, 0, 0, 0, 0},
               {0, 7, -9, 5, 0, 6, 8, -32, 9, 0, 3, 7, -18, 20, 0, 2, 0, 0, 0, 0}};
            return;
         }
         break;
      case 5:
         // Level 5 steps by layer pixels per tick in update phase 4. Resetting it to 3 here, and
         // at the end of each step cycle, makes eight ticks cover one 24-pixel tile.
         this.layer = 3;
         if (clipData[this.level] == null) {
            clipData[this.level] = new short[][]{{0, 0, 26, 31}, {26, 0, 26, 29}, {52, 0, 27, 22}, {54, 22, 24, 13}, {79, 0, 12, 28}, {91, 0, 2, 28}, {0, 31, 27, 31}, {27, 29, 27, 18}, {27, 47, 26, 13}, {54, 35, 25, 13}, {79, 28, 13, 28}, {53, 64, 20, 11}, {53, 76, 19, 9}, {72, 78, 7, 6}, {94, 0, 5, 8}, {94, 8, 5, 7}, {94, 15, 4, 9}, {93, 24, 4, 9}, {98, 24, 2, 10}, {92, 34, 6, 13}, {99, 36, 1, 6}, {74, 48, 5, 10}, {17, 62, 15, 5}, {18, 67, 11, 2}, {0, 83, 6, 2}, {35, 73, 4, 8}, {40, 74, 3, 4}, {44, 78, 8, 7}, {53, 54, 10, 9}, {92, 47, 8, 10}, {0, 62, 12, 21}, {12, 62, 5, 8}, {12, 70, 12, 14}, {24, 69, 11, 11}, {35, 60, 9, 13}, {44, 60, 9, 17}, {63, 52, 10, 11}, {75, 59, 14, 10}, {79, 69, 11, 16}, {90, 57, 10, 28}, {7, 84, 2, 1}, {24, 81, 3, 4}, {28, 81, 4, 3}, {33, 81, 4, 3}, {38, 81, 3, 4}};
            frameData[this.level] = new byte[][]{
               {4, 4, -1, 18, 0, 5, 16, -1, 16, 1, 4, 18, -1, 4, 1, 27, 5, 0, 21, 0, 27, 21, 0, 5, 1, 14, 0, -10, 29, 0, 14, 29, -10, 0, 1, 44, 15, -29, 16, 0},
               {0, 4, 0, 3, 0, 41, 17, -31, 13, 0, 15, 0, -17, 28, 0, 16, 29, -9, 0, 0},
               {0, 3, 0, 4, 1, 15, 28, -17, 0, 1, 16, 0, -9, 29, 1, 41, 13, -31, 17, 1},
               {10, 4, -5, 17, 0, 10, 17, -5, 4, 1, 18, 4, -10, 28, 0, 18, 28, -10, 4, 1, 25, 0, -10, 30, 0, 25, 30, -10, 0, 1, 44, 15, 0, 16, 2, 23, 6, -3, 17, 0, 23, 17, -3, 6, 1, 20, 5, -5, 28, 0, 20, 28, -5, 5, 0, 40, 16, -33, 16, 0},
               {1, 3, -4, 4, 0, 21, 0, -8, 28, 0, 19, 27, -11, 0, 1, 22, 12, 0, 6, 0, 26, 24, -3, 6, 1, 20, 26, -3, 6, 0, 40, 13, -33, 18, 0},
               {20, 6, -4, 26, 0, 19, 0, -11, 27, 0, 20, 6, -3, 26, 0, 21, 6, -1, 22, 0, 22, 6, 0, 12, 1, 1, 4, -4, 3, 1, 21, 28, -8, 0, 1, 40, 18, -33, 13, 0},
               {7, 0, -14, 1, 0, 8, 0, -1, 2, 0, 43, 24, -11, 0, 0, 13, 14, 0, 7, 0, 26, 1, -23, 24, 0},
               {2, 0, -11, 2, 0, 11, 5, 0, 4, 0, 42, 25, -11, 0, 0},
               {24, 5, 0, 18, 0, 43, 24, -7, 1, 2, 26, 26, -20, 0, 1, 23, 17, -18, 1, 0, 6, 0, -2, 2, 0},
               {4, 7, -4, 21, 0, 4, 21, -4, 7, 1, 5, 19, -4, 19, 0, 27, 8, -3, 24, 0, 27, 24, -3, 8, 1, 30, 28, 0, 0, 0, 30, 0, 0, 28, 1, 44, 18, -32, 19, 0},
               {4, 6, -1, 20, 0, 4, 20, -1, 6, 1, 5, 18, -1, 18, 0, 27, 7, 0, 23, 0, 27, 23, 0, 7, 1, 38, 27, -11, 0, 0, 38, 0, -11, 27, 1, 44, 17, -29, 18, 0},
               {4, 2, -15, 16, 0, 4, 16, -15, 2, 1, 5, 14, -15, 14, 0, 27, 3, -14, 19, 0, 27, 19, -14, 3, 1, 39, 0, 0, 20, 0, 39, 20, 0, 0, 1, 44, 13, -43, 14, 0},
               {23, 7, -3, 18, 0, 23, 18, -3, 7, 1, 20, 6, -5, 29, 0, 20, 29, -5, 6, 0, 17, 3, -11, 29, 0, 17, 29, -11, 3, 1, 34, 27, -19, 0, 0, 34, 0, -19, 27, 1, 10, 5, -5, 18, 0, 10, 18, -5, 5, 1, 44, 16, 0, 17, 2, 40, 17, -33, 17, 0},
               {23, 16, -3, 5, 1, 20, 4, -5, 27, 0, 20, 27, -5, 4, 0, 17, 1, -11, 27, 0, 17, 27, -11, 1, 1, 10, 16, -5, 3, 1, 44, 14, 0, 15, 2, 23, 5, -3, 16, 0, 24, 6, -2, 20, 0, 24, 20, -2, 6, 1, 32, 0, -23, 20, 1, 32, 20, -23, 0, 0, 10, 3, -5, 16, 0, 10, 3, -7, 16, 0, 10, 16, -7, 3, 1, 17, 0, -14, 28, 0, 17, 28, -14, 0, 1, 40, 15, -35, 15, 0},
               {20, 8, -4, 31, 0, 20, 31, -4, 8, 0, 17, 5, -10, 31, 0, 17, 31, -10, 5, 1, 10, 7, -4, 20, 0, 10, 20, -4, 7, 1, 23, 8, -3, 21, 0, 23, 21, -3, 8, 1, 44, 18, 0, 19, 3, 35, 31, -11, 0, 0, 35, 0, -11, 31, 1, 40, 19, -32, 19, 0},
               {12, 9, 0, 4, 0, 37, 1, 0, 17, 0, 29, 0, -18, 24, 0, 2, 4, -9, 1, 0, 42, 28, -6, 0, 0},
               {3, 9, 0, 4, 0, 36, 1, 0, 26, 0, 42, 33, -6, 0, 0, 2, 7, -9, 3, 0, 33, 0, -15, 26, 0},
               {2, 0, -9, 1, 0, 9, 1, 0, 2, 0, 42, 24, -7, 0, 0, 31, 1, -22, 22, 0}};
            return;
         }
         break;
      case 6:
         if (clipData[this.level] == null) {
            // Level 6 only needs rectangles: draw passes clipData[6][frame] straight to
            // SpriteStore, so no frameData is built.
            clipData[this.level] = new short[][]{{0, 0, 21, 40}, {21, 0, 22, 40}, {43, 0, 18, 45}, {0, 40, 18, 39}, {18, 40, 18, 39}, {37, 47, 24, 29}, new short[4]};
            return;
         }
      }

   }

   /**
    * Tile-grid mover used by level 5. Each direction is tested separately, x before y, at one
    * probe on the leading edge; the move proceeds when that point is passable low and findEnemyAt
    * with argument 14 finds nothing. A block at the probe is pushed along when three points on its
    * far edge are clear; otherwise both are snapped to the tile boundary. A blocked probe snaps to
    * the boundary and sets phase 5. Nothing moves while game.ridingLift is set.
    */
   private void move(int dx, int dy) {
      Level screen = game.screen;
      if (!game.ridingLift) {
         int newX;
         int newY;
         short[] block;
         byte blockIndex;
         if (dx > 0) {
            // Probe on the right edge, x + offsetX + dx, at half the box height above the feet
            // line.
            if (screen.isPassableLow(this.width + this.offsetX + dx, this.height - this.offsetY / 2) && screen.findEnemyAt(this.width + this.offsetX + dx, this.height - this.offsetY / 2, 14) == -1) {
               if (screen.findBlockIndexAt(this.width + this.offsetX + dx, this.height - this.offsetY / 2) != -1) {
                  blockIndex = screen.findBlockIndexAt(this.width + this.offsetX + dx, this.height - this.offsetY / 2);
                  // The code treats block entries as [0] x, [1] bottom y, [3] width and [4]
                  // height: it adds dx to [0] and dy to [1], and probes at offsets of [3] and [4].
                  block = screen.blocks[blockIndex];
                  // Three probes down the block's leading edge must all be passable low and report
                  // no block from findBlockAt: just above its bottom, at mid height and just below
                  // its top. If they pass, x and the block move together by dx.
                  if (screen.isPassableLow(this.width + this.offsetX + dx + block[3], block[1] - 1) && screen.isPassableLow(this.width + this.offsetX + dx + block[3], block[1] - block[4] / 2 - 1) && screen.isPassableLow(this.width + this.offsetX + dx + block[3], block[1] - block[4] + 1) && screen.findBlockAt(blockIndex, this.width + this.offsetX + dx + block[3], block[1] - 1) == -1 && screen.findBlockAt(blockIndex, this.width + this.offsetX + dx + block[3], block[1] - block[4] / 2 - 1) == -1 && screen.findBlockAt(blockIndex, this.width + this.offsetX + dx + block[3], block[1] - block[4] + 1) == -1) {
                     this.width = (short)(this.width + dx);
                     screen.blocks[blockIndex][0] = (short)(screen.blocks[blockIndex][0] + dx);
                  } else {
                     // Push blocked: the block's leading edge is snapped to a tile boundary and
                     // the character stands against it. Example with x 40, offsetX 24, dx 3 and
                     // block width 24: (40 + 24 + 3 + 24) / 24 * 24 = 72, minus 48 gives x 24, and
                     // the block goes to 48 so its edge sits at 72.
                     newX = (this.width + this.offsetX + dx + block[3]) / this.tileSize3 * this.tileSize3 - this.offsetX - block[3];
                     this.width = (short)newX;
                     screen.blocks[blockIndex][0] = (short)(this.width + this.offsetX);
                  }
               } else {
                  this.width = (short)(this.width + dx);
               }
            } else {
               // Probe blocked: the right edge is aligned to the tile boundary at or before the
               // probe and the character stops. Example: x 46, offsetX 24, dx 3 gives 73 / 24 * 24
               // - 24 = 48, so the right edge lands on 72.
               newX = (this.width + this.offsetX + dx) / this.tileSize3 * this.tileSize3 - this.offsetX;
               this.width = (short)newX;
               this.setAction((byte)5);
            }
         }

         // The leftward move mirrors the rightward one, probing at x + dx and pushing a block by
         // its left side.
         if (dx < 0) {
            if (screen.isPassableLow(this.width + dx, this.height - this.offsetY / 2) && screen.findEnemyAt(this.width + dx, this.height - this.offsetY / 2, 14) == -1) {
               if (screen.findBlockIndexAt(this.width + dx, this.height - this.offsetY / 2) != -1) {
                  blockIndex = screen.findBlockIndexAt(this.width + dx, this.height - this.offsetY / 2);
                  block = screen.blocks[blockIndex];
                  if (screen.isPassableLow(this.width + dx - block[3], block[1] - 1) && screen.isPassableLow(this.width + dx - block[3], block[1] - block[4] / 2 - 1) && screen.isPassableLow(this.width + dx - block[3], block[1] - block[4] + 1) && screen.findBlockAt(blockIndex, this.width + dx - block[3], block[1] - 1) == -1 && screen.findBlockAt(blockIndex, this.width + dx - block[3], block[1] - block[4] / 2 - 1) == -1 && screen.findBlockAt(blockIndex, this.width + dx - block[3], block[1] - block[4] + 1) == -1) {
                     this.width = (short)(this.width + dx);
                     screen.blocks[blockIndex][0] = (short)(screen.blocks[blockIndex][0] + dx);
                  } else {
                     // The block is snapped so its left edge sits one tile after the boundary left
                     // of the probe, and the character stands against its right side.
                     newX = (this.width + dx - block[3]) / this.tileSize3 * this.tileSize3 + this.tileSize3 + block[3];
                     this.width = (short)newX;
                     screen.blocks[blockIndex][0] = (short)(this.width - block[3]);
                  }
               } else {
                  this.width = (short)(this.width + dx);
               }
            } else {
               // The left edge is aligned to the tile boundary after the probe tile. Example: x
               // 26, dx -3 gives 23 / 24 * 24 + 24 = 24.
               newX = (this.width + dx) / this.tileSize3 * this.tileSize3 + this.tileSize3;
               this.width = (short)newX;
               this.setAction((byte)5);
            }
         }

         // Downward probe at the horizontal middle of the box, on the feet line plus dy. A block
         // found there is pushed down when three points along its bottom edge are clear.
         if (dy > 0) {
            if (screen.isPassableLow(this.width + this.offsetX / 2, this.height + dy) && screen.findEnemyAt(this.width + this.offsetX / 2, this.height + dy, 14) == -1) {
               if (screen.findBlockIndexAt(this.width + this.offsetX / 2, this.height + dy) != -1) {
                  blockIndex = screen.findBlockIndexAt(this.width + this.offsetX / 2, this.height + dy);
                  block = screen.blocks[blockIndex];
                  if (screen.isPassableLow(block[0] + 1, this.height + dy + block[4]) && screen.isPassableLow(block[0] + block[3] / 2 + 1, this.height + dy + block[4]) && screen.isPassableLow(block[0] + block[3] - 1, this.height + dy + block[4]) && screen.findBlockAt(blockIndex, block[0] + 1, this.height + dy + block[4]) == -1 && screen.findBlockAt(blockIndex, block[0] + block[3] / 2 + 1, this.height + dy + block[4]) == -1 && screen.findBlockAt(blockIndex, block[0] + block[3] - 1, this.height + dy + block[4]) == -1) {
                     this.height = (short)(this.height + dy);
                     screen.blocks[blockIndex][1] = (short)(screen.blocks[blockIndex][1] + dy);
                  } else {
                     newY = (this.height + dy + block[4]) / this.tileSize3 * this.tileSize3 - block[4];
                     this.height = (short)newY;
                     screen.blocks[blockIndex][1] = (short)(this.height + block[4]);
                  }
               } else {
                  this.height = (short)(this.height + dy);
               }
            } else {
               // Feet are snapped onto the tile boundary: feet 70 with dy 3 gives 73 / 24 * 24 =
               // 72.
               this.height = (short)((this.height + dy) / this.tileSize3 * this.tileSize3);
               this.setAction((byte)5);
            }
         }

         // Upward probe at the top of the box, height - offsetY + dy. A block above is pushed up
         // when its top edge is clear.
         if (dy < 0) {
            if (screen.isPassableLow(this.width + this.offsetX / 2, this.height - this.offsetY + dy) && screen.findEnemyAt(this.width + this.offsetX / 2, this.height - this.offsetY + dy, 14) == -1) {
               if (screen.findBlockIndexAt(this.width + this.offsetX / 2, this.height - this.offsetY + dy) != -1) {
                  blockIndex = screen.findBlockIndexAt(this.width + this.offsetX / 2, this.height - this.offsetY + dy);
                  block = screen.blocks[blockIndex];
                  if (screen.isPassableLow(block[0] + 1, this.height - this.offsetY + dy - block[4]) && screen.isPassableLow(block[0] + block[3] / 2 + 1, this.height - this.offsetY + dy - block[4]) && screen.isPassableLow(block[0] + block[3] - 1, this.height - this.offsetY + dy - block[4]) && screen.findBlockAt(blockIndex, block[0] + 1, this.height - this.offsetY + dy - block[4]) == -1 && screen.findBlockAt(blockIndex, block[0] + block[3] / 2 + 1, this.height - this.offsetY + dy - block[4]) == -1 && screen.findBlockAt(blockIndex, block[0] + block[3] - 1, this.height - this.offsetY + dy - block[4]) == -1) {
                     this.height = (short)(this.height + dy);
                     screen.blocks[blockIndex][1] = (short)(screen.blocks[blockIndex][1] + dy);
                  } else {
                     newY = (this.height - this.offsetY + dy - block[4]) / this.tileSize3 * this.tileSize3 + this.tileSize3 + block[4] + this.offsetY;
                     this.height = (short)newY;
                     screen.blocks[blockIndex][1] = (short)(this.height - this.offsetY);
                  }
               } else {
                  this.height = (short)(this.height + dy);
               }
            } else {
               // The top is snapped just below the blocking tile and the feet line follows.
               // Example with feet 50, offsetY 24, dy -3: the top probe at 23 gives 0 + 24, and
               // adding 24 puts the feet at 48 and the top at 24.
               newY = (this.height - this.offsetY + dy) / this.tileSize3 * this.tileSize3 + this.tileSize3 + this.offsetY;
               this.height = (short)newY;
               this.setAction((byte)5);
            }
         }

         // Horizontal clamp to the map: a 40-tile map gives a range of 0 to 936, which is 40 * 24
         // - 24.
         this.width = (short)Math.max(0, this.width);
         this.width = (short)Math.min(this.width, Level.mapSize[0] * this.tileSize3 - this.tileSize3);
      }

   }

   /**
    * Collision mover for the platforming levels. Horizontal moves probe the leading side with
    * isPassableHigh and snap to the tile edge when blocked; phase 10 probes one tile further
    * because the pushed platform fills the tile ahead. Downward moves fall until either foot
    * corner meets ground, then snap, land or enter the edge phase 20; four tile tests are treated
    * as diagonal surfaces that set the feet from x. Upward moves stop when either head corner is
    * blocked. Afterwards it handles platform bounces, starting a platform push, and an optional
    * map clamp.
    */
   private void moveAndSlide(int dx, int dy) {
      Level screen = game.screen;
      if (!game.ridingLift) {
         int newPos;
         if (dx > 0) {
            // Phase 10 keeps a platform one tile in front of the character, so the probe moves a
            // tile further and the snap leaves a tile of room. Example with x 30, offsetX 20 and
            // dx 3: (30 + 20 + 3 + 24) / 24 * 24 = 72, and subtracting 48 gives 24.
            if (this.phase == 10) {
               if (screen.isPassableHigh(this.width + this.offsetX + dx + this.tileSize3, this.height - 1) && screen.isPassableHigh(this.width + this.offsetX + dx + this.tileSize3, this.height - this.offsetY + 1)) {
                  this.width = (short)(this.width + dx);
               } else {
                  newPos = (this.width + this.offsetX + dx + this.tileSize3) / this.tileSize3 * this.tileSize3 - 2 * this.tileSize3;
                  this.width = (short)newPos;
               }
            } else if (screen.isPassableHigh(this.width + this.offsetX + dx, this.height - 1) && screen.isPassableHigh(this.width + this.offsetX + dx, this.height - this.offsetY + 1) && screen.isPassableHigh(this.width + this.offsetX + dx, this.height - this.offsetY / 2 + 1)) {
               this.width = (short)(this.width + dx);
            } else {
               // The right edge is snapped to the boundary before the wall. Example: x 30, offsetX
               // 20, dx 6 gives 56 / 24 * 24 - 20 = 28, so the right edge is at 48.
               newPos = (this.width + this.offsetX + dx) / this.tileSize3 * this.tileSize3 - this.offsetX;
               this.width = (short)newPos;
            }
         }

         if (dx < 0) {
            if (this.phase == 10) {
               if (screen.isPassableHigh(this.width + dx - this.tileSize3, this.height - 1) && screen.isPassableHigh(this.width + dx - this.tileSize3, this.height - this.offsetY + 1) && screen.isPassableHigh(this.width + this.offsetX + dx, this.height - this.offsetY / 2 + 1)) {
                  this.width = (short)(this.width + dx);
               } else {
                  newPos = (this.width + dx - this.tileSize3) / this.tileSize3 * this.tileSize3 + 2 * this.tileSize3;
                  this.width = (short)newPos;
               }
            } else if (screen.isPassableHigh(this.width + dx, this.height - 1) && screen.isPassableHigh(this.width + dx, this.height - this.offsetY + 1)) {
               this.width = (short)(this.width + dx);
            } else {
               // The left edge is snapped to the boundary after the blocking tile. Example: x 26,
               // dx -6 gives 20 / 24 * 24 + 24 = 24.
               newPos = (this.width + dx) / this.tileSize3 * this.tileSize3 + this.tileSize3;
               this.width = (short)newPos;
            }
         }

         if (dy > 0) {
            // Both foot corners, 2 px in from each side, must be clear of ground for the fall to
            // continue.
            if (!screen.isGroundAt(this.width + 2, this.height + dy) && !screen.isGroundAt(this.width + this.offsetX - 2, this.height + dy)) {
               this.height = (short)(this.height + dy);
               // Levels other than 3 and 4 start falling (phase 13) from walking, idle or the edge
               // phase when the centre probe above the new feet is over none of the four diagonal
               // tile kinds.
               if ((this.phase == 5 || this.phase == 4 || this.phase == 20) && this.level != 3 && this.level != 4 && !screen.isLadderAt(this.width + this.offsetX / 2, this.height - 1 + dy) && !screen.isWallAt(this.width + this.offsetX / 2, this.height - 1 + dy) && !screen.isHazardAt(this.width + this.offsetX / 2, this.height - 1 + dy) && !screen.isSolidTopAt(this.width + this.offsetX / 2, this.height - 1 + dy)) {
                  this.setAction((byte)13);
               }
            } else {
               // Feet snap to the tile boundary: feet 70 with dy 6 gives 76 / 24 * 24 = 72.
               newPos = (this.height + dy) / this.tileSize3 * this.tileSize3;
               this.height = (short)newPos;
               // Only the foot on the facing side decides: x + 2 with the paused flag set,
               // otherwise x + offsetX - 2. If that foot has ground or a blocking tile, the
               // landing completes. If only the other foot is supported, levels other than 2, 3
               // and 4 enter phase 20 with refilled budgets, while levels 2, 3 and 4 simply land.
               // Phases 20 and 10 are left as they are.
               if (this.paused) {
                  if (screen.isGroundAt(this.width + 2, this.height + dy) || screen.isBlockingAt(this.width + 2, this.height + dy)) {
                     this.landOnGround();
                  } else if (this.phase != 20 && this.phase != 10) {
                     if (this.level != 2 && this.level != 3 && this.level != 4) {
                        this.setAction((byte)20);
                        this.attacksLeft = 1;
                        this.airJumpsLeft = 1;
                     } else {
                        this.landOnGround();
                     }
                  }
               } else if (screen.isGroundAt(this.width + this.offsetX - 2, this.height + dy) || screen.isBlockingAt(this.width + this.offsetX - 2, this.height + dy)) {
                  this.landOnGround();
               } else if (this.phase != 20 && this.phase != 10) {
                  if (this.level != 2 && this.level != 3 && this.level != 4) {
                     this.setAction((byte)20);
                     this.attacksLeft = 1;
                     this.airJumpsLeft = 1;
                  } else {
                     this.landOnGround();
                  }
               }
            }

            // Diagonal tiles set the feet from the centre's x within its tile, so they move one
            // pixel up or down per pixel walked; for these two kinds the base is one tile above
            // the probe. Example with feet 72, dy 6 and centre x 100 (100 % 24 = 4): the base is
            // (77 - 24) / 24 * 24 = 48. isHazardAt then gives feet 51, and isSolidTopAt gives 48 +
            // 24 - 4 - 1 = 67.
            if (screen.isHazardAt(this.width + this.offsetX / 2, this.height - 1 + dy)) {
               newPos = (this.height - 1 + dy - this.tileSize3) / this.tileSize3 * this.tileSize3 + (this.width + this.offsetX / 2) % this.tileSize3 - 1;
               this.height = (short)newPos;
               this.landOnGround();
            } else if (screen.isSolidTopAt(this.width + this.offsetX / 2, this.height - 1 + dy)) {
               newPos = (this.height - 1 + dy - this.tileSize3) / this.tileSize3 * this.tileSize3 + this.tileSize3 - (this.width + this.offsetX / 2) % this.tileSize3 - 1;
               this.height = (short)newPos;
               this.landOnGround();
            }

            // The same diagonal rule, based on the probe's own tile. With feet 72, dy 6 and centre
            // x 100, the base is 77 / 24 * 24 = 72, so isLadderAt gives feet 75 and isWallAt gives
            // 72 + 24 - 4 - 1 = 91. This runs after the previous pair and reads the possibly
            // updated feet line.
            if (screen.isLadderAt(this.width + this.offsetX / 2, this.height - 1 + dy)) {
               newPos = (this.height - 1 + dy) / this.tileSize3 * this.tileSize3 + (this.width + this.offsetX / 2) % this.tileSize3 - 1;
               this.height = (short)newPos;
               this.landOnGround();
            } else if (screen.isWallAt(this.width + this.offsetX / 2, this.height - 1 + dy)) {
               newPos = (this.height - 1 + dy) / this.tileSize3 * this.tileSize3 + this.tileSize3 - (this.width + this.offsetX / 2) % this.tileSize3 - 1;
               this.height = (short)newPos;
               this.landOnGround();
            }
         }

         // Both head corners, 1 px in from each side, must be clear. Otherwise the top snaps below
         // the tile and levels other than 3 and 4 start falling.
         if (dy < 0) {
            if (screen.isPassableWide(this.width + 1, this.height - this.offsetY + dy) && screen.isPassableWide(this.width + this.offsetX - 1, this.height - this.offsetY + dy)) {
               this.height = (short)(this.height + dy);
            } else {
               newPos = (this.height - this.offsetY + dy) / this.tileSize3 * this.tileSize3 + this.tileSize3 + this.offsetY;
               this.height = (short)newPos;
               if (this.level != 3 && this.level != 4) {
                  this.setAction((byte)13);
               }
            }
         }

         // While falling, a platform under either bottom corner (x + 2 or x + 22) triggers a
         // bounce; the left corner is checked first.
         if (this.phase == 13 || this.phase == 30) {
            if (Level.platformIndexAt(this.width + 2, this.height) != -1) {
               this.bounceOnPlatform(Level.platformIndexAt(this.width + 2, this.height));
            } else if (Level.platformIndexAt(this.width + this.tileSize3 - 2, this.height) != -1) {
               this.bounceOnPlatform(Level.platformIndexAt(this.width + this.tileSize3 - 2, this.height));
            }
         }

         short sx;
         // A walking character whose leading edge touches a platform just above the feet is placed
         // one tile from the platform's x on the near side and switches to phase 10. The leading
         // edge is x - 1 with the paused flag set, otherwise x + offsetX + 1. The platform index
         // is recorded so update keeps moving it.
         if (this.phase == 4 && Level.platformIndexAt(sx = (short)(this.width + (this.paused ? -1 : this.offsetX + 1)), this.height - 1) != -1) {
            byte plat = Level.platformIndexAt(sx, this.height - 1);
            game.getClass();
            newPos = Level.platforms[plat][0] + (this.paused ? this.tileSize3 : -this.tileSize3);
            this.width = (short)newPos;
            this.setAction((byte)10);
            Level.pushedPlatform = plat;
         }

         // The map clamp applies only while GameCanvas.state is 7.
         if (GameCanvas.state == 7) {
            this.width = (short)Math.max(0, this.width);
            this.width = (short)Math.min(this.width, Level.mapSize[0] * this.tileSize3 - this.tileSize3);
         }
      }

   }

   /**
    * Sets the platform's [4] to 2 and stands the feet 26 px above the platform's [1]. It then
    * starts phase 12, so the full rise table plays from counter 0.
    */
   private void bounceOnPlatform(int index) {
      game.getClass();
      Level.platforms[index][4] = 2;
      game.getClass();
      this.height = (short)(Level.platforms[index][1] - 26);
      this.setAction((byte)12);
   }

   /**
    * Four-step cycle driven by the phase counter modulo 4. Steps 0 and 1 use the first clip
    * rectangle, with x offset -4 (or -5 when flipped) and y offset 5. Steps 2 and 3 use the
    * second, with x offset -6 and y offset 8. Example: counter 6 gives step 2, drawing 6 px left
    * and 8 px below the given point.
    */
   private void drawDust(int x, int y, boolean flip) {
      byte[][] offsets = new byte[][]{{0, 0, 9, 11}, {9, 0, 12, 17}};
      byte[] clipIndex = new byte[]{0, 0, 1, 1};
      byte[] dxA = new byte[]{-4, -4, -6, -6};
      byte[] dxB = new byte[]{-5, -5, -6, -6};
      byte[] dyA = new byte[]{5, 5, 8, 8};
      SpriteStore.addImage(56, x + (flip ? dxB[this.score % 4] : dxA[this.score % 4]), y + dyA[this.score % 4], offsets[clipIndex[this.score % 4]], 36, flip ? (byte)1 : 0, 40);
   }

   /**
    * Returns true only when the trap at the point has [2] equal to 4 and [3] equal to 2, and then
    * copies the trap's [6] into [3]. A level without traps, or a point with no trap, returns
    * false. Callers set game.ridingLift on success, which suspends move and moveAndSlide.
    */
   private static boolean tryActivateSwitch(int x, int y) {
      if (game.screen.traps == null) {
         return false;
      } else if (game.screen.trapIndexAt(x, y) != -1) {
         byte idx = game.screen.trapIndexAt(x, y);
         if (game.screen.traps[idx][2] == 4 && game.screen.traps[idx][3] == 2) {
            game.screen.traps[idx][3] = game.screen.traps[idx][6];
            return true;
         } else {
            return false;
         }
      } else {
         return false;
      }
   }

   /**
    * Queues the current frame: position plus the level's offset-table entry for this frame, 4 px
    * lower, through drawFrame with the paused flag as the flip. Level 0 inverts the flip in phase
    * 27, and level 5 also queues a shadow. Level 6 bypasses drawFrame and queues one image plus
    * the region clipData[6][frame] directly.
    */
   public final void draw() {
      switch(this.level) {
      case 0:
         this.drawX = this.width + (this.paused ? this.standOffsetsLeft[0][this.frame] : this.standOffsetsRight[0][this.frame]);
         this.drawY = this.height + (this.paused ? this.standOffsetsLeft[1][this.frame] : this.standOffsetsRight[1][this.frame]);
         this.drawFrame(this.drawX, this.drawY + 4, this.frame, this.phase == 27 ? !this.paused : this.paused, 40);
         break;
      case 1:
         this.drawX = this.width + (this.paused ? this.walkOffsetsLeft[0][this.frame] : this.walkOffsetsRight[0][this.frame]);
         this.drawY = this.height + (this.paused ? this.walkOffsetsLeft[1][this.frame] : this.walkOffsetsRight[1][this.frame]);
         this.drawFrame(this.drawX, this.drawY + 4, this.frame, this.paused, 40);
         break;
      case 2:
         this.drawX = this.width + (this.paused ? this.attackOffsetsLeft[0][this.frame] : this.attackOffsetsRight[0][this.frame]);
         this.drawY = this.height + (this.paused ? this.attackOffsetsLeft[1][this.frame] : this.attackOffsetsRight[1][this.frame]);
         this.drawFrame(this.drawX, this.drawY + 4, this.frame, this.paused, 40);
         break;
      case 3:
         this.drawX = this.width + this.dashOffsets[0][this.frame];
         this.drawY = this.height + this.dashOffsets[1][this.frame];
         this.drawFrame(this.drawX, this.drawY + 4, this.frame, false, 40);
         break;
      case 4:
         this.drawX = this.width + this.jumpOffsets[0][this.frame];
         this.drawY = this.height + this.jumpOffsets[1][this.frame];
         this.drawFrame(this.drawX, this.drawY + 4, this.frame, false, 40);
         break;
      case 5:
         this.drawX = this.width + this.hangOffsets[this.paused ? 0 : 1][this.frame];
         this.drawY = this.height + this.hangOffsets[2][this.frame];
         this.drawFrame(this.drawX, this.drawY + 4, this.frame, this.paused, 40);
         EnemyLevel.drawShadow(this.width, this.height, 24, 24, 0, 25);
         break;
      case 6:
         SpriteStore.addImage(42, this.width - 8, this.height + 25, 36, (byte)0, 100);
         SpriteStore.addImageRegionFromShorts(39, this.width + this.guardOffsets[0][this.frame], this.height, clipData[6][this.frame], 36, (byte)0, 100);
      }

   }

   /**
    * Called when a fall or edge phase meets ground; levels 3 and 4 ignore it. From phases 13 and
    * 30 it chains the next action from held keys: up starts another jump at once, then the
    * negative and positive direction keys start walking with the matching facing, else idle. In
    * that case it also registers two hitboxes at the foot corners. Phase 20 returns to idle. Both
    * budgets are refilled in every case.
    */
   private void landOnGround() {
      if (this.level != 3 && this.level != 4) {
         if (this.phase == 13 || this.phase == 30) {
            if (this.keysDown[0]) {
               this.setAction((byte)12);
            } else if (this.keysDown[1]) {
               this.setAction((byte)4);
               this.paused = true;
            } else if (this.keysDown[2]) {
               this.setAction((byte)4);
               this.paused = false;
            } else {
               this.setAction((byte)5);
            }

            EnemyLevel.addHitbox(this.width + 2, this.height + 4, 1, 1);
            EnemyLevel.addHitbox(this.width + this.offsetX - 2, this.height + 4, 1, 0);
         } else if (this.phase == 20) {
            this.setAction((byte)5);
         }

         this.attacksLeft = 1;
         this.airJumpsLeft = 1;
      }

   }

   /**
    * Draws on every tick while the counter is below 22, and from 22 on only on odd counters, so
    * the item blinks through the last ticks before phase 21 ends at 30. The clip alternates
    * between the first two rectangles by parity.
    */
   private static void drawHeldItem(int x, int y, int index) {
      byte[][] offsets = new byte[][]{{0, 0, 22, 16}, {22, 0, 22, 16}, {0, 0, 0, 0}};
      if (index < 22 || index % 2 != 0) {
         SpriteStore.addImage(125, x - 11, y - 43, offsets[index % 2], 36, (byte)0, 40);
      }

   }

   /**
    * Per-tick logic in a fixed order. It clears the trail, counts down cooldown, and sends a
    * character with no health, or more than 10 px below the map, into phase 7. It then flags low
    * health and runs the level and phase branch. Each level branch sets offsetX and offsetY before
    * its phase switch because move and moveAndSlide read them. Most branches follow one pattern:
    * frame = buffer[score], move, then ++score and either wrap to 0 or leave the phase.
    */
   public final void update() {
      this.trailX = 0;
      this.trailY = 0;
      if (cooldown > 0) {
         --cooldown;
      }

      if (this.health <= 0 && this.phase != 7) {
         this.health = 0;
         this.setAction((byte)7);
      }

      game.getClass();
      // A map 10 tiles high is 240 px, so a feet line of 250 or more is fatal.
      if (this.height >= Level.mapSize[1] * this.tileSize3 + 10 && this.phase != 7) {
         this.health = 0;
         this.setAction((byte)7);
      }

      // Set on every tick where health is 1 or less.
      if (this.health <= 1) {
         game.screen.flashing = true;
      }

      int h1;
      int h2;
      int dx;
      int r;
      byte index;
      switch(this.level) {
      case 0:
         this.offsetX = 20;
         this.offsetY = 40;
         switch(this.phase) {
         case 4:
            // Walk cycle: eight ticks over frames 3, 0, 4, 0 in pairs. If moveAndSlide switches
            // phase, setAction has already reset the counter, so the increment below leaves the
            // new phase at counter 1.
            this.buffer = new byte[]{3, 3, 0, 0, 4, 4, 0, 0};
            this.frame = this.buffer[this.score];
            this.trailX += this.width;
            this.trailY += this.height;
            this.moveAndSlide(this.paused ? -walkSpeed : walkSpeed, walkSpeed);
            // After moving, a diagonal tile 10 px to either side of the centre at foot level
            // nudges x by 2: +2 for isLadderAt, or else -2 for isWallAt.
            if (game.screen.isLadderAt(this.width + this.offsetX / 2 - 10, this.height - 1) || game.screen.isLadderAt(this.width + this.offsetX / 2 + 10, this.height - 1)) {
               this.width += 2;
            } else if (game.screen.isWallAt(this.width + this.offsetX / 2 + 10, this.height - 1) || game.screen.isWallAt(this.width + this.offsetX / 2 - 10, this.height - 1)) {
               this.width -= 2;
            }

            ++this.score;
            if (this.score >= this.buffer.length) {
               this.score = 0;
            }
            break;
         case 5:
            // Idle refills the attack budget every tick and keeps applying walkSpeed as gravity.
            // It starts walking when a direction is held, the negative key taking priority.
            this.attacksLeft = 1;
            this.buffer = new byte[]{0, 0, 0, 0, 1, 1, 1, 1};
            this.frame = this.buffer[this.score];
            this.trailX += this.width;
            this.trailY += this.height;
            this.moveAndSlide(0, walkSpeed);
            if (game.screen.isLadderAt(this.width + this.offsetX / 2 - 10, this.height - 1) || game.screen.isLadderAt(this.width + this.offsetX / 2 + 10, this.height - 1)) {
               this.width += 2;
            } else if (game.screen.isWallAt(this.width + this.offsetX / 2 + 10, this.height - 1) || game.screen.isWallAt(this.width + this.offsetX / 2 - 10, this.height - 1)) {
               this.width -= 2;
            }

            if (this.keysDown[1] && this.phase != 4) {
               this.setAction((byte)4);
               this.paused = true;
            } else if (this.keysDown[2] && this.phase != 4) {
               this.setAction((byte)4);
               this.paused = false;
            }

            ++this.score;
            if (this.score >= this.buffer.length) {
               this.score = 0;
            }
            break;
         case 6:
            this.actionActive = false;
            // Knock-back: four ticks drifting 2 px away from the facing direction, then idle.
            this.buffer = new byte[]{17, 18, 17, 18};
            this.frame = this.buffer[this.score];
            this.moveAndSlide(this.paused ? 2 : -2, walkSpeed);
            this.trailX += this.width;
            this.trailY += this.height;
            ++this.score;
            if (this.score >= this.buffer.length) {
               this.setAction((byte)5);
            }
            break;
         case 7:
            this.frame = 17;
            this.fallStep();
            break;
         case 8:
            // Level-0 attack. On the first tick it registers a hitbox 16 px ahead and spawns a
            // kind-99 shot moving 8 px per tick in the facing direction. After four ticks it
            // idles, or resumes the interrupted jump when the saved previous phase is 12 or 13;
            // restoreAction brings back that phase's counter.
            if (this.score == 0) {
               EnemyLevel.addHitbox(this.width + (this.paused ? -16 : 36), this.height - 16 + 4, 14, 0);
               addEffect(this.width + (this.paused ? -16 : 36), this.height - 16 + 4, 99, 0, this.paused ? -8 : 8, 0, 16, 16, 0, 0);
            }

            this.buffer = new byte[]{2, 2, 2, 2};
            this.frame = this.buffer[this.score];
            this.moveAndSlide(0, 0);
            this.trailX += this.width;
            this.trailY += this.height;
            // Muzzle sprite x offsets per tick, negated when facing left.
            byte[] pos = new byte[]{19, 18, 18, 19};
            if (this.paused) {
               pos = new byte[]{-19, -18, -18, -19};
            }

            SpriteStore.addImage(67, this.width + pos[this.score], this.height - 7 + 4, 0, 0, 20, 20, 36, this.paused ? (byte)1 : 0, 41);
            ++this.score;
            if (this.score >= this.buffer.length) {
               this.actionActive = false;
               if (this.speed != 12 && this.speed != 13) {
                  this.setAction((byte)5);
               } else {
                  this.restoreAction();
               }
            }
            break;
         case 9:
            this.frame = 2;
            this.moveAndSlide(0, 0);
            this.trailX += this.width;
            this.trailY += this.height;
            // Aiming. The shot origin sits at the hand, and the target is 70 px along the angle
            // game.waypoints[facing][animStep], with SpriteStore.cos and sin results divided by
            // 1000 (a value of 500 gives 35 px). animStep advances every other tick through 0 to
            // 10 and wraps. The phase lasts until handleKeyUp sees the fire key released.
            EnemyLevel.projectile[0] = (short)(this.width + (this.paused ? -3 : 27));
            EnemyLevel.projectile[1] = (short)(this.height - 16);
            game.targetX = (short)(EnemyLevel.projectile[0] + 70 * SpriteStore.cos(game.waypoints[this.paused ? 1 : 0][game.animStep]) / 1000);
            game.targetY = (short)(EnemyLevel.projectile[1] + 70 * SpriteStore.sin(game.waypoints[this.paused ? 1 : 0][game.animStep]) / 1000);
            if (this.score % 2 == 0) {
               game.animStep = (byte)(game.animStep == 10 ? 0 : game.animStep + 1);
            }

            SpriteStore.addImage(0, game.targetX - 6, game.targetY + 6, this.score % 3 != 0 ? 0 : 12, 0, 12, 12, 36, (byte)0, 9999);
            ++this.score;
            return;
         case 10:
            // Pushing moves at half walk speed (3 px) and keeps the pushed platform exactly one
            // tile from x in the facing direction.
            this.buffer = new byte[]{14, 14, 13, 13, 12, 12};
            this.frame = this.buffer[this.score];
            this.moveAndSlide(this.paused ? -walkSpeed / 2 : walkSpeed / 2, walkSpeed);
            game.getClass();
            Level.platforms[Level.pushedPlatform][0] = this.width + (this.paused ? -this.tileSize3 : this.tileSize3);
            this.trailX += this.width;
            this.trailY += this.height;
            ++this.score;
            if (this.score >= this.buffer.length) {
               this.score = 0;
            }
            break;
         case 12:
         case 23:
            this.frame = 11;
            this.trailX += this.width;
            this.trailY += this.height;
            dx = 0;
            // Rise per tick: 76 px over ten ticks. On the tick that uses the last entry, phase 12
            // becomes 13 and the diagonal jump 23 becomes 30. Phase 12 steers by held keys at 4
            // px; phase 23 always moves 4 px in the facing direction.
            byte[] rise = new byte[]{-12, -10, -10, -8, -8, -8, -6, -6, -4, -4};
            if (this.keysDown[1] && this.keysDown[2]) {
               dx = 0;
            } else {
               if (this.keysDown[1]) {
                  dx = -4;
               }

               if (this.keysDown[2]) {
                  dx = 4;
               }
            }

            if (this.phase == 23) {
               this.moveAndSlide(this.paused ? -4 : 4, rise[this.score]);
            } else {
               this.moveAndSlide(dx, rise[this.score]);
            }

            if (this.score >= rise.length - 1) {
               if (this.phase == 12) {
                  this.setAction((byte)13);
               } else {
                  this.setAction((byte)30);
               }
            }

            if (!this.actionActive) {
               ++this.score;
            }
            break;
         case 13:
         case 30:
            this.frame = 11;
            this.trailX += this.width;
            this.trailY += this.height;
            dx = 0;
            if (this.keysDown[1] && this.keysDown[2]) {
               dx = 0;
            } else {
               if (this.keysDown[1]) {
                  dx = -4;
               }

               if (this.keysDown[2]) {
                  dx = 4;
               }
            }

            // Falls at a constant 10 px per tick until moveAndSlide lands. Phase 30 keeps the 4 px
            // drift in the facing direction, while 13 steers by held keys.
            if (this.phase == 30) {
               this.moveAndSlide(this.paused ? -4 : 4, 10);
            } else {
               this.moveAndSlide(dx, 10);
            }
            break;
         case 17:
            this.frame = 12;
            this.trailX += this.width;
            this.trailY += this.height;
            // Phase 17 holds frame 12 and only applies walkSpeed gravity.
            this.moveAndSlide(0, walkSpeed);
            break;
         case 19:
            // Lasts 26 ticks. From counter 14 it also draws the gained item, with clip x =
            // game.gainedItem * 20, and a sparkle whose flip alternates each tick.
            this.buffer = new byte[]{5, 5, 6, 6, 7, 7, 6, 6, 5, 5, 6, 6, 7, 7, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8};
            this.frame = this.buffer[this.score];
            this.trailX += this.width;
            this.trailY += this.height;
            if (this.score >= 14) {
               SpriteStore.addImage(67, this.width + 16, this.height - 30, game.gainedItem * 20, 0, 20, 20, 36, (byte)0, 50);
               SpriteStore.addImage(69, this.width + 6, this.height - 25, 36, this.score % 2 == 0 ? (byte)0 : (byte)1, 50);
            }

            ++this.score;
            if (this.score >= this.buffer.length) {
               this.setAction((byte)5);
            }
            break;
         case 20:
            this.buffer = new byte[]{15, 15, 16, 16};
            this.frame = this.buffer[this.score];
            this.trailX += this.width;
            this.trailY += this.height;
            this.walkWhileLanding();
            break;
         case 21:
            // Lasts up to 30 ticks, steered by the direction keys at walkSpeed and lifted by
            // walkSpeed while up is held, drawing the held item; then the character falls in phase
            // 13.
            this.frame = 9;
            byte sideStep = 0;
            if (this.keysDown[1] && this.keysDown[2]) {
               sideStep = 0;
            } else if (this.keysDown[1] && !this.keysDown[2]) {
               sideStep = (byte)(-walkSpeed);
            } else if (!this.keysDown[1] && this.keysDown[2]) {
               sideStep = walkSpeed;
            }

            byte climb;
            if (this.keysDown[0]) {
               climb = (byte)(-walkSpeed);
            } else {
               climb = 0;
            }

            this.moveAndSlide(sideStep, climb);
            this.trailX += this.width;
            this.trailY += this.height;
            drawHeldItem(this.width + (this.paused ? 9 : 12), this.height + 4, this.score);
            ++this.score;
            if (this.score >= 30) {
               this.setAction((byte)13);
            }
            break;
         case 25:
            this.frame = 17;
            this.trailX += this.width;
            this.trailY += this.height;
            // Follows the enemy found under the feet with argument 6. When the centre is more than
            // 24 px from that enemy's x, the facing turns toward it; within 24 px the facing is
            // kept. Either way it walks 4 px per tick. Example: centre 100 and enemy x 70 give a
            // gap of 30, so it faces left and x drops by 4.
            r = game.screen.findEnemyAt(this.width + this.offsetX / 2, this.height + 4, 6);
            h1 = this.width + this.offsetX / 2;
            game.getClass();
            if (Math.abs(h1 - Level.enemies[r][0]) > 24) {
               h2 = this.width + this.offsetX / 2;
               game.getClass();
               if (h2 >= Level.enemies[r][0]) {
                  this.paused = true;
               } else {
                  this.paused = false;
               }
            }

            this.moveAndSlide(this.paused ? -4 : 4, walkSpeed);
            return;
         case 26:
            // Always faces right. On counter 3, the enemy under the feet found with argument 6, if
            // any, gets [3] set to 3. Ends after 12 ticks.
            this.paused = false;
            this.buffer = new byte[]{8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8};
            this.frame = this.buffer[this.score];
            this.trailX += this.width;
            this.trailY += this.height;
            SpriteStore.addImage(67, this.width + 16, this.height - 30, 40, 0, 20, 20, 36, (byte)0, 50);
            SpriteStore.addImage(69, this.width + 6, this.height - 25, 36, this.score % 2 == 0 ? (byte)0 : (byte)1, 50);
            if (this.score == 3) {
               r = game.screen.findEnemyAt(this.width + this.offsetX / 2, this.height + 4, 6);
               if (r != -1) {
                  game.getClass();
                  Level.enemies[r][3] = 3;
               }
            }

            ++this.score;
            if (this.score >= this.buffer.length) {
               this.setAction((byte)5);
            }
            break;
         case 27:
            // Nine frames, then idle; draw mirrors the flip during this phase.
            this.buffer = new byte[]{19, 20, 21, 22, 23, 24, 22, 23, 24};
            this.frame = this.buffer[this.score];
            this.trailX += this.width;
            this.trailY += this.height;
            ++this.score;
            if (this.score >= this.buffer.length) {
               this.setAction((byte)5);
            }
         }

         return;
      case 1:
         this.offsetX = 20;
         this.offsetY = 40;
         // Level 1 attack box, mirrored about the 20-px body's centre at 10. Facing right it spans
         // x + 15 to x + 65. Facing left, 10 - (15 + 50 - 10) = -45, so it spans x - 45 to x + 5.
         this.attackX = this.paused ? -45 : 15;
         this.attackY = -8;
         this.attackWidth = 50;
         this.attackHeight = 45;
         switch(this.phase) {
         case 4:
            this.buffer = new byte[]{2, 2, 0, 0, 3, 3, 0, 0};
            this.frame = this.buffer[this.score];
            this.trailX += this.width;
            this.trailY += this.height;
            this.moveAndSlide(this.paused ? -walkSpeed : walkSpeed, walkSpeed);
            if (game.screen.isLadderAt(this.width + this.offsetX / 2 - 10, this.height - 1) || game.screen.isLadderAt(this.width + this.offsetX / 2 + 10, this.height - 1)) {
               this.width += 2;
            } else if (game.screen.isWallAt(this.width + this.offsetX / 2 + 10, this.height - 1) || game.screen.isWallAt(this.width + this.offsetX / 2 - 10, this.height - 1)) {
               this.width -= 2;
            }

            ++this.score;
            if (this.score >= this.buffer.length) {
               this.score = 0;
            }
            break;
         case 5:
            this.attacksLeft = 1;
            // Unlike level 0, level 1's idle also refills the extra-jump budget.
            this.airJumpsLeft = 1;
            this.buffer = new byte[]{0, 0, 0, 0, 1, 1, 1, 1};
            this.frame = this.buffer[this.score];
            this.trailX += this.width;
            this.trailY += this.height;
            this.moveAndSlide(0, walkSpeed);
            if (game.screen.isLadderAt(this.width + this.offsetX / 2 - 10, this.height - 1) || game.screen.isLadderAt(this.width + this.offsetX / 2 + 10, this.height - 1)) {
               this.width += 2;
            } else if (game.screen.isWallAt(this.width + this.offsetX / 2 + 10, this.height - 1) || game.screen.isWallAt(this.width + this.offsetX / 2 - 10, this.height - 1)) {
               this.width -= 2;
            }

            if (this.keysDown[1] && this.phase != 4) {
               this.setAction((byte)4);
               this.paused = true;
            } else if (this.keysDown[2] && this.phase != 4) {
               this.setAction((byte)4);
               this.paused = false;
            }

            ++this.score;
            if (this.score >= this.buffer.length) {
               this.score = 0;
            }
            break;
         case 6:
            this.actionActive = false;
            this.buffer = new byte[]{11, 12, 11, 12};
            this.frame = this.buffer[this.score];
            this.moveAndSlide(this.paused ? 2 : -2, walkSpeed);
            this.trailX += this.width;
            this.trailY += this.height;
            ++this.score;
            if (this.score >= this.buffer.length) {
               this.setAction((byte)5);
            }
            break;
         case 7:
            this.frame = 11;
            this.fallStep();
            break;
         case 8:
            this.buffer = new byte[]{14, 13, 18, 18};
            this.frame = this.buffer[this.score];
            // Slash overlay for counters 1 to 3, each with its own position and clip from these
            // tables; the x column depends on facing.
            byte[][] slashPos = new byte[][]{{(byte)(this.paused ? -56 : 4), (byte)(this.paused ? -55 : 33), (byte)(this.paused ? -46 : 46)}, {-24, -16, -9}};
            byte[][] slashClips = new byte[][]{{0, 0, 72, 47}, {0, 47, 42, 53}, {42, 47, 20, 42}};
            if (this.score > 0) {
               SpriteStore.addImage(116, this.width + slashPos[0][this.score - 1], this.height + slashPos[1][this.score - 1], slashClips[this.score - 1], 36, this.paused ? (byte)1 : 0, 45);
            }

            this.moveAndSlide(0, 0);
            this.trailX += this.width;
            this.trailY += this.height;
            ++this.score;
            if (this.score >= this.buffer.length) {
               this.actionActive = false;
               // Level 1 also resumes a second jump (saved phase 22) after an attack.
               if (this.speed != 12 && this.speed != 22 && this.speed != 13) {
                  this.setAction((byte)5);
               } else {
                  this.restoreAction();
               }
            }
            break;
         case 9:
            // Fourteen ticks holding still. A hitbox is registered at the feet on the first tick,
            // and at the end a switch under the feet, if any, starts the lift.
            this.buffer = new byte[]{15, 15, 15, 15, 15, 15, 16, 16, 16, 16, 17, 17, 17, 17};
            this.frame = this.buffer[this.score];
            this.trailX += this.width;
            this.trailY += this.height;
            this.moveAndSlide(0, 0);
            if (this.score == 0) {
               EnemyLevel.addHitbox(this.width - 4, this.height + 4, 5, 0);
            }

            ++this.score;
            if (this.score >= this.buffer.length) {
               if (tryActivateSwitch(this.width + 10, this.height + 5)) {
                  game.ridingLift = true;
               }

               this.setAction((byte)5);
            }
            break;
         case 12:
         case 23:
            this.frame = 6;
            this.trailX += this.width;
            this.trailY += this.height;
            dx = 0;
            // Same rise as level 0; phase 12 ends in 13 and phase 23 in 30.
            byte[] rise = new byte[]{-12, -10, -10, -8, -8, -8, -6, -6, -4, -4};
            if (this.keysDown[1] && this.keysDown[2]) {
               dx = 0;
            } else {
               if (this.keysDown[1]) {
                  dx = -4;
               }

               if (this.keysDown[2]) {
                  dx = 4;
               }
            }

            if (this.phase == 23) {
               this.moveAndSlide(this.paused ? -4 : 4, rise[this.score]);
            } else {
               this.moveAndSlide(dx, rise[this.score]);
            }

            if (this.score >= rise.length - 1) {
               if (this.phase == 12) {
                  this.setAction((byte)13);
               } else {
                  this.setAction((byte)30);
               }
            }

            if (!this.actionActive) {
               ++this.score;
            }
            break;
         case 13:
         case 30:
            this.frame = 7;
            this.trailX += this.width;
            this.trailY += this.height;
            dx = 0;
            if (this.keysDown[1] && this.keysDown[2]) {
               dx = 0;
            } else {
               if (this.keysDown[1]) {
                  dx = -4;
               }

               if (this.keysDown[2]) {
                  dx = 4;
               }
            }

            if (this.phase == 30) {
               this.moveAndSlide(this.paused ? -4 : 4, 10);
            } else {
               this.moveAndSlide(dx, 10);
            }
            break;
         case 20:
            this.buffer = new byte[]{4, 4, 5, 5};
            this.frame = this.buffer[this.score];
            this.trailX += this.width;
            this.trailY += this.height;
            this.walkWhileLanding();
            break;
         case 22:
         case 24:
            // Second jump: 40 px over eight ticks (-6 four times, then -4 four times). Level 1
            // ends both 22 and 24 in phase 13.
            this.buffer = new byte[]{7, 6, 6, 6, 6, 6, 6, 6};
            this.frame = this.buffer[this.score];
            this.trailX += this.width;
            this.trailY += this.height;
            dx = 0;
            byte[] lift = new byte[]{-6, -6, -6, -6, -4, -4, -4, -4};
            if (this.keysDown[1] && this.keysDown[2]) {
               dx = 0;
            } else {
               if (this.keysDown[1]) {
                  dx = -4;
               }

               if (this.keysDown[2]) {
                  dx = 4;
               }
            }

            if (this.phase == 24) {
               this.moveAndSlide(this.paused ? -4 : 4, lift[this.score]);
            } else {
               this.moveAndSlide(dx, lift[this.score]);
            }

            if (this.score >= lift.length - 1) {
               this.setAction((byte)13);
            }

            if (!this.actionActive) {
               ++this.score;
            }
            break;
         case 26:
            // Fourteen ticks. On counter 10 a kind-102 wave is spawned ahead, moving 4 px per tick
            // in the facing direction with side 1 when facing left.
            this.buffer = new byte[]{15, 15, 15, 15, 15, 15, 16, 16, 16, 16, 17, 17, 17, 17};
            this.frame = this.buffer[this.score];
            this.trailX += this.width;
            this.trailY += this.height;
            this.moveAndSlide(0, walkSpeed);
            if (this.score == 0) {
               EnemyLevel.addHitbox(this.width - 4, this.height + 4, 5, 0);
            }

            if (this.score == 10) {
               addEffect(this.width + (this.paused ? -17 : 37), this.height - 17, 102, this.paused ? 1 : 0, this.paused ? -4 : 4, 0, 18, 18, 0, 0);
            }

            ++this.score;
            if (this.score >= this.buffer.length) {
               this.setAction((byte)5);
            }
            break;
         case 28:
            // On counter 10 a hitbox is registered 20 px left of x when facing left, or 40 px
            // right otherwise. On the last tick, the enemy found at that same spot with argument 9
            // gets [3] = 3 and [4] = 0.
            this.buffer = new byte[]{15, 15, 15, 15, 15, 15, 16, 16, 16, 16, 17, 17, 17, 17};
            this.frame = this.buffer[this.score];
            this.trailX += this.width;
            this.trailY += this.height;
            this.moveAndSlide(0, walkSpeed);
            if (this.score == 0) {
               EnemyLevel.addHitbox(this.width - 4, this.height + 4, 5, 0);
            }

            if (this.score == 10) {
               EnemyLevel.addHitbox(this.width + (this.paused ? -20 : 40), this.height + 4 - 20, 10, this.paused ? 1 : 0);
            }

            ++this.score;
            if (this.score >= this.buffer.length) {
               if (game.screen.findEnemyAt(this.width + (this.paused ? -20 : 40), this.height - 20, 9) != -1) {
                  index = (byte)game.screen.findEnemyAt(this.width + (this.paused ? -20 : 40), this.height - 20, 9);
                  game.getClass();
                  Level.enemies[index][3] = 3;
                  game.getClass();
                  Level.enemies[index][4] = 0;
               }

               this.setAction((byte)5);
            }
         }

         return;
      case 2:
         this.offsetX = 20;
         this.offsetY = 30;
         // Level 2 box is 24 by 30, mirrored about centre 10: 10 - (13 + 24 - 10) = -17.
         this.attackX = this.paused ? -17 : 13;
         this.attackY = 0;
         this.attackWidth = 24;
         this.attackHeight = 30;
         switch(this.phase) {
         case 4:
            this.buffer = new byte[]{2, 2, 0, 0, 3, 3, 0, 0};
            this.frame = this.buffer[this.score];
            this.trailX += this.width;
            this.trailY += this.height;
            this.moveAndSlide(this.paused ? -walkSpeed : walkSpeed, walkSpeed);
            if (game.screen.isLadderAt(this.width + this.offsetX / 2 - 10, this.height - 1) || game.screen.isLadderAt(this.width + this.offsetX / 2 + 10, this.height - 1)) {
               this.width += 2;
            } else if (game.screen.isWallAt(this.width + this.offsetX / 2 + 10, this.height - 1) || game.screen.isWallAt(this.width + this.offsetX / 2 - 10, this.height - 1)) {
               this.width -= 2;
            }

            ++this.score;
            if (this.score >= this.buffer.length) {
               this.score = 0;
            }
            break;
         case 5:
            this.attacksLeft = 1;
            this.airJumpsLeft = 1;
            this.buffer = new byte[]{0, 0, 0, 0, 1, 1, 1, 1};
            this.frame = this.buffer[this.score];
            this.trailX += this.width;
            this.trailY += this.height;
            this.moveAndSlide(0, walkSpeed);
            if (game.screen.isLadderAt(this.width + this.offsetX / 2 - 10, this.height - 1) || game.screen.isLadderAt(this.width + this.offsetX / 2 + 10, this.height - 1)) {
               this.width += 2;
            } else if (game.screen.isWallAt(this.width + this.offsetX / 2 + 10, this.height - 1) || game.screen.isWallAt(this.width + this.offsetX / 2 - 10, this.height - 1)) {
               this.width -= 2;
            }

            if (this.keysDown[1] && this.phase != 4) {
               this.setAction((byte)4);
               this.paused = true;
            } else if (this.keysDown[2] && this.phase != 4) {
               this.setAction((byte)4);
               this.paused = false;
            }

            ++this.score;
            if (this.score >= this.buffer.length) {
               this.score = 0;
            }
            break;
         case 6:
            this.actionActive = false;
            this.buffer = new byte[]{10, 11, 10, 11};
            this.frame = this.buffer[this.score];
            this.moveAndSlide(this.paused ? 2 : -2, walkSpeed);
            this.trailX += this.width;
            this.trailY += this.height;
            ++this.score;
            if (this.score >= this.buffer.length) {
               this.setAction((byte)5);
            }
            break;
         case 7:
            this.frame = 10;
            this.fallStep();
            break;
         case 8:
            // Level 2's attack is four frames with no shot or overlay.
            this.buffer = new byte[]{6, 6, 7, 8};
            this.frame = this.buffer[this.score];
            this.moveAndSlide(0, 0);
            this.trailX += this.width;
            this.trailY += this.height;
            ++this.score;
            if (this.score >= this.buffer.length) {
               this.actionActive = false;
               if (this.speed != 12 && this.speed != 13) {
                  this.setAction((byte)5);
               } else {
                  this.restoreAction();
               }
            }
            break;
         case 9:
            // Unlike level 1's phase 9, this one keeps applying walkSpeed gravity.
            this.buffer = new byte[]{9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 8, 8, 8, 8};
            this.frame = this.buffer[this.score];
            this.trailX += this.width;
            this.trailY += this.height;
            this.moveAndSlide(0, walkSpeed);
            if (this.score == 0) {
               EnemyLevel.addHitbox(this.width - 4, this.height + 4, 5, 0);
            }

            ++this.score;
            if (this.score >= this.buffer.length) {
               if (tryActivateSwitch(this.width + 10, this.height + 5)) {
                  game.ridingLift = true;
               }

               this.setAction((byte)5);
            }
            break;
         case 12:
         case 23:
            this.frame = 4;
            this.trailX += this.width;
            this.trailY += this.height;
            dx = 0;
            byte[] rise = new byte[]{-12, -10, -10, -8, -8, -8, -6, -6, -4, -4};
            if (this.keysDown[1] && this.keysDown[2]) {
               dx = 0;
            } else {
               if (this.keysDown[1]) {
                  dx = -4;
               }

               if (this.keysDown[2]) {
                  dx = 4;
               }
            }

            if (this.phase == 23) {
               this.moveAndSlide(this.paused ? -4 : 4, rise[this.score]);
            } else {
               this.moveAndSlide(dx, rise[this.score]);
            }

            if (this.score >= rise.length - 1) {
               // Level 2 ends both 12 and 23 in phase 13.
               this.setAction((byte)13);
            }

            if (!this.actionActive) {
               ++this.score;
            }
            break;
         case 13:
         case 30:
            this.frame = 5;
            this.trailX += this.width;
            this.trailY += this.height;
            dx = 0;
            if (this.keysDown[1] && this.keysDown[2]) {
               dx = 0;
            } else {
               if (this.keysDown[1]) {
                  dx = -4;
               }

               if (this.keysDown[2]) {
                  dx = 4;
               }
            }

            if (this.phase == 30) {
               this.moveAndSlide(this.paused ? -4 : 4, 10);
            } else {
               this.moveAndSlide(dx, 10);
            }
            break;
         case 22:
         case 24:
            // Level 2's second jump ends in 13 for phase 22 and in 30 for phase 24.
            this.buffer = new byte[]{5, 4, 4, 4, 4, 4, 4, 4};
            this.frame = this.buffer[this.score];
            this.trailX += this.width;
            this.trailY += this.height;
            dx = 0;
            byte[] lift = new byte[]{-6, -6, -6, -6, -4, -4, -4, -4};
            if (this.keysDown[1] && this.keysDown[2]) {
               dx = 0;
            } else {
               if (this.keysDown[1]) {
                  dx = -4;
               }

               if (this.keysDown[2]) {
                  dx = 4;
               }
            }

            if (this.phase == 24) {
               this.moveAndSlide(this.paused ? -4 : 4, lift[this.score]);
            } else {
               this.moveAndSlide(dx, lift[this.score]);
            }

            if (this.score >= lift.length - 1) {
               if (this.phase == 22) {
                  this.setAction((byte)13);
               } else {
                  this.setAction((byte)30);
               }
            }

            if (!this.actionActive) {
               ++this.score;
            }
            break;
         case 25:
            this.frame = 10;
            this.trailX += this.width;
            this.trailY += this.height;
            // Same follow logic as level 0, with the enemy probe 2 px below the feet.
            r = game.screen.findEnemyAt(this.width + this.offsetX / 2, this.height + 2, 6);
            h1 = this.width + this.offsetX / 2;
            game.getClass();
            if (Math.abs(h1 - Level.enemies[r][0]) > 24) {
               h2 = this.width + this.offsetX / 2;
               game.getClass();
               if (h2 >= Level.enemies[r][0]) {
                  this.paused = true;
               } else {
                  this.paused = false;
               }
            }

            this.moveAndSlide(this.paused ? -4 : 4, walkSpeed);
            return;
         case 26:
            this.buffer = new byte[]{9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 8, 8, 8, 8};
            this.frame = this.buffer[this.score];
            this.trailX += this.width;
            this.trailY += this.height;
            this.moveAndSlide(0, walkSpeed);
            if (this.score == 0) {
               EnemyLevel.addHitbox(this.width - 4, this.height + 4, 5, 0);
            }

            if (this.score == 10) {
               addEffect(this.width + (this.paused ? -12 : 32), this.height - 6, 102, this.paused ? 1 : 0, this.paused ? -4 : 4, 0, 18, 18, 0, 0);
            }

            ++this.score;
            if (this.score >= this.buffer.length) {
               this.setAction((byte)5);
            }
            break;
         case 28:
            this.buffer = new byte[]{9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 8, 8, 8, 8};
            this.frame = this.buffer[this.score];
            this.trailX += this.width;
            this.trailY += this.height;
            this.moveAndSlide(0, walkSpeed);
            if (this.score == 0) {
               EnemyLevel.addHitbox(this.width - 4, this.height + 4, 5, 0);
            }

            if (this.score == 10) {
               // The hitbox goes 12 px left or 32 px right of x, 6 px above the feet. The enemy
               // test on the last tick probes 20 px left or 40 px right.
               EnemyLevel.addHitbox(this.width + (this.paused ? -12 : 32), this.height + 4 - 10, 10, this.paused ? 1 : 0);
            }

            ++this.score;
            if (this.score >= this.buffer.length) {
               if (game.screen.findEnemyAt(this.width + (this.paused ? -20 : 40), this.height - 20, 9) != -1) {
                  index = (byte)game.screen.findEnemyAt(this.width + (this.paused ? -20 : 40), this.height - 20, 9);
                  game.getClass();
                  Level.enemies[index][3] = 3;
                  game.getClass();
                  Level.enemies[index][4] = 0;
               }

               this.setAction((byte)5);
            }
         }
         break;
      case 3:
      case 4:
         // Levels 3 and 4 share one branch; level 4's box is 32 px tall instead of 40.
         if (this.level == 4) {
            this.offsetX = 20;
            this.offsetY = 32;
         } else {
            this.offsetX = 20;
            this.offsetY = 40;
         }

         switch(this.phase) {
         case 5:
            // Steady drift. Vertical speed is 2 when neither or both of buttonStates 0 and 1 are
            // set, -4 with 0 alone and 4 with 1 alone. Horizontal speed is 4 by default, -2 with 2
            // alone and 8 with 3 alone. Example: only button 3 held gives moveAndSlide(8, 2).
            // landOnGround does nothing for these levels, so touching ground only snaps the feet.
            this.buffer = new byte[]{0, 0, 1, 1};
            int sp1;
            if (game.buttonStates[0] && game.buttonStates[1]) {
               sp1 = 2;
            } else if (!game.buttonStates[0] && !game.buttonStates[1]) {
               sp1 = 2;
            } else if (game.buttonStates[0]) {
               sp1 = -4;
            } else {
               sp1 = 4;
            }

            int sp2;
            if (game.buttonStates[2] && game.buttonStates[3]) {
               sp2 = 4;
            } else if (!game.buttonStates[2] && !game.buttonStates[3]) {
               sp2 = 4;
            } else if (game.buttonStates[2]) {
               sp2 = -2;
            } else {
               sp2 = 8;
            }

            this.frame = this.buffer[this.score];
            this.trailX += this.width;
            this.trailY += this.height;
            this.moveAndSlide(sp2, sp1);
            ++this.score;
            if (this.score >= this.buffer.length) {
               this.score = 0;
            }
            break;
         case 7:
            this.frame = 0;
            this.fallStep();
            break;
         case 17:
            // Phase 17 animates in place without moving.
            this.buffer = new byte[]{0, 0, 1, 1};
            this.frame = this.buffer[this.score];
            this.trailX += this.width;
            this.trailY += this.height;
            ++this.score;
            if (this.score >= this.buffer.length) {
               this.score = 0;
            }
         }

         return;
      case 5:
         // Level 5 is one tile square and moves with move instead of moveAndSlide.
         this.offsetX = 24;
         this.offsetY = 24;
         switch(this.phase) {
         case 4:
            // flags chooses the step direction: 0 up, 1 down, 2 left, 3 right (the only one drawn
            // flipped). Each tick moves layer px, so eight ticks at 3 px cover one 24-px tile. At
            // the end another cycle starts if a direction is still held; otherwise the character
            // idles.
            switch(this.flags) {
            case 0:
               this.buffer = new byte[]{4, 4, 3, 3, 5, 5, 3, 3};
               this.frame = this.buffer[this.score];
               this.move(0, -this.layer);
               this.paused = false;
               break;
            case 1:
               this.buffer = new byte[]{1, 1, 0, 0, 2, 2, 0, 0};
               this.frame = this.buffer[this.score];
               this.move(0, this.layer);
               this.paused = false;
               break;
            case 2:
               this.buffer = new byte[]{6, 6, 7, 7, 8, 8, 7, 7};
               this.frame = this.buffer[this.score];
               this.paused = false;
               this.move(-this.layer, 0);
               break;
            case 3:
               this.buffer = new byte[]{6, 6, 7, 7, 8, 8, 7, 7};
               this.frame = this.buffer[this.score];
               this.paused = true;
               this.move(this.layer, 0);
            }

            this.trailX += this.width;
            this.trailY += this.height;
            ++this.score;
            if (this.score >= this.buffer.length) {
               if (this.directionHeld) {
                  this.score = 0;
               } else {
                  this.setAction((byte)5);
               }

               this.layer = 3;
            }
            break;
         case 5:
            // Idle shows one still frame per direction.
            switch(this.flags) {
            case 0:
               this.frame = 3;
               this.paused = false;
               break;
            case 1:
               this.frame = 0;
               this.paused = false;
               break;
            case 2:
               this.frame = 7;
               this.paused = false;
               break;
            case 3:
               this.frame = 7;
               this.paused = true;
            }

            this.trailX += this.width;
            this.trailY += this.height;
            break;
         case 8:
            // Strike toward the tile the character faces. On counter 4, an enemy found with
            // argument 11 at the centre of the adjacent tile gets [3] = 3, and a hitbox is
            // registered at its centre (its x + 12, y - 12). Six ticks, then idle.
            switch(this.flags) {
            case 0:
               this.buffer = new byte[]{14, 14, 14, 12, 13, 13};
               this.frame = this.buffer[this.score];
               this.paused = false;
               if (this.score == 4 && game.screen.findEnemyAt(this.width + 12, this.height - this.offsetY - 12, 11) != -1) {
                  index = (byte)game.screen.findEnemyAt(this.width + 12, this.height - this.offsetY - 12, 11);
                  game.getClass();
                  Level.enemies[index][3] = 3;
                  game.getClass();
                  h1 = Level.enemies[index][0] + 12;
                  game.getClass();
                  EnemyLevel.addHitbox(h1, Level.enemies[index][1] - 12, 13, 0);
               }
               break;
            case 1:
               this.buffer = new byte[]{10, 10, 10, 9, 11, 11};
               this.frame = this.buffer[this.score];
               if (this.score == 4 && game.screen.findEnemyAt(this.width + 12, this.height + 12, 11) != -1) {
                  index = (byte)game.screen.findEnemyAt(this.width + 12, this.height + 12, 11);
                  game.getClass();
                  Level.enemies[index][3] = 3;
                  game.getClass();
                  h1 = Level.enemies[index][0] + 12;
                  game.getClass();
                  EnemyLevel.addHitbox(h1, Level.enemies[index][1] - 12, 13, 0);
               }

               this.paused = false;
               break;
            case 2:
               this.buffer = new byte[]{17, 17, 17, 15, 16, 16};
               this.frame = this.buffer[this.score];
               if (this.score == 4 && game.screen.findEnemyAt(this.width - 12, this.height - 12, 11) != -1) {
                  index = (byte)game.screen.findEnemyAt(this.width - 12, this.height - 12, 11);
                  game.getClass();
                  Level.enemies[index][3] = 3;
                  game.getClass();
                  h1 = Level.enemies[index][0] + 12;
                  game.getClass();
                  EnemyLevel.addHitbox(h1, Level.enemies[index][1] - 12, 13, 0);
               }

               this.paused = false;
               break;
            case 3:
               this.buffer = new byte[]{17, 17, 17, 15, 16, 16};
               this.frame = this.buffer[this.score];
               // The right-hand probe is offset by the box width: 24 + 12 = 36 px right of x.
               if (this.score == 4 && game.screen.findEnemyAt(this.width + this.offsetX + 12, this.height - 12, 11) != -1) {
                  index = (byte)game.screen.findEnemyAt(this.width + this.offsetX + 12, this.height - 12, 11);
                  game.getClass();
                  Level.enemies[index][3] = 3;
                  game.getClass();
                  h1 = Level.enemies[index][0] + 12;
                  game.getClass();
                  EnemyLevel.addHitbox(h1, Level.enemies[index][1] - 12, 13, 0);
               }

               this.paused = true;
            }

            this.trailX += this.width;
            this.trailY += this.height;
            ++this.score;
            if (this.score >= this.buffer.length) {
               this.setAction((byte)5);
            }
         }

         return;
      case 6:
         // Level 6 ignores the tile map: walking just adds walkSpeed and clamps x to the range 0
         // to Level.screenWidth - offsetX.
         this.offsetX = 20;
         this.offsetY = 40;
         switch(this.phase) {
         case 4:
            this.buffer = new byte[]{0, 0, 0, 0, 1, 1, 1, 1};
            this.frame = this.buffer[this.score];
            this.width += this.paused ? -walkSpeed : walkSpeed;
            this.width = (short)Math.max(0, this.width);
            this.width = (short)Math.min(this.width, Level.screenWidth - this.offsetX);
            ++this.score;
            if (this.score >= this.buffer.length) {
               this.score = 0;
            }
            break;
         case 5:
            this.buffer = new byte[]{0, 0, 0, 0, 1, 1, 1, 1};
            this.frame = this.buffer[this.score];
            ++this.score;
            if (this.score >= this.buffer.length) {
               this.score = 0;
            }
            break;
         case 6:
            // Knock-back for level 6: eight ticks alternating two frames without moving, then
            // idle.
            this.buffer = new byte[]{3, 4, 3, 4, 3, 4, 3, 4};
            this.frame = this.buffer[this.score];
            ++this.score;
            if (this.score >= this.buffer.length) {
               this.setAction((byte)5);
            }
            break;
         case 7:
            // After the 18 frames the counter is pinned to the last one, so every later tick calls
            // GameCanvas.setState(15) again.
            this.buffer = new byte[]{5, 5, 5, 5, 5, 5, 6, 5, 5, 5, 5, 6, 5, 5, 6, 5, 6, 5};
            this.frame = this.buffer[this.score];
            ++this.score;
            if (this.score >= this.buffer.length) {
               this.score = (byte)(this.buffer.length - 1);
               GameCanvas.setState((byte)15);
            }
            break;
         case 8:
            this.frame = 2;
            // On counter 1 a kind-41 effect is spawned above the character, rising 8 px per tick;
            // the phase lasts 8 ticks.
            if (this.score == 1) {
               addEffect(this.width + 9, this.height - 45, 41, 0, 0, -8, 7, 15, 0, 0);
            }

            ++this.score;
            if (this.score >= 8) {
               this.setAction((byte)5);
            }
         }
      }

   }

   // Falling-off-the-map step shared by all characters in phase 7.
   private void fallStep() {
      // Vertical step per tick: a short rise, then ever faster falling. Once the counter reaches
      // the last entry it is pinned there, so the fall continues at 16 px per tick. The inherited
      // tiles field is overwritten on every call.
      this.tiles = new byte[][]{{-5, -3, -1, 0, 2, 5, 6, 8, 10, 14, 16}};
      this.trailX += this.width;
      this.trailY += this.height;
      this.height = (short)(this.height + this.tiles[0][this.score]);
      // On the second tick of the phase all music stops, and track 1 plays if sound is enabled.
      if (this.score == 1) {
         game.game.getClass();
         MusicPlayer.stopAll();
         game.getClass();
         if (GameCanvas.soundOn) {
            game.game.getClass();
            MusicPlayer.play(1);
         }
      }

      ++this.score;
      if (this.score >= this.tiles[0].length) {
         this.score = (byte)(this.tiles[0].length - 1);
         game.getClass();
         // Checked on every tick once the table has run out. When the feet are 40 px below the map
         // (280 on a 240-px map), a life is taken. The game moves to state 15 when none remain;
         // otherwise the checkpoint respawn runs.
         if (this.height >= Level.mapSize[1] * this.tileSize3 + 40) {
            --EnemyLevel.livesLeft;
            if (EnemyLevel.livesLeft <= 0) {
               GameCanvas.setState((byte)15);
            } else {
               game.respawnAtCheckpoint();
            }
         }
      }

   }

   // Phase 20: steering while landing, slope nudges and dust.
   private void walkWhileLanding() {
      // Phase 20 is entered by moveAndSlide when only the trailing foot is supported. The caller
      // sets buffer before this runs, and moveAndSlide ends the phase through landOnGround once
      // the leading foot is over ground.
      byte dx = 0;
      if (this.keysDown[1] && this.keysDown[2]) {
         dx = 0;
      } else {
         if (this.keysDown[1]) {
            dx = (byte)(-walkSpeed);
         }

         if (this.keysDown[2]) {
            dx = walkSpeed;
         }
      }

      this.moveAndSlide(dx, walkSpeed);
      if (game.screen.isLadderAt(this.width + this.offsetX / 2 - 10, this.height - 1) || game.screen.isLadderAt(this.width + this.offsetX / 2 + 10, this.height - 1)) {
         this.width += 2;
      } else if (game.screen.isWallAt(this.width + this.offsetX / 2 + 10, this.height - 1) || game.screen.isWallAt(this.width + this.offsetX / 2 - 10, this.height - 1)) {
         this.width -= 2;
      }

      // Dust goes 6 px left of x when facing left, otherwise 30 px right, and 36 px above the
      // feet.
      int dustX = this.paused ? this.width - 6 : this.width + 30;
      int dustY = this.height - 36;
      this.drawDust(dustX, dustY, this.paused);
      ++this.score;
      if (this.score >= this.buffer.length) {
         this.score = 0;
      }

   }

   /**
    * Ends a walk; any other phase is unchanged.
    */
   public final void finishWalk() {
      if (this.phase == 4) {
         this.setAction((byte)5);
      }

   }

   /**
    * Ignored while game.paused2 is set. Phase changes go to the actor at
    * game.actors[EnemyLevel.activeIndex], while the facing is written on this instance, so the two
    * match only when this is the active actor. Fire starts an attack only from idle with no live
    * effects.
    */
   public final void handleKeyPress(int key) {
      if (!game.paused2) {
         Player2 active = game.actors[EnemyLevel.activeIndex];
         switch(key) {
         case -5:
         case 53:
            if (active.phase == 5 && effects.size() == 0) {
               active.setAction((byte)8);
            }
            break;
         case -4:
         case 54:
            if (active.phase == 5) {
               this.paused = false;
               active.setAction((byte)4);
            }
            break;
         case -3:
         case 52:
            if (active.phase == 5) {
               this.paused = true;
               active.setAction((byte)4);
            }
         }

      }
   }

   /**
    * Level-5 grid input. Each direction key sets flags and starts a step only from idle and only
    * when the centre of the target tile is passable, such as x + 36 to the right (24 box plus 12).
    * Holding fire starts phase 8 from idle without the effects test. directionHeld is set even
    * when no step starts, so a step already in progress keeps repeating.
    */
   public final void handleKeyHold(int key) {
      if (!game.paused2) {
         Player2 active = game.actors[EnemyLevel.activeIndex];
         switch(key) {
         case -5:
         case 53:
            if (active.phase == 5) {
               active.setAction((byte)8);
            }
            break;
         case -4:
         case 54:
            if (active.phase == 5) {
               this.flags = 3;
               if (game.screen.isPassableLow(this.width + 36, this.height - 12)) {
                  active.setAction((byte)4);
               }
            }

            this.directionHeld = true;
            break;
         case -3:
         case 52:
            if (active.phase == 5) {
               this.flags = 2;
               if (game.screen.isPassableLow(this.width - 12, this.height - this.offsetY / 2)) {
                  active.setAction((byte)4);
               }
            }

            this.directionHeld = true;
            break;
         case -2:
         case 56:
            if (active.phase == 5) {
               this.flags = 1;
               if (game.screen.isPassableLow(this.width + 12, this.height + 12)) {
                  active.setAction((byte)4);
               }
            }

            this.directionHeld = true;
            break;
         case -1:
         case 50:
            if (active.phase == 5) {
               this.flags = 0;
               if (game.screen.isPassableLow(this.width + 12, this.height - 36)) {
                  active.setAction((byte)4);
               }
            }

            this.directionHeld = true;
            break;
         default:
            return;
         }

      }
   }

   /**
    * Every direction code clears directionHeld, so the current level-5 step becomes the last.
    */
   public final void handleKeyRelease(int key) {
      switch(key) {
      case -4:
      case -3:
      case -2:
      case -1:
      case 50:
      case 52:
      case 54:
      case 56:
         this.directionHeld = false;
      default:
      }
   }

   /**
    * Main action-key handler, ignored while game.paused2 is set; fire, direction, up and diagonal
    * keys also return at once while game.lookingDown is set. The fire key's tests run in order,
    * and the first that matches returns. Icon 0 attacks from idle, edge, walk or jump phases when
    * no effect is alive, spending attacksLeft, and returns even when none is left. Icon 1 aims
    * when projectile[3] is 0. Icon 2 starts phase 26; icon 3 starts 27 for level 0 or 28 for
    * levels 1 and 2.
    */
   public final void handleActionKey(int key) {
      if (!game.paused2) {
         if (this.fireTimer > 0) {
            --this.fireTimer;
         }

         Player2 active = game.actors[EnemyLevel.activeIndex];
         switch(key) {
         case -5:
         case 53:
            if (game.lookingDown) {
               return;
            }

            if (active.abilityCount == 0) {
               return;
            }

            if (effects.size() == 0 && game.iconIndex == 0 && (active.phase == 5 || active.phase == 20 || active.phase == 4 || active.phase == 12 || active.phase == 13)) {
               if (active.attacksLeft > 0) {
                  active.setAction((byte)8);
                  // Must follow setAction, which clears the flag.
                  active.actionActive = true;
                  --active.attacksLeft;
               }

               return;
            }

            if (game.iconIndex == 1 && EnemyLevel.projectile[3] == 0 && (active.phase == 5 || active.phase == 20)) {
               active.setAction((byte)9);
               game.animStep = 0;
               return;
            }

            if (game.iconIndex == 2 && active.level == 0 && (active.phase == 5 || active.phase == 20 || active.phase == 25)) {
               active.setAction((byte)26);
               return;
            }

            if (game.iconIndex == 2 && (active.level == 2 || active.level == 1) && active.phase == 5) {
               active.setAction((byte)26);
               return;
            }

            if (game.iconIndex == 3 && active.level == 0 && (active.phase == 5 || active.phase == 20)) {
               active.setAction((byte)27);
               return;
            }

            if (game.iconIndex == 3 && (active.level == 2 || active.level == 1) && active.phase == 5) {
               active.setAction((byte)28);
               return;
            }
            break;
         case -4:
         case 54:
            if (game.lookingDown) {
               return;
            }

            // Direction keys record the held key and set facing. On an edge (phase 20) they start
            // walking; in the air (12 or 13) they only change facing.
            this.keysDown[2] = true;
            if (active.phase == 20) {
               active.paused = false;
               active.setAction((byte)4);
            }

            if (active.phase == 12 || active.phase == 13) {
               active.paused = false;
               return;
            }
            break;
         case -3:
         case 52:
            if (game.lookingDown) {
               return;
            }

            this.keysDown[1] = true;
            if (active.phase == 20) {
               active.setAction((byte)4);
               active.paused = true;
               this.paused = true;
            }

            if (active.phase == 12 || active.phase == 13) {
               active.paused = true;
               this.paused = true;
               return;
            }
            break;
         case -2:
         case 56:
            // Down takes effect only when this instance is idle. The resulting lookingDown blocks
            // most other keys until handleKeyUp clears it.
            if (this.phase == 5) {
               game.lookingDown = true;
               return;
            }
            break;
         case -1:
         case 50:
            if (game.lookingDown) {
               return;
            }

            this.keysDown[0] = true;
            // From the ground, up starts phase 12 and registers two foot hitboxes; the second uses
            // this instance's offsetX.
            if (active.phase == 5 || active.phase == 4 || active.phase == 20) {
               active.setAction((byte)12);
               EnemyLevel.addHitbox(active.width + 2, active.height + 4, 1, 1);
               EnemyLevel.addHitbox(active.width + this.offsetX - 2, active.height + 4, 1, 0);
               return;
            }

            // Second jump for levels other than 0, when airJumpsLeft remains and the timing window
            // is open: phase 12 from counter 6 (the last four rise ticks) or phase 13 up to
            // counter 3. The window reads this instance's phase and counter.
            if (active.level != 0 && active.airJumpsLeft > 0 && (this.phase == 12 && this.score >= 6 || this.phase == 13 && this.score <= 3)) {
               active.setAction((byte)22);
               --active.airJumpsLeft;
               return;
            }
            break;
         case 42:
            // Character swap, allowed unless EnemyLevel.frameTable has exactly one entry, and only
            // when the active actor is idle or in phase 25. Held keys and the icon are reset.
            if (EnemyLevel.frameTable.length != 1 && (active.phase == 5 || active.phase == 25)) {
               game.swapping = true;
               this.keysDown = new boolean[4];
               game.iconIndex = 0;
               return;
            }
            break;
         case 48:
            if (active.abilityCount > 0) {
               // Cycles the icon modulo the ability count: with 3 abilities, 0, 1, 2, then back to
               // 0.
               game.iconIndex = (byte)((game.iconIndex + 1) % active.abilityCount);
               return;
            }
            break;
         case 49:
         case 51:
            if (game.lookingDown) {
               return;
            }

            // Key 49 faces left and 51 faces right; the facing changes even when no jump follows.
            if (key == 49) {
               active.paused = true;
            } else {
               active.paused = false;
            }

            if (active.phase == 5 || active.phase == 4 || active.phase == 20) {
               active.setAction((byte)23);
               EnemyLevel.addHitbox(active.width + 2, active.height + 4, 1, 1);
               EnemyLevel.addHitbox(active.width + this.offsetX - 2, active.height + 4, 1, 0);
               return;
            }

            // Diagonal second jump; its window also accepts phase 23 from counter 6.
            if (active.level != 0 && active.airJumpsLeft > 0 && (this.phase == 23 && this.score >= 6 || this.phase == 12 && this.score >= 6 || this.phase == 13 && this.score <= 3)) {
               active.setAction((byte)24);
               --active.airJumpsLeft;
               return;
            }
         }

      }
   }

   /**
    * Releasing fire ends a level-0 aim (phase 9) and clears projectile[2]. Releasing a direction
    * clears its held flag and stops walking or pushing. Releasing down clears lookingDown.
    * Releasing up clears keysDown[0], so a landing no longer chains another jump.
    */
   public final void handleKeyUp(int key) {
      switch(key) {
      case -5:
      case 53:
         if (game.actors[EnemyLevel.activeIndex].level == 0 && this.phase == 9) {
            EnemyLevel.projectile[2] = 0;
            this.setAction((byte)5);
         }
         break;
      case -4:
      case 54:
         this.keysDown[2] = false;
         if (this.phase == 4 || this.phase == 10) {
            this.setAction((byte)5);
            return;
         }
         break;
      case -3:
      case 52:
         this.keysDown[1] = false;
         if (this.phase == 4 || this.phase == 10) {
            this.setAction((byte)5);
            return;
         }
         break;
      case -2:
      case 56:
         game.lookingDown = false;
         break;
      case -1:
      case 50:
         this.keysDown[0] = false;
      }

   }

   /**
    * Queues one sprite region per five-byte group of the frame. Example: the group {0, 1, -25, 15,
    * 0} unflipped draws clip 0 at (x + 1, y - 25) unmirrored; flipped, it draws at x + 15 with the
    * flip bit toggled to 1. The image id is chosen per level; a level outside 0 to 5 keeps 97.
    */
   private void drawFrame(int x, int y, int frameIndex, boolean flip, int depth) {
      byte[] data = frameData[this.level][frameIndex];
      int imageId = 97;
      switch(this.level) {
      case 0:
         imageId = 97;
         break;
      case 1:
         imageId = 100;
         break;
      case 2:
         imageId = 103;
         break;
      case 3:
         imageId = 105;
         break;
      case 4:
         imageId = 107;
         break;
      case 5:
         imageId = -7;
      }

      for(int k = 0; k < data.length; k += 5) {
         SpriteStore.addImageRegionFromShorts(imageId, x + data[k + (flip ? 3 : 1)], y + data[k + 2], clipData[this.level][data[k]], 36, (byte)(flip ? data[k + 4] ^ 1 : data[k + 4]), 40);
      }

   }

   /**
    * Enters a new phase at counter 0, first saving the old counter in lives and the old phase in
    * speed, with direction as scratch. Only one level of history is kept, so a second setAction
    * before restoreAction replaces the saved state. actionActive is cleared every time.
    */
   public final void setAction(byte action) {
      this.actionActive = false;
      this.lives = this.score;
      this.score = 0;
      this.speed = this.phase;
      this.direction = action;
      this.phase = this.direction;
   }

   /**
    * Swaps back to the saved phase and counter. Example: entering phase 8 from phase 12 at counter
    * 4 saves lives 4 and speed 12; this then restores phase 12 at counter 4 and leaves 8 in speed.
    */
   private void restoreAction() {
      this.score = this.lives;
      this.direction = this.phase;
      this.phase = this.speed;
      this.speed = this.direction;
   }

   /**
    * The first pass walks backwards so removeElementAt does not skip the next entry; the second
    * pass draws what remains. Entry layout: [0] x, [1] y, [2] kind, [3] side, [4] vx, [5] vy, [8]
    * age. Entries of kinds not listed here are neither aged nor drawn.
    */
   public static void updateEffects() {
      for(int i = effects.size() - 1; i >= 0; --i) {
         int[] effect = (int[])effects.elementAt(i);
         switch(effect[2]) {
         case 22:
            // Kinds 22, 34, 41 and 102 stay put on their first tick (age 0), then move by (vx,
            // vy). They expire at ages 15, 25, 25 and 15 respectively.
            if (effect[8] != 0) {
               effect[0] += effect[4];
               effect[1] += effect[5];
            }

            ++effect[8];
            if (effect[8] >= 15) {
               effects.removeElementAt(i);
            }
            break;
         case 34:
         case 41:
            if (effect[8] != 0) {
               effect[0] += effect[4];
               effect[1] += effect[5];
            }

            ++effect[8];
            if (effect[8] >= 25) {
               effects.removeElementAt(i);
            }
            break;
         // Kind 99 moves horizontally every tick. It is removed once it leaves the camera's
         // horizontal span, or when isClearForShot fails at its position, in which case a hitbox
         // is registered where it stopped.
         case 99:
            effect[0] += effect[4];
            ++effect[8];
            if (effect[0] <= Level.cameraX || effect[0] >= Level.cameraX + Level.screenWidth) {
               effects.removeElementAt(i);
               break;
            }

            if (!game.screen.isClearForShot(effect[0], effect[1])) {
               EnemyLevel.addHitbox(effect[0], effect[1], 2, 0);
               effects.removeElementAt(i);
            }
            break;
         case 102:
            if (effect[8] != 0) {
               effect[0] += effect[4];
               effect[1] += effect[5];
            }

            ++effect[8];
            if (effect[8] >= 15) {
               effects.removeElementAt(i);
            }
         }
      }

      byte[][] offs1 = new byte[][]{{0, 0, 18, 18}, {68, 0, 36, 18}};
      // The size is read after culling; nothing is added while drawing.
      int size = effects.size();

      for(int i = 0; i < size; ++i) {
         int[] effect = (int[])effects.elementAt(i);
         switch(effect[2]) {
         case 22:
            byte[][] sparkClips = new byte[][]{{0, 0, 12, 12}, {12, 2, 8, 8}};
            // Sparks alternate between two clips by age parity and are offset by half of each
            // clip's [3].
            SpriteStore.addImage(22, effect[0] - sparkClips[effect[8] % 2][3] / 2, effect[1] + sparkClips[effect[8] % 2][3] / 2, sparkClips[effect[8] % 2], 36, (byte)0, 5000);
            break;
         case 34:
            SpriteStore.addImage(41, effect[0] - 6, effect[1], 0, 0, 12, 29, 36, (byte)0, 5000);
            break;
         case 41:
            SpriteStore.addImage(41, effect[0] - 3, effect[1], 36, 0, 7, 15, 36, (byte)0, 5000);
            break;
         case 99:
            // The shot's x offset and flip follow the sign of vx.
            SpriteStore.addImage(99, effect[0] + (effect[4] > 0 ? -27 : -9), effect[1] + 9, offs1[effect[8] == 0 ? 0 : 1], 36, effect[4] > 0 ? (byte)0 : (byte)1, 50);
            break;
         case 102:
            byte[][] waveClips = new byte[][]{{0, 0, 26, 18}, {26, 0, 26, 18}, {52, 0, 36, 18}};
            byte[][] waveOffsets = new byte[][]{{-8, -8, -18}, new byte[3]};
            // Waves cycle three clips by age % 3. Side 0 uses offsets -8, -8, -18 and draws
            // unflipped; any other side uses zero offset and draws flipped. Example: age 5 with
            // side 0 draws the third clip at x - 18 - 9.
            SpriteStore.addImage(102, effect[0] + waveOffsets[effect[3] == 0 ? 0 : 1][effect[8] % 3] - 9, effect[1] + 9, waveClips[effect[8] % 3], 36, effect[3] == 0 ? (byte)0 : (byte)1, 5000);
         }
      }

   }

   /**
    * Appends {x, y, kind, side, vx, vy, w, h, 0, 0}. Slot 8 is the age that updateEffects counts
    * up, and the last two arguments are not stored.
    */
   public static void addEffect(int x, int y, int kind, int side, int vx, int vy, int w, int h, int reserved1, int reserved2) {
      int[] entry = new int[]{x, y, kind, side, vx, vy, w, h, 0, 0};
      effects.addElement(entry);
   }
}
