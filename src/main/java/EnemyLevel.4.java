import java.io.DataInputStream;
import java.io.IOException;
import java.util.Random;
import java.util.Vector;

public final class EnemyLevel {
    GameCanvas game;
    Level screen;
    Player2[] actors; // 2 men
    PlayerSprite[] enemies;
    public static byte activeIndex = 0;
    private Vector effects; // Enemy effects that can hit the player
    byte state; // in-game state
    byte mode;
    private static Random random = new Random();
    public static boolean paused = false;
    private static byte difficulty = 0;
    private short baseY = 72;
    boolean[] buttonStates = new boolean[4];
    private short[][] particles = new short[35][7];
    private int loadIndex = 0;
    public static short[][] frameTable;
    byte stageNumber;
    private static byte[] eventFlags = new byte[39];
    private int cursorX = 0;
    boolean paused2 = false;
    boolean dirty = false;
    private byte score = 0;
    boolean idle = false;
    boolean playerHit = false;
    byte iconIndex = -1;
    public static byte ammo = 5;
    int levelIndex;
    private byte countdown;
    private static Vector pending = new Vector<>();
    public static short[] frameTable2;
    short targetX;
    private short[][] board;
    private short[][] goalBoard;
    private short baseX;
    private short baseY2;
    private byte offsetX;
    private byte offsetY;
    private int lastMove;
    int idleTicks;
    private int[] itemSlots;
    private int bonusCount;
    private boolean finished;
 
    private void updateTransition() {
	if (idle) {
	    if (score == 0) {
		addHitbox(actors[activeIndex].width - 16,
			actors[activeIndex].height + 4, 7, 0);
	    }
	    if (score == 1) {
		actors[activeIndex].dirty = false;
	    }
	    if (score == 2) {
		actors[(activeIndex + 1) % 2].width = actors[activeIndex].width;
		actors[(activeIndex + 1) % 2].height = actors[activeIndex].height;
		actors[(activeIndex + 1) % 2].paused = actors[activeIndex].paused;
		actors[(activeIndex + 1) % 2].setAction((byte) 5);
		actors[(activeIndex + 1) % 2].dirty = true;
	    }
	    if (score == 3) {
		activeIndex = (byte) (activeIndex == 0 ? 1 : 0);
	    }
	    score++;
	    if (score >= 6) {
		score = 0;
		idle = false;
	    }
	}
    }

    public static void setStage(int stage) {
	GameCanvas.stepCounter = 0;
	GameCanvas.state = 10;
	GameCanvas.textIndex = (short) stage;
    }

    private static void shakeScreen() {
	if (difficulty > 0) {
	    Level.cameraY = --difficulty % 2 == 0 ? (short) (Level.cameraY + 2)
		    : (short) (Level.cameraY - 2);
	}
	Level.cameraY = (short) Math.max(Level.cameraY, 0);
	Level.cameraY = (short) Math.min(Level.cameraY,
		Level.mapSize[1] * Level.tileHeight - Level.screenHeight);
    }

    public static int nextRandom(int max) {
	return Math.abs(random.nextInt()) % (max + 1);
    }

    private void onPlayerHit(int damage) {
	if (actors[activeIndex].cooldown == 0 && !paused2) {
	    actors[activeIndex].tileSize--;
	    screen.flashing = true;
	    actors[activeIndex].cooldown = 50;
	    if (actors[activeIndex].level != 3 && actors[activeIndex].level != 4) {
		actors[activeIndex].setAction((byte) 6);
	    }
	    addHitbox(actors[activeIndex].width + 10 * 1,
		    actors[activeIndex].height - 15 * 1, 0, 0);
	}
    }

    private void handleCollisions() {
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
	if (screen.findEnemyAt(actors[activeIndex].width + 10 * 1,
		actors[activeIndex].height - 10, 3) != -1) {
	    Level.setEnemyState(
		    (byte) 3,
		    (byte) screen.findEnemyAt(actors[activeIndex].width + 10 * 1,
			    actors[activeIndex].height - 10, 3),
		    screen.enemies);
	    addHitbox(actors[activeIndex].width + 10 * 1,
		    actors[activeIndex].height + 4, 4, 0);
	    if (ammo < 9) {
		ammo++;
	    }
	}
	if (screen.findEnemyAt(actors[activeIndex].width + 10 * 1,
		actors[activeIndex].height - 10, 4) != -1) {
	    Level.setEnemyState(
		    (byte) 3,
		    (byte) screen.findEnemyAt(actors[activeIndex].width + 10 * 1,
			    actors[activeIndex].height - 10, 4),
		    screen.enemies);
	    addHitbox(actors[activeIndex].width + 10 * 1,
		    actors[activeIndex].height + 4, 4, 0);
	    if (actors[activeIndex].tileSize < actors[activeIndex].frameCount) {
		actors[activeIndex].tileSize++;
	    }
	}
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
	if (screen.findEnemyAt(actors[activeIndex].width + 10 * 1,
		actors[activeIndex].height + 4, 6) != -1
		&& actors[activeIndex].phase != 7) {
	    byte i = (byte) screen.findEnemyAt(actors[activeIndex].width + 10
		    * 1, actors[activeIndex].height + 4, 6);
	    if (actors[activeIndex].phase != 25
		    && actors[activeIndex].phase != 26) {
		actors[activeIndex].setAction((byte) 25);
		actors[activeIndex].height = screen.enemies[i][1]
			- screen.tileHeight;
	    }
	}
	if (actors[activeIndex].tileSize <= 0) {
	    Player2 player = actors[activeIndex];
	    player.phase = 7;
	    return;
	}
	int i = effects.size();
	for (int j = 0; j < enemies.length; j++) {
	    if (actors[activeIndex].cooldown == 0
		    && enemies[j].phase != 7
		    && actors[activeIndex].phase != 7) {
		switch (enemies[j].level) {
		case 0:
		case 1:
		case 2:
		case 5:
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
			enemies[j].setAction((byte) 7);
		    }
		    break;
		}
	    }
	}
	for (int j = i - 1; j >= 0; j--) {
	    int[] temp;
	    switch ((temp = (int[]) effects.elementAt(j))[2]) {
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
			effects.removeElementAt(j);
		    }
		}
		break;
	    }
	}

    }

    public final void initLevel() {
	game.subIndex = 0;
	state = 0;
	ammo = 5;
	for (int i = 0; i < eventFlags.length; i++) {
	    eventFlags[i] = 0;
	}
	frameTable = new short[][] { { 24, 264, 0, 5, 0, 1, 0 } };
    }

    public final boolean updateState() {
	if (this.state == 7) {
	    switch (levelIndex) {
	    case 10:
		board = new short[][] { { 0, 1, 2 }, { 3, 4, 5 }, { 6, 7, 8 } };
		SpriteStore.releaseSheetsExcept(new int[] {});
		SpriteStore.releaseImagesExcept(new int[] {});
		SpriteStore.getImage(31);
		SpriteStore.getImage(32);
		SpriteStore.getImage(33);
		SpriteStore.getImage(30);
		break;
	    case 42:
		return true;
	    }
	} else {
	    switch (levelIndex) {
	    case 10:
		screen.resetCamera(0, 0);
		dirty = false;
		baseY = 72;
		buttonStates = new boolean[4];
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
		pending.removeAllElements();
		switch (this.state) {
		case 0:
		    initLevel();
		    break;
		}
		System.gc();
		break;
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
	levelIndex++;
	return false;
    }

    public static void addHitbox(int x, int y, int i, int i2) {
	pending.addElement(new int[] { x, y, 0, i, i2 });
    }

    public final void addEntity(int x, int y, int i, boolean onEnemy, int i2,
	    int i3, int i4, int i5, int i6) {
	effects.addElement(new int[] { x, y, i, onEnemy ? -1 : 1, 0, i3, i4, 0, 0 });
    }

    public final void paintBoard(int x, int y) {
	SpriteStore.addImage(31, x, y, 20, (byte) 0, 0);
	SpriteStore
		.addString((byte) 4, "Bản mẫu", Level.screenWidth,
			Level.screenHeight, 40, 16777215, 40);
	for (int i = 0; i < board.length; i++) {
	    for (int j = 0; j < board[0].length; j++) {
		if (board[i][j] != 0) {
		    SpriteStore.addImageRegion(33, x + baseX + j * offsetX, y + baseY2 + i * offsetY, (board[i][j] - 1) * offsetX, 0, offsetX, offsetY, 20, (byte) 0, 20);
		}
	    }
	}
	if (GameCanvas.state == 27) {
	    final byte[][] threats = { new byte[] { 0, 0, 36, 48 },
		    new byte[] { 36, 0, 34, 46 } };
	    boolean isSolved = true;
	    for (int i = 0; i < this.goalBoard.length; i++) {
		for (int i2 = 0; i2 < this.goalBoard[0].length; i2++) {
		    if (this.board[i][i2] != this.goalBoard[i][i2]) {
			isSolved = false;
			break;
		    }
		}
	    }
	    if (isSolved) {
		GameCanvas.setState((byte) 33);
		return;
	    }

	    if (findEmptyCell()[0] != 0) {
		SpriteStore.addImageRegionFromBytes(30, x + baseX + findEmptyCell()[1] * offsetX - (threats[GameCanvas.tick % 4 == 0 ? 1 : 0][2] - offsetX) / 2, y + baseY2 + (findEmptyCell()[0] - 1) * offsetY - (threats[GameCanvas.tick % 4 == 0 ? 1 : 0][3] - offsetY) / 2, threats[GameCanvas.tick % 4 == 0 ? 1 : 0], 20, (byte) 0, 50);
	    }
	    if (findEmptyCell()[0] != 2) {
		SpriteStore.addImageRegionFromBytes(30, x + baseX + findEmptyCell()[1] * offsetX - (threats[GameCanvas.tick % 4 == 0 ? 1 : 0][2] - offsetX) / 2, y + baseY2 + (findEmptyCell()[0] + 1) * offsetY - (threats[GameCanvas.tick % 4 == 0 ? 1 : 0][3] - offsetY) / 2, threats[GameCanvas.tick % 4 == 0 ? 1 : 0], 20, (byte) 0, 50);
	    }
	    if (findEmptyCell()[1] != 0) {
		SpriteStore.addImageRegionFromBytes(30, x + baseX + (findEmptyCell()[1] - 1) * offsetX - (threats[GameCanvas.tick % 4 == 0 ? 1 : 0][2] - offsetX) / 2, y + baseY2 + findEmptyCell()[0] * offsetY - (threats[GameCanvas.tick % 4 == 0 ? 1 : 0][3] - offsetY) / 2, threats[GameCanvas.tick % 4 == 0 ? 1 : 0], 20, (byte) 0, 50);
	    }
	    if (findEmptyCell()[1] != 2) {
		SpriteStore.addImageRegionFromBytes(30, x + baseX + (findEmptyCell()[1] + 1) * offsetX - (threats[GameCanvas.tick % 4 == 0 ? 1 : 0][2] - offsetX) / 2, y + baseY2 + findEmptyCell()[0] * offsetY - (threats[GameCanvas.tick % 4 == 0 ? 1 : 0][3] - offsetY) / 2, threats[GameCanvas.tick % 4 == 0 ? 1 : 0], 20, (byte) 0, 50);
	    }
	}
    }

    public final void paintIntro() {
	int i;
	int i2;
	int i3;
	SpriteStore.addImage(31, 0, 0, 20, (byte) 0, 0);
	SpriteStore.addImage(32, baseX, baseY2, 20, (byte) 0, 30);
	if (GameCanvas.stepCounter == 1 || GameCanvas.stepCounter == 3) {
	    SpriteStore.addRect((byte) 1, 0, 0, Level.screenWidth, Level.screenHeight, true, 20, 16777215, 50);
	}
	if (GameCanvas.stepCounter >= 5) {
	    i = Level.screenWidth / 2;
	    i2 = Level.screenHeight / 2;
	    i3 = i;
	    if (this.loadIndex == 0) {
		for (int i4 = 0; i4 < this.particles.length; i4++) {
		    this.particles[i4][0] = (short) i3;
		    this.particles[i4][1] = (short) i2;
		    this.particles[i4][2] = (short) nextRandom(3);
		    this.particles[i4][3] = (short) (1 + nextRandom(5));
		    this.particles[i4][4] = (short) (120 - nextRandom(240));
		    this.particles[i4][5] = (short) (2 - nextRandom(5));
		    this.particles[i4][6] = (short) (((120 - Math
			    .abs(this.particles[i4][4])) + 1) / 2 - nextRandom(
			    120 - Math.abs(this.particles[i4][4]) + 1));
		}
	    } else if (this.loadIndex < 5) {
		for (int i4 = 0; i4 < this.particles.length; i4++) {
		    this.particles[i4][0] = (short) (this.particles[i4][0] + this.particles[i4][4]
			    / 4);
		    this.particles[i4][1] = (short) (this.particles[i4][1] + ((this.particles[i4][6]
			    * this.particles[i4][6] * (this.particles[i4][6] > 0 ? 1
			    : -1)) / 16));
		}
	    } else {
		for (int i4 = 0; i4 < this.particles.length; i4++) {
		    this.particles[i4][0] = (short) (this.particles[i4][0] + this.particles[i4][5] + (1 - nextRandom(3)));
		    this.particles[i4][1] = (short) (this.particles[i4][1] + this.particles[i4][3]);
		}
	    }
	    if (this.loadIndex > 0) {
		for (int i4 = 0; i4 < this.particles.length; i4++) {
		    short[] bArr = this.particles[i4];
		    bArr[2] = (short) (bArr[2] + 1);
		    if (this.particles[i4][2] > 2) {
			this.particles[i4][2] = (short) 0;
		    }
		    SpriteStore.addImageRegion(27, this.particles[i4][0], this.particles[i4][1], this.particles[i4][2] * 5, 0, 5, 4, 20, (byte) 0, 100);
		}
	    }
	    this.loadIndex++;
	    if (this.loadIndex > 40) {
		this.loadIndex = 0;
	    }
	    if (GameCanvas.stepCounter % 3 != 0) {
		SpriteStore.addMultilineString((byte) 4, "Ấn phím bất kỳ để tiếp tục", Level.screenWidth / 2, Level.cameraY + 30, 17, 0, 16777215, 50);
	    }
	}
	GameCanvas.stepCounter++;

    }

    public final void paintReturn() {
	SpriteStore.addImage(31, 0, 0, 20, (byte) 0, 0);
	SpriteStore.addImage(32, baseX, baseY2, 20, (byte) 0, 30);
	SpriteStore
		.addString((byte) 4, "Trở về", Level.screenWidth,
			Level.screenHeight, 40, 16777215, 40);
    }

    public final void paintEnding() {
	SpriteStore.addImage(31, 0, 0, 20, (byte) 0, 0);
	SpriteStore
		.addImageRegion(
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
	if (this.bonusCount == 40 || this.bonusCount == 42) {
	    SpriteStore.addRect((byte)1, 0, 0, Level.screenWidth, Level.screenHeight, true, 20, 16777215, 50);
	}
	this.bonusCount++;
	if (this.bonusCount >= 43) {
	    GameCanvas.setState((byte) 28);
	    this.bonusCount = 0;
	}
    }

    public final void updateIdle() {
	if (this.idleTicks < 30) {
	    int move = this.itemSlots[nextRandom(3)];
	    if (move != this.lastMove && moveTile(move)) {
		this.idleTicks++;
	    }
	} else {
	    GameCanvas.setState((byte) 27);
	    this.idleTicks = 0;
	}

    }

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
	int row = findEmptyCell()[0];
	int i2 = findEmptyCell()[1];
	switch (i) {
	case -7:
	    GameCanvas.setState((byte) 34);
	    break;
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

    public final short[][] loadShortTable(String path) {
	int i = 0;
	short[][] table = null;
	DataInputStream dis = new DataInputStream(getClass()
		.getResourceAsStream(path));
	try {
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

    public final byte[][] loadByteTable(String path) {
	int i = 0;
	byte[][] table = null;
	DataInputStream dis = new DataInputStream(getClass()
		.getResourceAsStream(path));
	try {
	    table = new byte[dis.readByte()][];
	    for (i = 0; i < table.length; i++) {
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
}
