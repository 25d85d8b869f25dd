/*
 * Runs one stage of a side-scrolling game and a 3x3 sliding-tile puzzle. A caller calls
 * loadNextStep repeatedly to build a stage in order: clear state, load the enemies, build the
 * player actors, then load the map. After that, each frame calls update and then drawScene. update
 * runs one-shot scripted scenes, resolves attacks, pickups and contact damage, and moves the
 * camera. drawScene queues sprites, effects and the status bar through SpriteStore. Several fields
 * are static and survive across instances: the one-shot event flags, the tracer list, the
 * projectile array, activeIndex, livesLeft and the role table frameTable. The puzzle side shuffles
 * the board, draws it and checks whether it is solved, and it has its own intro, return and ending
 * screens.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Random;
import java.util.Vector;
import javax.microedition.lcdui.Graphics;

/**
 * The constructor reads GameCanvas.instance, so the canvas must exist before this class is
 * created. Key and frame callbacks all dispatch on the byte field state.
 */
public final class EnemyLevel {
	/**
	 * Direction flags for the auto-scrolling stages 4, 5, 6, 8 and 9. Index 0 pairs keys -1 and
	 * 50, index 1 pairs -2 and 56, index 2 pairs -3 and 52, and index 3 pairs -4 and 54.
	 * keyPressed sets them and keyReleased clears them.
	 */
	boolean[] buttonStates = new boolean[4];
	byte animFrame;
	/**
	 * Rebuilt by loadEnemyData with one PlayerSprite per data row. The array is empty for stages
	 * 4, 8, 9 and 13.
	 */
	PlayerSprite[] enemies;
	/**
	 * The stage number. It selects the enemy rows, the actor rows, the respawn points, the
	 * scripted events and the goal rectangle. Stage 7 instead loads the puzzle in loadNextStep.
	 */
	byte state;
	Level screen;
	GameCanvas game;
	byte mode;
	private int loadIndex = 0;
	/**
	 * Source rectangles {x, y, w, h} for status-bar pieces. Entries 4 and 5 are the empty and
	 * filled health units, drawn over each other. Entries 1 and 2 are chosen by the actor's level,
	 * and entry 3 is drawn twice, once mirrored.
	 */
	private byte[][] images;
	/**
	 * Chooses which scripted scene update plays while paused2 is true. It is set only at the
	 * moment a scene starts.
	 */
	private byte eventType;
	/**
	 * Counts the frames of a character swap from 0 to 5 in updateSwap. It goes back to 0 when the
	 * swap ends.
	 */
	private byte swapStep = 0;
	/**
	 * Shared by every nextRandom call, including the particle burst in paintIntro and the puzzle
	 * shuffle.
	 */
	private static Random random = new Random();
	/**
	 * Column of the ability icon. drawScene reads it as iconIndex << 4, so each step moves the
	 * source 16 pixels. It starts at -1 and is set to 0 when an ability is granted or a swap is
	 * forced.
	 */
	byte iconIndex = -1;
	/**
	 * Ten 10x12 digit cells laid side by side. They are passed to SpriteStore.drawDigits to draw
	 * livesLeft.
	 */
	private byte[][] levelTable;
	/**
	 * Static rows, one per player character, that loadStageData turns into actors. drawScene also
	 * uses its length as the loop bound over actors, so it must keep the same length as actors.
	 */
	public static short[][] frameTable;
	/**
	 * One-shot flags for positional events, where 1 means already fired. update uses indexes 0 to
	 * 21. They are cleared by initLevel and at load step 10. respawnAtCheckpoint clears 11 and 18
	 * so that a boss encounter plays again after a death.
	 */
	private static byte[] eventFlags = new byte[39];
	/**
	 * Dialogue id that eventType 0 shows at scene tick 11.
	 */
	private short pendingEvent;
	/**
	 * Enemy-side effects, each an int[9] built by addEntity. The layout is x, y, type, direction
	 * (-1 or 1), an unused slot, two type-specific values, a tick counter and a frame counter. At
	 * load step 10 it is replaced with a new empty Vector.
	 */
	private Vector effects;
	private short[][] levelCells;
	/**
	 * Timer for stages 10, 11 and 12. It starts at 25, loses one every 40 canvas frames, and zero
	 * sets the actor's health to 0. The timer pickup in handleCollisions adds 15 but never beyond
	 * 25.
	 */
	private byte countdown;
	short[][] waypoints;
	/**
	 * The player characters built by loadStageData. Only actors[activeIndex] takes input,
	 * collisions and the camera. Two-actor stages let updateSwap hand control across.
	 */
	Player2[] actors;
	private int spanY;
	private int spanZ;
	/**
	 * While true, keyPressed ignores every key. keyReleased still clears flags, so keys held
	 * during that time are not left stuck.
	 */
	boolean ridingLift = false;
	byte animStep;
	/**
	 * Landing point of the arcing projectile in drawScene. It is read together with targetY each
	 * frame while projectile[2] is 0.
	 */
	short targetX;
	/**
	 * Lives shown in the bottom-left. initLevel resets it to 5, and the extra-life pickup raises
	 * it only while it is below 9, so it stays at one digit.
	 */
	public static byte livesLeft = 5;
	int loadStep;
	/**
	 * Key codes that updateIdle picks from at random to shuffle the puzzle. Index 0 to 3 matches
	 * the range of nextRandom(3).
	 */
	private int[] itemSlots;
	/**
	 * Three 24x22 portrait rectangles. drawScene picks one from the actor level through formIcon.
	 */
	private byte[][] roleTable2;
	/**
	 * Frame counter for paintEnding. It runs from 0 to 42 and then goes back to 0 as the canvas
	 * moves to state 28.
	 */
	private int bonusCount = 0;
	private int comboCount = 0;

	short targetY;
	/**
	 * Index of the controlled character, 0 or 1. It is static, so it persists between instances.
	 * updateSwap flips it and load step 10 sets it to 0.
	 */
	public static byte activeIndex = 0;
	/**
	 * The live 3x3 puzzle. Value 0 marks the empty cell and n marks the tile whose image is column
	 * n-1 of sheet 33.
	 */
	private short[][] board;
	/**
	 * True for the six frames of a swap. It blocks key presses and freezes updateEnemies until
	 * updateSwap clears it.
	 */
	boolean swapping = false;
	/**
	 * Number of successful shuffle moves made so far. updateIdle stops at 30.
	 */
	int idleTicks;
	/**
	 * The puzzle origin is (69, 100) relative to the drawing position, and each cell is offsetX by
	 * offsetY, which is 34 by 46. paintBoard, paintIntro and paintEnding use these values for
	 * tiles, grid lines and the image position.
	 */
	private short baseX;
	private short baseY2;
	private byte offsetX;
	private byte offsetY;
	/**
	 * The solved arrangement, with the empty cell at the top left. paintBoard compares it with
	 * board cell by cell.
	 */
	private short[][] goalBoard;
	/**
	 * When true, drawScene skips the status bar.
	 */
	public static boolean paused = false;
	/**
	 * Number of frames of vertical screen shake left. shakeScreen counts it down.
	 */
	private static byte difficulty = 0;
    /**
     * Clock of the current scripted scene, in frames. update advances it while paused2 is true,
     * except while a dialogue is open (canvas state 10). The scene ends and the clock returns to 0
     * once it reaches cursorY.
     */
    private int cursorX = 0;
	/**
	 * True while a scripted scene plays. It blocks key presses and damage in onPlayerHit.
	 */
	boolean paused2 = false;
	boolean waiting = false;
	private int tickCount;
	/**
	 * Key code that would undo the last successful moveTile. updateIdle skips a random move equal
	 * to it.
	 */
	private int lastMove;
	/**
	 * Set from tick 25 of scene 13 and cleared at load step 10. In stage 17 it makes drawScene
	 * draw a full-screen overlay and an image on a high layer.
	 */
	private boolean finished;

    /**
     * When true, and outside the auto-scroll stages and stage 14, update moves the camera down 4
     * pixels a frame instead of following the actor.
     */
    boolean lookingDown = false;
    byte prevState;
    byte partnerDirection;
    boolean pausedText = false;
    /**
     * Short one-shot animations, each an int[5] of x, y, frame index, type and flip, added by
     * addHitbox. drawScene draws each entry once per frame, advances it, and removes it after its
     * last frame.
     */
    private static Vector tracers = new Vector();
    /**
     * Shared projectile state: x, y, mode (0 in flight, 1 idle), tick, then slots for velocity x
     * at 5 and velocity y at 6. It starts off screen at -100 in mode 1.
     */
    public static short[] projectile = new short[]{-100, -100, 1, 0, 0, 0, 0, 0, 0};
    /**
     * Top horizontal speed of the projectile, in pixels per frame. It also sets the flight length
     * for long throws.
     */
    private byte projectileSpeed;
    /**
     * Index into the 72-entry tables of the stage-17 intro animation. It wraps to 0 after the last
     * entry.
     */
    private byte introFrame;
    /**
     * True only on frames where the bar of that animation is drawn. update uses it so the bar can
     * turn a falling type-41 effect into a type-34 effect.
     */
    private boolean splashShown;
    private int hitWidth;
    private int hitHeight;
    /**
     * Camera x target in the auto-scrolling stages. It grows by 4 each frame while the actor is
     * not in phase 7, and it is reset to 72 on respawn and at load step 10.
     */
    private short scrollX = 72;
    byte gainedItem;
    /**
     * Length in frames of the current scripted scene. Each eventType case sets it on every frame,
     * and the scene closes when cursorX reaches it.
     */
    private int cursorY = 0;
    /**
     * 35 particles of seven shorts each for paintIntro: x, y, frame, fall speed, burst x speed,
     * drift x speed and burst y speed.
     */
    private short[][] particles = new short[35][7];

	// 无参数构造方法
	public EnemyLevel() {
		// Status-bar source rectangles {x, y, w, h}. The 15x11 pair at entries 4 and 5 is the
		// health unit.
		this.images = new byte[][]{
			{0,0,39,22},
			{39,0,12,24},
			{51,0,12,24},
			{63,0,10,19},
			{25,24,15,11},
			{40,24,15,11},
			{0,23,24,12}
		};
		// Portrait rectangles stepping 24 pixels to the right on one sheet.
		this.roleTable2 = new byte[][]{
			{0,0,24,22},
			{24,0,24,22},
			{48,0,24,22}
		};
		// Digit n starts at x = 10n, which lets drawDigits index the table directly by digit.
		this.levelTable = new byte[][]{
			{0,0,10,12},
			{10,0,10,12},
			{20,0,10,12},
			{30,0,10,12},
			{40,0,10,12},
			{50,0,10,12},
			{60,0,10,12},
			{70,0,10,12},
			{80,0,10,12},
			{90,0,10,12}
		};
		// loadNextStep does its work at steps 10 to 42, so a fresh instance starts from 0.
		this.loadStep = 0;
		// Full timer. It matches the cap used by the timer pickup and the height of the gauge
		// drawn in drawScene.
		this.countdown = 25;
		this.waypoints = new short[][] {
			{310,320,330,340,350,0,10,20,30,40,50},
			{230,220,210,200,190,180,170,160,150,140,130}
		};
		this.animStep = 0;
		// With a speed of 12, throws over about 120 pixels get a flight longer than the fixed 11
		// frames. See the flight time in drawScene.
		this.projectileSpeed = 12;
		// Both boards start solved. Load step 10 in stage 7 resets board to this layout again
		// before updateIdle shuffles it.
		this.board = new short[][]{{0,1,2},{3,4,5},{6,7,8}};
		this.goalBoard = new short[][]{{0,1,2},{3,4,5},{6,7,8}};
		this.baseX = 69;
		// Works out to 100, the puzzle's top edge inside the background image.
		this.baseY2 = 154-72+18;
		// Cell size is 34 wide and 46 tall. paintBoard multiplies tile index and column by 34 and
		// row by 46.
		this.offsetX = 18+16;
		this.offsetY = 45+1;
		// The four direction codes -1 to -4 that moveTile accepts. Shuffling draws from them only.
		this.itemSlots = new int[]{-1,-2,-3,-4};
		this.lookingDown = false;
		// The Level is created last and receives this instance, so it can call back into this
		// class.
		this.game = GameCanvas.instance;
		this.screen = new Level(this, 240, 320);
	}

	// 按玩家当前位置回到该段的起点
	public final void respawnAtCheckpoint() {
		// Full health, action 5, cleared facing and held keys give a clean restart pose before the
		// position is chosen.
		actors[activeIndex].health = actors[activeIndex].maxHealth;
		actors[activeIndex].setAction((byte)5);
		actors[activeIndex].paused = false;
		actors[activeIndex].keysDown = new boolean[4];

		// Each stage maps the current x (the width field holds the x position here, and height the
		// y) to the start of its segment. The first threshold the x does not exceed wins. For
		// example, in stage 1 an x of 700 fails the first test (700 > 696), passes the second (700
		// <= 1128), and restarts at (624, 216). If x lies past the last threshold, the position is
		// left unchanged.
		switch(state) {
			// Stage 0 has a single restart point, whatever the current x.
			case 0:
				actors[activeIndex].width = 1020-348;
				actors[activeIndex].height = 180-12;
				break;
			case 1:
				if (actors[activeIndex].width <= (1200-504)) {
					actors[activeIndex].width = 24;
					actors[activeIndex].height = 336-48;
				} else if (actors[activeIndex].width <= (1824-696)) {
					actors[activeIndex].width = 624;
					actors[activeIndex].height = 216;
				} else if (actors[activeIndex].width <= (2640-624)) {
					actors[activeIndex].width = 1200;
					actors[activeIndex].height = 48;
				} else if (actors[activeIndex].width <= (3768-816)) {
					actors[activeIndex].width = 1944;
					actors[activeIndex].height = 144-24;
				} else if (actors[activeIndex].width <= (4512-912)) {
					actors[activeIndex].width = 2784;
					actors[activeIndex].height = 48;
				}
				break;
			case 2:
				if (actors[activeIndex].width <= 1848-624) {
					actors[activeIndex].width = 24;
					actors[activeIndex].height = 456-216;
				} else if (actors[activeIndex].width <= 2808-480) {
					actors[activeIndex].width = 1224;
					actors[activeIndex].height = 456-216;
				}
				break;
			// Besides the position, the two later segments of stage 3 put enemy 0 back at its
			// start with 10 health and state 17. They also clear flag 11 so the encounter at x
			// 2184 fires again.
			case 3:
				if(actors[activeIndex].width <= (1896-792)) {
					actors[activeIndex].width = 24;
					actors[activeIndex].height = 456+24-72;
				} else if(actors[activeIndex].width <= (2592-504)) {
					actors[activeIndex].width = 1104;
					actors[activeIndex].height = 336-48;
					enemies[0].width = 2256-24;
					enemies[0].height = 312-72+24;
					enemies[0].health = 10;
					enemies[0].changeState((byte)17);
					eventFlags[11] = 0;
				} else if(actors[activeIndex].width <= (3120-744)) {
					actors[activeIndex].width = 2088;
					actors[activeIndex].height = 240-24;
					enemies[0].width = 2256-24;
					enemies[0].height = 312-72+24;
					enemies[0].health = 10;
					enemies[0].changeState((byte)17);
					eventFlags[11] = 0;
				}
				break;
			// The auto-scroll stages always restart at the left end. scrollX goes back to 72 so
			// the camera restarts with the actor.
			case 4:
			case 5:
			case 6:
			case 8:
			case 9:
				actors[activeIndex].width = 24;
				actors[activeIndex].height = 336 - 48 - 96;
				this.scrollX = 72;
				break;
			case 10:
				if(actors[activeIndex].width <= 2112 - 1008) {
					actors[activeIndex].width = 24;
					actors[activeIndex].height = 264;
				} else if(actors[activeIndex].width <= 2904 - 984) {
					actors[activeIndex].width = 1104;
					actors[activeIndex].height = 384 - 72 - 120;
				} else if(actors[activeIndex].width <= 3432 - 1008) {
					actors[activeIndex].width = 1920;
					actors[activeIndex].height = 288;
				}
				// Timer stages give a full timer again on every respawn.
				this.countdown = 25;
				break;
			case 11:
				if(actors[activeIndex].width <= 2452 - 1228) {
					actors[activeIndex].width = 24;
					actors[activeIndex].height = 264;
				} else if(actors[activeIndex].width <= 2088) {
					actors[activeIndex].width = 1224;
					actors[activeIndex].height = 264;
				} else if(actors[activeIndex].width <= 2688) {
					actors[activeIndex].width = 2088;
					actors[activeIndex].height = 144 - 72;
				}
				this.countdown = 25;
				break;
			case 12:
				if(actors[activeIndex].width <= 1464 - 720) {
					actors[activeIndex].width = 24;
					actors[activeIndex].height = 336-48-120;
				} else if(actors[activeIndex].width <= 3144 - 1536) {
					actors[activeIndex].width = 744;
					actors[activeIndex].height = 336-30-42;
				} else if(actors[activeIndex].width <= 3864 - 2016) {
					actors[activeIndex].width = 1608;
					actors[activeIndex].height = 240;
				}
				this.countdown = 25;
				// Stage 12 puts enemy 0 back at (1752, 240) with 15 health whichever segment is
				// used. It also clears flag 18 so the scene at x 1704 replays.
				enemies[0].width = 1728 + 24;
				enemies[0].height = 360 - 120;
				enemies[0].paused = true;
				enemies[0].changeState((byte)17);
				enemies[0].health = 15;
				eventFlags[18] = 0;
				break;
			case 15:
				if(actors[activeIndex].width <= 2016 - 1008) {
					actors[activeIndex].width = 24;
					actors[activeIndex].height = 288 + 24 - 144;
				} else if(actors[activeIndex].width <= 2832 - 1056) {
					actors[activeIndex].width = 1008;
					actors[activeIndex].height = 96;
				} else if(actors[activeIndex].width <= 3432 - 1032) {
					actors[activeIndex].width = 1776;
					actors[activeIndex].height = 216 - 96;
				}
				break;
			case 16:
				if(actors[activeIndex].width <= 2400 - 1224) {
					actors[activeIndex].width = 24;
					actors[activeIndex].height = 288;
				} else if(actors[activeIndex].width <= 4128 - 1728) {
					actors[activeIndex].width = 1176;
					actors[activeIndex].height = 216;
				}
				break;
		}
		

		// Aims the camera at the actor's x plus 12 and its y, clamped by the Level to the map.
		Level.cameraX = screen.clampCameraX(actors[activeIndex].width+12);
		Level.cameraY = screen.clampCameraY(actors[activeIndex].height);
		// Stops all music, then restarts it through the canvas only when sound is on.
		MusicPlayer.stopAll();
		if (GameCanvas.soundOn)
			game.updateMusic();
	}

	// 键盘抬起
	public final void keyReleased(int key) {
		// The auto-scroll stages track direction keys themselves, so the actor's own key-up
		// handling is not called there. Keys outside the eight listed codes fall through and do
		// nothing.
		if (state == 4 || state == 5 || state == 6
				|| state == 8 || state == 9) {

			switch (key) {
				case -1: case 50:
					buttonStates[0] = false;
					return;
				case -2: case 56:
					buttonStates[1] = false;
					return;
				case -3: case 52:
					buttonStates[2] = false;
					return;
				case -4: case 54:
					buttonStates[3] = false;
					return;
				default:
					break;
			}
		} else if (state == 13) {
			actors[activeIndex].handleKeyRelease(key);
		} else if (state == 17){
			actors[activeIndex].finishWalk();
		}
		else actors[activeIndex].handleKeyUp(key);
	}

	// 按下
	public final void keyPressed(int key) {
		// Input is dropped during a swap, a scripted scene or a lift ride, so the script controls
		// the actor without interference.
		if (swapping || paused2 || ridingLift)
			return;

		// Sets the same four flags that keyReleased clears. The digit codes 50, 56, 52 and 54 are
		// the characters '2', '8', '4' and '6'.
		if (state == 4 || state == 5 || state == 6
				|| state == 8 || state == 9) {

			switch (key) {
				case -1: case 50:
					buttonStates[0] = true;
					return;
				case -2: case 56:
					buttonStates[1] = true;
					return;
				case -3: case 52:
					buttonStates[2] = true;
					return;
				case -4: case 54:
					buttonStates[3] = true;
					return;
				default:
					break;
			}
		} else if (state == 13) {
			actors[activeIndex].handleKeyHold(key);
		} else if (state == 17) 
			actors[activeIndex].handleKeyPress(key);
		else actors[activeIndex].handleActionKey(key);
	}

	// Enemies of each stage: x, y, kind, state, facing left, spawn x, spawn y, respawn facing left, speed, health
	private void loadEnemyData(byte stage) {
		// Each stage builds its own row array, and one PlayerSprite is created per row. loadState
		// then reads the ten columns named above.
		short[][] rows;
		switch(stage) {
			case 3:
				// Stage 3 has a single enemy of kind 6 that starts in state 17 with 10 health.
				// respawnAtCheckpoint restores the same values.
				rows = new short[][]{{2232, 264, 6,17,1,2232,264,1,2,10}};
				break;
			case 5: case 6:
				// The stage 5 and 6 enemy starts off screen at x -100. update moves it to just
				// left of the camera and switches it between states 8 and 18 at set camera
				// positions.
				rows = new short[][]{{-100, 216, 7,18,0,-100,216,0,4,99}};
				break;
			case 12:
				rows = new short[][]{{1752, 240, 13,17,1,1752,240,1,2,15}};
				break;
			case 14:
				// Stage 14 has the main enemy plus two kind-4 enemies that wait off screen. Scene
				// 11 moves them to their spawn x (60 and 200) at ticks 8 and 10 and removes them
				// again at tick 42.
				rows = new short[][]{
					{168, 180, 15,17,1,168,180,1,2,10},
					{-100, 192, 4,17,1,60,192,1,2,1},
					{-100, 192, 4,17,1,200,192,1,2,1},
				};
				break;
			// No enemies here. Loops over enemies then do nothing, so the player-effect checks in
			// update, which are nested inside the enemy loop, are skipped in these stages.
			case 4: case 8: case 9: case 13:
				rows = new short[0][];
				break;
			case 16:
				rows = new short[][]{{2328, 288, 16,5,1,2328,288,1,2,15}};
				break;
			case 17:
				// Stage 17 needs at least two entries, because drawScene reads enemies[1].phase
				// there.
				rows = new short[][]{
					{88, 100, 3,5,0,88,100,0,0,10},
					{120, 100, 14,5,0,120,100,0,0,5},
				};
				break;
			default:
				// a snail and a dog on the ground the stage starts on
				short y = new short[]{264, 336, 240, 408, 0, 0, 0, 0, 0, 0, 264, 264, 168, 0, 0, 168, 288}[stage];
				rows = new short[][]{
					{360, y, 0,4,1,360,y,1,1,1},
					{600, y, 1,4,0,600,y,0,2,2},
				};
				break;
		}
		// Sizing the array from the rows keeps enemies.length equal to the row count. Every enemy
		// loop in this class relies on that.
		enemies = new PlayerSprite[rows.length];
		for (int i = 0; i < rows.length; ++i) {
			enemies[i] = new PlayerSprite(this);
			enemies[i].loadState(rows[i]);
		}
	}

	// 场景数据加载
	private void loadStageData(int prod) {
		// Rows hold x, y and five more values that Player2.loadStats reads. Stages with two rows
		// have two characters that updateSwap can switch between.
		switch(prod) {
			case 0:
				// Stage 0 has a single character, matching the row that initLevel writes.
				frameTable = new short[][]{{24, 264, 0,5,0,1,0}};
				break;
			case 1:
				frameTable = new short[][]{{24, 336, 0,5,0,1,2}};
				break;
			case 2:
				// The second row differs in its third value and its sixth value (1 becomes 0). The
				// other values are the same as the first row.
				frameTable = new short[][]{
					{24, 240, 0,5,0,1,2},
					{24, 240, 1,5,0,0,2},
				};
				break;
			case 3:
				frameTable = new short[][]{
					{24, 408, 0,5,0,1,2},
					{24, 408, 1,5,0,0,2},
				};
				break;
			case 4:
				frameTable = new short[][]{
					{24, 240, 3,17,0,1,2},
				};
				break;
			// Stages 5 and 6 share one character row.
			case 5: case 6:
				frameTable = new short[][]{
					{24, 144, 3,5,0,1,2},
				};
				break;
			case 8:
				frameTable = new short[][]{
					{24, 144, 4,5,0,1,2},
				};
				break;
			case 9:
				frameTable = new short[][]{
					{24, 192, 4,5,0,1,2},
				};
				break;
			case 10:
				frameTable = new short[][]{
					{24, 264, 0,5,0,1,2},
					{24, 264, 2,5,0,0,2}
				};
				break;
			case 11:
				frameTable = new short[][]{
					{24, 264, 0,5,0,1,4},
					{24, 264, 2,5,0,0,4},
				};
				break;
			case 12:
				frameTable = new short[][]{
					{24, 168, 0,5,0,1,4},
					{24, 168, 2,5,0,0,4},
				};
				break;
			case 13:
				frameTable = new short[][]{
					{216,216, 5,5,1,1,4},
				};
				break;
			case 14:
				frameTable = new short[][]{
					{108,180, 3,17,0,0,2},
				};
				break;
			case 15: 
				frameTable = new short[][]{
					{24, 168, 0,5,0,1,4},
					{24, 168, 1,5,0,0,4},
				};
				break;
			case 16:
				frameTable = new short[][]{
					{24, 288, 0,5,0,1,4},
					{24, 288, 1,5,0,0,4},
				};
				break;
			// Stage 17 places its character from the screen size, 10 pixels left of center and 70
			// above the bottom. This stage draws without camera translation.
			case 17:
				frameTable = new short[][]{
					{ (short)(Level.screenWidth/2-10), (short)(Level.screenHeight-70), 6,5,0,1,0}
				};
				break;
		}
		// frameTable is static, so a stage with no case here, such as 7, builds actors from the
		// rows left over from the previous load. It is null only if nothing ever assigned it.
		if (frameTable != null) {
			actors = new Player2[frameTable.length];
			for (int i = 0; i < frameTable.length; ++i) {
				actors[i] = new Player2(this);
				actors[i].loadStats(frameTable[i]);
			}
		} else 
			System.out.println("Load role Data Fail");
	}
    /**
     * Queues one frame of drawing. Stage 17 uses fixed screen coordinates and its own intro art.
     * Other stages shift the Graphics by the camera before the Level, actors, enemies, projectile,
     * status bar, tracers and effects are queued.
     */
    public final void drawScene(Graphics g) {
        // Stage 17 resets the camera to the origin, so later camera-relative positions become
        // plain screen positions.
        if (state == 17) {
            Level.resetCamera(0, 0);
            splashShown = false;

            int camX = Level.cameraX;
            int camY = Level.cameraY;
            // Empty units are drawn first and filled ones on the same spots, 16 pixels apart (i <<
            // 4). For example, with maxHealth 3 and health 2, empty units sit at x 5, 21 and 37,
            // and the first two are covered by filled ones.
            for (int i = 0; i < actors[0].maxHealth; i++) {
                SpriteStore.addImage(120, camX + 5 + (i << 4), camY + Level.screenHeight - 2, images[4], 36, (byte) 0, 1000);
            }
            for (int i = 0; i < actors[0].health; i++) {
                SpriteStore.addImage(120, camX + 5 + (i << 4), camY + Level.screenHeight - 2, images[5], 36, (byte) 0, 1000);
            }

            // From tick 25 of scene 13 onward, a full-screen rectangle and image 18 are drawn on
            // layer 4000, above the intro art.
            if (finished) {
                SpriteStore.addRect((byte) 1, 0, 0, Level.screenWidth, Level.screenHeight, true, 20, 0, 4000);
                SpriteStore.addImage(-18, (Level.screenWidth - 124) / 2, 40, 20, (byte) 0, 4000);
            }

            // The intro art plays only while enemy 1 is not in phase 7.
            if (enemies[1].phase != 7) {
                byte[][] bodyFrames = {{31, 0, 24, 37}, {0, 0, 31, 37}};
                byte[][] edgeFrames = {{0, 0, 5, 4}, {0, 4, 5, 8}, {0, 12, 5, 10}, {0, 22, 5, 16}};
                byte[][] barFrames = {{5, 0, 19, 4}, {5, 4, 19, 8}, {5, 12, 19, 10}, {5, 22, 19, 16}};
                // The bar tables have 16 entries, one for each intro frame from 8 to 23. The bar
                // grows from frame 0 to 3, holds, then shrinks back.
                byte[] barFrameIndex = {0, 1, 2, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 2, 1, 0};
                byte[] barOffsetY = {2, 4, 5, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 5, 4, 2};
                // 72 entries make one cycle. The body uses frame 1 only for intro frames 8 to 23,
                // which is exactly when the bar is shown.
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
                // The body slides right 4 pixels a frame, from 4 up to 28, holds at 28 while the
                // bar is out, then slides back to 0 and rests.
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

                // The body starts 28 pixels left of x 40, so with an offset of 28 it sits at x 40.
                SpriteStore.addImage(40, -28 + bodyOffsetX[introFrame], 128, bodyFrames[bodyFrameIndex[introFrame]], 36, (byte) 0, 100);
                // splashShown is true only on bar frames. update lets the bar turn type-41 effects
                // into type-34 effects only then.
                if (introFrame >= 8 && introFrame <= 23) {
                    splashShown = true;
                    for (int i = 0; i < 9; i++) {
                        SpriteStore.addImage(38, 36 + i * 19, 112 + barOffsetY[introFrame - 8], barFrames[barFrameIndex[introFrame - 8]], 36, (byte) 0, 100);
                    }
                    SpriteStore.addImage(38, 31, 112 + barOffsetY[introFrame - 8], edgeFrames[barFrameIndex[introFrame - 8]], 36, (byte) 0, 100);
                }
                // Wrapping at the table length keeps introFrame a valid index for all three
                // 72-entry tables.
                if (++introFrame >= bodyFrameIndex.length) {
                    introFrame = 0;
                }
            }
        } else {
            // Outside stage 17, world coordinates are turned into screen coordinates by shifting
            // the Graphics origin by the camera.
            g.translate(-Level.cameraX, -Level.cameraY);
        }

        // The map is queued before the actors and enemies.
        screen.drawLevel();

        // Only actors marked dirty are drawn. updateSwap clears the flag on the outgoing character
        // and sets it on the incoming one, so only one is visible after a swap.
        if (actors != null) {
            for (int i = 0; i < frameTable.length; i++) {
                if (actors[i].dirty) {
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
        // Flight time in frames. A horizontal distance under about ten times the speed gets a
        // fixed 11 frames, and longer distances get |dx| / speed + 1. For example, dx 60 gives 6 <
        // 12, so 11 frames, while dx 240 gives 24, so 240 / 12 + 1 = 21 frames.
        short startX = projectile[0];
        int frames;
        if (Math.abs((targetX - startX) / 10) < projectileSpeed) {
            frames = 11;
        } else {
            frames = Math.abs(targetX - startX) / projectileSpeed + 1;
        }
        byte flightTime = (byte) frames;
        // Only mode 0 (in flight) moves and draws the projectile. Mode 1 leaves it parked at
        // (-100, -100).
        switch (projectile[2]) {
            case 0:
                if (projectile[3] == 0) {
                    // At tick 0 the launch velocity is set. vx is dx divided by the flight time,
                    // clamped to plus or minus projectileSpeed.
                    int speedX = (targetX - projectile[0]) / flightTime;
                    if (speedX > projectileSpeed) {
                        speedX = projectileSpeed;
                    }
                    if (speedX < -projectileSpeed) {
                        speedX = -projectileSpeed;
                    }
                    projectile[5] = (short) speedX;
                    // vy = -((t² - 2dy) / 2t) makes the arc, with gravity adding 1 a frame, land
                    // near targetY after t frames. For example, t 11 and dy 0 give vy = -(121 /
                    // 22) = -5, and the steps -5 up to +5 add up to 0, so it lands at the starting
                    // height.
                    projectile[6] = (short) -((flightTime * flightTime - (targetY - projectile[1] << 1)) / (flightTime * 2));
                }
                // Movement starts at tick 1, after the velocity has been set on tick 0. Each
                // moving frame adds one to vy as gravity.
                if (projectile[3] > 0) {
                    projectile[0] += projectile[5];
                    projectile[1] += projectile[6];
                    projectile[6]++;
                }
                // The projectile keeps going for 12 frames after the flight time. It then returns
                // to (-100, -100), goes idle in mode 1, and resets animStep.
                if (++projectile[3] >= flightTime + 12) {
                    projectile[0] = -100;
                    projectile[1] = -100;
                    projectile[3] = 0;
                    projectile[2] = 1;
                    animStep = 0;
                }
                // The source frame alternates each tick between the 20x19 and 26x24 rectangles. x
                // is shifted left by half the frame width.
                SpriteStore.addImage(13, projectile[0] - projectileFrames[projectile[3] % 2][2] / 2,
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

            // Timer stages tick here, inside drawing, once every 40 canvas frames while the canvas
            // is in state 7.
            if (state == 10 || state == 11 || state == 12) {
                if (GameCanvas.state == 7 && GameCanvas.frameCounter % 40 == 0 && countdown > 0) {
                    countdown--;
                }
                // An empty timer sets health to 0. On its next update, handleCollisions sees
                // health <= 0 and sends the actor to action 7.
                if (countdown == 0) {
                    actors[activeIndex].health = 0;
                }
                // The gauge is a 14x30 frame. Its fill is countdown pixels tall, taken from source
                // y 28 - countdown. For example, countdown 25 draws 25 rows starting at source y
                // 3.
                SpriteStore.addImage(121, camX + 2, camY + 70, 0, 0, 14, 30, 36, (byte) 0, 500);
                SpriteStore.addImage(121, camX + 5, camY + 70 - 2, 14, 28 - countdown, 8, countdown, 36, (byte) 0, 500);
            }

            // Fixed frame pieces. The same image is drawn twice 12 pixels apart, with the second
            // one mirrored (flip 1), which builds a symmetric panel.
            SpriteStore.addImage(120, camX + 4, camY + 2, images[0], 20, (byte) 0, 9000);
            SpriteStore.addImage(120, camX + Level.screenWidth - 35, camY + 1, images[actors[activeIndex].level == 0 ? 1 : 2], 20, (byte) 0, 9000);
            SpriteStore.addImage(120, camX + Level.screenWidth - 35 + 12, camY + 1, images[actors[activeIndex].level == 0 ? 1 : 2], 20, (byte) 1, 9000);
            SpriteStore.addImage(120, camX + Level.screenWidth - 45, camY + 5, images[3], 20, (byte) 0, 9000);
            SpriteStore.addImage(120, camX + Level.screenWidth - 11, camY + 5, images[3], 20, (byte) 1, 9000);

            // Levels 1 and 3 share portrait 1, and levels 2 and 4 share portrait 2. Level 0 and
            // any other value use portrait 0.
            int formIcon = 0;
            switch (actors[activeIndex].level) {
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
            SpriteStore.addImage(57, camX + 12, camY + 24, roleTable2[formIcon], 36, (byte) 0, 9000);

            // Same overlay method as the stage-17 hearts, here starting at x 50 on the top bar.
            for (int i = 0; i < maxHealth; i++) {
                SpriteStore.addImage(120, camX + 50 + (i << 4), camY + 12, images[4], 20, (byte) 0, 9000);
            }
            for (int i = 0; i < health; i++) {
                SpriteStore.addImage(120, camX + 50 + (i << 4), camY + 12, images[5], 20, (byte) 0, 9000);
            }

            // The ability icon appears only after an ability is granted. Its row is 0 for level 0
            // and 16 for any other level.
            if (actors[activeIndex].abilityCount > 0) {
                SpriteStore.addImage(68, camX + Level.screenWidth - 31, camY + 21, iconIndex << 4,
                        actors[activeIndex].level == 0 ? 0 : 16, 16, 16, 36, (byte) 0, 9000);
            }
            SpriteStore.addImage(120, camX + 5, camY + Level.screenHeight - 5, images[6], 36, (byte) 0, 9000);
            // Lives are drawn as digits from levelTable, just right of the bottom-left icon.
            SpriteStore.drawDigits(livesLeft, camX + 41, camY + Level.screenHeight - 5, levelTable, 83, 1, 9000);
        }

        // Tracers and effects advance and draw only in canvas states 7 and 10, so they freeze in
        // other canvas states.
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
                // Each tracer type supplies its source frames, the order to play them, per-step
                // offsets, an image id and a layer. The tracer's step counter indexes sequence and
                // the offset arrays alike.
                switch (tracer[3]) {
                    case 0:
                        // Type 0 is what onPlayerHit adds at the actor when damage is taken.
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
                // When tracer[4] (flip) is non-zero, offsetXFlipped is read. Only types 1, 2 and
                // 10 define it, so other types must be added with flip 0, as every addHitbox call
                // here does.
                SpriteStore.addImageRegionFromShorts(imageId, tracer[0] + (tracer[4] == 0 ? offsetX[tracer[2]] : offsetXFlipped[tracer[2]]),
                        tracer[1] + offsetY[tracer[2]], frameSet[sequence[tracer[2]]], 36, (byte) tracer[4], layer);
                // The step advances after drawing. Once it passes the last frame the entry is
                // removed, and i is stepped back so the element that slid into slot i is not
                // skipped.
                if (++tracer[2] >= sequence.length) {
                    tracers.removeElementAt(i);
                    i--;
                }
            }

            // move effects, dropping finished ones
            for (int i = effects.size() - 1; i >= 0; i--) {
                int[] effect = (int[]) effects.elementAt(i);
                switch (effect[2]) {
                    // Type -2 (a push effect): the push table is 0 for the first 8 ticks and 4
                    // after that. For direction -1 it moves 112 pixels left in total (28 × 4),
                    // otherwise 112 pixels right, and it is removed after 36 ticks.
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
                    // Type 22 keeps its velocity from tick 1 and sets its draw frame to tick
                    // parity. It is dropped after 35 ticks or as soon as it leaves the camera's
                    // horizontal span.
                    case 22:
                        if (effect[7] != 0) {
                            effect[0] += effect[5];
                            effect[1] += effect[6];
                        }
                        // The draw loop below uses effect[8] as an index into a two-frame table,
                        // so it must stay 0 or 1.
                        effect[8] = effect[7] % 2;
                        if (++effect[7] >= 35 || effect[0] <= Level.cameraX || effect[0] >= Level.cameraX + Level.screenWidth) {
                            effects.removeElementAt(i);
                        }
                        break;
                    // Type 24 does not move. Its two type-specific values are used as a hit size
                    // in handleCollisions, and it disappears after 12 frames.
                    case 24:
                        if (++effect[8] >= 12) {
                            effects.removeElementAt(i);
                        }
                        break;
                    // Types 25 and 35 move like type 22 but have no screen-edge test. They live 20
                    // and 35 ticks.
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

            // Drawing comes after the whole movement pass, so the frame shows the updated
            // positions. Effects removed above are not drawn.
            int count = effects.size();
            for (int i = 0; i < count; i++) {
                int[] effect = (int[]) effects.elementAt(i);
                switch (effect[2]) {
                    case -2: {
                        // Type -2 blinks between frames 3 and 4 while it waits, opens through 0, 1
                        // and 2 as it starts moving, and closes with 1 and 0 on its last ticks.
                        // Its x offset row and flip depend on direction.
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
                        SpriteStore.addImageRegionFromShorts(-2, effect[0] + offsetX[effect[3] == -1 ? 0 : 1][effect[7]], effect[1] + 16,
                                frameSet[sequence[effect[7]]], 36, effect[3] == -1 ? (byte) 0 : (byte) 1, 5000);
                        break;
                    }
                    // The 12x12 and 8x8 frames are centered horizontally on x by half their
                    // height. Both are square, so height and width are the same.
                    case 22: {
                        byte[][] frameSet = {{0, 0, 12, 12}, {12, 2, 8, 8}};
                        SpriteStore.addImage(22, effect[0] - frameSet[effect[8]][3] / 2, effect[1] + frameSet[effect[8]][3] / 2,
                                frameSet[effect[8]], 36, (byte) 0, 5000);
                        break;
                    }
                    case 24: {
                        byte[][] frameSet = {{0, 0, 9, 23}, {9, 0, 9, 23}};
                        SpriteStore.addImage(24, effect[0] - 4, effect[1], frameSet[effect[8] % 2], 36, (byte) 0, 5000);
                        break;
                    }
                    case 25: {
                        byte[][] frameSet = {{42, 0, 10, 12}};
                        SpriteStore.addImage(25, effect[0] - 5, effect[1] + 6, frameSet[0], 36, (byte) 0, 5000);
                        break;
                    }
                    case 35:
                        SpriteStore.addImage(35, effect[0] - 15, effect[1] + 15, 228, 24, 30, 30, 36, (byte) 0, 5000);
                        break;
                    default:
                        break;
                }
            }
            // Player-owned effects are advanced by Player2 after this list. Returning here ends
            // the frame, since nothing follows.
            Player2.updateEffects();
            return;
        }
    }

    /**
     * Ends the stage by moving the canvas to state 15. This needs the actor's box to overlap the
     * goal rectangle while in phase 5. The actor box is offsetX wide and 20 high.
     */
    private void checkHit(int x, int y, int width, int height) {
        if (SpriteStore.rectsOverlap(actors[activeIndex].width, actors[activeIndex].height, actors[activeIndex].offsetX, 20, x, y, width, height) && actors[activeIndex].phase == 5)
            GameCanvas.setState((byte) 15);
    }

    /**
     * Goal rectangle for each stage. Stages without a case here (3, 7, 12, 14 and 17) are never
     * completed by this check.
     */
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

    public final void update() {
        // The actor's width field holds its x position. It is cast to short and compared with the
        // fixed trigger positions below.
        short progressX = (short) this.actors[activeIndex].width;
        // Start scripted events once the active character passes fixed positions
        switch (this.state) {
            case 0:
                if (progressX >= 0 && eventFlags[0] != 1) {
                    showDialogue(7);
                    eventFlags[0] = 1;
                }
                // eventType 0 is the plain dialogue scene. It stops the actor and, at tick 11,
                // shows the id stored in pendingEvent. For example, passing x 168 shows dialogue
                // 8.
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
                    showDialogue(34);
                    eventFlags[7] = 1;
                }
                if (progressX >= 648 && eventFlags[8] != 1) {
                    this.eventType = 0;
                    this.paused2 = true;
                    this.pendingEvent = 35;
                    eventFlags[8] = 1;
                }
                if (progressX >= 1248 && eventFlags[9] != 1) {
                    this.eventType = 0;
                    this.paused2 = true;
                    this.pendingEvent = 36;
                    eventFlags[9] = 1;
                }
                if (progressX >= 1488 && eventFlags[10] != 1) {
                    this.eventType = 0;
                    this.paused2 = true;
                    this.pendingEvent = 37;
                    eventFlags[10] = 1;
                }
                break;
            case 3:
                // Stage 3 also wakes the enemy into state 5 in the same frame its dialogue scene
                // starts.
                if (progressX >= 2184 && eventFlags[11] != 1) {
                    this.eventType = 0;
                    this.paused2 = true;
                    this.pendingEvent = 38;
                    eventFlags[11] = 1;
                    // respawnAtCheckpoint puts this enemy back in state 17 and clears flag 11, so
                    // the wake-up happens again.
                    this.enemies[0].changeState((byte)5);
                }
                break;
            case 4:
                // A threshold of 0 fires on the first update with a non-negative x. These scenes
                // play as the stage opens.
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
                // Flag 17 (x 1128) is checked before flag 16 (x 1992), which matches the order the
                // actor reaches them.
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
                // Stages 13 and 14 have no position test, so their scenes start on the first
                // update.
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
        // Scripted scene player. Each eventType case uses cursorX as a frame clock to place
        // actions and dialogue at fixed ticks.
        if (this.paused2) {
            // The clock stops while a dialogue is open (canvas state 10), so ticks count only
            // frames where the script is visible.
            if (GameCanvas.state != 10) {
                this.cursorX++;
            }
            switch (this.eventType) {
                // Because the check for the end of the scene runs after this switch, actions
                // scheduled on the final tick still run.
                case 0:
                    this.cursorY = 12;
                    // On the first tick the actor is forced into phase 5 and its held keys are
                    // dropped, so it stands still during the scene.
                    if (this.cursorX == 1 && this.actors[activeIndex].phase != 5) {
                        this.actors[activeIndex].setAction((byte)5);
                        this.actors[activeIndex].keysDown = new boolean[4];
                    }
                    this.triggerAtTick(11, this.pendingEvent);
                    break;
                // Scenes 1, 2, 5 and 6 follow one pattern. At tick 1 an ability is granted, at
                // tick 11 the first dialogue opens, action 19 is held from tick 11 to 36, tick 37
                // returns to action 5, and two more dialogues follow at ticks 38 and 39 before the
                // scene ends at 40.
                case 1:
                    this.cursorY = 40;
                    // Scene 1 grants ability 1 to whichever character is active. It also sets
                    // iconIndex to 0, which makes the ability icon use its first column.
                    if (this.cursorX == 1) {
                        if (this.actors[activeIndex].phase != 5) {
                            this.actors[activeIndex].setAction((byte)5);
                            this.actors[activeIndex].keysDown = new boolean[4];
                        }
                        this.gainedItem = 0;
                        this.iconIndex = 0;
                        this.actors[activeIndex].abilityCount = 1;
                    }
                    this.triggerAtTick(11, 10);
                    // setStateInRange runs on every tick from 11 to 36, but setStateAtTick calls
                    // setAction only when the phase differs. The action is therefore started once
                    // and restored if anything changes it.
                    this.setStateInRange(11, 37, 0, activeIndex, (byte)19, false);
                    this.setStateAtTick(37, 0, activeIndex, (byte)5, false);
                    this.triggerAtTick(38, 11);
                    this.triggerAtTick(39, 12);
                    break;
                case 2:
                    this.cursorY = 40;
                    if (this.cursorX == 1) {
                        if (this.actors[activeIndex].phase != 5) {
                            this.actors[activeIndex].setAction((byte)5);
                            this.actors[activeIndex].keysDown = new boolean[4];
                        }
                        this.gainedItem = 1;
                        this.actors[activeIndex].abilityCount = 2;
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
                // Scenes 5 and 6 raise abilityCount on character 0 only. If character 1 is active,
                // a swap starts so character 0 is the one shown receiving it.
                case 5:
                    this.cursorY = 40;
                    if (this.cursorX == 1) {
                        if (this.actors[activeIndex].phase != 5) {
                            this.actors[activeIndex].setAction((byte)5);
                            this.actors[activeIndex].keysDown = new boolean[4];
                        }
                        this.gainedItem = 2;
                        this.actors[0].abilityCount = 3;
                        // Setting swapping makes updateSwap, at the end of this same update, begin
                        // handing control back to character 0.
                        if (activeIndex != 0) {
                            this.swapping = true;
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
                        if (this.actors[activeIndex].phase != 5) {
                            this.actors[activeIndex].setAction((byte)5);
                            this.actors[activeIndex].keysDown = new boolean[4];
                        }
                        this.gainedItem = 3;
                        this.actors[0].abilityCount = 4;
                        if (activeIndex != 0) {
                            this.swapping = true;
                            this.iconIndex = 0;
                        }
                    }
                    this.triggerAtTick(11, 74);
                    this.setStateInRange(11, 37, 0, activeIndex, (byte)19, false);
                    this.setStateAtTick(37, 0, activeIndex, (byte)5, false);
                    this.triggerAtTick(38, 75);
                    this.triggerAtTick(39, 76);
                    break;
                // Scenes 7 and 8 mirror 5 and 6 for character 1. They swap to it if needed and
                // show two dialogues at ticks 11 and 12.
                case 7:
                    this.cursorY = 13;
                    if (this.cursorX == 1) {
                        if (this.actors[activeIndex].phase != 5) {
                            this.actors[activeIndex].setAction((byte)5);
                            this.actors[activeIndex].keysDown = new boolean[4];
                        }
                        this.actors[1].abilityCount = 4;
                        if (activeIndex != 1) {
                            this.swapping = true;
                            this.iconIndex = 0;
                        }
                    }
                    this.triggerAtTick(11, 79);
                    this.triggerAtTick(12, 80);
                    break;
                case 8:
                    this.cursorY = 13;
                    if (this.cursorX == 1) {
                        if (this.actors[activeIndex].phase != 5) {
                            this.actors[activeIndex].setAction((byte)5);
                            this.actors[activeIndex].keysDown = new boolean[4];
                        }
                        this.actors[1].abilityCount = 3;
                        if (activeIndex != 1) {
                            this.swapping = true;
                            this.iconIndex = 0;
                        }
                    }
                    this.triggerAtTick(11, 77);
                    this.triggerAtTick(12, 78);
                    break;
                // Scene 9 wakes enemy 0 at tick 13, on the scene's last frame, so the fight starts
                // as the canvas returns to state 7.
                case 9:
                    this.cursorY = 13;
                    if (this.cursorX == 1 && this.actors[activeIndex].phase != 5) {
                        this.actors[activeIndex].setAction((byte)5);
                        this.actors[activeIndex].keysDown = new boolean[4];
                    }
                    this.triggerAtTick(11, 81);
                    this.triggerAtTick(12, 82);
                    // This enemy is paused in state 17 by respawnAtCheckpoint and woken here into
                    // state 4.
                    if (this.cursorX == 13) {
                        this.enemies[0].changeState((byte)4);
                    }
                    break;
                case 10:
                    this.cursorY = 4;
                    this.triggerAtTick(1, 87);
                    this.triggerAtTick(2, 88);
                    this.triggerAtTick(3, 89);
                    break;
                // Scene 11 is the stage 14 sequence, 103 ticks long. It is dialogue-driven and
                // ends by moving the canvas to state 15.
                case 11:
                    this.cursorY = 103;
                    this.triggerAtTick(1, 91);
                    this.triggerAtTick(2, 92);
                    this.triggerAtTick(3, 93);
                    this.triggerAtTick(4, 94);
                    this.triggerAtTick(5, 95);
                    this.triggerAtTick(6, 96);
                    this.triggerAtTick(7, 97);
                    // Ticks 8 to 14 draw a full-screen rectangle on layer 25 every frame.
                    if (this.cursorX >= 8 && this.cursorX <= 14) {
                        SpriteStore.addRect((byte)1, Level.cameraX, Level.cameraY, Level.screenWidth, Level.screenHeight, true, 20, 0, 25);
                    }
                    // The two waiting enemies are moved from off screen to their spawn points at
                    // ticks 8 and 10.
                    if (this.cursorX == 8) {
                        this.enemies[1].width = this.enemies[1].spawnX;
                        this.enemies[1].height = this.enemies[1].spawnY;
                    }
                    if (this.cursorX == 10) {
                        this.enemies[2].width = this.enemies[2].spawnX;
                        this.enemies[2].height = this.enemies[2].spawnY;
                    }
                    this.triggerAtTick(18, 98);
                    this.triggerAtTick(19, 99);
                    if (this.cursorX >= 20 && this.cursorX <= 32) {
                        drawFlash(this.cursorX - 20);
                    }
                    this.triggerAtTick(36, 100);
                    this.triggerAtTick(37, 101);
                    // Ticks 40 to 63 draw a column 12 segments high, each segment 19 pixels, from
                    // y 219 upward. It has an end piece at y 224 and a base at 240. Its frame
                    // widens from 4 to 16 pixels and back, and the x offsets keep it roughly
                    // centered on 120.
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
                        // Screen positions are fixed, not camera-relative. The camera in stage 14
                        // is held by followCamera(120, 192).
                        for (int row = 0; row < 12; row++) {
                            SpriteStore.addImageRegionFromShorts(-16, 120 + xOffsets[step], 219 - row * 19, columnFrames[frameIndices[step]], 36, (byte)0, 999);
                        }
                        // frameIndices starts and ends with 5, so the first two and last two steps
                        // use the all-zero rectangle in both tables and draw nothing from the
                        // column.
                        SpriteStore.addImageRegionFromShorts(-16, 120 + xOffsets[step], 224, columnEnds[frameIndices[step]], 36, (byte)0, 999);
                        SpriteStore.addImageRegionFromShorts(-16, 116, 240, columnFrames[4], 36, (byte)0, 999);
                        SpriteStore.addRect((byte)1, Level.cameraX, Level.cameraY, Level.screenWidth, Level.screenHeight, true, 20, 0, 998);
                    }
                    // At tick 42, while the column is drawn, the two helper enemies are moved to
                    // (-100, -100), which is off screen.
                    if (this.cursorX == 42) {
                        this.enemies[2].height = -100;
                        this.enemies[2].width = -100;
                        this.enemies[1].height = -100;
                        this.enemies[1].width = -100;
                    }
                    // Enemy 0 holds state 18, facing flag false, for ticks 63 to 72, and returns
                    // to state 5 at tick 73. The range excludes its end tick, which is why the
                    // separate call at 73 is needed.
                    this.setStateInRange(63, 73, 1, 0, (byte)18, false);
                    this.setStateAtTick(73, 1, 0, (byte)5, false);
                    this.triggerAtTick(75, 102);
                    this.triggerAtTick(76, 103);
                    this.triggerAtTick(77, 104);
                    if (this.cursorX >= 78 && this.cursorX <= 91) {
                        drawFlash(this.cursorX - 77);
                    }
                    this.triggerAtTick(93, 105);
                    this.triggerAtTick(94, 106);
                    this.triggerAtTick(95, 107);
                    this.triggerAtTick(96, 108);
                    // A white full-screen rectangle is drawn on four frames around tick 99, with a
                    // gap at 99, which gives a double flash.
                    if (this.cursorX == 97 || this.cursorX == 98 || this.cursorX == 100 || this.cursorX == 101) {
                        SpriteStore.addRect((byte)1, Level.cameraX, Level.cameraY, Level.screenWidth, Level.screenHeight, true, 20, 16777215, 999);
                    }
                    this.triggerAtTick(102, 109);
                    break;
                // Scene 12 (stage 16, at x 2208) plays a 140-tick exchange between character 1 and
                // enemy 0 and ends in canvas state 15. It forces a swap to character 1 if needed.
                case 12:
                    this.cursorY = 140;
                    // The Level's viewOffsetX is set to 40 on every frame the scene runs.
                    this.screen.viewOffsetX = 40;
                    if (this.cursorX == 1) {
                        if (this.actors[activeIndex].phase != 5) {
                            this.actors[activeIndex].setAction((byte)5);
                            this.actors[activeIndex].keysDown = new boolean[4];
                        }
                        if (activeIndex != 1) {
                            this.swapping = true;
                            this.iconIndex = 0;
                        }
                    }
                    this.triggerAtTick(11, 113);
                    this.triggerAtTick(12, 114);
                    this.triggerAtTick(18, 115);
                    this.triggerAtTick(19, 116);
                    // Character 1 plays action 4 for ticks 20 to 24 and action 28 for ticks 25 to
                    // 39. It is back in 5 at ticks 25 and 40, and at tick 39 a type-3 spark
                    // appears at the enemy.
                    this.setStateInRange(20, 25, 0, 1, (byte)4, false);
                    this.setStateAtTick(25, 0, 1, (byte)5, false);
                    this.setStateInRange(25, 40, 0, 1, (byte)28, false);
                    this.setStateAtTick(40, 0, 1, (byte)5, false);
                    if (this.cursorX == 39) {
                        // The spark is 8 pixels right of and 15 above the enemy's position.
                        addHitbox(this.enemies[0].width + 8, this.enemies[0].height - 15, 3, 0);
                    }
                    // Enemy 0 holds state 7 with the facing flag true from tick 42 up to 125,
                    // while character 1 plays action 4 again from 110 to 114.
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
                        this.enemies[0].height = -100;
                        this.enemies[0].width = -100;
                    }
                    this.triggerAtTick(135, 123);
                    this.triggerAtTick(136, 124);
                    this.triggerAtTick(137, 125);
                    this.triggerAtTick(138, 126);
                    break;
                // Scene 13 starts when a type-34 effect hits the level-14 enemy. That enemy takes
                // state 17 at tick 1 and state 7 for ticks 8 to 21, with white flashes at ticks 1,
                // 2, 4 and 6.
                case 13:
                    this.cursorY = 26;
                    this.setStateAtTick(1, 1, 0, (byte)17, true);
                    if (this.cursorX == 1 || this.cursorX == 2 || this.cursorX == 4 || this.cursorX == 6) {
                        SpriteStore.addRect((byte)1, Level.cameraX, Level.cameraY, Level.screenWidth, Level.screenHeight, true, 20, 16777215, 999);
                    }
                    this.setStateInRange(8, 22, 1, 1, (byte)7, true);
                    this.triggerAtTick(23, 129);
                    this.triggerAtTick(24, 130);
                    // finished stays true from tick 25, which makes drawScene in stage 17 draw its
                    // end overlay.
                    if (this.cursorX >= 25) {
                        this.finished = true;
                    }
                    this.triggerAtTick(25, 131);
                    break;
                default:
                    break;
            }
            // The scene ends when the clock reaches its length. The clock is reset so the next
            // scene starts at tick 0.
            if (this.cursorX >= this.cursorY) {
                this.paused2 = false;
                this.cursorX = 0;
                // Scenes 11, 12 and 13 close the stage (canvas state 15). All other scenes go back
                // to play (canvas state 7).
                if (this.eventType == 11 || this.eventType == 12 || this.eventType == 13) {
                    GameCanvas.setState((byte)15);
                } else {
                    GameCanvas.setState((byte)7);
                }
            }
        }
        // Stage 13 skips every enemy update and combat check below, because it has no enemies.
        if (this.state != 13) {
            // Enemies freeze during the six swap frames. The combat checks below still run.
            if (!this.swapping) {
                updateEnemies();
            }
            if (this.enemies != null || Level.mapObjects != null) {
                if (Level.enemies != null) {
                    for (int i2 = 0; i2 < Level.enemies.length; i2++) {
                        // Map objects of kind 5 can only be broken by an attack frame (level 1 on
                        // frame 13, or level 2 on frame 7) that overlaps a 24x24 box. The object
                        // must be in state 2, and it moves to state 3 with a spark.
                        if (5 == Level.enemies[i2][2]) {
                            this.hitWidth = 24;
                            this.hitHeight = 24;
                            // The attack box is the actor position plus attackX and attackY, with
                            // size attackWidth by attackHeight. All melee checks below use the
                            // same box.
                            if ((this.actors[activeIndex].level == 1 && this.actors[activeIndex].frame == 13
                                    || this.actors[activeIndex].level == 2 && this.actors[activeIndex].frame == 7)
                                    && SpriteStore.rectsOverlap(this.actors[activeIndex].width + this.actors[activeIndex].attackX,
                                    this.actors[activeIndex].height + this.actors[activeIndex].attackY,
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
                    // Melee needs the actor in phase 8 on its attack frame, and the enemy must not
                    // be in phase 7. Which enemy levels react, and how, depends on the cases
                    // below.
                    if (this.actors[activeIndex].phase == 8 && this.enemies[i4].phase != 7
                            && (this.actors[activeIndex].level == 2 && this.actors[activeIndex].frame == 7
                            || this.actors[activeIndex].level == 1 && this.actors[activeIndex].frame == 13)) {
                        // Levels 0, 1, 2, 4, 5 and 11 lose one health, go to state 6, and set the
                        // static Player2.cooldown to 2.
                        switch (this.enemies[i4].level) {
                            case 0:
                            case 1:
                            case 2:
                            case 4:
                            case 5:
                            case 11:
                                if (SpriteStore.rectsOverlap(this.actors[activeIndex].width + this.actors[activeIndex].attackX,
                                        this.actors[activeIndex].height + 4 + this.actors[activeIndex].attackY,
                                        this.actors[activeIndex].attackWidth, this.actors[activeIndex].attackHeight,
                                        this.enemies[i4].width, this.enemies[i4].height + 4, this.enemies[i4].offsetX, this.enemies[i4].offsetY)) {
                                    this.enemies[i4].health--;
                                    this.enemies[i4].changeState((byte)6);
                                    addHitbox(this.enemies[i4].width + 5, this.enemies[i4].height - 2, 3, 0);
                                    Player2.cooldown = 2;
                                }
                                break;
                            // Level 6 ignores hits in phases 17 and 18. When hit it loses health
                            // but does not change state, and its spark is drawn 25 pixels above
                            // its position.
                            case 6:
                                if (this.enemies[i4].phase != 18 && this.enemies[i4].phase != 17
                                        && SpriteStore.rectsOverlap(this.actors[activeIndex].width + this.actors[activeIndex].attackX,
                                        this.actors[activeIndex].height + 4 + this.actors[activeIndex].attackY,
                                        this.actors[activeIndex].attackWidth, this.actors[activeIndex].attackHeight,
                                        this.enemies[i4].width, this.enemies[i4].height + 4, this.enemies[i4].offsetX, this.enemies[i4].offsetY)) {
                                    this.enemies[i4].health--;
                                    addHitbox(this.enemies[i4].width + 7, this.enemies[i4].height - 25, 3, 0);
                                }
                                break;
                            // Level 13 ignores hits in phases 8 and 17.
                            case 13:
                                if (this.enemies[i4].phase != 8 && this.enemies[i4].phase != 17
                                        && SpriteStore.rectsOverlap(this.actors[activeIndex].width + this.actors[activeIndex].attackX,
                                        this.actors[activeIndex].height + 4 + this.actors[activeIndex].attackY,
                                        this.actors[activeIndex].attackWidth, this.actors[activeIndex].attackHeight,
                                        this.enemies[i4].width, this.enemies[i4].height + 4, this.enemies[i4].offsetX, this.enemies[i4].offsetY)) {
                                    this.enemies[i4].health--;
                                    addHitbox(this.enemies[i4].width + 7, this.enemies[i4].height - 2, 3, 0);
                                    Player2.cooldown = 2;
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    // In phase 13 or 30 the actor hits with an 8x8 box placed 8 pixels right of
                    // and 4 below its position. Levels 0, 1, 2 and 5 take damage, and the actor
                    // switches to action 12.
                    if ((this.actors[activeIndex].phase == 13 || this.actors[activeIndex].phase == 30) && this.enemies[i4].phase != 7) {
                        switch (this.enemies[i4].level) {
                            case 0:
                            case 1:
                            case 2:
                            case 5:
                                // The same phase 13 is excluded from contact damage for these
                                // levels in handleCollisions, so this contact hurts the enemy and
                                // not the actor.
                                if (SpriteStore.rectsOverlap(this.actors[activeIndex].width + 8, this.actors[activeIndex].height + 4, 8, 8,
                                        this.enemies[i4].width, this.enemies[i4].height + 4, this.enemies[i4].offsetX, this.enemies[i4].offsetY)) {
                                    this.enemies[i4].health--;
                                    this.enemies[i4].changeState((byte)6);
                                    this.actors[activeIndex].setAction((byte)12);
                                    addHitbox(this.enemies[i4].width + 5, this.enemies[i4].height - 2, 3, 0);
                                    Player2.cooldown = 2;
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
            // Pickups, contact damage and enemy effects are resolved after the player's own hits,
            // so an enemy killed this frame still has its overlap tested with its current phase.
            handleCollisions();
            // Projectiles against enemies
            if (this.enemies != null || Level.mapObjects != null) {
                // The effect loop sits inside the enemy loop. Effects are therefore tested only
                // when the stage has at least one enemy, and an effect removed on one enemy is not
                // tested against the enemies after it.
                for (int i8 = 0; i8 < this.enemies.length; i8++) {
                    // Walking the effects backwards keeps the indexes valid when a hit removes an
                    // effect.
                    for (int i10 = Player2.effects.size() - 1; i10 >= 0; i10--) {
                        int[] effect = (int[]) Player2.effects.elementAt(i10);
                        switch (effect[2]) {
                            case 22:
                                switch (this.enemies[i8].level) {
                                    case 12:
                                        if (this.enemies[i8].phase != 7 && SpriteStore.rectsOverlap(effect[0] - 6, effect[1] + 6, 12, 12,
                                                this.enemies[i8].width, this.enemies[i8].height, this.enemies[i8].offsetX, this.enemies[i8].offsetY)) {
                                            this.enemies[i8].changeState((byte)6);
                                            this.enemies[i8].health--;
                                            addHitbox(this.enemies[i8].width + 5, this.enemies[i8].height - 2, 3, 0);
                                            Player2.effects.removeElementAt(i10);
                                        }
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            // Type 34 only sparks and disappears on level-3 enemies. On level 14
                            // it also starts scene 13, and its box is shifted left by the enemy's
                            // offsetX and down by offsetY.
                            case 34:
                                switch (this.enemies[i8].level) {
                                    case 3:
                                        if (this.enemies[i8].phase != 7 && SpriteStore.rectsOverlap(effect[0] - 6, effect[1], 12, 29,
                                                this.enemies[i8].width, this.enemies[i8].height, this.enemies[i8].offsetX, this.enemies[i8].offsetY)) {
                                            addHitbox(effect[0], effect[1], 12, 0);
                                            Player2.effects.removeElementAt(i10);
                                        }
                                        break;
                                    case 14:
                                        if (this.enemies[i8].phase != 7 && SpriteStore.rectsOverlap(effect[0] - 6, effect[1], 12, 29,
                                                this.enemies[i8].width - this.enemies[i8].offsetX, this.enemies[i8].height + this.enemies[i8].offsetY,
                                                this.enemies[i8].offsetX, this.enemies[i8].offsetY)) {
                                            addHitbox(effect[0], effect[1], 12, 0);
                                            Player2.effects.removeElementAt(i10);
                                            // Setting paused2 and eventType here starts scene 13
                                            // on the next update, since the scene block of this
                                            // update has already run.
                                            this.paused2 = true;
                                            this.eventType = (byte)13;
                                        }
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            case 41:
                                // While the stage-17 bar is showing, a type-41 effect that touches
                                // the 16-pixel strip at y 170 is replaced by a type-34 effect at
                                // the same point.
                                if (this.splashShown && SpriteStore.rectsOverlap(effect[0] - 3, effect[1], 7, 15, 0, 170, Level.screenWidth, 16)) {
                                    Player2.effects.removeElementAt(i10);
                                    Player2.addEffect(effect[0], effect[1], 34, 0, 0, -8, 12, 19, 0, 0);
                                }
                                switch (this.enemies[i8].level) {
                                    case 3:
                                        if (this.enemies[i8].phase != 7 && SpriteStore.rectsOverlap(effect[0] - 3, effect[1], 7, 15,
                                                this.enemies[i8].width, this.enemies[i8].height, this.enemies[i8].offsetX, this.enemies[i8].offsetY)) {
                                            addHitbox(effect[0], effect[1], 11, 0);
                                            Player2.effects.removeElementAt(i10);
                                        }
                                        break;
                                    case 14:
                                        if (this.enemies[i8].phase != 7 && SpriteStore.rectsOverlap(effect[0] - 3, effect[1], 7, 15,
                                                this.enemies[i8].width - (this.enemies[i8].offsetX / 2), this.enemies[i8].height + this.enemies[i8].offsetY,
                                                this.enemies[i8].offsetX, this.enemies[i8].offsetY)) {
                                            addHitbox(effect[0], effect[1], 11, 0);
                                            Player2.effects.removeElementAt(i10);
                                        }
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            // Type 99 hits the same enemy levels as melee. It adds two sparks, a
                            // small one at the effect and one at the enemy.
                            case 99:
                                switch (this.enemies[i8].level) {
                                    case 0:
                                    case 1:
                                    case 2:
                                    case 4:
                                    case 5:
                                    case 11:
                                        if (this.enemies[i8].phase != 7 && SpriteStore.rectsOverlap(effect[0] + 1, effect[1] - 1, 16, 16,
                                                this.enemies[i8].width, this.enemies[i8].height, this.enemies[i8].offsetX, this.enemies[i8].offsetY)) {
                                            this.enemies[i8].changeState((byte)6);
                                            this.enemies[i8].health--;
                                            addHitbox(effect[0] + 8, effect[1] - 8, 2, 0);
                                            addHitbox(this.enemies[i8].width + 5, this.enemies[i8].height - 2, 3, 0);
                                            Player2.effects.removeElementAt(i10);
                                        }
                                        break;
                                    case 13:
                                        if (this.enemies[i8].phase != 7 && this.enemies[i8].phase != 8 && SpriteStore.rectsOverlap(effect[0] + 1, effect[1] - 1, 16, 16,
                                                this.enemies[i8].width, this.enemies[i8].height, this.enemies[i8].offsetX, this.enemies[i8].offsetY)) {
                                            this.enemies[i8].health--;
                                            addHitbox(effect[0] + 8, effect[1] - 8, 2, 0);
                                            addHitbox(this.enemies[i8].width + 7, this.enemies[i8].height - 25, 3, 0);
                                            Player2.effects.removeElementAt(i10);
                                        }
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            // Type 102 acts on map objects. A kind-8 object found within reach is
                            // set to state 3 with its fifth value cleared, and the effect is
                            // consumed.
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
        // The active actor moves after combat, so the camera below follows its new position.
        updateActiveActor();
        // Camera follow
        if (this.state == 4 || this.state == 5 || this.state == 6 || this.state == 8 || this.state == 9) {
            if (this.actors[activeIndex].phase != 7) {
                this.scrollX += 4;
                // The actor dies when the column just right of it is blocked at its feet, its top
                // or its middle, and it is within 4 pixels of the left edge of the camera. In
                // other words, it is caught between a wall and the scrolling edge.
                if ((!this.screen.isPassableHigh(this.actors[activeIndex].width + this.actors[activeIndex].offsetX + 1, this.actors[activeIndex].height - 1) || !this.screen.isPassableHigh(this.actors[activeIndex].width + this.actors[activeIndex].offsetX + 1, (this.actors[activeIndex].height - this.actors[activeIndex].offsetY) + 1) || !this.screen.isPassableHigh(this.actors[activeIndex].width + this.actors[activeIndex].offsetX + 1, (this.actors[activeIndex].height - (this.actors[activeIndex].offsetY / 2)) + 1)) && Math.abs(this.actors[activeIndex].width - Level.cameraX) <= 4) {
                    this.actors[activeIndex].health = 0;
                }
                // Clamps the actor's x between the left and right edges of the camera.
                this.actors[activeIndex].width = (short) Math.max(Level.cameraX, this.actors[activeIndex].width);
                this.actors[activeIndex].width = (short) Math.min(Level.cameraX + Level.screenWidth, this.actors[activeIndex].width);
            }
            // In stages 5 and 6, enemy 0 enters from 20 pixels left of the camera at camera x 216
            // and 1464, and leaves in state 18 at 936 and 2016. These are exact equality tests,
            // and scrollX starts at 72 and grows in steps of 4, so it passes through each value.
            switch (this.state) {
                case 5:
                case 6:
                    if (Level.cameraX == 216 && this.enemies[0].phase == 18) {
                        this.enemies[0].width = Level.cameraX - 20;
                        this.enemies[0].changeState((byte)8);
                    } else if (Level.cameraX == 936 && this.enemies[0].phase != 18) {
                        this.enemies[0].changeState((byte)18);
                    } else if (Level.cameraX == 1464 && this.enemies[0].phase == 18) {
                        this.enemies[0].width = Level.cameraX - 20;
                        this.enemies[0].changeState((byte)8);
                    } else if (Level.cameraX == 2016 && this.enemies[0].phase != 18) {
                        this.enemies[0].changeState((byte)18);
                    }
                    break;
                default:
                    break;
            }
            // Horizontal tracking follows scrollX. Vertical tracking follows the actor's trail y
            // plus a quarter tile.
            this.screen.followCamera(this.scrollX, this.actors[activeIndex].trailY + (Level.tileWidth / 4));
        } else if (this.state == 14) {
            this.screen.followCamera(120, 192);
        } else if (this.lookingDown) {
            Level.cameraY += 4;
        } else {
            this.screen.followCamera(this.actors[activeIndex].trailX + (this.actors[activeIndex].offsetX / 2), this.actors[activeIndex].trailY - 10);
        }
        // Goal, shake and swap run last, so a goal reached this frame uses the actor's final
        // position.
        triggerState();
        shakeScreen();
        updateSwap();
    }


    /**
     * A swap takes six frames. Frame 0 adds a type-7 tracer at the actor, frame 1 hides the active
     * character, frame 2 copies position and facing to the other character and shows it in action
     * 5, and frame 3 gives it control. Frames 4 and 5 only wait.
     */
    private void updateSwap() {
	if (swapping) {
	    // The tracer is placed 16 pixels left of and 4 below the outgoing character.
	    if (swapStep == 0) {
		addHitbox(actors[activeIndex].width - 16,
			actors[activeIndex].height + 4, 7, 0);
	    }
	    if (swapStep == 1) {
		actors[activeIndex].dirty = false;
	    }
	    // (activeIndex + 1) % 2 assumes two actors. A swap in a one-actor stage would index past
	    // the array.
	    if (swapStep == 2) {
		actors[(activeIndex + 1) % 2].width = actors[activeIndex].width;
		actors[(activeIndex + 1) % 2].height = actors[activeIndex].height;
		actors[(activeIndex + 1) % 2].paused = actors[activeIndex].paused;
		actors[(activeIndex + 1) % 2].setAction((byte) 5);
		actors[(activeIndex + 1) % 2].dirty = true;
	    }
	    // activeIndex changes only after the incoming character is placed, so frame 2 still reads
	    // the outgoing one.
	    if (swapStep == 3) {
		activeIndex = (byte) (activeIndex == 0 ? 1 : 0);
	    }
	    swapStep++;
	    // Clearing swapping lets keys and enemy updates run again from the next frame.
	    if (swapStep >= 6) {
		swapStep = 0;
		swapping = false;
	    }
	}
    }

    /**
     * Opens dialogue textId by putting the canvas in state 10 with its step counter reset. While
     * it is open, the scene clock in update does not advance.
     */
    public static void showDialogue(int textId) {
	GameCanvas.stepCounter = 0;
	GameCanvas.state = 10;
	GameCanvas.textIndex = (short) textId;
    }

    /**
     * Each frame with shake left decrements the counter and moves the camera 2 pixels down when
     * the new value is even, 2 up when it is odd. For example, 3 gives +2, then -2, then +2. The
     * camera y is then clamped to the map height.
     */
    private static void shakeScreen() {
	if (difficulty > 0) {
	    Level.cameraY = --difficulty % 2 == 0 ? (short) (Level.cameraY + 2)
		    : (short) (Level.cameraY - 2);
	}
	// The clamp also runs when there is no shake, so it bounds the lookingDown scroll too.
	Level.cameraY = (short) Math.max(Level.cameraY, 0);
	Level.cameraY = (short) Math.min(Level.cameraY,
		Level.mapSize[1] * Level.tileHeight - Level.screenHeight);
    }

    /**
     * Returns a value from 0 to max inclusive. For example, nextRandom(3) returns 0, 1, 2 or 3,
     * which fits the four-entry itemSlots array.
     */
    public static int nextRandom(int max) {
	return Math.abs(random.nextInt()) % (max + 1);
    }

    /**
     * Takes one health and starts a 50-frame cooldown. It sets the Level flashing and adds a
     * type-0 tracer 10 pixels right of and 15 above the actor.
     */
    private void onPlayerHit(int damage) {
	// Nothing happens during the cooldown or a scripted scene, so overlapping sources in one frame
	// cost at most one health.
	if (actors[activeIndex].cooldown == 0 && !paused2) {
	    actors[activeIndex].health--;
	    screen.flashing = true;
	    actors[activeIndex].cooldown = 50;
	    // Levels 3 and 4 keep their current action. Every other level plays hurt action 6.
	    if (actors[activeIndex].level != 3 && actors[activeIndex].level != 4) {
		actors[activeIndex].setAction((byte) 6);
	    }
	    addHitbox(actors[activeIndex].width + 10 * 1,
		    actors[activeIndex].height - 15 * 1, 0, 0);
	}
    }

    /**
     * Resolves what the active actor touches, in this order: map pickups, lifts, death, enemy
     * contact, then enemy effects.
     */
    private void handleCollisions() {
	// Kind-1 objects react only to a level-0 actor. They are set to state 3, and the actor plays
	// action 21 with held keys 1 and 2 released.
	if (actors[activeIndex].level == 0
		&& screen.findEnemyAt(actors[activeIndex].width + 10 * 1,
			actors[activeIndex].height - 10, 1) != -1) {
	    Level.setEnemyState(
		    (byte) 3,
		    (byte) screen.findEnemyAt(actors[activeIndex].width + 10 * 1,
			    actors[activeIndex].height - 10, 1),
		    screen.enemies);
	    addHitbox(actors[activeIndex].width + 10 * 1,
		    actors[activeIndex].height + 4, 4, 0);
	    actors[activeIndex].setAction((byte) 21);
	    actors[activeIndex].keysDown[1] = false;
	    actors[activeIndex].keysDown[2] = false;
	}
	// Pickups are tested at the point 10 pixels right of and 10 above the actor's position. Kind 3
	// gives a life.
	if (screen.findEnemyAt(actors[activeIndex].width + 10 * 1,
		actors[activeIndex].height - 10, 3) != -1) {
	    Level.setEnemyState(
		    (byte) 3,
		    (byte) screen.findEnemyAt(actors[activeIndex].width + 10 * 1,
			    actors[activeIndex].height - 10, 3),
		    screen.enemies);
	    addHitbox(actors[activeIndex].width + 10 * 1,
		    actors[activeIndex].height + 4, 4, 0);
	    // Lives stop at 9, so the one-digit counter in the status bar stays valid.
	    if (livesLeft < 9) {
		livesLeft++;
	    }
	}
	// Kind 4 gives one health, up to maxHealth.
	if (screen.findEnemyAt(actors[activeIndex].width + 10 * 1,
		actors[activeIndex].height - 10, 4) != -1) {
	    Level.setEnemyState(
		    (byte) 3,
		    (byte) screen.findEnemyAt(actors[activeIndex].width + 10 * 1,
			    actors[activeIndex].height - 10, 4),
		    screen.enemies);
	    addHitbox(actors[activeIndex].width + 10 * 1,
		    actors[activeIndex].height + 4, 4, 0);
	    if (actors[activeIndex].health < actors[activeIndex].maxHealth) {
		actors[activeIndex].health++;
	    }
	}
	// Kind 10 adds 15 to the timer and caps it at 25. For example, a countdown of 14 becomes
	// min(25, 29) = 25.
	if (screen.findEnemyAt(actors[activeIndex].width + 10 * 1,
		actors[activeIndex].height - 10, 10) != -1) {
	    Level.setEnemyState(
		    (byte) 3,
		    (byte) screen.findEnemyAt(actors[activeIndex].width + 10 * 1,
			    actors[activeIndex].height - 10, 10),
		    screen.enemies);
	    addHitbox(actors[activeIndex].width + 10 * 1,
		    actors[activeIndex].height + 4, 4, 0);
	    countdown = (byte) Math.min(25, countdown + 15);
	}
	// Kind 6 is tested 4 pixels below the actor's position. On contact the actor goes to action
	// 25, and its y is set one tile above the object, unless it is already in 25 or 26.
	if (screen.findEnemyAt(actors[activeIndex].width + 10 * 1,
		actors[activeIndex].height + 4, 6) != -1
		&& actors[activeIndex].phase != 7) {
	    byte i = (byte) screen.findEnemyAt(actors[activeIndex].width + 10
		    * 1, actors[activeIndex].height + 4, 6);
	    if (actors[activeIndex].phase != 25
		    && actors[activeIndex].phase != 26) {
		actors[activeIndex].setAction((byte) 25);
		// Snapping the y only when action 25 starts keeps the actor from being pulled back onto
		// the object on every frame.
		actors[activeIndex].height = screen.enemies[i][1]
			- screen.tileHeight;
	    }
	}
	// At zero health the actor goes to action 7 once, and the rest of the checks are skipped for
	// this frame.
	if (actors[activeIndex].health <= 0) {
	    Player2 player = actors[activeIndex];
	    if (player.phase != 7) {
		player.setAction((byte) 7);
	    }
	    return;
	}
	// The effect count taken here bounds the backward scan below.
	int i = effects.size();
	for (int j = 0; j < enemies.length; j++) {
	    if (actors[activeIndex].cooldown == 0
		    && enemies[j].phase != 7
		    && actors[activeIndex].phase != 7) {
		// Contact damage applies only when the actor is out of cooldown and neither the actor nor
		// the enemy is in phase 7. Each enemy level has its own conditions.
		switch (enemies[j].level) {
		case 0:
		case 1:
		case 2:
		case 5:
		    // Levels 0, 1, 2 and 5 do not hurt an actor in phase 13. That is the attacking phase
		    // in update that damages them instead.
		    if (actors[activeIndex].phase != 13
			    && SpriteStore
				    .rectsOverlap(actors[activeIndex].width,
					    actors[activeIndex].height + 4,
					    actors[activeIndex].offsetX,
					    actors[activeIndex].offsetY,
					    enemies[j].width,
					    enemies[j].height + 4,
					    enemies[j].offsetX,
					    enemies[j].offsetY)) {
			onPlayerHit(1);
		    }
		    break;
		// Levels 4, 11 and 12 hurt on any overlap.
		case 4:
		case 11:
		case 12:
		    if (SpriteStore.rectsOverlap(
			    actors[activeIndex].width,
			    actors[activeIndex].height + 4,
			    actors[activeIndex].offsetX,
			    actors[activeIndex].offsetY, enemies[j].width,
			    enemies[j].height + 4, enemies[j].offsetX,
			    enemies[j].offsetY)) {
			onPlayerHit(1);
		    }
		    break;
		// Level 7 hurts only in its phase 8, through a 24x6 box placed 30 pixels right of and 8
		// above its position.
		case 7:
		    if (enemies[j].phase == 8
			    && SpriteStore
				    .rectsOverlap(actors[activeIndex].width,
					    actors[activeIndex].height + 4,
					    actors[activeIndex].offsetX,
					    actors[activeIndex].offsetY,
					    enemies[j].width + 30,
					    enemies[j].height - 11 + 3, 24, 6)) {
			onPlayerHit(1);
		    }
		    break;
		// Levels 8 and 10 need phase 8 and a score of at least 5. After hitting, they go to state
		// 7.
		case 8:
		case 10:
		    if (enemies[j].phase == 8
			    && enemies[j].score >= 5
			    && 
				    SpriteStore.rectsOverlap(actors[activeIndex].width,
					    actors[activeIndex].height + 4,
					    actors[activeIndex].offsetX,
					    actors[activeIndex].offsetY, enemies[j].width,
					    enemies[j].height, enemies[j].offsetX,
					    enemies[j].offsetY)) {
			onPlayerHit(1);
			enemies[j].changeState((byte) 7);
		    }
		    break;
		}
	    }
	}
	// Enemy effects are checked against the actor's box. An effect is removed only if it actually
	// deals its hit, so during cooldown it passes through.
	for (int j = i - 1; j >= 0; j--) {
	    int[] temp;
	    switch ((temp = (int[]) effects.elementAt(j))[2]) {
	    // Types -2 and 35 use a 30x30 box, 15 pixels left of and 15 below the effect.
	    case -2:
	    case 35:
		if (SpriteStore
			.rectsOverlap(actors[activeIndex].width,
				actors[activeIndex].height,
				actors[activeIndex].offsetX,
				actors[activeIndex].offsetY, temp[0] - 15,
				temp[1] + 15, 30, 30)) {
		    if (actors[activeIndex].cooldown == 0) {
			onPlayerHit(1);
			effects.removeElementAt(j);
		    }
		}
		break;
	    // For type 24, slots 5 and 6 hold a width and height. This type never moves, so it does
	    // not use them as velocity.
	    case 24:
		if (SpriteStore.rectsOverlap(actors[activeIndex].width,
			actors[activeIndex].height,
			actors[activeIndex].offsetX,
			actors[activeIndex].offsetY, temp[0], temp[1], temp[5], temp[6])) {
		    if (actors[activeIndex].cooldown == 0) {
			onPlayerHit(1);
			effects.removeElementAt(j);
		    }
		}
		break;
	    case 25:
		if (SpriteStore
			.rectsOverlap(actors[activeIndex].width,
				actors[activeIndex].height,
				actors[activeIndex].offsetX,
				actors[activeIndex].offsetY, temp[0], temp[1],
				12, 12)) {
		    if (actors[activeIndex].cooldown == 0) {
			onPlayerHit(1);
			effects.removeElementAt(j);
		    }
		}
		break;
	    case 22:
		if (SpriteStore.rectsOverlap(actors[activeIndex].width,
			actors[activeIndex].height,
			actors[activeIndex].offsetX,
			actors[activeIndex].offsetY, temp[0] - 6, temp[1] + 6,
			12, 12)) {
		    if (actors[activeIndex].cooldown == 0) {
			// In phase 27 the actor takes no damage. Instead it sends a type-22 effect back at
			// speed 8, starting 12 pixels to the left or 32 to the right depending on facing.
			if (actors[activeIndex].phase != 27) {
			    onPlayerHit(1);
			} else {
			    actors[activeIndex].addEffect(
				    actors[activeIndex].width
					    + (actors[activeIndex].paused ? -12
					    : 32),
				    actors[activeIndex].height - 10, 22, 0,
				    actors[activeIndex].paused ? -8 : 8, 0, 12,
				    12, 0, 0);
			}
			// The incoming shot is removed in both cases, hit or returned.
			effects.removeElementAt(j);
		    }
		}
		break;
	    }
	}

    }

    /**
     * Fresh-game reset: back to stage 0 with five lives and no events fired. It writes the stage-0
     * role row that loadStageData also uses.
     */
    public final void initLevel() {
	game.subIndex = 0;
	state = 0;
	livesLeft = 5;
	for (int i = 0; i < eventFlags.length; i++) {
	    eventFlags[i] = 0;
	}
	// frameTable is set to a single row here, so it holds stage-0 data until loadStageData
	// replaces it.
	frameTable = new short[][] { { 24, 264, 0, 5, 0, 1, 0 } };
    }

    /**
     * Each call runs the work for the current loadStep and then advances it by one. The caller
     * keeps calling until true is returned at step 42. loadStep is not moved past 42, so later
     * calls keep returning true.
     */
    public final boolean loadNextStep() {
	// Stage 7 is the puzzle. It only resets the board to solved and reloads images 30 to 33 after
	// releasing cached sheets and images.
	if (this.state == 7) {
	    switch (loadStep) {
	    case 10:
		board = new short[][] { { 0, 1, 2 }, { 3, 4, 5 }, { 6, 7, 8 } };
		SpriteStore.releaseSheetsExcept(new int[] {});
		SpriteStore.releaseImagesExcept(new int[] {});
		SpriteStore.getImage(31);
		SpriteStore.getImage(32);
		SpriteStore.getImage(33);
		SpriteStore.getImage(30);
		break;
	    // Returning before the increment leaves loadStep at 42.
	    case 42:
		return true;
	    }
	} else {
	    // Play stages spread the load over steps: 10 resets state, 15 frees cached art, 20 builds
	    // enemies, 30 builds actors, 35 loads the map. Enemies and actors exist before the map is
	    // loaded.
	    switch (loadStep) {
	    // Clears input, caches, dialogue progress, timers, flags and both effect lists, so nothing
	    // from the previous stage carries over.
	    case 10:
		screen.resetCamera(0, 0);
		lookingDown = false;
		scrollX = 72;
		buttonStates = new boolean[4];
		// The per-sprite caches are replaced with empty arrays of fixed size, 20 for enemies and 7
		// for the Player2 tables.
		PlayerSprite.sprites = new short[20][][];
		Player2.clipData = new short[7][][];
		Player2.frameData = new byte[7][][];
		screen.flashing = false;
		paused = false;
		game.waiting = false;
		game.subIndex = 0;
		GameCanvas.charsShown = 0;
		GameCanvas.textDone = false;
		GameCanvas.pageIndex = 0;
		GameCanvas.tick = 0;
		finished = false;
		activeIndex = 0;
		countdown = 25;
		paused2 = false;
		screen.tiles = null;
		cursorX = 0;
		iconIndex = 0;
		for (int i = 0; i < eventFlags.length; i++) {
		    eventFlags[i] = 0;
		}
		GameCanvas.tick = 0;
		effects = null;
		effects = new Vector<>();
		tracers.removeAllElements();
		// Stage 0 also runs initLevel, which resets livesLeft to 5 and writes its role row. Other
		// stages keep the current lives.
		switch (this.state) {
		case 0:
		    initLevel();
		    break;
		}
		System.gc();
		break;
	    // All cached sheets and images are released. An empty exception list keeps none of them.
	    case 15:
		SpriteStore.releaseSheetsExcept(new int[] {});
		SpriteStore.releaseImagesExcept(new int[] {});
		System.gc();
		break;
	    case 20:
		loadEnemyData(state);
		System.gc();
		break;
	    case 30:
		loadStageData(this.state);
		System.gc();
		break;
	    case 35:
		screen.loadLevel(this.state);
		System.gc();
		break;
	    case 42:
		return true;
	    }
	}
	// Steps without work only advance the counter. This spreads the heavy steps over several
	// calls.
	loadStep++;
	return false;
    }

    /**
     * Adds a tracer of type i at (x, y) starting at frame 0. i2 is the flip flag, and a non-zero
     * flip needs a type that defines offsetXFlipped in drawScene.
     */
    public static void addHitbox(int x, int y, int i, int i2) {
	tracers.addElement(new int[] { x, y, 0, i, i2 });
    }

    /**
     * Adds an enemy-side effect of type i at (x, y). onEnemy true stores direction -1, otherwise
     * 1. i3 and i4 go into slots 5 and 6, which are velocity for moving types and size for type
     * 24.
     */
    public final void addEntity(int x, int y, int i, boolean onEnemy, int i2,
	    int i3, int i4, int i5, int i6) {
	// Both counters start at 0. Moving types therefore stay in place on their first tick, while
	// their velocity is in place.
	effects.addElement(new int[] { x, y, i, onEnemy ? -1 : 1, 0, i3, i4, 0, 0 });
    }

    /**
     * Draws the puzzle at (x, y): background 31, a fixed label, then every non-empty tile cell
     * from sheet 33. During play (canvas state 27) it also checks for a solved board and marks the
     * tiles next to the empty cell.
     */
    public final void paintBoard(int x, int y) {
	SpriteStore.addImage(31, x, y, 20, (byte) 0, 0);
	SpriteStore
		.addString((byte) 4, "Bản mẫu", Level.screenWidth,
			Level.screenHeight, 40, 16777215, 40);
	// Tile n is taken from source x (n - 1) × 34 and drawn at the origin plus column × 34 and row
	// × 46. For example, tile 5 in row 1, column 2 comes from source x 136 and lands at (x + 137,
	// y + 146).
	for (int i = 0; i < board.length; i++) {
	    for (int j = 0; j < board[0].length; j++) {
		if (board[i][j] != 0) {
		    SpriteStore.addImage(33, x + baseX + j * offsetX, y + baseY2 + i * offsetY, (board[i][j] - 1) * offsetX, 0, offsetX, offsetY, 20, (byte) 0, 20);
		}
	    }
	}
	// Canvas state 27 is the one updateIdle switches to after its 30 shuffle moves.
	if (GameCanvas.state == 27) {
	    final byte[][] threats = { new byte[] { 0, 0, 36, 48 },
		    new byte[] { 36, 0, 34, 46 } };
	    // The break leaves only the inner loop, but one mismatch is enough to keep isSolved false.
	    boolean isSolved = true;
	    for (int i = 0; i < this.goalBoard.length; i++) {
		for (int i2 = 0; i2 < this.goalBoard[0].length; i2++) {
		    if (this.board[i][i2] != this.goalBoard[i][i2]) {
			isSolved = false;
			break;
		    }
		}
	    }
	    // A solved board moves the canvas to state 33 and skips the markers.
	    if (isSolved) {
		GameCanvas.setState((byte) 33);
		return;
	    }

	    // One marker is drawn per neighbour of the empty cell: above, below, left and right, each
	    // only if it is inside the 3x3 grid. These are the tiles a move can slide.
	    if (findEmptyCell()[0] != 0) {
		// The marker frame switches to the second, smaller one on one tick in four. It is centered
		// on the cell by subtracting half the size difference. For example, frame 0 at 36x48 on a
		// 34x46 cell moves up and left by 1.
		SpriteStore.addImage(30, x + baseX + findEmptyCell()[1] * offsetX - (threats[GameCanvas.tick % 4 == 0 ? 1 : 0][2] - offsetX) / 2, y + baseY2 + (findEmptyCell()[0] - 1) * offsetY - (threats[GameCanvas.tick % 4 == 0 ? 1 : 0][3] - offsetY) / 2, threats[GameCanvas.tick % 4 == 0 ? 1 : 0], 20, (byte) 0, 50);
	    }
	    if (findEmptyCell()[0] != 2) {
		SpriteStore.addImage(30, x + baseX + findEmptyCell()[1] * offsetX - (threats[GameCanvas.tick % 4 == 0 ? 1 : 0][2] - offsetX) / 2, y + baseY2 + (findEmptyCell()[0] + 1) * offsetY - (threats[GameCanvas.tick % 4 == 0 ? 1 : 0][3] - offsetY) / 2, threats[GameCanvas.tick % 4 == 0 ? 1 : 0], 20, (byte) 0, 50);
	    }
	    if (findEmptyCell()[1] != 0) {
		SpriteStore.addImage(30, x + baseX + (findEmptyCell()[1] - 1) * offsetX - (threats[GameCanvas.tick % 4 == 0 ? 1 : 0][2] - offsetX) / 2, y + baseY2 + findEmptyCell()[0] * offsetY - (threats[GameCanvas.tick % 4 == 0 ? 1 : 0][3] - offsetY) / 2, threats[GameCanvas.tick % 4 == 0 ? 1 : 0], 20, (byte) 0, 50);
	    }
	    if (findEmptyCell()[1] != 2) {
		SpriteStore.addImage(30, x + baseX + (findEmptyCell()[1] + 1) * offsetX - (threats[GameCanvas.tick % 4 == 0 ? 1 : 0][2] - offsetX) / 2, y + baseY2 + findEmptyCell()[0] * offsetY - (threats[GameCanvas.tick % 4 == 0 ? 1 : 0][3] - offsetY) / 2, threats[GameCanvas.tick % 4 == 0 ? 1 : 0], 20, (byte) 0, 50);
	    }
	}
    }

    /**
     * Title screen: background 31 and image 32 at the puzzle origin, white flashes on steps 1 and
     * 3, then from step 5 a looping particle burst and a prompt.
     */
    public final void paintIntro() {
	int i;
	int i2;
	int i3;
	SpriteStore.addImage(31, 0, 0, 20, (byte) 0, 0);
	SpriteStore.addImage(32, baseX, baseY2, 20, (byte) 0, 30);
	// stepCounter is the canvas counter that showDialogue resets. This method advances it once per
	// call.
	if (GameCanvas.stepCounter == 1 || GameCanvas.stepCounter == 3) {
	    SpriteStore.addRect((byte) 1, 0, 0, Level.screenWidth, Level.screenHeight, true, 20, 16777215, 50);
	}
	if (GameCanvas.stepCounter >= 5) {
	    i = Level.screenWidth / 2;
	    i2 = Level.screenHeight / 2;
	    i3 = i;
	    // The burst cycle is 41 frames long. At frame 0 all particles are set at the screen center
	    // with random speeds, frames 1 to 4 burst outward, and frames 5 to 40 fall and drift.
	    if (this.loadIndex == 0) {
		for (int i4 = 0; i4 < this.particles.length; i4++) {
		    this.particles[i4][0] = (short) i3;
		    this.particles[i4][1] = (short) i2;
		    this.particles[i4][2] = (short) nextRandom(3);
		    this.particles[i4][3] = (short) (1 + nextRandom(5));
		    // Burst x speed is 120 minus 0 to 240, so it ranges from -120 to 120. Drift is 2 minus
		    // 0 to 5, so it ranges from -3 to 2.
		    this.particles[i4][4] = (short) (120 - nextRandom(240));
		    this.particles[i4][5] = (short) (2 - nextRandom(5));
		    // The vertical burst range shrinks as the horizontal speed grows. For example, with an
		    // x speed of 100 the range is 21 wide, centered near 0, so it runs from -11 to 10.
		    this.particles[i4][6] = (short) (((120 - Math
			    .abs(this.particles[i4][4])) + 1) / 2 - nextRandom(
			    120 - Math.abs(this.particles[i4][4]) + 1));
		}
	    } else if (this.loadIndex < 5) {
		for (int i4 = 0; i4 < this.particles.length; i4++) {
		    this.particles[i4][0] = (short) (this.particles[i4][0] + this.particles[i4][4]
			    / 4);
		    // The y step is vy × |vy| / 16, which keeps the sign and grows with the square. For
		    // example, vy 10 gives 100 / 16 = 6 pixels a frame.
		    this.particles[i4][1] = (short) (this.particles[i4][1] + ((this.particles[i4][6]
			    * this.particles[i4][6] * (this.particles[i4][6] > 0 ? 1
			    : -1)) / 16));
		}
	    } else {
		// When falling, x gets the drift plus jitter from 1 down to -2, and y falls 1 to 5 pixels
		// a frame.
		for (int i4 = 0; i4 < this.particles.length; i4++) {
		    this.particles[i4][0] = (short) (this.particles[i4][0] + this.particles[i4][5] + (1 - nextRandom(3)));
		    this.particles[i4][1] = (short) (this.particles[i4][1] + this.particles[i4][3]);
		}
	    }
	    // Particles are not drawn on the reset frame. Each one cycles through frames 0, 1 and 2 of
	    // 5x4 cells in image 27.
	    if (this.loadIndex > 0) {
		for (int i4 = 0; i4 < this.particles.length; i4++) {
		    this.particles[i4][2]++;
		    if (this.particles[i4][2] > 2) {
			this.particles[i4][2] = (short) 0;
		    }
		    SpriteStore.addImage(27, this.particles[i4][0], this.particles[i4][1], this.particles[i4][2] * 5, 0, 5, 4, 20, (byte) 0, 100);
		}
	    }
	    this.loadIndex++;
	    if (this.loadIndex > 40) {
		this.loadIndex = 0;
	    }
	    // The prompt text is hidden every third step, so it blinks.
	    if (GameCanvas.stepCounter % 3 != 0) {
		SpriteStore.addShadowedString((byte) 4, "Ấn phím bất kỳ để tiếp tục", Level.screenWidth / 2, Level.cameraY + 30, 17, 0, 16777215, 50);
	    }
	}
	GameCanvas.stepCounter++;

    }

    /**
     * Static screen: background 31, image 32 at the puzzle origin, and a fixed label.
     */
    public final void paintReturn() {
	SpriteStore.addImage(31, 0, 0, 20, (byte) 0, 0);
	SpriteStore.addImage(32, baseX, baseY2, 20, (byte) 0, 30);
	SpriteStore
		.addString((byte) 4, "Trở về", Level.screenWidth,
			Level.screenHeight, 40, 16777215, 40);
    }

    /**
     * Ending animation driven by bonusCount. Image 32 is revealed 6 rows per frame from its bottom
     * edge, grid lines appear, two flashes follow, and then the canvas moves to state 28.
     */
    public final void paintEnding() {
	SpriteStore.addImage(31, 0, 0, 20, (byte) 0, 0);
	// The source slice starts at height - min(6b, height) and is min(6b, height) tall. For
	// example, at b = 5 the bottom 30 rows are drawn at the image's top position.
	SpriteStore
		.addImage(
			32,
			this.baseX,
			this.baseY2,
			0,
			SpriteStore.getImage(32).getHeight()
				- Math.min(this.bonusCount * 6,
					SpriteStore.getImage(32).getHeight()),
			SpriteStore.getImage(32).getWidth(),
			Math.min(this.bonusCount * 6, SpriteStore
				.getImage(32).getHeight()), 20, (byte) 0, 30);
	// At frames 30 to 33 one horizontal line is added per frame at the puzzle row edges (baseY2 +
	// i × 46 - 1). Frames 34 to 37 add the vertical lines at the column edges.
	for (int i = 0; i < 4; i++) {
	    if (this.bonusCount >= i + 30) {
		SpriteStore.addRect((byte) 1, 0, this.baseY2 + (i * this.offsetY)
			- 1, Level.screenWidth, 2, true, 20, 16777215, 50);
		
	    }
	}
	for (int i2 = 0; i2 < 4; i2++) {
	    if (this.bonusCount >= i2 + 34) {
		SpriteStore
			.addRect((byte) 1, this.baseX + (i2 * this.offsetX) - 1,
				0, 2, Level.screenHeight, true, 20, 16777215, 50);
	    }
	}
	// White full-screen flashes on frames 40 and 42 only.
	if (this.bonusCount == 40 || this.bonusCount == 42) {
	    SpriteStore.addRect((byte)1, 0, 0, Level.screenWidth, Level.screenHeight, true, 20, 16777215, 50);
	}
	this.bonusCount++;
	// After frame 42 the canvas moves on and the counter resets, so the ending can play again.
	if (this.bonusCount >= 43) {
	    GameCanvas.setState((byte) 28);
	    this.bonusCount = 0;
	}
    }

    /**
     * Shuffles the puzzle by one random move per call. A move is skipped when it would undo the
     * previous one, and only moves that succeed count, up to 30. Then the canvas switches to state
     * 27 for play.
     */
    public final void updateIdle() {
	if (this.idleTicks < 30) {
	    // Moves that fail (the empty cell is on the edge) return false and are simply tried again
	    // on the next call.
	    int move = this.itemSlots[nextRandom(3)];
	    if (move != this.lastMove && moveTile(move)) {
		this.idleTicks++;
	    }
	} else {
	    GameCanvas.setState((byte) 27);
	    this.idleTicks = 0;
	}

    }

    /**
     * Returns {row, col} of the empty cell, taking the last 0 found in row order. A board with no
     * 0 gives {0, 0}.
     */
    private byte[] findEmptyCell() {
	byte[] cell = new byte[2];
	for (int i = 0; i < this.board.length; i++) {
	    for (int i2 = 0; i2 < this.board[0].length; i2++) {
		if (this.board[i][i2] == 0) {
		    cell[0] = (byte) i;
		    cell[1] = (byte) i2;
		}
	    }
	}
	return cell;
    }

    // lastMove keeps the opposite direction so a shuffle does not undo the previous move
    public final boolean moveTile(int i) {
	// Slides the tile next to the empty cell into it, using the same key codes as play, and
	// returns true if the board changed. For example, from the solved board with key -1, row 0 is
	// not the last row, so tile 3 moves up to (0, 0), the empty cell goes to (1, 0), and lastMove
	// becomes -2.
	int row = findEmptyCell()[0];
	int i2 = findEmptyCell()[1];
	// Key -7 does not move a tile. It moves the canvas to state 34 and returns false.
	switch (i) {
	case -7:
	    GameCanvas.setState((byte) 34);
	    break;
	// Codes -4 and 54 (character '6') take the tile on the left of the empty cell, so the empty
	// cell moves one column left. At column 0 nothing moves.
	case -4:
	case 54:
	    if (i2 != 0) {
		this.board[row][i2] = this.board[row][i2 - 1];
		this.board[row][i2 - 1] = (short) 0;
		this.lastMove = -3;
		return true;
	    }
	    break;
	case -3:
	case 52:
	    if (i2 != this.board[0].length - 1) {
		this.board[row][i2] = this.board[row][i2 + 1];
		this.board[row][i2 + 1] = (short) 0;
		this.lastMove = -4;
		return true;
	    }
	    break;
	case -2:
	case 56:
	    if (row != 0) {
		this.board[row][i2] = this.board[row - 1][i2];
		this.board[row - 1][i2] = (short) 0;
		this.lastMove = -1;
		return true;
	    }
	    break;
	// Codes -1 and 50 (character '2') take the tile below. The bottom row check uses the board
	// height, so it is based on the array size, not a fixed 3.
	case -1:
	case 50:
	    if (row != this.board.length - 1) {
		this.board[row][i2] = this.board[row + 1][i2];
		this.board[row + 1][i2] = (short) 0;
		this.lastMove = -2;
		return true;
	    }
	    break;
	}
	return false;
    }

    /**
     * Reads a resource of a count, as a short, followed by that many rows of four shorts, in
     * big-endian order as DataInputStream defines it.
     */
    public final short[][] loadShortTable(String path) {
	int i = 0;
	short[][] table = null;
	DataInputStream dis = new DataInputStream(getClass()
		.getResourceAsStream(path));
	try {
	    // If reading fails after the array is made, the rows not yet read stay zero and the partly
	    // filled table is returned. A failure before that returns null.
	    table = new short[dis.readShort()][4];
	    for (i = 0; i < table.length; i++) {
		table[i][0] = dis.readShort();
		table[i][1] = dis.readShort();
		table[i][2] = dis.readShort();
		table[i][3] = dis.readShort();
	    }
	    dis.close();
	} catch (IOException e) {
	    e.printStackTrace();
	} catch (Exception e2) {
	}
	return table;
    }

    /**
     * Reads a resource of a row count followed by rows. Each row has a length byte, then five
     * bytes per unit of that length.
     */
    public final byte[][] loadByteTable(String path) {
	int i = 0;
	byte[][] table = null;
	DataInputStream dis = new DataInputStream(getClass()
		.getResourceAsStream(path));
	try {
	    // readByte is signed, so a count byte above 127 is negative. Making the array then throws,
	    // the exception is caught, and null is returned.
	    table = new byte[dis.readByte()][];
	    for (i = 0; i < table.length; i++) {
		// For example, a length byte of 3 gives a 15-byte row.
		int len = dis.readByte() * 5;
		table[i] = new byte[len];
		for (int n = 0; n < len; n++) {
		    table[i][n] = dis.readByte();
		}
	    }
	    dis.close();
	} catch (Exception e) {
	    e.printStackTrace();
	}
	return table;
    }

    // Scripted scene: show dialogue `text` when the scene clock reaches `t`
    private void triggerAtTick(int t, int text) {
        // While a dialogue is open the clock stays on the same tick. Without the state check, the
        // same dialogue would be opened again on every frame of that tick.
        if (this.cursorX == t && GameCanvas.state != 10) {
            showDialogue(text);
        }
    }

    // Scripted scene: holds action/state `s` on actors[i] (g == 0) or enemies[i] (g == 1) while from <= tick < to
    private void setStateInRange(int from, int to, int g, int i, byte s, boolean faceLeft) {
        // Passing the current tick makes setStateAtTick's own test always true. The target is then
        // re-checked every frame of the range, but only switched when its phase differs.
        if (from <= this.cursorX && this.cursorX < to) {
            setStateAtTick(this.cursorX, g, i, s, faceLeft);
        }
    }

    // Scripted scene: sets action/state `s` on actors[i] (g == 0) or enemies[i] (g == 1) at tick `t`
    private void setStateAtTick(int t, int g, int i, byte s, boolean faceLeft) {
        // Calls for other ticks return at once, so every scene can call this each frame with all
        // its entries.
        if (this.cursorX != t) {
            return;
        }
        // The paused flag is set together with the action, and only when the phase changes. A
        // target already in state s keeps its current flag.
        if (g == 0 && this.actors[i].phase != s) {
            this.actors[i].setAction(s);
            this.actors[i].paused = faceLeft;
        } else if (g == 1 && this.enemies[i].phase != s) {
            this.enemies[i].changeState(s);
            this.enemies[i].paused = faceLeft;
        }
    }

    // Castle scene: a white flash that fades over the steps of the spell
    private void drawFlash(int step) {
        // Draws a white full-screen rectangle on even steps only, so the screen blinks on
        // alternate frames of the given range.
        if (step % 2 == 0) {
            SpriteStore.addRect((byte)1, Level.cameraX, Level.cameraY, Level.screenWidth, Level.screenHeight, true, 20, 0xFFFFFF, 998);
        }
    }

    /**
     * Every enemy updates once per frame, in array order. update skips this call during a swap and
     * in stage 13.
     */
    private void updateEnemies() {
        for (int i = 0; i < this.enemies.length; i++) {
            this.enemies[i].update();
        }
    }

    /**
     * Only the active character updates. The other character in two-actor stages stays frozen
     * until a swap.
     */
    private void updateActiveActor() {
        this.actors[activeIndex].update();
    }

    // Shadow under the block-puzzle walker
    static void drawShadow(int x, int y, int w, int h, int color, int layer) {
        // A filled ellipse w wide and h / 3 tall, drawn h / 6 below y. For example, h = 24 gives
        // an ellipse 8 pixels tall, 4 pixels down.
        SpriteStore.addArc((byte)1, x, y + h / 6, w, h / 3, 0, 360, true, 36, color, layer);
    }
}
