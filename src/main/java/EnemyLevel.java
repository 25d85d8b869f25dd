import java.util.Random;
import java.util.Vector;

public final class EnemyLevel {
	boolean[] buttonStates = new boolean[4];
	byte animFrame;
	PlayerSprite[] enemies;
	byte state;
	Level screen;
	GameCanvas game;
	byte mode;
	private short jumpHeight = 72;
	private short[][] frameRows = new short[35][7];
	private int loadIndex = 0;
	private byte[][] images;
	private byte eventType;
	private byte score = 0;
	private static Random random = new Random();
	byte iconIndex = -1;
	private byte[][] levelTable;
	public static short[] sequence = new short[]{-100, -100, 1, 0, 0, 0, 0, 0, 0};
	public static short[][] frameTable;
	private static byte[] eventFlags = new byte[39];
	private short pendingEvent;
	private Vector effects;
	private short[][] levelCells;
	private byte countdown;
	private static Vector pool = new Vector();
	short[][] waypoints;
	Player2[] actors;
	private int spanY;
	private int spanZ;
	boolean playerHit = false;
	byte animStep;
	short targetX;
	public static byte ammo = 5;
	int levelIndex;
	private int[] itemSlots;
	private byte[][] roleTable2;
	private int bonusCount = 0;
	private int comboCount = 0;

	short targetY;
	public static byte activeIndex = 0;
	private byte speed;
	private short[][] board;
	boolean idle = false;
	int idleTicks;
	private short baseX;
	private short baseY2;
	private byte offsetX;
	private byte offsetY;
	private short[][] goalBoard;
	public static boolean paused = false;
	private static byte difficulty = 0;
	private byte cursorX;
	boolean paused2 = false;
	boolean waiting = false;
	private int tickCount;
	private int lastMove;
	private boolean finished;

	private boolean dirty;

	// 无参数构造方法
	public EnemyLevel() {
		this.images = new byte[][]{
			{0,0,39,22},
			{39,0,12,24},
			{51,0,12,24},
			{63,0,10,19},
			{25,24,15,11},
			{40,24,15,11},
			{0,23,24,12}
		};
		this.roleTable2 = new byte[][]{
			{0,0,24,22},
			{24,0,24,22},
			{48,0,24,22}
		};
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
		this.levelIndex = 0;
		this.countdown = 25;
		this.waypoints = new short[][] {
			{310,320,330,340,350,0,10,20,30,40,50},
			{230,220,210,200,190,180,170,160,150,140,130}
		};
		this.animStep = 0;
		this.speed = 12;
		this.board = new short[][]{{0,1,2},{3,4,5},{6,7,8}};
		this.goalBoard = new short[][]{{0,1,2},{3,4,5},{6,7,8}};
		this.baseX = 69;
		this.baseY2 = 154-72+18;
		this.offsetX = 18+16;
		this.offsetY = 45+1;
		this.itemSlots = new int[]{-1,-2,-3,-4};
		this.dirty = false;
		this.game = GameCanvas.instance;
		this.screen = new Level(this, 240, 320);
	}

	// 按玩家当前位置回到该段的起点
	public final void advanceStage() {
		actors[activeIndex].frameTick = actors[activeIndex].stateTimer;
		actors[activeIndex].setAction((byte)5);
		actors[activeIndex].moving = false;
		actors[activeIndex].keysDown = new boolean[4];

		switch(state) {
			case 0:
				actors[activeIndex].posX = 1020-348;
				actors[activeIndex].posY = 180-12;
				break;
			case 1:
				if (actors[activeIndex].posX <= (1200-504)) {
					actors[activeIndex].posX = 24;
					actors[activeIndex].posY = 336-48;
				} else if (actors[activeIndex].posX <= (1824-696)) {
					actors[activeIndex].posX = 624;
					actors[activeIndex].posY = 216;
				} else if (actors[activeIndex].posX <= (2640-624)) {
					actors[activeIndex].posX = 1200;
					actors[activeIndex].posY = 48;
				} else if (actors[activeIndex].posX <= (3768-816)) {
					actors[activeIndex].posX = 1944;
					actors[activeIndex].posY = 144-24;
				} else if (actors[activeIndex].posX <= (4512-912)) {
					actors[activeIndex].posX = 2784;
					actors[activeIndex].posY = 48;
				}
				break;
			case 2:
				if (actors[activeIndex].posX <= 1848-624) {
					actors[activeIndex].posX = 24;
					actors[activeIndex].posY = 456-216;
				} else if (actors[activeIndex].posX <= 2808-480) {
					actors[activeIndex].posX = 1224;
					actors[activeIndex].posY = 456-216;
				}
				break;
			case 3:
				if(actors[activeIndex].posX <= (1896-792)) {
					actors[activeIndex].posX = 24;
					actors[activeIndex].posY = 456+24-72;
				} else if(actors[activeIndex].posX <= (2592-504)) {
					actors[activeIndex].posX = 1104;
					actors[activeIndex].posY = 336-48;
					enemies[0].posX = 2256-24;
					enemies[0].posY = 312-72+24;
					enemies[0].frameTick = 10;
					enemies[0].changeState((byte)17);
					eventFlags[11] = 0;
				} else if(actors[activeIndex].posX <= (3120-744)) {
					actors[activeIndex].posX = 2088;
					actors[activeIndex].posY = 240-24;
					enemies[0].posX = 2256-24;
					enemies[0].posY = 312-72+24;
					enemies[0].frameTick = 10;
					enemies[0].changeState((byte)17);
					eventFlags[11] = 0;
				}
				break;
			case 4:
			case 5:
			case 6:
			case 8:
			case 9:
				actors[activeIndex].posX = 24;
				actors[activeIndex].posY = 336 - 48 - 96;
				this.jumpHeight = 72;
				break;
			case 10:
				if(actors[activeIndex].posX <= 2112 - 1008) {
					actors[activeIndex].posX = 24;
					actors[activeIndex].posY = 264;
				} else if(actors[activeIndex].posX <= 2904 - 984) {
					actors[activeIndex].posX = 1104;
					actors[activeIndex].posY = 384 - 72 - 120;
				} else if(actors[activeIndex].posX <= 3432 - 1008) {
					actors[activeIndex].posX = 1920;
					actors[activeIndex].posY = 288;
				}
				this.countdown = 25;
				break;
			case 11:
				if(actors[activeIndex].posX <= 2452 - 1228) {
					actors[activeIndex].posX = 24;
					actors[activeIndex].posY = 264;
				} else if(actors[activeIndex].posX <= 2088) {
					actors[activeIndex].posX = 1224;
					actors[activeIndex].posY = 264;
				} else if(actors[activeIndex].posX <= 2688) {
					actors[activeIndex].posX = 2088;
					actors[activeIndex].posY = 144 - 72;
				}
				this.countdown = 25;
				break;
			case 12:
				if(actors[activeIndex].posX <= 1464 - 720) {
					actors[activeIndex].posX = 24;
					actors[activeIndex].posY = 336-48-120;
				} else if(actors[activeIndex].posX <= 3144 - 1536) {
					actors[activeIndex].posX = 744;
					actors[activeIndex].posY = 336-30-42;
				} else if(actors[activeIndex].posX <= 3864 - 2016) {
					actors[activeIndex].posX = 1608;
					actors[activeIndex].posY = 240;
				}
				this.countdown = 25;
				enemies[0].posX = 1728 + 24;
				enemies[0].posY = 360 - 120;
				enemies[0].active = true;
				enemies[0].changeState((byte)17);
				enemies[0].frameTick = 15;
				eventFlags[18] = 0;
				break;
			case 15:
				if(actors[activeIndex].posX <= 2016 - 1008) {
					actors[activeIndex].posX = 24;
					actors[activeIndex].posY = 288 + 24 - 144;
				} else if(actors[activeIndex].posX <= 2832 - 1056) {
					actors[activeIndex].posX = 1008;
					actors[activeIndex].posY = 96;
				} else if(actors[activeIndex].posX <= 3432 - 1032) {
					actors[activeIndex].posX = 1776;
					actors[activeIndex].posY = 216 - 96;
				}
				break;
			case 16:
				if(actors[activeIndex].posX <= 2400 - 1224) {
					actors[activeIndex].posX = 24;
					actors[activeIndex].posY = 288;
				} else if(actors[activeIndex].posX <= 4128 - 1728) {
					actors[activeIndex].posX = 1176;
					actors[activeIndex].posY = 216;
				}
				break;
		}
		

		Level.cameraX = screen.cameraXFor(actors[activeIndex].posX+12);
		Level.cameraY = screen.cameraYFor(actors[activeIndex].posY);
		MusicPlayer.stopAll();
		if (GameCanvas.soundOn)
			game.updateMusic();
	}

	// 键盘抬起
	public final void keyReleased(int key) {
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
		if (idle || paused2 || playerHit)
			return;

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

	// 场景数据加载
	private void loadStageData(int prod) {
		switch(prod) {
			case 0:
				frameTable = new short[][]{{24, 264, 0,5,0,1,0}};
				break;
			case 1:
				frameTable = new short[][]{{24, 336, 0,5,0,1,2}};
				break;
			case 2:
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
			case 5: case 6:
				frameTable = new short[][]{
					{24, 144, 3,17,0,1,2},
				};
				break;
			case 8:
				frameTable = new short[][]{
					{24, 144, 4,17,0,1,2},
				};
				break;
			case 9:
				frameTable = new short[][]{
					{24, 192, 4,17,0,1,2},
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
			case 17:
				frameTable = new short[][]{
					{ (short)(Level.viewWidth/2-10), (short)(Level.viewHeight-70), 6,5,0,1,0}
				};
				break;
		}
		if (frameTable != null) {
			actors = new Player2[frameTable.length];
			for (int i = 0; i < frameTable.length; ++i) {
				actors[i] = new Player2(this);
				actors[i].loadStats(frameTable[i]);
			}
		} else 
			System.out.println("Load role Data Fail");
	}
}
