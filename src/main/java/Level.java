/*
 * Runs one stage of play. loadLevel reads a tile map resource and fills hard-coded tables of
 * scenery objects, enemies, traps, blocks and platforms for the chosen index; each row is a short
 * (or int) array whose fixed columns hold position, kind, state and a frame counter. drawLevel,
 * called once per frame, queues the background, the visible tiles and every table row into
 * SpriteStore, and advances their animations and state machines as it goes. The query methods
 * answer collision questions by combining per-tile flag bits from the map file with box tests
 * against the enemy, trap, platform and block tables. The camera position and several tables are
 * public static fields, moved by followCamera and read by the drawing code and the respawn
 * distance checks.
 */
import java.io.DataInputStream;
import java.io.IOException;

public final class Level
{

    /**
     * Screen size in pixels, set to 240 by 320 in the constructor. It sets the visible tile range,
     * the camera clamp limits and the respawn distances used in drawLevel and updateTraps.
     */
    static int screenWidth;
    static int screenHeight;

    /**
     * Tile size in pixels, read from the map header as signed bytes. Several hit tests use
     * tileHeight for horizontal spans as well as vertical ones.
     */
    static byte tileWidth;
    static byte tileHeight;
    /**
     * Map size in tiles: index 0 is the column count and index 1 the row count. tiles is stored
     * column by column, so a cell's index is column * mapSize[1] + row.
     */
    static int[] mapSize = new int[2];
    /**
     * One flag word per tile image, parallel to imageNames and indexed by the low 6 bits of a tile
     * byte. The is*At queries test single bits of it through SpriteStore.getBit.
     */
    private short[] tileFlags;

    /**
     * Image names read by loadMap and handed to SpriteStore.loadImageMap straight after it, in
     * each branch of loadLevel.
     */
    private String[] imageNames;

    // vị trí của camera trong thế giới
    static int cameraX;
    static int cameraY;

    // chiều rộng và chiều cao của hộp va chạm cho một số sinh vật
    private int hitWidth;
    /**
     * Both this and hitWidth are scratch values that findEnemyAt overwrites for each matching row
     * just before its box test. They carry no meaning between calls.
     */
    private int hitHeight;

    /**
     * One byte per map cell, column-major. -1 marks an empty cell; otherwise the low 6 bits pick
     * the image and flag word, and bits 6 and 7 hold a flip value. It is null after unloadTiles
     * and for level 17, and every tile query checks that first.
     */
    byte[] tiles;

    /**
     * Scenery rows: x, y, kind, then three columns that kinds 8, 27 and 28 use for direction,
     * counter and size variant or frame. loadLevel replaces the whole table.
     */
    public static short[][] mapObjects;

    /**
     * Enemy rows: x, y, kind, state, frame counter, and for kind 9 a home x. State 2 is the state
     * in which most kinds are drawn and can be hit by findEnemyAt.
     */
    public static short[][] enemies;

    private byte levelId;

    /**
     * Static so that the static loadPlatforms and the drawing code can read game.state and the
     * actor list. Each constructor call replaces it.
     */
    private static EnemyLevel game;

    String levelName;

    // tốc độ cho camera đi theo
    private static byte scrollSpeed = 12;

    /**
     * Sets where the followed point sits on screen: the camera stays this many pixels left of the
     * target. viewOffsetY does the same vertically. loadLevel sets them to 120 and 180.
     */
    int viewOffsetX;
    private int viewOffsetY;

    public static byte pushedPlatform = 0;

    /**
     * Falling platform rows: x, y, home x, home y, state, frame counter. Unlike the other tables
     * they are int rows.
     */
    public static int[][] platforms;

    // màn hình có đang nhấp nháy không
    boolean flashing = false;
    private byte flashIndex = 0;

    short[][] traps;
    /**
     * Vertical jitter for kind-8 objects. drawLevel picks one entry with nextRandom(7) and
     * multiplies it by 3, so each frame moves the object 3 pixels up or down.
     */
    private byte[] bobOffsets = { -1, -1, -1, -1, 1, 1, 1, 1 };

    short[][] blocks;

    /**
     * Source rectangles {x, y, width, height}, indexed by a block's state column. Their sizes
     * match the block sizes in level 13's data: state 2 gives 48 by 24, state 3 gives 72 by 24 and
     * state 4 gives 24 by 72.
     */
    private byte[][] blockFrames;

    /**
     * Drops the tile array and asks for a collection, so the old map can be reclaimed before
     * loadMap allocates the next one. System.gc is only a request.
     */
    private void unloadTiles()
    {
        tiles = null;
        System.gc();
    }

    /**
     * Sets the fixed screen size, puts the camera at the origin and stores game in the static
     * field. It has to run before loadLevel, because loadPlatforms reads game.state through that
     * field.
     */
    public Level(final EnemyLevel game, final int n, final int n2)
    {
        blockFrames = new byte[][]{{24, 24, 24, 24}, {48, 24, 24, 24}, {24, 0, 48, 24}, {24, 48, 72, 24}, {0, 0, 24, 72}};
        Level.screenWidth = 240;
        Level.screenHeight = 320;
        resetCamera(0, 0);
        Level.game = game;
    }

    /**
     * Moves the camera back to the map origin, (0, 0).
     */
    public static void resetCamera(final int n, final int n2) {
        Level.cameraX = 0;
        Level.cameraY = 0;
    }

    /**
     * Replaces the previous level's data in a fixed order. Tiles and the tables are cleared first.
     * Platforms are picked, and then loadMap fills tiles, tileFlags and imageNames. Only after
     * that can SpriteStore.loadImageMap use imageNames. Index 17 reads no map, so tiles stays null
     * and tileWidth and tileHeight keep the previous map's values. An index with no branch leaves
     * tiles, mapObjects, enemies and traps all null.
     */
    public final void loadLevel(int levelIndex) {
        this.levelId = (byte)levelIndex;
        this.unloadTiles();

        // xóa dữ liệu của màn trước khi tải màn mới
        Level.platforms = null;
        this.traps = null;
        Level.enemies = null;
        Level.mapObjects = null;
        // Platforms come from game.state at this moment, not from levelIndex.
        loadPlatforms();
        // Keeps the followed point 120 pixels from the left edge of the 240-pixel screen, which
        // centres it horizontally, and 180 pixels from the top.
        viewOffsetX = 120;
        viewOffsetY = 180;

        if (levelIndex == 0) {
            this.loadMap("map0.dat");
            SpriteStore.loadImageMap(imageNames, 1);
            this.levelName = new String("Bắt đầu học phép thuật");

            // Each row is {x, y, kind, direction, counter, variant}. The last three kind-8 rows
            // share a start point but differ in direction, size variant (0, 1, 2) and starting
            // counter (33, 66, 0). They therefore reach the respawn count of 100 at different
            // frames; the row starting at 66 respawns after 34 frames.
            mapObjects = new short[][]{
                new short[] { 24, 264, 11, 0, 0, 0 },
                new short[] { 2064, 264, 11, 0, 0, 0 },
                new short[] { 96, 264, 7, 0, 0, 0 },
                new short[] { 840, 216, 7, 0, 0, 0 },
                new short[] { 1200, 216, 7, 0, 0, 0 },
                new short[] { 2016, 264, 7, 0, 0, 0 },
                new short[] { 144, 264, 6, 0, 0, 0 },
                new short[] { 24, 216, 15, 0, 0, 0 },
                new short[] { 1944, 216, 15, 0, 0, 0 },
                new short[] { 216, 216, 13, 0, 0, 0 },
                new short[] { 456, 264, 16, 0, 0, 0 },
                new short[] { 1104, 264, 16, 0, 0, 0 },
                new short[] { 384, 216, 0, 0, 0, 0 },
                new short[] { 600, 216, 0, 0, 0, 0 },

                new short[] { 180, 216, 1, 0, 0, 0 },
                new short[] { 636, 216, 1, 0, 0, 0 },
                new short[] { 936, 216, 2, 0, 0, 0 },
                new short[] { 1920, 216, 2, 0, 0, 0 },

                new short[] { 168, 264, 19, 0, 0, 0 },
                new short[] { 696, 168, 19, 0, 0, 0 },
                new short[] { 1224, 216, 19, 0, 0, 0 },
                new short[] { 1800, 192, 19, 0, 0, 0 },

                new short[] { 1008, 264, 20, 0, 0, 0 },
                new short[] { 1416, 264, 20, 0, 0, 0 },
                new short[] { 1968, 264, 20, 0, 0, 0 },

                new short[] { 432, 264, 18, 0, 0, 0 },
                new short[] { 552, 264, 18, 0, 0, 0 },
                new short[] { 600, 264, 18, 0, 0, 0 },
                new short[] { 1368, 264, 18, 0, 0, 0 },
                new short[] { 1392, 264, 18, 0, 0, 0 },
                new short[] { 1896, 264, 18, 0, 0, 0 },
                new short[] { 1920, 264, 18, 0, 0, 0 },

                new short[] { 504, 264, 5, 0, 0, 0 },

                new short[] { 96, 96, 12, 0, 0, 0 },
                new short[] { 1000, 96, 8, 0, 33, 0 },
                new short[] { 1000, 96, 8, 1, 66, 1 },
                new short[] { 1000, 96, 8, 0, 0, 2 }
            };

            // Rows are {x, y, kind, state, counter, extra}. Both rows here start in state 2, where
            // they are drawn and can be hit.
            enemies = new short[][] {
               new short[] { 1440, 264, 1, 2, 0, 0 },
               new short[] { 1248, 168, 3, 2, 0, 0 },
            };

            // Trap rows start {x, y, kind, state, counter, timer}. Kind-0 rows start in state 2,
            // so updateTraps first plays their shrink sequence and counts column 5 up to 110
            // before moving them to state 7. Kind-1 rows are only ever drawn.
            traps = new short[][] {
                new short[] { 1632, 192, 0, 2, 0, 0, 0 },
                new short[] { 1704, 168, 0, 2, 0, 0, 0 },

                new short[] { 1320, 312, 1, 0, 0, 0, 0 },
                new short[] { 1344, 312, 1, 0, 0, 0, 0 },
                new short[] { 1608, 312, 1, 0, 0, 0, 0 },
                new short[] { 1632, 312, 1, 0, 0, 0, 0 },
                new short[] { 1656, 312, 1, 0, 0, 0, 0 },
                new short[] { 1680, 312, 1, 0, 0, 0, 0 },
                new short[] { 1704, 312, 1, 0, 0, 0, 0 },
                new short[] { 1728, 312, 1, 0, 0, 0, 0 },
                new short[] { 1752, 312, 1, 0, 0, 0, 0 },
            };

        }
        else if (levelIndex == 1) {
            this.loadMap("map1.dat");
            SpriteStore.loadImageMap(imageNames, 1);

            this.levelName = new String("Vào thế giới phù thủy");
            mapObjects = new short[][]{
                new short[] { 24, 360, 11, 0, 0, 0 },
                new short[] { 3576, 144, 11, 0, 0, 0 },
                new short[] { 72, 312, 13, 0, 0, 0 },
                new short[] { 1752, 312, 15, 0, 0, 0 },
                new short[] { 3168, 360, 14, 0, 0, 0 },
                new short[] { 1104, 360, 16, 0, 0, 0 },
                new short[] { 312, 312, 0, 0, 0, 0 },
                new short[] { 1008, 312, 0, 0, 0, 0 },
                new short[] { 1968, 312, 0, 0, 0, 0 },

                new short[] { 36, 312, 1, 0, 0, 0 },
                new short[] { 948, 312, 1, 0, 0, 0 },
                new short[] { 1548, 312, 1, 0, 0, 0 },

                new short[] { 672, 312, 2, 0, 0, 0 },
                new short[] { 1944, 312, 2, 0, 0, 0 },

                new short[] { 264, 360, 19, 0, 0, 0 },
                new short[] { 792, 264, 19, 0, 0, 0 },
                new short[] { 1392, 192, 19, 0, 0, 0 },
                new short[] { 1656, 312, 19, 0, 0, 0 },
                new short[] { 2280, 240, 19, 0, 0, 0 },
                new short[] { 2664, 192, 19, 0, 0, 0 },
                new short[] { 3336, 216, 19, 0, 0, 0 },

                new short[] { 1224, 312, 20, 0, 0, 0 },
                new short[] { 2088, 168, 20, 0, 0, 0 },
                new short[] { 2640, 384, 20, 0, 0, 0 },
                new short[] { 3120, 360, 20, 0, 0, 0 },

                new short[] { 288, 360, 18, 0, 0, 0 },
                new short[] { 312, 360, 18, 0, 0, 0 },

                new short[] { 792, 336, 18, 0, 0, 0 },
                new short[] { 816, 336, 18, 0, 0, 0 },
                new short[] { 840, 336, 18, 0, 0, 0 },

                new short[] { 1440, 264, 18, 0, 0, 0 },
                new short[] { 1464, 264, 18, 0, 0, 0 },

                new short[] { 2352, 192, 18, 0, 0, 0 },
                new short[] { 2376, 192, 18, 0, 0, 0 },

                new short[] { 3168, 360, 18, 0, 0, 0 },
                new short[] { 3192, 360, 18, 0, 0, 0 },

                new short[] { 768, 336, 6, 0, 0, 0 },
                new short[] { 1728, 360, 6, 0, 0, 0 },
                new short[] { 2736, 192, 6, 0, 0, 0 },

                new short[] { 864, 360, 17, 0, 0, 0 },
                new short[] { 3096, 360, 17, 0, 0, 0 },

                new short[] { 3144, 360, 21, 0, 0, 0 },

                new short[] { 96, 168, 12, 0, 0, 0 },
                new short[] { 1000, 168, 8, 0, 33, 0 },
                new short[] { 1000, 168, 8, 1, 66, 1 },
                new short[] { 1000, 168, 8, 0, 0, 2 }
            };

            enemies = new short[][] {
                new short[] { 1560, 360, 1, 2, 0, 0 },
                new short[] { 2712, 384, 1, 2, 0, 0 },
                new short[] { 2688, 264, 1, 2, 0, 0 },
                new short[] { 3504, 192, 1, 2, 0, 0 },
                new short[] { 1248, 240, 1, 2, 0, 0 },

                new short[] { 888, 216, 4, 2, 0, 0 },
                new short[] { 1152, 120, 4, 2, 0, 0 },
                new short[] { 1992, 144, 4, 2, 0, 0 },
                new short[] { 3144, 360, 4, 2, 0, 0 },
            };

            traps = new short[][] {
                new short[] { 888, 312, 0, 2, 0, 0, 0 },

                new short[] { 1776, 384, 0, 2, 0, 0, 0 },
                new short[] { 1800, 384, 0, 2, 0, 0, 0 },

                new short[] { 3216, 312, 0, 2, 0, 0, 0 },
                new short[] { 3168, 264, 0, 2, 0, 0, 0 },
                new short[] { 3120, 216, 0, 2, 0, 0, 0 },
                new short[] { 3168, 168, 0, 2, 0, 0, 0 },
                new short[] { 3552, 264, 0, 2, 0, 0, 0 },
            };

        }
        else if (levelIndex == 2) {
            this.loadMap("map2.dat");
            SpriteStore.loadImageMap(imageNames, 1);

            this.levelName = new String("Bê rừng");

            mapObjects = new short[][]{
                new short[] { 24, 240, 11, 0, 0, 0 },
                new short[] { 2304, 360, 11, 0, 0, 0 },
                new short[] { 264, 216, 24, 0, 0, 0 },
                new short[] { 1056, 360, 24, 0, 0, 0 },
                new short[] { 1296, 240, 24, 0, 0, 0 },
                new short[] { 2208, 264, 24, 0, 0, 0 },

                new short[] { 360, 240, 23, 0, 0, 0 },
                new short[] { 1056, 192, 23, 0, 0, 0 },
                new short[] { 1920, 192, 23, 0, 0, 0 },

                new short[] { 432, 360, 22, 0, 0, 0 },
                new short[] { 1464, 312, 22, 0, 0, 0 },
                new short[] { 2160, 360, 22, 0, 0, 0 },
            };

            enemies = new short[][] {
                new short[] { 120, 192, 4, 3, 0, 0 },
                new short[] { 1296, 240, 5, 2, 0, 0 },
            };

            // The first row is a kind-4 lift. Column 5 is its travel count: 54 steps of 4 pixels,
            // 216 pixels in all. Column 6 holds 1, the value of the sideways-carry state in
            // updateTraps. Columns 7 and 8 repeat the start position, which state 7 restores once
            // the actor is far away.
            traps = new short[][] {
                new short[] { 1512, 336, 4, 2, 0, 54, 1, 1512, 336 },
                new short[] { 1152, 336, 0, 2, 0, 0, 0 },
                new short[] { 1176, 288, 0, 2, 0, 0, 0 },
            };

        }
        else if (levelIndex == 3) {
            this.loadMap("map3.dat");
            SpriteStore.loadImageMap(imageNames, 1);

            this.levelName = new String("Bê rừng");

            mapObjects = new short[][]{
                new short[] { 24, 408, 11, 0, 0, 0 },

                new short[] { 264, 360, 24, 0, 0, 0 },
                new short[] { 264, 360, 24, 0, 0, 0 },
                new short[] { 624, 96, 24, 0, 0, 0 },
                new short[] { 1368, 240, 24, 0, 0, 0 },
                new short[] { 2208, 168, 24, 0, 0, 0 },
                new short[] { 144, 408, 22, 0, 0, 0 },
                new short[] { 528, 264, 22, 0, 0, 0 },
                new short[] { 1248, 360, 22, 0, 0, 0 },
                new short[] { 1944, 240, 22, 0, 0, 0 },
                new short[] { 624, 312, 23, 0, 0, 0 },
                new short[] { 984, 168, 23, 0, 0, 0 },
                new short[] { 1656, 336, 23, 0, 0, 0 },
                new short[] { 1656, 336, 23, 0, 0, 0 }
            };

            enemies = new short[][] {
                new short[] { 120, 192, 4, 3, 0, 0 },

                new short[] { 1704, 192, 4, 2, 0, 0 },
                new short[] { 912, 264, 1, 2, 0, 0 },
                new short[] { 864, 316, 5, 2, 0, 0 },
                new short[] { 1800, 408, 5, 2, 0, 0 },
                new short[] { 576, 96, 3, 2, 0, 0 },
            };

            traps = new short[][] {
                new short[] { 1488, 360, 4, 2, 0, 18, 1, 1488, 360 },
                new short[] { 744, 216, 0, 2, 0, 0, 0 },
                new short[] { 696, 144, 0, 2, 0, 0, 0 },
            };

        }
        else if (levelIndex == 4) {
            this.loadMap("map4.dat");
            SpriteStore.loadImageMap(imageNames, 1);

            this.levelName = new String("Tìm bản lịch trình ma pháp");

            mapObjects = new short[][]{
                new short[] { 2376, 216, 11, 0, 0, 0 },

                new short[] { 192, 144, 25, 0, 0, 0 },
                new short[] { 648, 214, 25, 0, 0, 0 },
                new short[] { 1152, 198, 25, 0, 0, 0 },
                new short[] { 1872, 192, 25, 0, 0, 0 },
                new short[] { 2208, 234, 25, 0, 0, 0 },

                new short[] { 360, 72, 26, 0, 0, 0 },
                new short[] { 336, 192, 26, 0, 0, 0 },
                new short[] { 816, 168, 26, 0, 0, 0 },
                new short[] { 984, 192, 26, 0, 0, 0 },
                new short[] { 1320, 216, 26, 0, 0, 0 },
                new short[] { 1824, 192, 26, 0, 0, 0 },
                new short[] { 2232, 216, 26, 0, 0, 0 },
            };

            enemies = new short[][] {
                new short[] { 1344, 216, 4, 2, 0, 0 },
                new short[] { 1608, 192, 3, 2, 0, 0 },
            };

        }
        else if (levelIndex == 5) {
            this.loadMap("map5.dat");
            SpriteStore.loadImageMap(imageNames, 1);

            this.levelName = new String("Tìm bản lịch trình ma pháp");

            mapObjects = new short[][]{
                new short[] { 2376, 216, 11, 0, 0, 0 },

                new short[] { 144, 192, 25, 0, 0, 0 },
                new short[] { 528, 144, 25, 0, 0, 0 },
                new short[] { 1008, 240, 25, 0, 0, 0 },
                new short[] { 1416, 192, 25, 0, 0, 0 },
                new short[] { 2208, 216, 25, 0, 0, 0 },
                new short[] { 408, 144, 26, 0, 0, 0 },
                new short[] { 720, 168, 26, 0, 0, 0 },
                new short[] { 1128, 240, 26, 0, 0, 0 },
                new short[] { 2016, 168, 26, 0, 0, 0 },
                new short[] { 1488, 144, 26, 0, 0, 0 }
            };

            enemies = new short[][] {
                new short[] { 1104, 240, 4, 2, 0, 0 },
                new short[] { 2064, 168, 4, 2, 0, 0 },
            };

        }
        else if (levelIndex == 6) {
            this.loadMap("map6.dat");
            SpriteStore.loadImageMap(imageNames, 1);

            this.levelName = new String("Tìm bản lịch trình ma pháp");

            mapObjects = new short[][]{
                new short[] { 2376, 168, 11, 0, 0, 0 },

                new short[] { 600, 192, 25, 0, 0, 0 },
                new short[] { 1704, 192, 25, 0, 0, 0 },
                new short[] { 2256, 222, 25, 0, 0, 0 },

                new short[] { 384, 120, 26, 0, 0, 0 },
                new short[] { 792, 192, 26, 0, 0, 0 },
                new short[] { 1128, 240, 26, 0, 0, 0 },
                new short[] { 1488, 192, 26, 0, 0, 0 },
                new short[] { 1488, 192, 26, 0, 0, 0 },
                new short[] { 1896, 168, 26, 0, 0, 0 }
            };

            enemies = new short[][] {
                new short[] { 1680, 144, 4, 2, 0, 0 },
            };

        }
        else if (levelIndex == 8) {
            this.loadMap("map8.dat");
            SpriteStore.loadImageMap(imageNames, 1);

            this.levelName = new String("Đột nhập vào thế giới phù thủy.");

            // phần tử thứ 6 là khung hình chọn ngẫu nhiên
            mapObjects = new short[][]{
                new short[] { 2376, 240, 11, 0, 0, 0 },

                new short[] { 48, 264, 27, 0, 0, (short) EnemyLevel.nextRandom(4) },
                new short[] { 72, 264, 27, 0, 0, (short) EnemyLevel.nextRandom(4) },
                new short[] { 288, 192, 27, 0, 0, (short) EnemyLevel.nextRandom(4) },
                new short[] { 864, 216, 27, 0, 0, (short) EnemyLevel.nextRandom(4) },
                new short[] { 1056, 168, 27, 0, 0, (short) EnemyLevel.nextRandom(4) },
                new short[] { 1080, 168, 27, 0, 0, (short) EnemyLevel.nextRandom(4) },
                new short[] { 1464, 144, 27, 0, 0, (short) EnemyLevel.nextRandom(4) },
                new short[] { 2208, 240, 27, 0, 0, (short) EnemyLevel.nextRandom(4) },
            };

            // Kind-5 rows here start in state 7, which drawLevel neither draws nor advances. When
            // another kind-5 row finishes its state-3 sequence, drawLevel can move row 0 to that
            // spot and set it to state 2.
            enemies = new short[][] {
                new short[] { 192, 192, 5, 7, 0, 0, 0 },
                new short[] { 432, 240, 5, 7, 10, 0, 0 },
                new short[] { 720, 168, 5, 7, 0, 0, 0 },
                new short[] { 1080, 168, 5, 7, 0, 0, 0 },
                new short[] { 1080, 168, 5, 7, 0, 0, 0 },
                new short[] { 1464, 144, 5, 7, 0, 0, 0 },
                new short[] { 1560, 144, 5, 7, 0, 0, 0 },
                new short[] { 1776, 264, 5, 7, 0, 0, 0 },
                new short[] { 1896, 264, 5, 7, 0, 0, 0 },
                new short[] { 2088, 216, 5, 7, 0, 0, 0 },
            };

        }
        else if (levelIndex == 9) {
            this.loadMap("map9.dat");
            SpriteStore.loadImageMap(imageNames, 1);

            this.levelName = new String("Đột nhập vào thế giới phù thủy.");

            mapObjects = new short[][]{
                new short[] { 2472, 192, 11, 0, 0, 0 },

                new short[] { 72, 216, 27, 0, 0, (short) EnemyLevel.nextRandom(4) },
                new short[] { 288, 240, 27, 0, 0, (short) EnemyLevel.nextRandom(4) },
                new short[] { 528, 168, 27, 0, 0, (short) EnemyLevel.nextRandom(4) },
                new short[] { 672, 120, 27, 0, 0, (short) EnemyLevel.nextRandom(4) },
                new short[] { 792, 216, 27, 0, 0, (short) EnemyLevel.nextRandom(4) },
                new short[] { 984, 120, 27, 0, 0, (short) EnemyLevel.nextRandom(4) },
                new short[] { 1248, 120, 27, 0, 0, (short) EnemyLevel.nextRandom(4) },
                new short[] { 1152, 168, 27, 0, 0, (short) EnemyLevel.nextRandom(4) },
                new short[] { 1752, 216, 27, 0, 0, (short) EnemyLevel.nextRandom(4) },
                new short[] { 2088, 120, 27, 0, 0, (short) EnemyLevel.nextRandom(4) },
                new short[] { 2256, 240, 27, 0, 0, (short) EnemyLevel.nextRandom(4) },
            };

            enemies = new short[][] {
                new short[] { 168, 216, 5, 7, 0, 0, 0 },
                new short[] { 456, 192, 5, 7, 10, 0, 0 },
                new short[] { 648, 120, 5, 7, 0, 0, 0 },
                new short[] { 864, 216, 5, 7, 0, 0, 0 },
                new short[] { 936, 120, 5, 7, 0, 0, 0 },
                new short[] { 1128, 168, 5, 7, 0, 0, 0 },
                new short[] { 1296, 120, 5, 7, 0, 0, 0 },
                new short[] { 1344, 264, 5, 7, 0, 0, 0 },
                new short[] { 1560, 192, 5, 7, 0, 0, 0 },
                new short[] { 1872, 216, 5, 7, 0, 0, 0 },
                new short[] { 1800, 216, 5, 7, 0, 0, 0 },
                new short[] { 2112, 120, 5, 7, 0, 0, 0 },
                new short[] { 2208, 240, 5, 7, 0, 0, 0 },
            };

        }
        else if (levelIndex == 10) {
            this.loadMap("map10.dat");
            SpriteStore.loadImageMap(imageNames, 1);

            this.levelName = new String("Vượt qua núi băng.");

            mapObjects = new short[][]{
                new short[] { 2400, 264, 11, 0, 0, 0 },

                new short[] { 144, 264, 25, 0, 0, 0 },
                new short[] { 528, 264, 25, 0, 0, 0 },
                new short[] { 984, 264, 25, 0, 0, 0 },
                new short[] { 1632, 144, 25, 0, 0, 0 },
                new short[] { 2184, 240, 25, 0, 0, 0 },

                new short[] { 312, 216, 26, 0, 0, 0 },
                new short[] { 528, 264, 26, 0, 0, 0 },
                new short[] { 1008, 264, 26, 0, 0, 0 },
                new short[] { 1464, 96, 26, 0, 0, 0 },
                new short[] { 1968, 288, 26, 0, 0, 0 },
                new short[] { 2304, 264, 26, 0, 0, 0 }
            };

            enemies = new short[][] {
                new short[] { 120, 192, 4, 3, 0, 0 },

                new short[] { 288, 240, 6, 2, 0, 0 },
                new short[] { 1008, 288, 6, 2, 0, 0 },
                new short[] { 2328, 288, 6, 2, 0, 0 },

                new short[] { 1320, 144, 7, 2, 0, 0 },
                new short[] { 1728, 72, 7, 2, 0, 0 },
                new short[] { 1752, 72, 7, 2, 0, 0 },

                new short[] { 1200, 240, 8, 2, 0, 0 },

                new short[] { 384, 168, 10, 2, 0, 0 },
                new short[] { 1128, 144, 10, 2, 0, 0 },
                new short[] { 1632, 48, 10, 2, 0, 0 },
                new short[] { 2184, 144, 10, 2, 0, 0 },

                // phần tử thứ 6 là vị trí x ban đầu
                new short[] { 2040, 168, 9, 2, 0, 2040 },

                new short[] { 1968, 264, 1, 2, 0, 0 },

                new short[] { 1008, 264, 5, 2, 0, 0 },
                new short[] { 1944, 288, 5, 2, 0, 0 },
            };

            // A kind-2 row is {x, y, 2, state 7, counter, four x offsets -48, -24, 24, 48, spread
            // 96}. updateTraps moves the offsets between these values and zero. trapIndexAt widens
            // the hit span by half of column 9 on each side.
            traps = new short[][] {
                new short[] { 648, 216, 2, 7, 0, -48, -24, 24, 48, 96 },
            };

        }
        else if (levelIndex == 11) {
            this.loadMap("map11.dat");
            SpriteStore.loadImageMap(imageNames, 1);

            this.levelName = new String("Vượt qua núi băng.");

            mapObjects = new short[][]{
                new short[] { 2664, 312, 11, 0, 0, 0 },

                new short[] { 72, 264, 25, 0, 0, 0 },
                new short[] { 720, 144, 25, 0, 0, 0 },
                new short[] { 1392, 144, 25, 0, 0, 0 },
                new short[] { 1848, 240, 25, 0, 0, 0 },
                new short[] { 2352, 168, 25, 0, 0, 0 },

                new short[] { 288, 264, 26, 0, 0, 0 },
                new short[] { 672, 144, 26, 0, 0, 0 },
                new short[] { 1248, 264, 26, 0, 0, 0 },
                new short[] { 1608, 72, 26, 0, 0, 0 },
                new short[] { 2184, 312, 26, 0, 0, 0 },
                new short[] { 2376, 72, 26, 0, 0, 0 },
                new short[] { 2568, 312, 26, 0, 0, 0 }
            };

            enemies = new short[][] {
                new short[] { 120, 192, 4, 3, 0, 0 },

                new short[] { 528, 96, 6, 2, 0, 0 },
                new short[] { 960, 288, 6, 2, 0, 0 },
                new short[] { 1104, 168, 6, 2, 0, 0 },
                new short[] { 1608, 288, 6, 2, 0, 0 },
                new short[] { 1680, 288, 6, 2, 0, 0 },
                new short[] { 1872, 264, 6, 2, 0, 0 },
                new short[] { 1944, 264, 6, 2, 0, 0 },

                new short[] { 264, 264, 8, 2, 0, 0 },
                new short[] { 960, 72, 8, 2, 0, 0 },
                new short[] { 2016, 240, 8, 2, 0, 0 },

                new short[] { 432, 72, 9, 2, 0, 432 },
                new short[] { 2136, 72, 9, 2, 0, 2136 },

                new short[] { 672, 48, 10, 2, 0, 0 },
                new short[] { 1608, 48, 10, 2, 0, 0 },
                new short[] { 2208, 48, 10, 2, 0, 0 },
                new short[] { 1320, 240, 10, 2, 0, 0 },

                new short[] { 2136, 312, 5, 2, 0, 0 },
                new short[] { 1128, 144, 5, 2, 0, 0 },

                new short[] { 936, 72, 3, 2, 0, 0 },

                new short[] { 360, 168, 1, 2, 0, 0 },
                new short[] { 1800, 168, 1, 2, 0, 0 },
                new short[] { 2208, 264, 1, 2, 0, 0 },
            };

            traps = new short[][] {
                new short[] { 192, 240, 2, 7, 0, -48, -24, 24, 48, 96 },
                new short[] { 1224, 168, 2, 7, 0, -48, -24, 24, 48, 96 },

                new short[] { 336, 240, 0, 2, 0, 0, 0 },
                new short[] { 1032, 240, 0, 2, 0, 0, 0 },
                new short[] { 1008, 96, 0, 2, 0, 0, 0 },
                new short[] { 1488, 168, 0, 2, 0, 0, 0 },
                new short[] { 1464, 240, 0, 2, 0, 0, 0 },
                new short[] { 1536, 216, 0, 2, 0, 0, 0 },
                new short[] { 1608, 216, 0, 2, 0, 0, 0 },
                new short[] { 1680, 216, 0, 2, 0, 0, 0 },
                new short[] { 1752, 216, 0, 2, 0, 0, 0 },
                new short[] { 2040, 168, 0, 2, 0, 0, 0 },
                new short[] { 2088, 216, 0, 2, 0, 0, 0 },

                new short[] { 1320, 288, 4, 2, 0, 42, 1, 1320, 288 },
            };

        }
        else if (levelIndex == 12) {
            this.loadMap("map12.dat");
            SpriteStore.loadImageMap(imageNames, 1);

            this.levelName = new String("Vượt qua núi băng.");

            mapObjects = new short[][]{
                new short[] { 216, 240, 25, 0, 0, 0 },
                new short[] { 504, 264, 25, 0, 0, 0 },
                new short[] { 1056, 264, 25, 0, 0, 0 },
                new short[] { 1368, 192, 25, 0, 0, 0 },
                new short[] { 1704, 240, 25, 0, 0, 0 },

                new short[] { 72, 168, 26, 0, 0, 0 },
                new short[] { 576, 264, 26, 0, 0, 0 },
                new short[] { 1008, 96, 26, 0, 0, 0 },
                new short[] { 1512, 264, 26, 0, 0, 0 },
                new short[] { 1776, 240, 26, 0, 0, 0 }
            };

            enemies = new short[][] {
                new short[] { 120, 192, 4, 3, 0, 0 },

                new short[] { 528, 288, 6, 2, 0, 0 },
                new short[] { 1008, 288, 6, 2, 0, 0 },

                new short[] { 312, 264, 8, 2, 0, 0 },
                new short[] { 1632, 240, 8, 2, 0, 0 },

                new short[] { 528, 192, 10, 2, 0, 0 },
                new short[] { 1032, 72, 10, 2, 0, 0 },
                new short[] { 1800, 48, 10, 2, 0, 0 },

                new short[] { 1512, 264, 5, 2, 0, 0 },
                new short[] { 1008, 96, 5, 2, 0, 0 },

                new short[] { 1776, 96, 1, 2, 0, 0 },

                new short[] { 432, 216, 7, 2, 0, 0 },
                new short[] { 648, 216, 7, 2, 0, 0 },
                new short[] { 1248, 144, 7, 2, 0, 0 },
            };

            traps = new short[][] {
                new short[] { 1104, 168, 0, 2, 0, 0, 0 },
                new short[] { 1704, 192, 0, 2, 0, 0, 0 },
                new short[] { 1752, 144, 0, 2, 0, 0, 0 },
                new short[] { 816, 288, 4, 2, 0, 30, 1, 816, 288 },
            };

        }
        else if (levelIndex == 13) {
            this.loadMap("map13.dat");
            SpriteStore.loadImageMap(imageNames, 1);

            this.levelName = new String("Tiến vào lâu đài của Quỷ vương Santanađô");

            mapObjects = new short[][]{
                new short[] { -216, -240, 25, 0, 0, 0 },
            };

            // Kinds 11, 14 and 12 all appear here. A kind-12 row puts the blocks back at their
            // homes when actor 0 touches it. A kind-14 row claims a block that sits exactly on its
            // position.
            enemies = new short[][] {
                new short[] { 216, 288, 11, 2, 0, 0 },
                new short[] { 240, 288, 11, 2, 0, 0 },
                new short[] { 192, 312, 11, 2, 0, 0 },
                new short[] { 240, 312, 11, 2, 0, 0 },
                new short[] { 192, 336, 11, 2, 0, 0 },
                new short[] { 240, 336, 11, 2, 0, 0 },
                new short[] { 192, 360, 11, 2, 0, 0 },
                new short[] { 240, 360, 11, 2, 0, 0 },
                new short[] { 216, 384, 11, 2, 0, 0 },
                new short[] { 240, 432, 11, 2, 0, 0 },
                new short[] { 168, 480, 11, 2, 0, 0 },
                new short[] { 168, 504, 11, 2, 0, 0 },
                new short[] { 144, 456, 11, 2, 0, 0 },
                new short[] { 144, 432, 11, 2, 0, 0 },
                new short[] { 48, 432, 11, 2, 0, 0 },
                new short[] { 24, 456, 11, 2, 0, 0 },
                new short[] { 24, 360, 11, 2, 0, 0 },
                new short[] { 24, 336, 11, 2, 0, 0 },
                new short[] { 48, 336, 11, 2, 0, 0 },
                new short[] { 96, 336, 11, 2, 0, 0 },
                new short[] { 120, 336, 11, 2, 0, 0 },
                new short[] { 96, 312, 11, 2, 0, 0 },
                new short[] { 120, 336, 11, 2, 0, 0 },
                new short[] { 120, 288, 11, 2, 0, 0 },
                new short[] { 120, 264, 11, 2, 0, 0 },
                new short[] { 120, 240, 11, 2, 0, 0 },
                new short[] { 96, 240, 11, 2, 0, 0 },
                new short[] { 72, 240, 11, 2, 0, 0 },
                new short[] { 48, 216, 11, 2, 0, 0 },
                new short[] { 72, 216, 11, 2, 0, 0 },
                new short[] { 96, 216, 11, 2, 0, 0 },
                new short[] { 120, 216, 11, 2, 0, 0 },
                new short[] { 24, 144, 11, 2, 0, 0 },
                new short[] { 24, 120, 11, 2, 0, 0 },
                new short[] { 24, 96, 11, 2, 0, 0 },
                new short[] { 96, 96, 11, 2, 0, 0 },
                new short[] { 120, 48, 11, 2, 0, 0 },
                new short[] { 144, 96, 11, 2, 0, 0 },
                new short[] { 120, 144, 11, 2, 0, 0 },

                new short[] { 240, 408, 14, 2, 0, 0 },
                new short[] { 96, 288, 14, 2, 0, 0 },
                new short[] { 24, 216, 14, 2, 0, 0 },

                new short[] { 240, 240, 12, 2, 0, 0 },
                new short[] { 48, 456, 12, 2, 0, 0 },
                new short[] { 48, 96, 12, 2, 0, 0 },
            };

            // The state column also indexes blockFrames, and each row's width and height match
            // that frame: state-2 rows are 48 by 24, state 3 is 72 by 24 and state 4 is 24 by 72.
            // Columns 5 and 6 repeat the start position, which a kind-12 enemy restores.
            blocks = new short[][] {
                //x,y,trạng thái,rộng,cao,xhd,yhd
                new short[] { 216, 312, 0, 24, 24, 216, 312 },
                new short[] { 216, 456, 2, 48, 24, 216, 456 },
                new short[] { 192, 456, 0, 24, 24, 192, 456 },
                new short[] { 192, 480, 0, 24, 24, 192, 480 },
                new short[] { 120, 456, 4, 24, 72, 120, 456 },
                new short[] { 48, 360, 0, 24, 24, 48, 360 },
                new short[] { 96, 360, 0, 24, 24, 96, 360 },
                new short[] { 24, 312, 2, 48, 24, 24, 312 },
                new short[] { 72, 264, 2, 48, 24, 72, 264 },
                new short[] { 120, 120, 0, 24, 24, 120, 120 },
                new short[] { 216, 120, 0, 24, 24, 216, 120 },
                new short[] { 168, 48, 0, 24, 24, 168, 48 },
                new short[] { 120, 72, 2, 48, 24, 120, 72 },
                new short[] { 192, 72, 2, 48, 24, 192, 72 },
                new short[] { 168, 120, 4, 24, 72, 168, 120 },
                new short[] { 144, 144, 3, 72, 24, 144, 144 },
            };

        }
        else if (levelIndex == 14) {
            this.loadMap("map14.dat");
            SpriteStore.loadImageMap(imageNames, 1);

            this.levelName = new String("Vào lâu đài của Quỷ vương Santanađô");

            mapObjects = new short[][]{
                new short[] { 60, 144, 28, 0, 0, 0 },
                new short[] { 156, 144, 28, 0, 0, 0 },
            };

        }
        else if (levelIndex == 15) {
            this.loadMap("map15.dat");
            SpriteStore.loadImageMap(imageNames, 1);

            this.levelName = new String("Ngăn cản quỷ dạ xoa");

            mapObjects = new short[][]{
                new short[] { 2376, 96, 11, 0, 0, 0 },

                new short[] { 144, 168, 27, 0, 0, (short) EnemyLevel.nextRandom(4) },
                new short[] { 336, 96, 27, 0, 0, (short) EnemyLevel.nextRandom(4) },
                new short[] { 720, 144, 27, 0, 0, (short) EnemyLevel.nextRandom(4) },
                new short[] { 1080, 216, 27, 0, 0, (short) EnemyLevel.nextRandom(4) },
                new short[] { 1272, 288, 27, 0, 0, (short) EnemyLevel.nextRandom(4) },
                new short[] { 1800, 120, 27, 0, 0, (short) EnemyLevel.nextRandom(4) },
                new short[] { 2232, 96, 27, 0, 0, (short) EnemyLevel.nextRandom(4) },
            };

            enemies = new short[][] {
                new short[] { 120, 192, 4, 3, 0, 0 },

                new short[] { 696, 144, 8, 2, 0, 0 },
                new short[] { 1440, 96, 8, 2, 0, 0 },
                new short[] { 2040, 168, 8, 2, 0, 0 },

                new short[] { 1032, 96, 5, 2, 0, 0 },
                new short[] { 1392, 96, 5, 2, 0, 0 },

                new short[] { 456, 144, 1, 2, 0, 0 },
                new short[] { 624, 240, 1, 2, 0, 0 },
                new short[] { 456, 144, 1, 2, 0, 0 },
            };

            traps = new short[][] {
                new short[] { 1584, 168, 0, 2, 0, 0, 0 },
                new short[] { 1656, 216, 0, 2, 0, 0, 0 },
                new short[] { 1728, 264, 0, 2, 0, 0, 0 },
                new short[] { 1920, 240, 0, 2, 0, 0, 0 },

                new short[] { 504, 312, 4, 2, 0, 42, 1, 504, 312 },
                new short[] { 576, 168, 4, 2, 0, 24, 1, 576, 168 },
                new short[] { 1512, 144, 4, 2, 0, 60, 1, 1512, 144 },

                new short[] { 936, 168, 2, 7, 0, -48, -24, 24, 48, 96 },
                new short[] { 1488, 312, 2, 7, 0, -48, -24, 24, 48, 96 },
                new short[] { 1680, 312, 2, 7, 0, -48, -24, 24, 48, 96 },
                new short[] { 2112, 120, 2, 7, 0, -48, -24, 24, 48, 96 },
            };

        }
        else if (levelIndex == 16) {
            this.loadMap("map16.dat");
            SpriteStore.loadImageMap(imageNames, 1);

            this.levelName = new String("Ngăn cản quỷ dạ xoa");

            mapObjects = new short[][]{
                new short[] { 168, 216, 27, 0, 0, (short) EnemyLevel.nextRandom(4) },
                new short[] { 360, 96, 27, 0, 0, (short) EnemyLevel.nextRandom(4) },
                new short[] { 912, 144, 27, 0, 0, (short) EnemyLevel.nextRandom(4) },
                new short[] { 1392, 120, 27, 0, 0, (short) EnemyLevel.nextRandom(4) },
                new short[] { 1848, 120, 27, 0, 0, (short) EnemyLevel.nextRandom(4) },
                new short[] { 2136, 264, 27, 0, 0, (short) EnemyLevel.nextRandom(4) },
            };

            enemies = new short[][] {
                new short[] { 120, 192, 4, 3, 0, 0 },
                new short[] { 1608, 216, 5, 2, 0, 0 },

                new short[] { 1152, 216, 8, 2, 0, 0 },

                new short[] { 1200, 216, 8, 2, 0, 0 },
                new short[] { 1080, 96, 5, 2, 0, 0 },
                new short[] { 1608, 48, 3, 2, 0, 0 },

                new short[] { 216, 168, 1, 2, 0, 0 },
                new short[] { 600, 168, 1, 2, 0, 0 },
                new short[] { 984, 168, 1, 2, 0, 0 },

                new short[] { 624, 96, 9, 2, 0, 624 },
            };

            traps = new short[][] {
                new short[] { 480, 264, 0, 2, 0, 0, 0 },
                new short[] { 552, 240, 0, 2, 0, 0, 0 },
                new short[] { 1584, 96, 0, 2, 0, 0, 0 },
                new short[] { 1104, 312, 4, 2, 0, 24, 5, 1104, 312 },
                new short[] { 1296, 288, 4, 2, 0, 30, 5, 1296, 288 },
                new short[] { 1416, 216, 4, 2, 0, 78, 1, 1416, 216 },
                new short[] { 552, 120, 2, 7, 0, -48, -24, 24, 48, 96 },
                new short[] { 816, 168, 2, 7, 0, -48, -24, 24, 48, 96 },
                new short[] { 984, 312, 2, 7, 0, -48, -24, 24, 48, 96 },
                new short[] { 1488, 216, 2, 7, 0, -48, -24, 24, 48, 96 },
            };

        }
        else if (levelIndex == 17) {
            this.levelName = new String("Ngắm đúng tim của Quỷ vương Santanađô.");
            // Level 17 reads no map file and only sets a 10 by 15 tile size. With 24-pixel tiles
            // that gives a 240 by 360 pixel area for camera clamping.
            Level.mapSize[0] = 10;
            Level.mapSize[1] = 15;
        }

    }

    /**
     * Each call queues one frame's drawing and also moves every counter forward one step, so
     * drawing drives the timing of objects, enemies, platforms and traps. The passes run in this
     * order: background by game.state, tiles, scenery, enemies, platforms, traps, level-13 blocks,
     * then the flash border.
     */
    public final void drawLevel() {

        // States 0 to 3 add two images over the scrolling layer at cameraX plus a fixed offset, so
        // they keep their horizontal place on screen while the layer scrolls beneath them.
        if (game.state == 0 || game.state == 1) {
            drawScrollingLayer((byte)43, 9167359, 70, 0);
            SpriteStore.addImage(10, cameraX + 12, 35, 20, (byte)0, 1);
            SpriteStore.addImage(12, cameraX + 30, 55, 20, (byte)0, 1);
        }
        else if (game.state == 2 || game.state == 3) {
            drawScrollingLayer((byte)44, 3654143, 70, 0);
            SpriteStore.addImage(10, cameraX + 12, 83, 20, (byte)0, 1);
            SpriteStore.addImage(12, cameraX + 30, 103, 20, (byte)0, 1);
        }
        else if (game.state == 4 || game.state == 5 || game.state == 6 || game.state == 10 || game.state == 11 || game.state == 12) {
            drawScrollingLayer((byte)45, 6695707, 70, 0);
        }
        else if (game.state == 8 || game.state == 9) {
           SpriteStore.addImage(46, cameraX, cameraY, 20, (byte)0, 1);
           drawScrollingLayer((byte)47, 0, 70, 2);
        }
        else if (game.state == 14) {
            SpriteStore.addImage(-14, 78, 264, 36, (byte)0, 100);
        }
        else if (game.state == 15 || game.state == 16) {
            // Six copies 44 pixels apart span 264 pixels, which covers the 240-pixel screen.
            for (int i = 0; i < 6; i ++) {
                SpriteStore.addImage(-3, cameraX + i * 44, cameraY, 20, (byte)0, 1);
            }
            SpriteStore.addImage(-4, cameraX + 102 + 50, cameraY + 83, 36, (byte)0, 1);
            SpriteStore.addImage(-5, cameraX + 8, cameraY + 136, 36, (byte)0, 1);
            SpriteStore.addImage(-6, cameraX + 143 + 50, cameraY + 104, 36, (byte)0, 1);
        }
        else if (game.state == 17) {
           SpriteStore.addImage(34, cameraX, cameraY, 20, (byte)0, 0);
        }

        //------------------------------------------------------------------------vẽ nền tileset
        if (tiles != null) {
            int m;
            int j;
            // n is the index of the cell under the camera's top-left corner. With 24-pixel tiles
            // and 15 rows, cameraX 100 and cameraY 50 give 4 * 15 + 2 = 62. n2 and n3 add two
            // spare columns and rows so partly visible cells at the edges are drawn: 240/24 + 2 =
            // 12 columns and 320/24 + 2 = 15 rows.
            final int n = cameraX / Level.tileWidth * mapSize[1] + cameraY / Level.tileHeight;
            final int n2 = Level.screenWidth / Level.tileWidth + 2;
            final int n3 = Level.screenHeight / Level.tileHeight + 2;
            for (int i = 0; i < n2; ++i) {
                // Column i starts n plus i whole columns along and walks n3 consecutive indexes
                // down that column.
                for (m = (j = n + i * mapSize[1]); m < j + n3; ++m) {
                    // Indexes below zero or past the end of the array are skipped.
                    if (m < tiles.length && m >= 0) {
                        // -1 marks an empty cell. For any other cell, x comes from the column m /
                        // mapSize[1] and y from the row m % mapSize[1], and the sprite id is the
                        // image number plus 200. For example, a tile byte of 0x45 draws sprite 205
                        // with flip value 1.
                        if (tiles[m] != -1) {
                            // 6 bit thấp là số ảnh, 2 bit cao là kiểu lật
                            SpriteStore.addImage((tiles[m] & 0x3F) + 200, m / mapSize[1] * Level.tileHeight, m % mapSize[1] * Level.tileWidth, 0, 0, Level.tileWidth, Level.tileHeight, 20, (byte)(tiles[m] >> 6 & 0x3), 20);
                        }
                    }
                }
            }
        }

        if (Level.mapObjects != null) {
            for (int i = 0; i < Level.mapObjects.length; ++i) {
                // Kinds without a case here, such as 6, are skipped by this pass.
                switch (Level.mapObjects[i][2]) {
                    case 0: {
                        SpriteStore.addImage(117, Level.mapObjects[i][0] - 22, Level.mapObjects[i][1], 36, (byte)0, 15);
                        break;
                    }
                    case 1: {
                        SpriteStore.addImage(118, Level.mapObjects[i][0] - 29, Level.mapObjects[i][1], 36, (byte)0, 15);
                        break;
                    }
                    case 2: {
                        SpriteStore.addImage(119, Level.mapObjects[i][0] - 18, Level.mapObjects[i][1], 36, (byte)0, 15);
                        break;
                    }
                    case 5: {
                        SpriteStore.addImage(8, Level.mapObjects[i][0] - 24, Level.mapObjects[i][1] - 10, 36, (byte)0, 25);
                        break;
                    }
                    case 7: {
                        SpriteStore.addImage(86, Level.mapObjects[i][0] + 4, Level.mapObjects[i][1], 36, (byte)0, 25);
                        break;
                    }
                    case 8: {
                        // Source rectangles for the three size variants. Column 5 (0, 1 or 2)
                        // chooses both the speed range below and the rectangle drawn.
                        final byte[][] frames = { { 0, 0, 42, 27 }, { 0, 27, 38, 20 }, { 0, 47, 38, 11 } };
                        // tốc độ bay ngang tùy theo kích cỡ
                        switch (Level.mapObjects[i][5]) {
                            case 0: {
                                int step;
                                // Column 3 is the direction: 0 gives a negative step (leftward),
                                // anything else a positive one. The step is nextRandom(8) + 10 for
                                // variant 0, nextRandom(4) + 4 for variant 1, and nextRandom(10) +
                                // 6 for variant 2.
                                if (Level.mapObjects[i][3] == 0) {
                                    step = -(EnemyLevel.nextRandom(8) + 10);
                                }
                                else {
                                    step = EnemyLevel.nextRandom(8) + 10;
                                }
                                Level.mapObjects[i][0] = (short)(Level.mapObjects[i][0] + step);
                                break;
                            }
                            case 1: {
                                int step;
                                if (Level.mapObjects[i][3] == 0) {
                                    step = -(EnemyLevel.nextRandom(4) + 4);
                                }
                                else {
                                    step = EnemyLevel.nextRandom(4) + 4;
                                }
                                Level.mapObjects[i][0] = (short)(Level.mapObjects[i][0] + step);
                                break;
                            }
                            case 2: {
                                int step;
                                if (Level.mapObjects[i][3] == 0) {
                                    step = -(EnemyLevel.nextRandom(10) + 6);
                                }
                                else {
                                    step = EnemyLevel.nextRandom(10) + 6;
                                }
                                Level.mapObjects[i][0] = (short)(Level.mapObjects[i][0] + step);
                                break;
                            }
                        }
                        // Adds 3 pixels up or down, then keeps y between 56 and 144. For example,
                        // y 143 moved down becomes 146 and is pulled back to 144.
                        Level.mapObjects[i][1] = (short)(Level.mapObjects[i][1] + bobOffsets[EnemyLevel.nextRandom(7)] * 3);
                        Level.mapObjects[i][1] = (short)Math.max(56, Level.mapObjects[i][1]);
                        Level.mapObjects[i][1] = (short)Math.min(Level.mapObjects[i][1], 144);
                        // Column 4 counts frames. At 100 the object restarts with a fresh
                        // direction. Direction 0 enters 20 pixels past the right screen edge and
                        // direction 1 enters 60 pixels left of the camera, each at a new random
                        // height of at least 56, and the counter returns to 0.
                        if (++Level.mapObjects[i][4] >= 100) {
                            Level.mapObjects[i][3] = (short)(EnemyLevel.nextRandom(1) == 0 ? 0 : 1);
                            Level.mapObjects[i][0] = (short)(Level.mapObjects[i][3] == 0 ? Level.cameraX + Level.screenWidth + 20 : Level.cameraX - 60);
                            Level.mapObjects[i][1] = (short)(EnemyLevel.nextRandom(112) + 56);
                            Level.mapObjects[i][4] = 0;
                        }
                        // The flip flag is 1 while moving right. frames[column 5] needs column 5
                        // to be 0, 1 or 2.
                        SpriteStore.addImage(88, Level.mapObjects[i][0], Level.mapObjects[i][1], frames[Level.mapObjects[i][5]], 36, (Level.mapObjects[i][3] == 0) ? ((byte)0) : 1, 19);
                        break;
                    }
                    case 11: {
                        SpriteStore.addImage(55, Level.mapObjects[i][0] - 16, Level.mapObjects[i][1], 36, (byte)0, 25);
                        break;
                    }
                    case 12: {
                        // Moves 2 pixels left each frame. Once it is 80 pixels left of the camera,
                        // or 10 past the right edge, it is placed just beyond the right edge at y
                        // 100, so it keeps crossing the screen.
                        Level.mapObjects[i][0] -= 2;
                        if (Level.mapObjects[i][0] <= Level.cameraX - 80 || Level.mapObjects[i][0] >= Level.cameraX + Level.screenWidth + 10) {
                            Level.mapObjects[i][1] = 100;
                            Level.mapObjects[i][0] = (short)(Level.cameraX + Level.screenWidth + 2);
                        }
                        SpriteStore.addImage(11, Level.mapObjects[i][0], Level.mapObjects[i][1], 36, (byte)0, 2);
                        break;
                    }
                    case 13: {
                        SpriteStore.addImage(61, Level.mapObjects[i][0] - 14, Level.mapObjects[i][1], 36, (byte)0, 10);
                        break;
                    }
                    case 14: {
                        SpriteStore.addImage(62, Level.mapObjects[i][0], Level.mapObjects[i][1], 36, (byte)0, 10);
                        break;
                    }
                    case 15: {
                        SpriteStore.addImage(63, Level.mapObjects[i][0] - 6, Level.mapObjects[i][1], 36, (byte)0, 10);
                        break;
                    }
                    case 16: {
                        SpriteStore.addImage(64, Level.mapObjects[i][0], Level.mapObjects[i][1], 36, (byte)0, 10);
                        break;
                    }
                    case 17: {
                        // Drawn bottom-up: the base (frame 2), six middle pieces 24 pixels apart,
                        // a wider piece 168 pixels above the base (24 + 6 * 24), and the top piece
                        // at 192.
                        final byte[][] frames = { { 0, 0, 12, 24 }, { 12, 0, 12, 24 }, { 24, 0, 12, 24 }, { 0, 24, 40, 24 } };
                        SpriteStore.addImage(52, Level.mapObjects[i][0] + 6, Level.mapObjects[i][1], frames[2], 36, (byte)0, 25);
                        for (int k = 0; k < 6; ++k) {
                            SpriteStore.addImage(52, Level.mapObjects[i][0] + 6, Level.mapObjects[i][1] - 24 - k * 24, frames[1], 36, (byte)0, 25);
                        }
                        SpriteStore.addImage(52, Level.mapObjects[i][0] - 8, Level.mapObjects[i][1] - 168, frames[3], 36, (byte)0, 25);
                        SpriteStore.addImage(52, Level.mapObjects[i][0] + 6, Level.mapObjects[i][1] - 192, frames[0], 36, (byte)0, 25);
                        break;
                    }
                    case 18: {
                        SpriteStore.addImage(53, Level.mapObjects[i][0], Level.mapObjects[i][1], 36, (byte)0, 25);
                        break;
                    }
                    case 19: {
                        SpriteStore.addImage(89, Level.mapObjects[i][0] + 3, Level.mapObjects[i][1], 24, 0, 24, 19, 36, (byte)0, 25);
                        break;
                    }
                    case 20: {
                        SpriteStore.addImage(89, Level.mapObjects[i][0], Level.mapObjects[i][1], 0, 0, 24, 19, 36, (byte)0, 25);
                        break;
                    }
                    case 21: {
                        SpriteStore.addImage(19, Level.mapObjects[i][0], Level.mapObjects[i][1], 36, (byte)0, 25);
                        break;
                    }
                    case 22: {
                        SpriteStore.addImage(90, Level.mapObjects[i][0] - 24, Level.mapObjects[i][1], 36, (byte)0, 25);
                        break;
                    }
                    case 23: {
                        SpriteStore.addImage(91, Level.mapObjects[i][0] - 24, Level.mapObjects[i][1], 36, (byte)0, 25);
                        break;
                    }
                    case 24: {
                        SpriteStore.addImage(92, Level.mapObjects[i][0] - 34, Level.mapObjects[i][1], 36, (byte)0, 25);
                        break;
                    }
                    case 25: {
                        SpriteStore.addImage(94, Level.mapObjects[i][0] - 21, Level.mapObjects[i][1], 36, (byte)0, 19);
                        break;
                    }
                    case 26: {
                        SpriteStore.addImage(95, Level.mapObjects[i][0], Level.mapObjects[i][1], 36, (byte)0, 25);
                        break;
                    }
                    case 27: {
                        // Column 5 picks a 24-pixel-wide cell of the sheet, at source x = column 5
                        // * 24. loadLevel fills it from nextRandom(4) for kind-27 rows.
                        SpriteStore.addImage(96, Level.mapObjects[i][0], Level.mapObjects[i][1], Level.mapObjects[i][5] * 24, 0, 24, 24, 36, (byte)0, 19);
                        break;
                    }
                    case 28: {
                        final byte[][] frames = { { 24, 0, 35, 37 }, { 59, 0, 36, 37 } };
                        // Column 4 steps through a four-entry sequence that shows each of two
                        // frames for two draws, then wraps at 4. It must therefore start between 0
                        // and 3.
                        final byte[] sequence = { 0, 0, 1, 1 };
                        SpriteStore.addImage(-15, Level.mapObjects[i][0], Level.mapObjects[i][1] - 8, 0, 0, 24, 33, 36, (byte)0, 21);
                        SpriteStore.addImage(-15, Level.mapObjects[i][0] - 5, Level.mapObjects[i][1] - 30, frames[sequence[Level.mapObjects[i][4]]], 36, (byte)0, 21);
                        if (++Level.mapObjects[i][4] >= sequence.length) {
                            Level.mapObjects[i][4] = 0;
                        }
                        break;
                    }
                }
            }
        }

        if (Level.enemies != null) {
            // The last kind-5 and kind-6 rectangle has zero size, so an animation that reaches it
            // hides the sprite.
            final byte[][] type5Frames = { { 0, 0, 24, 24 }, { 24, 0, 24, 24 }, { 48, 0, 24, 24 }, { 0, 0, 0, 0 } };
            final byte[][] type6Frames = { { 0, 0, 24, 24 }, { 24, 0, 24, 24 }, { 48, 0, 24, 24 }, { 0, 0, 0, 0 } };
            final byte[][] type8Frames = { { 0, 0, 15, 22 }, { 15, 0, 11, 22 }, { 26, 0, 11, 22 }, { 37, 0, 11, 22 } };
            for (int l = 0; l < Level.enemies.length; ++l) {
                switch (Level.enemies[l][2]) {
                    case 1: {
                        if (Level.enemies[l][3] == 2) {
                            // In state 2, kind 1 switches its source x from 44 to 66 on every
                            // third frame, because ++counter % 3 is 0 once in three calls.
                            SpriteStore.addImage(125, Level.enemies[l][0] + 1, Level.enemies[l][1] + 4, ++Level.enemies[l][4] % 3 == 0 ? 66 : 44, 0, 22, 16, 36, (byte)0, 50);
                            break;
                        }
                        // In any other state the counter climbs to 80, and setEnemyState then
                        // returns the row to state 2 with a zero counter. The enemy reappears 80
                        // frames after the counter was last reset.
                        if (++Level.enemies[l][4] >= 80) {
                            Level.setEnemyState((byte)2, l, Level.enemies);
                        }
                        break;
                    }
                    case 3: {
                        if (Level.enemies[l][3] == 2) {
                            // Kind 3 uses the same every-third-frame switch in state 2, moving its
                            // source y from 0 to 15.
                            SpriteStore.addImage(2, Level.enemies[l][0] + 1, Level.enemies[l][1] + 4, 0, ++Level.enemies[l][4] % 3 == 0 ? 15 : 0, 21, 15, 36, (byte)0, 50);
                        }
                        break;
                    }
                    case 4: {
                        if (Level.enemies[l][3] == 2) {
                            SpriteStore.addImage(58, Level.enemies[l][0], Level.enemies[l][1] + 4, 0, 0, 24, 24, 36, (byte)0, 50);
                        }
                        break;
                    }
                    case 5: {
                        // The kind-5 branches end with continue, which acts like break here
                        // because nothing follows the switch in the loop body.
                        switch (Level.enemies[l][3]) {
                            case 2: {
                                SpriteStore.addImage(59, Level.enemies[l][0], Level.enemies[l][1] + 4, 0, 0, 24, 24, 36, (byte)0, 35);
                                continue;
                            }
                            case 3: {
                                // State 3 plays eight frames, and the zero-size entry hides the
                                // sprite on some of them. After the last frame the row goes to
                                // state 7, which this pass does not draw.
                                final byte[] sequence = { 1, 2, 2, 3, 2, 3, 2, 3 };
                                SpriteStore.addImage(59, Level.enemies[l][0], Level.enemies[l][1] + 4, type5Frames[sequence[Level.enemies[l][4]]], 36, (byte)0, 35);
                                if (++Level.enemies[l][4] >= sequence.length) {
                                    Level.enemies[l][3] = 7;
                                    Level.enemies[l][4] = 0;
                                    // When nextRandom(100) is above 0, row 0 is moved to where
                                    // this enemy finished and set to state 2. Row 0's counter is
                                    // not reset.
                                    if (EnemyLevel.nextRandom(100) > 0) {
                                        Level.enemies[0][0] = Level.enemies[l][0];
                                        Level.enemies[0][1] = Level.enemies[l][1];
                                        Level.enemies[0][3] = 2;
                                    }
                                }
                                continue;
                            }
                            default: {
                                continue;
                            }
                        }
                    }
                    case 6: {
                        switch (Level.enemies[l][3]) {
                            case 2: {
                                // State 2 draws four 24-pixel copies from x - 48 to x + 24.
                                // findEnemyAt tests the same 96-pixel span as x ± 48.
                                SpriteStore.addImage(65, Level.enemies[l][0] - 48, Level.enemies[l][1], type6Frames[0], 36, (byte)0, 25);
                                SpriteStore.addImage(65, Level.enemies[l][0] - 24, Level.enemies[l][1], type6Frames[0], 36, (byte)0, 25);
                                SpriteStore.addImage(65, Level.enemies[l][0], Level.enemies[l][1], type6Frames[0], 36, (byte)0, 25);
                                SpriteStore.addImage(65, Level.enemies[l][0] + 24, Level.enemies[l][1], type6Frames[0], 36, (byte)0, 25);
                                continue;
                            }
                            case 3: {
                                final byte[] sequence = { 0, 1, 2, 3 };
                                SpriteStore.addImage(65, Level.enemies[l][0] - 48, Level.enemies[l][1], type6Frames[sequence[Level.enemies[l][4]]], 36, (byte)0, 25);
                                SpriteStore.addImage(65, Level.enemies[l][0] - 24, Level.enemies[l][1], type6Frames[sequence[Level.enemies[l][4]]], 36, (byte)0, 25);
                                SpriteStore.addImage(65, Level.enemies[l][0], Level.enemies[l][1], type6Frames[sequence[Level.enemies[l][4]]], 36, (byte)0, 25);
                                SpriteStore.addImage(65, Level.enemies[l][0] + 24, Level.enemies[l][1], type6Frames[sequence[Level.enemies[l][4]]], 36, (byte)0, 25);
                                // State 3 plays four frames and then holds the zero-size last one,
                                // so the row stays hidden until the active actor is screenWidth +
                                // 50 = 290 pixels away. This file treats the actor's width field
                                // as its x position, and lifts move that field together with their
                                // own x.
                                if (++Level.enemies[l][4] >= sequence.length) {
                                    Level.enemies[l][4] = (short)(sequence.length - 1);
                                    // hồi lại khi người chơi đã đi xa
                                    if (Math.abs(game.actors[EnemyLevel.activeIndex].width - Level.enemies[l][0]) >= Level.screenWidth + 50) {
                                        Level.enemies[l][4] = 0;
                                        Level.enemies[l][3] = 2;
                                    }
                                }
                                continue;
                            }
                            default: {
                                continue;
                            }
                        }
                    }
                    case 7: {
                        SpriteStore.addImage(17, Level.enemies[l][0], Level.enemies[l][1] + 15, 36, (byte)0, 45);
                        break;
                    }
                    case 8: {
                        switch (Level.enemies[l][3]) {
                            case 2: {
                                final byte[] sequence = { 1, 1, 2, 2, 3, 3 };
                                // Seven stacked pieces, each 22 pixels above the last, all show
                                // the same frame from a six-step sequence. The sequence shows
                                // frames 1, 2 and 3 twice each and then wraps.
                                for (int k = 0; k < 7; ++k) {
                                    SpriteStore.addImage(70, Level.enemies[l][0] + 7, Level.enemies[l][1] + 4 - 19 - k * 22, type8Frames[sequence[Level.enemies[l][4]]], 36, (byte)0, 39);
                                }
                                if (++Level.enemies[l][4] >= sequence.length) {
                                    Level.enemies[l][4] = 0;
                                }
                                break;
                            }
                            case 3: {
                                // The hitbox is added on the one frame the counter equals 1. The
                                // counter then rises to 3 and stays there, so no second hitbox is
                                // added while the row stays in state 3.
                                if (Level.enemies[l][4] == 1) {
                                    EnemyLevel.addHitbox(Level.enemies[l][0] + 12, Level.enemies[l][1] + 4 - 19, 9, 0);
                                }
                                if (++Level.enemies[l][4] >= 4) {
                                    Level.enemies[l][4] = 3;
                                }
                                // Once the active actor is 290 pixels away, the row returns to
                                // state 2 with a zero counter. The base piece below is drawn in
                                // every state.
                                if (Math.abs(game.actors[EnemyLevel.activeIndex].width - Level.enemies[l][0]) >= Level.screenWidth + 50) {
                                    Level.enemies[l][4] = 0;
                                    Level.enemies[l][3] = 2;
                                }
                                break;
                            }
                        }
                        SpriteStore.addImage(70, Level.enemies[l][0] + 5, Level.enemies[l][1] + 4, type8Frames[0], 36, (byte)0, 38);
                        break;
                    }
                    case 9: {
                        switch (Level.enemies[l][3]) {
                            case 2: {
                                SpriteStore.addImage(126, Level.enemies[l][0], Level.enemies[l][1] + 4, 36, (byte)0, 45);
                                break;
                            }
                            case 3: {
                                // Trace of state 3 from a zero counter: the sprite is drawn at
                                // counts 2 and 4. At 6 the count is pinned to 5, which is odd and
                                // never drawn, and x moves to -100, so the enemy blinks twice and
                                // leaves. It returns to state 2 at its column-5 home x once the
                                // actor is 340 pixels (screenWidth + 100) from that home.
                                if (++Level.enemies[l][4] >= 6) {
                                    Level.enemies[l][4] = 5;
                                    Level.enemies[l][0] = -100;
                                }
                                if (Level.enemies[l][4] % 2 == 0) {
                                    SpriteStore.addImage(126, Level.enemies[l][0], Level.enemies[l][1] + 4, 36, (byte)0, 45);
                                }
                                if (Math.abs(game.actors[EnemyLevel.activeIndex].width - Level.enemies[l][5]) >= Level.screenWidth + 100) {
                                    Level.enemies[l][4] = 0;
                                    Level.enemies[l][3] = 2;
                                    Level.enemies[l][0] = Level.enemies[l][5];
                                }
                                break;
                            }
                        }
                        break;
                    }
                    case 10: {
                        if (Level.enemies[l][3] == 2) {
                            // In state 2, kind 10 switches source x between 0 and 20 every third
                            // frame. In other states it waits until the actor is 340 pixels away
                            // and then returns to state 2 with counter 0.
                            SpriteStore.addImage(54, Level.enemies[l][0], Level.enemies[l][1], ++Level.enemies[l][4] % 3 == 0 ? 20 : 0, 0, 20, 20, 36, (byte)0, 50);
                            break;
                        }
                        if (Math.abs(game.actors[EnemyLevel.activeIndex].width - Level.enemies[l][0]) >= Level.screenWidth + 100) {
                            Level.enemies[l][4] = 0;
                            Level.enemies[l][3] = 2;
                        }
                        break;
                    }
                    case 11: {
                        if (Level.enemies[l][3] == 2) {
                            SpriteStore.addImage(-10, Level.enemies[l][0], Level.enemies[l][1], 0, 0, 24, 24, 36, (byte)0, 25);
                        }
                        break;
                    }
                    case 12: {
                        // Source x is 0 in state 2 and 24 otherwise. The overlap test compares a
                        // 20 by 20 box inset from the enemy with one around actor 0, not around
                        // the active actor.
                        SpriteStore.addImage(-9, Level.enemies[l][0], Level.enemies[l][1], (Level.enemies[l][3] == 2) ? 0 : 24, 0, 24, 24, 36, (byte)0, 25);
                        if (SpriteStore.rectsOverlap(Level.enemies[l][0] + 2, Level.enemies[l][1] - 2, 20, 20, game.actors[0].width + 2, game.actors[0].height - 2, 20, 20)) {
                            // Every frame that the boxes overlap, each block goes back to its home
                            // from columns 5 and 6, state-1 blocks go back to 0, and every kind-14
                            // enemy returns to state 2. The row shows state 3 only during those
                            // frames and drops back to state 2 once apart.
                            Level.enemies[l][3] = 3;
                            // đưa các khối về vị trí ban đầu
                            for (int k = 0; k < blocks.length; k++) {
                                if (blocks[k][0] != blocks[k][5]) {
                                    blocks[k][0] = blocks[k][5];
                                }
                                if (blocks[k][1] != blocks[k][6]) {
                                    blocks[k][1] = blocks[k][6];
                                }
                                if (blocks[k][2] == 1) {
                                    blocks[k][2] = 0;
                                }
                            }
                            for (int k = 0; k < enemies.length; ++k) {
                                if (enemies[k][2] == 14) {
                                    enemies[k][3] = 2;
                                }
                            }
                            break;
                        }
                        Level.enemies[l][3] = 2;
                        break;
                    }
                    case 14: {
                        for (int k = 0; k < blocks.length; k++) {
                            // Matching is by exact position, and only while the enemy is in state
                            // 2. In one pass, a state-0 block on the same x and y turns to state
                            // 1; the second test then sees it, so the enemy moves to state 3 on
                            // that same frame.
                            if (blocks[k][2] == 0 && enemies[l][3] == 2 && blocks[k][0] == enemies[l][0] && blocks[k][1] == enemies[l][1]) {
                                blocks[k][2] = 1;
                            }
                            if (blocks[k][2] == 1 && enemies[l][3] == 2 && blocks[k][0] == enemies[l][0] && blocks[k][1] == enemies[l][1]) {
                                enemies[l][3] = 3;
                            }
                        }
                        // The marker is a filled 24 by 24 rectangle at the enemy's position, drawn
                        // in every state.
                        SpriteStore.addRect((byte)1, Level.enemies[l][0], Level.enemies[l][1], 24, 24, true, 36, 0, 21);
                        break;
                    }
                }
            }
        }

        if (Level.platforms != null) {
            // There are three lift rectangles, each 30 pixels tall. State 2 shakes through frames
            // 1 and 2 while shifting x left by 1 or 3 pixels, then settles into state 7.
            final byte[][] liftFrames = { { 0, 0, 24, 30 }, { 24, 0, 26, 30 }, { 50, 0, 30, 30 } };
            for (int k = 0; k < Level.platforms.length; ++k) {
                switch (Level.platforms[k][4]) {
                    case 2: {
                        final byte[] sequence = { 1, 2, 2, 1 };
                        final byte[] shake = { -1, -3, -3, -1 };
                        SpriteStore.addImage(6, Level.platforms[k][0] + shake[Level.platforms[k][5]], Level.platforms[k][1] + 4, liftFrames[sequence[Level.platforms[k][5]]], 36, (byte)0, 45);
                        if (++Level.platforms[k][5] >= sequence.length) {
                            Level.platforms[k][5] = 0;
                            Level.platforms[k][4] = 7;
                        }
                        break;
                    }
                    case 6: {
                        SpriteStore.addImage(6, Level.platforms[k][0], Level.platforms[k][1] + 4, liftFrames[0], 36, (byte)0, 45);
                        // State 6 falls 10 pixels per frame and stops when either probe finds
                        // ground. The probes sit 2 pixels inside each edge and 5 pixels below y. y
                        // is then aligned to the tile boundary at or below y + 5: with 24-pixel
                        // tiles, y 270 gives 275 / 24 * 24 = 264.
                        Level.platforms[k][1] += 10;
                        if (!isGroundAt(Level.platforms[k][0] + 2, Level.platforms[k][1] + 5) && !isGroundAt(Level.platforms[k][0] + Level.tileHeight - 2, Level.platforms[k][1] + 5)) {
                            break;
                        }
                        Level.platforms[k][1] = (Level.platforms[k][1] + 5) / Level.tileHeight * Level.tileHeight;
                        Level.platforms[k][5] = 0;
                        Level.platforms[k][4] = 7;
                        break;
                    }
                    case 7: {
                        SpriteStore.addImage(6, Level.platforms[k][0], Level.platforms[k][1] + 4, liftFrames[0], 36, (byte)0, 45);
                        // State 7 rests while either probe finds ground. When neither does, it
                        // switches to state 6 and starts falling.
                        if (!isGroundAt(Level.platforms[k][0] + 2, Level.platforms[k][1] + 5) && !isGroundAt(Level.platforms[k][0] + Level.tileHeight - 2, Level.platforms[k][1] + 5)) {
                            Level.platforms[k][5] = 0;
                            Level.platforms[k][4] = 6;
                        }
                        break;
                    }
                }
                // A platform that has left its home is put back, at rest in state 7, once the
                // active actor is a full screen width (240 pixels) away. A platform already at
                // home is left alone.
                if ((Level.platforms[k][0] != Level.platforms[k][2] || Level.platforms[k][1] != Level.platforms[k][3]) && Math.abs(game.actors[EnemyLevel.activeIndex].width - Level.platforms[k][0]) >= Level.screenWidth) {
                    Level.platforms[k][0] = Level.platforms[k][2];
                    Level.platforms[k][1] = Level.platforms[k][3];
                    Level.platforms[k][5] = 0;
                    Level.platforms[k][4] = 7;
                }
            }
        }

        // Traps are advanced and drawn after the platform pass, once per drawLevel call.
        this.updateTraps();

        if (game.state == 13) {
            for (int k = 0; k < blocks.length; ++k) {
                // Blocks are drawn only in game state 13. State-1 blocks get 21 as the last
                // argument instead of 25.
                SpriteStore.addImage(-8, blocks[k][0], blocks[k][1], blockFrames[blocks[k][2]], 36, (byte)0, blocks[k][2] == 1 ? 21 : 25);
            }
        }

        if (flashing) {
            // Nine colours, one per frame, drawn as two nested one-pixel outlines around the
            // screen. After the ninth frame the flash switches itself off, so setting flashing
            // lasts nine calls.
            final int[] colors = new int[9];
            colors[0] = 16711680;
            colors[1] = 12648448;
            colors[2] = 9306114;
            colors[3] = 12648448;
            colors[4] = 16711680;
            colors[5] = 12648448;
            colors[6] = 9306114;
            colors[7] = 12648448;
            colors[8] = 16711680;
            SpriteStore.addRect((byte)1, Level.cameraX, Level.cameraY, Level.screenWidth - 1, Level.screenHeight - 1, false, 20, colors[flashIndex], 9000);
            SpriteStore.addRect((byte)1, Level.cameraX + 1, Level.cameraY + 1, Level.screenWidth - 3, Level.screenHeight - 3, false, 20, colors[flashIndex], 9000);
            if (++flashIndex >= colors.length) {
                flashing = false;
                flashIndex = 0;
            }
        }
    }

    // vẽ lớp nền cuộn chậm hơn camera
    private static void drawScrollingLayer(final byte b, final int n, final int n2, final int n3) {
        // Size of image b, used for the strip's position and for how many copies to draw.
        final int width = SpriteStore.getImage(b).getWidth();
        final int height = SpriteStore.getImage(b).getHeight();

        // When n is not -1, a filled rectangle of colour n is drawn from the camera's top-left
        // corner, the screen's width wide and mapSize[1] * tileWidth - height tall.
        if (n != -1) {
            SpriteStore.addRect((byte)1, Level.cameraX, Level.cameraY, Level.screenWidth, Level.mapSize[1] * Level.tileWidth - height, true, 20, n, 0);
        }
        final int n4 = Level.screenWidth / width + 2;
        int n5;
        // The start is 70 percent of cameraX, so the strip moves at 0.7 of the camera's speed. It
        // then steps forward whole image widths until it lies within one width left of the camera.
        // For example, cameraX 1050 and width 100 start at 735 and stop at 1035, 15 pixels left of
        // the screen edge.
        for (n5 = Level.cameraX * 70 * 10 / 1000; Level.cameraX - n5 >= width; n5 += width) {}
        // screenWidth / width + 2 copies are drawn with their bottom on the map's bottom edge,
        // enough to span the screen whatever the start offset. The last parameter is passed
        // through as addImage's last argument.
        for (int i = 0; i < n4; ++i) {
            SpriteStore.addImage(b, n5 + i * width, Level.mapSize[1] * Level.tileWidth - height, 0, 0, width, height, 20, (byte)0, n3);
        }
    }

    /**
     * Returns the camera x that places n at viewOffsetX, limited to 0 through map width minus
     * screen width. For example, on a 100-column map of 24-pixel tiles, n 100 gives 0 and n 3000
     * gives 2160. Intermediate values are cast to short.
     */
    public final int clampCameraX(final int n) {
        return (short)Math.min((short)Math.max((short)(n - viewOffsetX), 0), Level.mapSize[0] * Level.tileWidth - Level.screenWidth);
    }

    /**
     * The vertical counterpart: it uses viewOffsetY and limits the result to map height minus
     * screen height.
     */
    public final int clampCameraY(final int n) {
        return (short)Math.min((short)Math.max((short)(n - viewOffsetY), 0), Level.mapSize[1] * Level.tileHeight - Level.screenHeight);
    }

    // camera đi theo vị trí (i, i2), mỗi lần tối đa scrollSpeed pixel
    public final void followCamera(final int i, final int i2) {

        // The gap is how far the camera is from where it should be. Beyond scrollSpeed it moves 12
        // pixels toward the target; otherwise it snaps. For example, target x 500, cameraX 300 and
        // offset 120 give a gap of 80: cameraX goes 312, 324 and so on up to 372, and the next
        // call snaps to 380.
        if (Math.abs(i - Level.cameraX - viewOffsetX) > scrollSpeed) {
            if (i - Level.cameraX - viewOffsetX >= scrollSpeed) {
                Level.cameraX += scrollSpeed;
            } else {
                Level.cameraX -= scrollSpeed;
            }
        }
        else {
            Level.cameraX = (short)(i - viewOffsetX);
        }
        // After each move the camera is clamped to 0 through map width minus screen width. cameraY
        // is clamped the same way below.
        Level.cameraX = (short)Math.max(Level.cameraX, 0);
        Level.cameraX = (short)Math.min(Level.cameraX, Level.mapSize[0] * Level.tileWidth - Level.screenWidth);

        if (Math.abs(i2 - Level.cameraY - viewOffsetY) > scrollSpeed) {
            if (i2 - Level.cameraY - viewOffsetY >= scrollSpeed) {
                Level.cameraY += scrollSpeed;
            } else {
                Level.cameraY -= scrollSpeed;
            }
        }
        else {
            Level.cameraY = (short)(i2 - viewOffsetY);
        }
        Level.cameraY = (short)Math.max(Level.cameraY, 0);
        Level.cameraY = (short)Math.min(Level.cameraY, Level.mapSize[1] * Level.tileHeight - Level.screenHeight);
    }

    /**
     * True for a non-empty cell whose image has flag bit 1 set and whose flip value is 0.
     * isHazardAt asks for the same bit with flip value 1, so the flip value decides which of the
     * two a bit-1 cell answers.
     */
    public final boolean isSolidTopAt(final int n, final int n2) {
        return tiles != null && tileAt(n, n2) != -1 && SpriteStore.getBit(tileFlags[tileAt(n, n2) & 0x3F], (byte)1) && (tileAt(n, n2) >> 6 & 0x3) == 0;
    }

    public final boolean isHazardAt(final int n, final int n2) {
        return tiles != null && tileAt(n, n2) != -1 && SpriteStore.getBit(tileFlags[tileAt(n, n2) & 0x3F], (byte)1) && (tileAt(n, n2) >> 6 & 0x3) == 1;
    }

    /**
     * isBlockingAt and isWallAt have the same body: flag bit 0 of a non-empty cell. isLadderAt
     * adds the condition that the flip value is 1.
     */
    public final boolean isBlockingAt(final int n, final int n2) {
        return tiles != null && tileAt(n, n2) != -1 && SpriteStore.getBit(tileFlags[tileAt(n, n2) & 0x3F], (byte)0);
    }

    public final boolean isWallAt(final int n, final int n2) {
        return tiles != null && tileAt(n, n2) != -1 && SpriteStore.getBit(tileFlags[tileAt(n, n2) & 0x3F], (byte)0);
    }

    public final boolean isLadderAt(final int n, final int n2) {
        return tiles != null && tileAt(n, n2) != -1 && SpriteStore.getBit(tileFlags[tileAt(n, n2) & 0x3F], (byte)0) && (tileAt(n, n2) >> 6 & 0x3) == 1;
    }

    /**
     * Passable when there are no tiles, or the cell is empty or has flag bit 15, and no kind-11
     * enemy covers the point. findEnemyAt counts kind 11 only in state 2.
     */
    public final boolean isPassableLow(final int n, final int n2) {
        return (tiles == null || tileAt(n, n2) == -1 || SpriteStore.getBit(tileFlags[tileAt(n, n2) & 0x3F], (byte)15)) && findEnemyAt(n, n2, 11) == -1;
    }

    /**
     * Uses the same tile rule, and the point must also miss every kind 7, 8 and 9 enemy. Kind 7
     * blocks in any state; kinds 8 and 9 block only in state 2.
     */
    public final boolean isPassableHigh(final int n, final int n2) {
        return (tiles == null || tileAt(n, n2) == -1 || SpriteStore.getBit(tileFlags[tileAt(n, n2) & 0x3F], (byte)15)) && findEnemyAt(n, n2, 7) == -1 && findEnemyAt(n, n2, 8) == -1 && findEnemyAt(n, n2, 9) == -1;
    }

    /**
     * The tile rule uses bit 13 instead of 15. The point must also miss every platform and every
     * kind-7 enemy.
     */
    public final boolean isPassableWide(final int n, final int n2) {
        return (tiles == null || tileAt(n, n2) == -1 || SpriteStore.getBit(tileFlags[tileAt(n, n2) & 0x3F], (byte)13)) && platformIndexAt(n, n2) == -1 && findEnemyAt(n, n2, 7) == -1;
    }

    /**
     * The tile part holds when there are no tiles, the cell is empty, flag bit 0 is set, or bits
     * 15, 14 and 13 are all set. The point must also be free of traps, and a kind-0 trap in state
     * 3 ends the trap search with -1.
     */
    public final boolean isClearForShot(final int n, final int n2) {
        return (tiles == null || tileAt(n, n2) == -1 || SpriteStore.getBit(tileFlags[tileAt(n, n2) & 0x3F], (byte)0)
                || (SpriteStore.getBit(tileFlags[tileAt(n, n2) & 0x3F], (byte)15) && SpriteStore.getBit(tileFlags[tileAt(n, n2) & 0x3F], (byte)14) && SpriteStore.getBit(tileFlags[tileAt(n, n2) & 0x3F], (byte)13)))
                && trapIndexAt(n, n2) == -1;
    }

    /**
     * The || is applied last, so ground is either a non-empty cell whose flag lacks bit 14 or any
     * trap at the point. Traps count even where tiles is null or the point is off the map. The
     * platform fall checks in drawLevel use this.
     */
    public final boolean isGroundAt(final int n, final int n2) {
        return tiles != null && tileAt(n, n2) != -1 && !SpriteStore.getBit(tileFlags[tileAt(n, n2) & 0x3F], (byte)14) || trapIndexAt(n, n2) != -1;
    }

    // trả về viên gạch tại vị trí x, y trong bản đồ, hoặc -1
    private byte tileAt(final int n, final int n2) {
        // Column-major lookup. With 24-pixel tiles and 15 rows, (50, 30) is column 2, row 1, index
        // 2 * 15 + 1 = 31. The caller must ensure tiles is non-null, because the bounds test reads
        // tiles.length.
        final int n3 = n / Level.tileWidth * Level.mapSize[1] + n2 / Level.tileHeight;
        // Points left of the map, past its right or bottom pixel extent, or whose index falls
        // outside the array read as empty.
        if (n3 < 0 || n3 >= tiles.length || n2 > Level.mapSize[1] * Level.tileHeight || n > Level.mapSize[0] * Level.tileWidth || n < 0) {
            return -1;
        }
        return tiles[n3];
    }

    // unsigned byte , value
    private static int toUnsigned(final byte b) {
        // Byte values -128 through -1 become 128 through 255, so a header byte of -56 means 200.
        int n = b;
        if (b < 0) {
            n += 256;
        }
        return n;
    }

    /* Tệp bản đồ: chiều rộng và chiều cao của bản đồ,
       chiều rộng và chiều cao của gạch, các viên gạch,
       rồi danh sách tên ảnh kèm cờ của từng loại gạch */
    private void loadMap(final String s) {
        // tiles and tileFlags are cleared before reading, so a failed read cannot leave the
        // previous map's arrays in them. imageNames is replaced only once the image count has been
        // read.
        tiles = null;
        tileFlags = null;
        final DataInputStream dataInputStream = new DataInputStream(this.getClass().getResourceAsStream(s));
        try {
            // The map dimensions go through toUnsigned, allowing up to 255 columns and rows. Tile
            // width and height stay signed bytes.
            Level.mapSize[0] = toUnsigned(dataInputStream.readByte());
            Level.mapSize[1] = toUnsigned(dataInputStream.readByte());
            Level.tileWidth = dataInputStream.readByte();
            Level.tileHeight = dataInputStream.readByte();
            // The array is sized columns * rows. readFully either fills it completely or throws,
            // for example on a short file.
            tiles = new byte[Level.mapSize[0] * Level.mapSize[1]];
            dataInputStream.readFully(tiles);
            final short count = dataInputStream.readShort();
            imageNames = new String[count];
            tileFlags = new short[count];
            for (int i = 0; i < count; ++i) {
                // Each name is one length byte followed by that many bytes, decoded with the
                // platform's default charset. The image's two-byte flag word follows.
                final byte length = dataInputStream.readByte();
                final byte[] b = new byte[length];
                dataInputStream.readFully(b);
                imageNames[i] = new String(b);
                tileFlags[i] = dataInputStream.readShort();
            }
        }
        catch (final IOException ex) {
            // On an IOException the trace is printed and loading stops. The arrays already
            // allocated keep whatever had been read.
            ex.printStackTrace();
        }
        finally {
            try {
                // The stream is closed on both success and failure, and an error while closing is
                // ignored.
                dataInputStream.close();
            }
            catch (final IOException ex) {
            }
        }
    }

    // đặt trạng thái mới và đặt lại bộ đếm khung hình
    public static void setEnemyState(byte b, int i, short[][] a) {
        // Zeroing the counter starts the new state's animation from its first frame. It works on
        // any table with the same column layout, since the array is passed in. drawLevel uses it
        // to revive kind-1 enemies.
        a[i][4] = 0;
        a[i][3] = b;
    }

    public final int findEnemyAt(final int n, final int n2, final int n3) {
        // Returns the first row of kind n3 whose box contains (n, n2), or -1. All bounds are
        // strict, so a point exactly on an edge misses. Kinds with no case below, such as 5 and
        // 12, never match.
        if (Level.enemies == null) {
            return -1;
        }
        for (int i = 0; i < Level.enemies.length; ++i) {
            if (Level.enemies[i][2] == n3) {
                // Loads the box size for this row's kind into the scratch fields before the test
                // that reads them.
                switch (Level.enemies[i][2]) {
                    case 1:
                        this.hitWidth = 22;
                        this.hitHeight = 16;
                        break;
                    case 3:
                        this.hitWidth = 21;
                        this.hitHeight = 15;
                        break;
                    case 4:
                    case 11:
                    case 14:
                        this.hitWidth = 24;
                        this.hitHeight = 24;
                        break;
                    case 6:
                        this.hitWidth = 96;
                        this.hitHeight = 24;
                        break;
                    case 7:
                        this.hitWidth = 24;
                        this.hitHeight = 44;
                        break;
                    case 8:
                        this.hitWidth = 24;
                        this.hitHeight = 174;
                        break;
                    case 9:
                        this.hitWidth = 48;
                        this.hitHeight = 48;
                        break;
                    case 10:
                        this.hitWidth = 20;
                        this.hitHeight = 20;
                        break;
                }
                switch (Level.enemies[i][2]) {
                    case 1:
                    case 3:
                    case 4:
                    case 10: {
                        // For kinds 1, 3, 4 and 10, the box is centred in a tile-wide cell and
                        // sits flush with the enemy's y. For kind 1 with 24-pixel tiles, the side
                        // margin is (24 - 22) / 2 = 1 and the top gap is 24 - 16 = 8, so x must
                        // lie between x+1 and x+23 and y between y-16 and y.
                        final byte b = (byte)((Level.tileHeight - this.hitWidth) / 2);
                        final byte b2 = (byte)(Level.tileHeight - this.hitHeight);
                        if (n > Level.enemies[i][0] + b && n < Level.enemies[i][0] + Level.tileHeight - b && n2 < Level.enemies[i][1] && n2 > Level.enemies[i][1] - Level.tileHeight + b2 && Level.enemies[i][3] == 2) {
                            return i;
                        }
                        break;
                    }
                    case 6: {
                        // Kind 6 covers 48 pixels on either side of x and 24 pixels above y,
                        // matching the four sprites drawLevel places.
                        if (n > Level.enemies[i][0] - 48 && n < Level.enemies[i][0] + 48 && n2 < Level.enemies[i][1] && n2 > Level.enemies[i][1] - 24 && Level.enemies[i][3] == 2) {
                            return i;
                        }
                        break;
                    }
                    case 7: {
                        // Kind 7 has no state test. It reaches 15 pixels below y and 29 above it,
                        // a 44-pixel span equal to its hitHeight.
                        if (n > Level.enemies[i][0] && n < Level.enemies[i][0] + this.hitWidth && n2 < Level.enemies[i][1] + 15 && n2 > Level.enemies[i][1] - 29) {
                            return i;
                        }
                        break;
                    }
                    case 8:
                    case 9:
                    case 11:
                    case 14: {
                        // Kinds 8, 9, 11 and 14 use a box hitWidth wide from x and hitHeight tall
                        // above y, and only in state 2.
                        if (n > Level.enemies[i][0] && n < Level.enemies[i][0] + this.hitWidth && n2 < Level.enemies[i][1] && n2 > Level.enemies[i][1] - this.hitHeight && Level.enemies[i][3] == 2) {
                            return i;
                        }
                        break;
                    }
                }
            }
        }
        return -1;
    }

    // trả về chỉ số bẫy tại x, y, hoặc -1
    public final byte trapIndexAt(final int n, final int n2) {
        // Returns the first covering trap's index as a byte, or -1.
        if (traps == null) {
            return -1;
        }
        for (int i = 0; i < traps.length; ++i) {
            switch (traps[i][2]) {
                default: {
                    // Every kind except 2 covers one tile-sized square to the right of its x and
                    // above its y. A kind-0 trap in state 3 makes the method return -1 at once,
                    // without checking later rows.
                    if (n > traps[i][0] && n < traps[i][0] + Level.tileHeight && n2 < traps[i][1] && n2 > traps[i][1] - Level.tileHeight) {
                        if (traps[i][2] == 0 && traps[i][3] == 3) {
                            return -1;
                        }
                        return (byte)i;
                    }
                    continue;
                }
                case 2: {
                    // Kind 2 widens its square by half of column 9 on each side. With the full
                    // spread of 96, it runs from 48 pixels left of x to 48 pixels past the
                    // square's right edge; with spread 0 it is a single square.
                    if (n > traps[i][0] - traps[i][9] / 2 && n < traps[i][0] + Level.tileHeight + traps[i][9] / 2 && n2 < traps[i][1] && n2 > traps[i][1] - Level.tileHeight) {
                        return (byte)i;
                    }
                    continue;
                }
            }
        }
        return -1;
    }

    public static byte platformIndexAt(final int n, final int n2) {
        // Each platform covers one tile width from x and 30 pixels above y, the height of its lift
        // frames.
        if (Level.platforms == null) {
            return -1;
        }
        for (int i = 0; i < Level.platforms.length; ++i) {
            if (n > Level.platforms[i][0] && n < Level.platforms[i][0] + Level.tileHeight && n2 < Level.platforms[i][1] && n2 > Level.platforms[i][1] - 30) {
                return (byte)i;
            }
        }
        return -1;
    }

    // các nền tảng rơi
    private static void loadPlatforms() {
        // Rows are {x, y, home x, home y, state 7, counter 0}, so each platform starts at rest at
        // its home. Any state other than 0 or 1 clears the table.
        switch (game.state) {
            case 0: {
                Level.platforms = new int[][] { { 600, 264, 600, 264, 7, 0 } };
                break;
            }
            case 1: {
                Level.platforms = new int[][] { { 216, 288, 216, 288, 7, 0 }, { 1728, 192, 1728, 192, 7, 0 } };
                break;
            }
            default: {
                Level.platforms = null;
                break;
            }
        }
    }

    private void updateTraps() {
        // Each kind keeps its own state machine in column 3, with a frame counter in column 4.
        if (this.traps == null) {
            return;
        }
        for (int i = 0; i < this.traps.length; ++i) {
            switch (this.traps[i][2]) {
                case 0: {
                    // Frame 4 has zero size and is used for blinking.
                    final byte[][] frames = { { 0, 0, 24, 24 }, { 24, 0, 24, 24 }, { 48, 0, 16, 16 }, { 64, 0, 12, 12 }, { 0, 0, 0, 0 }, { 76, 0, 24, 24 } };
                    switch (this.traps[i][3]) {
                        case 2: {
                            // State 2 plays a shrinking sequence with matching position offsets
                            // and holds its last frame. Column 5 counts every frame, and at 110
                            // the trap moves to state 7.
                            final byte[] sequence = { 3, 3, 2, 2, 0 };
                            final byte[] offsets = { 6, 6, 4, 4, 0 };
                            SpriteStore.addImage(14, this.traps[i][0] + offsets[this.traps[i][4]], this.traps[i][1] - offsets[this.traps[i][4]], frames[sequence[this.traps[i][4]]], 36, (byte)0, 25);
                            if (++this.traps[i][4] >= sequence.length) {
                                this.traps[i][4] = (short)(sequence.length - 1);
                            }
                            if (++this.traps[i][5] >= 110) {
                                this.traps[i][4] = 0;
                                this.traps[i][5] = 0;
                                this.traps[i][3] = 7;
                            }
                            break;
                        }
                        case 3: {
                            final byte[] sequence = { 1, 1, 1, 5, 5, 5 };
                            SpriteStore.addImage(14, this.traps[i][0], this.traps[i][1], frames[sequence[this.traps[i][4]]], 36, (byte)0, 25);
                            // In state 3, a hit by the projectile's 8 by 8 box starts state 2. The
                            // projectile is moved to (-100, -100), its slots 3 and 2 are set to 0
                            // and 1, and game.animStep is zeroed.
                            if (SpriteStore.rectsOverlap(this.traps[i][0], this.traps[i][1], 24, 24, EnemyLevel.projectile[0] - 4, EnemyLevel.projectile[1] + 4, 8, 8)) {
                                this.traps[i][4] = 0;
                                this.traps[i][3] = 2;
                                EnemyLevel.projectile[0] = -100;
                                EnemyLevel.projectile[1] = -100;
                                EnemyLevel.projectile[3] = 0;
                                EnemyLevel.projectile[2] = 1;
                                game.animStep = 0;
                            }
                            if (++this.traps[i][4] >= sequence.length) {
                                this.traps[i][4] = 0;
                            }
                            break;
                        }
                        case 7: {
                            // State 7 blinks five times between frame 0 and the empty frame, grows
                            // back through frames 2 and 3, and enters state 3 after 14 frames.
                            final byte[] sequence = { 0, 4, 0, 4, 0, 4, 0, 4, 0, 4, 2, 2, 3, 3 };
                            final byte[] offsets = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 4, 4, 6, 6 };
                            SpriteStore.addImage(14, this.traps[i][0] + offsets[this.traps[i][4]], this.traps[i][1] - offsets[this.traps[i][4]], frames[sequence[this.traps[i][4]]], 36, (byte)0, 25);
                            if (++this.traps[i][4] >= sequence.length) {
                                this.traps[i][4] = 0;
                                this.traps[i][3] = 3;
                            }
                            break;
                        }
                    }
                    break;
                }
                case 1: {
                    // Kind 1 is only drawn, as a fixed 24 by 19 cell 5 pixels above its y.
                    SpriteStore.addImage(4, this.traps[i][0], this.traps[i][1] - 5, 24, 0, 24, 19, 36, (byte)0, 25);
                    break;
                }
                case 2: {
                    // Kind 2 cycles 7, 6, 4, 5, 7, spending 24 frames in each state. In state 6
                    // the offsets in columns 5 to 8 move 2 pixels a frame toward 0; columns 6 and
                    // 7 do so only in the first 12 frames. Column 9 drops by 4 a frame. State 5
                    // reverses this. Starting from -48, -24, 24, 48 and 96, state 6 ends at all
                    // zeros and state 5 restores the starting values.
                    switch (this.traps[i][3]) {
                        case 4: {
                            if (++this.traps[i][4] >= 24) {
                                this.traps[i][4] = 0;
                                this.traps[i][3] = 5;
                            }
                            break;
                        }
                        case 5: {
                            this.traps[i][5] -= 2;
                            this.traps[i][8] += 2;
                            this.traps[i][6] += (byte)((this.traps[i][4] <= 11) ? -2 : 0);
                            this.traps[i][7] += (byte)((this.traps[i][4] <= 11) ? 2 : 0);
                            this.traps[i][9] += 4;
                            if (++this.traps[i][4] >= 24) {
                                this.traps[i][4] = 0;
                                this.traps[i][3] = 7;
                            }
                            break;
                        }
                        case 6: {
                            this.traps[i][5] += 2;
                            this.traps[i][8] -= 2;
                            this.traps[i][6] += (byte)((this.traps[i][4] <= 11) ? 2 : 0);
                            this.traps[i][7] += (byte)((this.traps[i][4] <= 11) ? -2 : 0);
                            this.traps[i][9] -= 4;
                            if (++this.traps[i][4] >= 24) {
                                this.traps[i][4] = 0;
                                this.traps[i][3] = 4;
                            }
                            break;
                        }
                        case 7: {
                            if (++this.traps[i][4] >= 24) {
                                this.traps[i][4] = 0;
                                this.traps[i][3] = 6;
                            }
                            break;
                        }
                    }
                    // Five pieces are drawn, one at the trap's x and one at each of the four
                    // offsets.
                    SpriteStore.addImage(114, this.traps[i][0] + this.traps[i][5], this.traps[i][1] - 8, 36, (byte)0, 25);
                    SpriteStore.addImage(114, this.traps[i][0] + this.traps[i][6], this.traps[i][1] - 8, 36, (byte)0, 25);
                    SpriteStore.addImage(114, this.traps[i][0], this.traps[i][1] - 8, 36, (byte)0, 25);
                    SpriteStore.addImage(114, this.traps[i][0] + this.traps[i][7], this.traps[i][1] - 8, 36, (byte)0, 25);
                    SpriteStore.addImage(114, this.traps[i][0] + this.traps[i][8], this.traps[i][1] - 8, 36, (byte)0, 25);
                    break;
                }
                case 4: {
                    switch (this.traps[i][3]) {
                        case 1: {
                            // chở người chơi sang ngang
                            this.traps[i][0] += 4;
                            // While carrying sideways, the lift and the active actor's width field
                            // move 4 pixels together each frame. The upward state does the same
                            // with y and the height field. After column 5 steps (54 steps is 216
                            // pixels), the lift rests in state 7 and game.ridingLift is cleared.
                            game.actors[EnemyLevel.activeIndex].width += 4;
                            if (++this.traps[i][4] >= this.traps[i][5]) {
                                this.traps[i][3] = 7;
                                this.traps[i][4] = 0;
                                game.ridingLift = false;
                            }
                            break;
                        }
                        case 5: {
                            // chở người chơi đi lên
                            game.actors[EnemyLevel.activeIndex].height -= 4;
                            this.traps[i][1] -= 4;
                            if (++this.traps[i][4] >= this.traps[i][5]) {
                                this.traps[i][3] = 7;
                                this.traps[i][4] = 0;
                                game.ridingLift = false;
                            }
                            break;
                        }
                        case 7: {
                            // A resting lift goes back to its home, stored in columns 7 and 8, in
                            // state 2 once the actor is 290 pixels away.
                            if (Math.abs(game.actors[EnemyLevel.activeIndex].width - this.traps[i][0]) >= Level.screenWidth + 50) {
                                this.traps[i][3] = 2;
                                this.traps[i][0] = this.traps[i][7];
                                this.traps[i][1] = this.traps[i][8];
                            }
                            break;
                        }
                    }
                    final byte[] sequence = { 0, 0, 1, 1 };
                    // The two-frame animation follows GameCanvas.tick rather than a row counter,
                    // changing every two ticks.
                    SpriteStore.addImage(28, this.traps[i][0] - 2, this.traps[i][1] - 13, sequence[GameCanvas.tick % 4] * 28, 0, 28, 11, 36, (byte)0, 25);
                    break;
                }
                case 5: {
                    // Kind 5 waits 20 frames in state 7. In state 9 it adds one entity through
                    // game.addEntity on the first frame, animates for 12 frames, and then returns
                    // to state 7.
                    final byte[][] frames = { { 0, 0, 24, 15 }, { 24, 0, 24, 15 }, { 48, 0, 24, 15 } };
                    switch (this.traps[i][3]) {
                        case 7: {
                            SpriteStore.addImage(23, this.traps[i][0], this.traps[i][1] + 4, frames[0], 36, (byte)0, 25);
                            if (++this.traps[i][4] >= 20) {
                                this.traps[i][3] = 9;
                                this.traps[i][4] = 0;
                            }
                            break;
                        }
                        case 9: {
                            final byte[] sequence = { 1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2, 2 };
                            if (this.traps[i][4] == 0) {
                                game.addEntity(this.traps[i][0] + 12, this.traps[i][1] - 12, 24, false, 0, 9, 23, 0, 0);
                            }
                            SpriteStore.addImage(23, this.traps[i][0], this.traps[i][1] + 4, frames[sequence[this.traps[i][4]]], 36, (byte)0, 25);
                            if (++this.traps[i][4] >= sequence.length) {
                                this.traps[i][3] = 7;
                                this.traps[i][4] = 0;
                            }
                            break;
                        }
                    }
                    break;
                }
            }
        }
    }

    // trả về chỉ số khối tại (n2, n3), bỏ qua khối n
    public final int findBlockAt(final int n, final int n2, final int n3) {
        // Returns the first block that is not index n and not in state 1 whose box contains (n2,
        // n3), or -1. The box runs from x to x + width and from y - height to y, with strict
        // bounds.
        if (blocks == null) {
            return -1;
        }
        for (int i = 0; i < blocks.length; ++i) {
            if (blocks[i][2] != 1 && n2 > blocks[i][0] && n2 < blocks[i][0] + blocks[i][3] && n3 < blocks[i][1] && n3 > blocks[i][1] - blocks[i][4] && i != n) {
                return i;
            }
        }
        return -1;
    }

    public final byte findBlockIndexAt(int x, int y) {
        // Applies the same test with no index excluded and no null check, so blocks must be set;
        // only level 13's data sets it.
        for (int j = 0; j < blocks.length; j++) {
            if (blocks[j][2] != 1 && x > blocks[j][0] && x < blocks[j][0] + blocks[j][3]
                    && y < blocks[j][1] && y > blocks[j][1] - blocks[j][4]) {
                return (byte)j;
            }
        }
        return -1;
    }

}
