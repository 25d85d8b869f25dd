/*
 * Keeps a lazily loaded image cache and a fixed 250-slot queue of draw commands held in parallel
 * arrays. Each add method fills the slot at writeIndex with a command kind and its parameters,
 * usually only after a camera-relative visibility test. enqueueSlot then appends that slot to
 * drawOrder and advances the ring index. drawEntry later replays one slot onto a Graphics,
 * resolving image ids to cached or sheet images. loadImageMap fills sheet row 1 from a packed
 * resource file, and small helpers give table-based sine and cosine, digit drawing, overlap tests
 * and byte and bit conversions.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class SpriteStore {
	/**
	 * Lazy cache parallel to imageNames; getImage fills a slot on first use and releaseImage
	 * clears it, so the next getImage reloads from the resource.
	 */
	private static Image[] images;
	private static Image[] extraImages;
	/**
	 * Only row 1 is assigned in this class, by loadImageMap; drawEntry reaches it through image
	 * ids from 200, e.g. id 205 gives sheet 205/200=1, entry 205%200=5.
	 */
	private static Image[][] sheetImages;
	private static int[] quarterSine;
	/**
	 * Next slot the add methods write; enqueueSlot wraps it from 249 back to 0, so a slot is
	 * overwritten 250 enqueues later.
	 */
	private static int writeIndex;
	/**
	 * Slot numbers in the order they were enqueued, with orderCount valid entries; after static
	 * initialization nothing in this class lowers orderCount.
	 */
	public static int[] drawOrder;
	public static short orderCount;
	private static short[] srcX;
	private static short[] srcY;
	private static short[] srcWidth;
	private static short[] srcHeight;
	private static short[] posX;
	private static short[] posY;
	private static short[] width;
	private static short[] height;
	/**
	 * For arcs (kind 2) these two fields hold the start angle and the arc angle instead of corner
	 * sizes.
	 */
	private static short[] cornerWidth;
	private static short[] cornerHeight;
	/**
	 * Written for every queued slot but never read in this class; it is package-visible next to
	 * the public drawOrder.
	 */
	static short[] layer;
	private static short[] imageId;
	private static int[] anchor;
	/**
	 * Flip code per image slot: 1 mirror, 2 mirror plus 180-degree rotation, 3 180-degree
	 * rotation, anything else none.
	 */
	private static byte[] flip;
	private static boolean[] filled;
	private static int[] color;
	private static String[] text;
	/**
	 * Command kind per slot as dispatched by drawEntry: 0 round rect, 1 rect, 2 arc, 3 line, 4
	 * text, 5 image region.
	 */
	private static byte[] kind;
	private static String[] imageNames;

	public static Image getImage(int index) {
		// Negative indexes map past 127, e.g. -1 becomes 128 and -5 becomes 132, so one array
		// serves both ranges.
		int idx = index >= 0 ? index : 127 - index;
		Image image;
		// A failed load leaves the slot null and returns null, so a later call tries loading
		// again.
		if ((image = images[idx]) == null) {
			images[idx] = loadImage(imageNames[idx]);
			image = images[idx];
		}
		return image;
	}

	/**
	 * Draws value from right to left with bottom-left anchoring, last digit first at x; value 0
	 * still draws one "0" because the body runs before the test. Example: 305, all widths 8, gap
	 * 1, x=100 puts 5 at 100, 0 at 91, 3 at 82.
	 */
	public static void drawDigits(int value, int x, int y, byte[][] digits, int id, int gap, int lay) {
		while (true) {
			byte[] digit = digits[value % 10];
			addImage(id, x, y, digit, Graphics.BOTTOM | Graphics.LEFT, (byte) 0, lay);
			if (value / 10 <= 0) {
				return;
			}
			// Steps left by the width stored at index 2 of the digit just drawn, plus gap.
			x = x - digits[value % 10][2] - gap;
			value = value / 10;
		}
	}

	/**
	 * Sine scaled by 1000 in 10-degree steps. Up to 180 the distance from 90 picks the entry: 30
	 * gives 9-60/10=3, i.e. 500, and 35 gives entry 4 (643). Past 180 the distance from 270 gives
	 * the negated value: 200 gives entry 2, i.e. -342.
	 */
	public static int sin(int angle) {
		if (180 - angle % 360 >= 0) {
			return quarterSine[9 - Math.abs(90 - angle % 360) / 10];
		}
		return -quarterSine[9 - Math.abs(270 - angle % 360) / 10];
	}

	/**
	 * Cosine from the same table, chosen by quadrant of angle%360: 60 gives entry 9-6=3 (500), 120
	 * gives entry 3 negated (-500), 240 uses 240%90=60 for -500, and 300 uses 300%90=30 for 500.
	 */
	public static int cos(int angle) {
		if (90 - angle % 360 < 0 && angle % 360 - 270 < 0) {
			if (180 - angle % 360 >= 0) {
				return -quarterSine[(angle % 360 - 90) / 10];
			}
			return -quarterSine[9 - angle % 360 % 90 / 10];
		}
		if (90 - angle % 360 >= 0) {
			return quarterSine[9 - angle % 360 / 10];
		}
		return quarterSine[angle % 360 % 90 / 10];
	}

	/**
	 * Any failure prints the name and stack trace and yields null instead of throwing.
	 */
	private static Image loadImage(String name) {
		try {
			return Image.createImage(new StringBuffer("/images/").append(name).append(".png").toString());
		} catch (Exception e) {
			System.out.println(new StringBuffer("imgName:").append(name).toString());
			e.printStackTrace();
			return null;
		}
	}

	public static void releaseImage(int index) {
		int idx = index >= 0 ? index : 127 - index;
		images[idx] = null;
	}

	/**
	 * Releases every cache slot whose index is not listed in keep; an empty keep clears the whole
	 * cache. Cost is images.length times keep.length comparisons.
	 */
	public static void releaseImagesExcept(int[] keep) {
		for (int i = 0; i < images.length; i++) {
			boolean release = true;
			for (int k = 0; k < keep.length; k++) {
				if (keep[k] == i) {
					release = false;
					break;
				}
			}
			if (release) {
				releaseImage(i);
			}
		}
	}

	/**
	 * Drops each whole row of sheetImages whose index is absent from keep, e.g. keep {1} clears
	 * only row 0.
	 */
	public static void releaseSheetsExcept(int[] keep) {
		for (int i = 0; i < sheetImages.length; i++) {
			boolean release = true;
			for (int k = 0; k < keep.length; k++) {
				if (keep[k] == i) {
					release = false;
					break;
				}
			}
			if (release) {
				sheetImages[i] = null;
			}
		}
	}

	/**
	 * Queues a kind-4 text slot with no visibility test, so text is queued even when off screen;
	 * drawEntry wraps it into lines.
	 */
	public static void addString(byte nothing, String str, int x, int y, int anc, int col, int lay) {
		text[writeIndex] = str;
		kind[writeIndex] = 4;
		posX[writeIndex] = (short) x;
		posY[writeIndex] = (short) y;
		anchor[writeIndex] = anc;
		color[writeIndex] = col;
		layer[writeIndex] = (short) lay;
		enqueueSlot();
	}

	/**
	 * Queued only if isOnScreen accepts the w by h box; the two angles ride in the corner fields,
	 * and every value is truncated to short.
	 */
	public static void addArc(byte nothing, int x, int y, int w, int h, int startAngle, int arcAngle, boolean fill, int anc, int col, int lay) {
		if (isOnScreen(x, y, w, h, anc)) {
			kind[writeIndex] = 2;
			posX[writeIndex] = (short) x;
			posY[writeIndex] = (short) y;
			width[writeIndex] = (short) w;
			height[writeIndex] = (short) h;
			cornerWidth[writeIndex] = (short) startAngle;
			cornerHeight[writeIndex] = (short) arcAngle;
			filled[writeIndex] = fill;
			anchor[writeIndex] = anc;
			color[writeIndex] = col;
			layer[writeIndex] = (short) lay;
			enqueueSlot();
		}
	}

	/**
	 * Queued only if isOnScreen accepts the box; w and h serve both as the visibility box and as
	 * the drawn size.
	 */
	public static void addRect(byte nothing, int x, int y, int w, int h, boolean fill, int anc, int col, int lay) {
		if (isOnScreen(x, y, w, h, anc)) {
			kind[writeIndex] = 1;
			posX[writeIndex] = (short) x;
			posY[writeIndex] = (short) y;
			width[writeIndex] = (short) w;
			height[writeIndex] = (short) h;
			anchor[writeIndex] = anc;
			color[writeIndex] = col;
			filled[writeIndex] = fill;
			layer[writeIndex] = (short) lay;
			enqueueSlot();
		}
	}

	/**
	 * Queues the whole image as a kind-5 region; getImage may load it here, and its width and
	 * height feed both the visibility test and the source size.
	 */
	public static void addImage(int id, int x, int y, int anc, byte fl, int lay) {
		if (isOnScreen(x, y, getImage(id).getWidth(), getImage(id).getHeight(), anc)) {
			imageId[writeIndex] = (short) id;
			posX[writeIndex] = (short) x;
			posY[writeIndex] = (short) y;
			srcX[writeIndex] = 0;
			srcY[writeIndex] = 0;
			srcWidth[writeIndex] = (short) getImage(id).getWidth();
			srcHeight[writeIndex] = (short) getImage(id).getHeight();
			anchor[writeIndex] = anc;
			flip[writeIndex] = fl;
			layer[writeIndex] = (short) lay;
			kind[writeIndex] = 5;
			enqueueSlot();
		}
	}

	/**
	 * Only the region size sw by sh enters the visibility test; the source origin is stored
	 * unchecked and drawEntry clips it.
	 */
	public static void addImage(int id, int x, int y, int sx, int sy, int sw, int sh, int anc, byte fl, int lay) {
		if (isOnScreen(x, y, sw, sh, anc)) {
			imageId[writeIndex] = (short) id;
			posX[writeIndex] = (short) x;
			posY[writeIndex] = (short) y;
			srcX[writeIndex] = (short) sx;
			srcY[writeIndex] = (short) sy;
			srcWidth[writeIndex] = (short) sw;
			srcHeight[writeIndex] = (short) sh;
			anchor[writeIndex] = anc;
			flip[writeIndex] = fl;
			layer[writeIndex] = (short) lay;
			kind[writeIndex] = 5;
			enqueueSlot();
		}
	}

	/**
	 * Queues three text slots: two in shadowCol, one pixel right at y and at y-1, then the main
	 * text in col at (x, y), enqueued last so it follows both shadows in drawOrder.
	 */
	public static void addShadowedString(byte nothing, String str, int x, int y, int anc, int shadowCol, int col, int lay) {
		text[writeIndex] = str;
		kind[writeIndex] = 4;
		posX[writeIndex] = (short) (x + 1);
		posY[writeIndex] = (short) y;
		anchor[writeIndex] = anc;
		color[writeIndex] = shadowCol;
		layer[writeIndex] = (short) lay;
		enqueueSlot();

		text[writeIndex] = str;
		kind[writeIndex] = 4;
		posX[writeIndex] = (short) (x + 1);
		posY[writeIndex] = (short) (y - 1);
		anchor[writeIndex] = anc;
		color[writeIndex] = shadowCol;
		layer[writeIndex] = (short) lay;
		enqueueSlot();

		text[writeIndex] = str;
		kind[writeIndex] = 4;
		posX[writeIndex] = (short) x;
		posY[writeIndex] = (short) y;
		anchor[writeIndex] = anc;
		color[writeIndex] = col;
		layer[writeIndex] = (short) lay;
		enqueueSlot();
	}

	/**
	 * bitmap is {srcX, srcY, width, height} as signed bytes; a stored value above 127 reads back
	 * negative, and drawEntry skips regions with a negative origin or a non-positive size.
	 */
	public static void addImage(int id, int x, int y, byte[] bitmap, int anc, byte fl, int lay) {
		if (isOnScreen(x, y, bitmap[2], bitmap[3], anc)) {
			imageId[writeIndex] = (short) id;
			posX[writeIndex] = (short) x;
			posY[writeIndex] = (short) y;
			srcX[writeIndex] = bitmap[0];
			srcY[writeIndex] = bitmap[1];
			srcWidth[writeIndex] = bitmap[2];
			srcHeight[writeIndex] = bitmap[3];
			anchor[writeIndex] = anc;
			flip[writeIndex] = fl;
			layer[writeIndex] = (short) lay;
			kind[writeIndex] = 5;
			enqueueSlot();
		}
	}

	/**
	 * Same as the byte version, but short fields allow region values up to 32767.
	 */
	public static void addImageRegionFromShorts(int id, int x, int y, short[] bitmap, int anc, byte fl, int lay) {
		if (isOnScreen(x, y, bitmap[2], bitmap[3], anc)) {
			imageId[writeIndex] = (short) id;
			posX[writeIndex] = (short) x;
			posY[writeIndex] = (short) y;
			srcX[writeIndex] = bitmap[0];
			srcY[writeIndex] = bitmap[1];
			srcWidth[writeIndex] = bitmap[2];
			srcHeight[writeIndex] = bitmap[3];
			anchor[writeIndex] = anc;
			flip[writeIndex] = fl;
			layer[writeIndex] = (short) lay;
			kind[writeIndex] = 5;
			enqueueSlot();
		}
	}

	// Visibility test against the 240x320 screen, relative to the camera
	private static boolean isOnScreen(int x, int y, int w, int h, int anc) {
		// Only top-left and bottom-left anchors can pass; any other anchor returns false, so the
		// testing add methods drop it. For TOP|LEFT, w=16 at x-cameraX=-10 still shows 6 pixels
		// and passes.
		switch (anc) {
			case Graphics.TOP | Graphics.LEFT:
				if (x - Level.cameraX > -w && x - Level.cameraX < 240
						&& y - Level.cameraY > -h && y - Level.cameraY < 320) {
					return true;
				}
				break;
			// Here y is the bottom edge: y-cameraY above 0 keeps the bottom below the screen top,
			// and below h+320 keeps the top y-h above the screen bottom.
			case Graphics.BOTTOM | Graphics.LEFT:
				if (x - Level.cameraX > -w && x - Level.cameraX < 240
						&& y - Level.cameraY > 0 && y - Level.cameraY < h + 320) {
					return true;
				}
				break;
		}
		return false;
	}

	/**
	 * Both rectangles are given by a bottom-left corner (top = y - h), and edges are inclusive, so
	 * touching counts. Example: (0,10,5,5) and (5,20,5,5) meet on x (5 <= 0+5), but top2 15
	 * exceeds bottom1 10, so false.
	 */
	public static boolean rectsOverlap(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
		int top1 = y1 - h1;
		int top2 = y2 - h2;
		if (x1 <= x2 + w2 && x2 <= x1 + w1 && top1 <= top2 + h2 && top2 <= top1 + h1) {
			return true;
		}
		return false;
	}

	/**
	 * drawOrder has 250 entries, so orderCount must stay below 250 between resets, while
	 * writeIndex wraps on its own.
	 */
	private static void enqueueSlot() {
		drawOrder[orderCount++] = writeIndex;
		if (++writeIndex == 250) {
			writeIndex = 0;
		}
	}

	/**
	 * Replays the slot onto graphics at its stored coordinates; no camera offset is applied here.
	 */
	public static void drawEntry(Graphics graphics, int index) {
		switch (kind[index]) {
			case 0: {
				int yy = posY[index];
				// Any anchor other than top-left is treated as bottom-anchored: y moves up by the
				// height, since the Graphics shape calls take the top-left corner.
				if (anchor[index] != (Graphics.TOP | Graphics.LEFT)) {
					yy = posY[index] - height[index];
				}
				graphics.setColor(color[index]);
				if (filled[index]) {
					graphics.fillRoundRect(posX[index], yy, width[index], height[index], cornerWidth[index], cornerHeight[index]);
					return;
				}
				graphics.drawRoundRect(posX[index], yy, width[index], height[index], cornerWidth[index], cornerHeight[index]);
				break;
			}
			case 1: {
				int yy = posY[index];
				if (anchor[index] != (Graphics.TOP | Graphics.LEFT)) {
					yy = posY[index] - height[index];
				}
				graphics.setColor(color[index]);
				if (filled[index]) {
					graphics.fillRect(posX[index], yy, width[index], height[index]);
					return;
				}
				graphics.drawRect(posX[index], yy, width[index], height[index]);
				break;
			}
			case 2: {
				int yy = posY[index];
				if (anchor[index] != (Graphics.TOP | Graphics.LEFT)) {
					yy = posY[index] - height[index];
				}
				graphics.setColor(color[index]);
				if (filled[index]) {
					graphics.fillArc(posX[index], yy, width[index], height[index], cornerWidth[index], cornerHeight[index]);
					return;
				}
				graphics.drawArc(posX[index], yy, width[index], height[index], cornerWidth[index], cornerHeight[index]);
				break;
			}
			case 3:
				graphics.setColor(color[index]);
				// Lines reuse width and height as the end point (x2, y2).
				graphics.drawLine(posX[index], posY[index], width[index], height[index]);
				break;
			case 4: {
				String str = text[index];
				short px = posX[index];
				short py = posY[index];
				int anc = anchor[index];
				int col = color[index];
				int anc2 = anc;
				short py2 = py;
				short px2 = px;
				String s2 = str;
				Graphics g1 = graphics;
				graphics.setColor(col);
				// Wraps at about 30 characters, 18 pixels per line. Each cut is the first space at
				// or after a multiple of 30, and a line's end and the next line's start scan from
				// that same multiple, so lines meet at one space that begins the next line. With
				// spaces at 33 and 64 in 70 characters: [0,33), [33,64), then 64 onward.
				int lines = s2.length() / 30 + 1;
				for (int li = 0; li < lines; li++) {
					if (s2.substring(0 + li * 30).length() >= 30) {
						int len = s2.length();
						int start;
						if ((start = 0 + li * 30) > 0) {
							for (; start < len && s2.charAt(start) != ' '; start++) {
								// intentionally empty
							}
						}
						int end;
						for (end = 0 + li * 30 + 30; end < len && s2.charAt(end) != ' '; end++) {
							// intentionally empty
						}
						g1.drawString(s2.substring(start, end), px2, py2 + li * 18, anc2);
						// Stops once a line has reached the end, e.g. 40 characters with no space
						// print whole on the first line.
						if (end >= len) {
							break;
						}
					} else {
						int last = s2.length() - 1;
						int start;
						// The last short line also starts at the next space, bounded by the last
						// character so substring stays in range.
						if ((start = 0 + li * 30) > 0) {
							for (; start < last && s2.charAt(start) != ' '; start++) {
								// intentionally empty
							}
						}
						g1.drawString(s2.substring(start), px2, py2 + li * 18, anc2);
					}
				}
				// Clears the reference after drawing so the slot does not keep the string alive.
				text[index] = null;
				break;
			}
			case 5: {
				short id = imageId[index];
				short sx = srcX[index];
				short sy = srcY[index];
				short sw = srcWidth[index];
				short sh = srcHeight[index];
				int anc = anchor[index];
				byte fl = flip[index];
				int anc2 = anc;
				int h2 = sh;
				int w2 = sw;
				short sy2 = sy;
				short sx2 = sx;
				short py2 = posY[index];
				short px2 = posX[index];
				short id2 = id;
				Graphics g1 = graphics;
				Image image;
				// ids 200..999 address sheet images (sheet = id / 200), 1000+ the extra images
				if (id2 >= 200) {
					// Ids 200 to 399 land in row 1, at the index loadImageMap gave names[id-200].
					if (id2 < 1000) {
						short id3 = id2;
						int sheet = id2 / 200;
						int sub = id3 % 200;
						image = sheetImages[sheet][sub];
					} else {
						image = extraImages[id2 % 1000];
					}
				} else {
					image = getImage(id2);
				}
				Image img = image;
				int transform = 0;
				// Codes outside 1 to 3 leave transform 0, drawing unflipped.
				switch (fl) {
					case 1:
						transform = Sprite.TRANS_MIRROR;
						break;
					case 2:
						transform = Sprite.TRANS_MIRROR_ROT180;
						break;
					case 3:
						transform = Sprite.TRANS_ROT180;
						break;
				}
				// Skips regions with a negative origin or an empty size, then trims the region to
				// the image, e.g. sx=20, w=30 on a 40-pixel-wide image draws 20 columns.
				if (w2 > 0 && h2 > 0 && sx2 >= 0 && sy2 >= 0) {
					if (sx2 + w2 > img.getWidth()) {
						w2 = img.getWidth() - sx2;
					}
					if (sy2 + h2 > img.getHeight()) {
						h2 = img.getHeight() - sy2;
					}
					g1.drawRegion(img, sx2, sy2, w2, h2, transform, px2, py2, anc2);
				}
				break;
			}
		}
	}

	/**
	 * Maps a signed byte onto 0 to 255, e.g. -1 becomes 255 and -128 becomes 128.
	 */
	public static int toUnsigned(byte b) {
		int value = b;
		if (b < 0) {
			value += 256;
		}
		return value;
	}

	/**
	 * The shift is arithmetic, so bit 15 of a negative value reads as set; value 10 (binary 1010)
	 * with bit 1 gives true.
	 */
	public static boolean getBit(short value, byte bit) {
		if ((value >> bit & 1) == 1) {
			return true;
		}
		return false;
	}

	/**
	 * Decodes the named images from /imgMapPackage.dat into a fresh sheetImages[1], with names[i]
	 * landing at index i. The file holds a marker short, a name count, length-prefixed UTF-8
	 * names, one start/end offset pair per name, then the packed image data.
	 */
	public static void loadImageMap(String[] names, int sheet) {
		DataInputStream in = new DataInputStream(SpriteStore.class.getResourceAsStream("/imgMapPackage.dat"));
		String[] mapNames = null;
		short count = 0;
		try {
			if (readShort(in) != 'A') {
				System.out.println("map file format error");
				return;
			}
			// Each name is a one-byte length, read unsigned as 0 to 255, followed by that many
			// UTF-8 bytes.
			mapNames = new String[count = readShort(in)];
			for (int i = 0; i < mapNames.length; i++) {
				byte[] bs = new byte[in.read()];
				in.readFully(bs);
				mapNames[i] = new String(bs, "UTF-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		sheetImages[1] = null;
		sheetImages[1] = new Image[names.length];
		int[] order = new int[names.length];
		int[] slots = new int[names.length];
		// slots[i] records which file entry names[i] matches; order gets the same entries and is
		// sorted next.
		for (int i = 0; i < names.length; i++) {
			for (int k = 0; k < mapNames.length; k++) {
				if (names[i].equals(mapNames[k])) {
					slots[i] = k;
					order[i] = k;
				}
			}
		}
		// Ascending sort so every skip in the read loop moves forward; the XOR exchange runs only
		// when the two values differ.
		for (int i = 0; i < order.length; i++) {
			for (int k = i + 1; k < order.length; k++) {
				if (order[i] > order[k]) {
					order[i] ^= order[k];
					order[k] = order[i] ^ order[k];
					order[i] ^= order[k];
				}
			}
		}
		try {
			// Two unsigned 16-bit offsets per entry, start then end, each 0 to 65535, counted from
			// the first byte after this table.
			int[] offsets = new int[count << 1];
			for (int i = 0; i < offsets.length; i++) {
				short v;
				// A negative short is lifted by 65536, e.g. -1 becomes 65535.
				int u = v = readShort(in);
				if (v < 0) {
					u = v + 65536;
				}
				offsets[i] = u;
			}
			int pos = 0;
			// pos is how far the stream has gone into the data area, so skipping start - pos lands
			// on the next entry. Entries at 0 to 100 and 250 to 400 read 100 bytes, skip 150, then
			// read 150.
			for (int i = 0; i < order.length; i++) {
				int start = offsets[order[i] << 1];
				int size = offsets[(order[i] << 1) + 1] - start;
				int skip = start - pos;
				byte[] data = new byte[size];
				in.skipBytes(skip);
				in.readFully(data, 0, size);
				// Stores the decoded image at the index of the requested name that matched this
				// entry.
				for (int k = 0; k < slots.length; k++) {
					if (slots[k] == order[i]) {
						sheetImages[1][k] = Image.createImage(data, 0, data.length);
						break;
					}
				}
				pos = size + start;
			}
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Big-endian, and Java evaluates the left read first: bytes 0x01 then 0x02 give 258.
	 */
	private static short readShort(InputStream stream) throws IOException {
		return (short) (stream.read() << 8 | stream.read());
	}

	static {
		SpriteStore.imageNames = new String[] {
				"aim", "arrow", "bing", "bird", "bload", "bomb", "box", "cap", "car",
				"cat", "cloud1", "cloud2", "cloud3", "cloudshot", "cloudstep",
				"cp", "danceeff", "dang", "dog", "drinkm", "fallice", "fallstone",
				"fireball", "firedi", "firedieft", "firelong", "fish", "fl",
				"flytan", "fog", "game1aim", "game1bg", "game1map", "game1tile",
				"game3bg", "game3boss", "game3bossbg", "game3heart",
				"game3light", "game3role0", "game3role1", "game3shot", "game3tan",
				"gamebg0", "gamebg1", "gamebg3", "gamebg4", "gamebg5", "gameimg1",
				"gameimg2", "gameimg3", "gamename", "gan", "gan2", "gaoyao",
				"gate", "haneft", "head", "heart", "hitbox", "hiteft", "house1",
				"house2", "house3", "house4", "ice", "injure", "item", "itemicon",
				"itemshow", "jiejie", "keyinfo", "loadcat", "loadmouse", "long",
				"menuarrow", "menubg", "menubox", "menugrass", "menumsgbox",
				"menuword", "monternet", "msgbox", "number", "openimg", "pai1",
				"pai2", "pressdeft", "r1fly", "r1item", "r2grass", "r2stone",
				"r2tree", "r3long", "r3montine", "r3stone", "r5item", "role0",
				"role0head", "role0shot", "role1", "role1head", "role1shot",
				"role2", "role2head", "role3", "role3head", "role4", "role4head",
				"role5head", "showeft", "skilleft1", "skilleft2", "sp", "step",
				"storybg", "swordlight", "tree1", "tree2", "tree3", "ui", "warmline",
				"woniu", "yao", "zhou", "zhu", "stone", "stoneeft", "boss1",
				"boss1shot", "gamebg6", "star1", "star2", "star3", "role5", "kuai",
				"switch", "land", "role6head", "role7head", "boss2", "gamerole",
				"boss2fire", "moonlight", "gameimg4", "gameimg5", "gameimg6",
				"boss3", "role0shoteft"
		};
		// Both arrays follow the name list's length; getImage indexes images, and drawEntry reads
		// extraImages by id % 1000.
		SpriteStore.images = new Image[SpriteStore.imageNames.length];
		SpriteStore.extraImages = new Image[SpriteStore.imageNames.length];
		SpriteStore.sheetImages = new Image[2][];
		// sine * 1000 in 10-degree steps from 0 to 90 degrees
		SpriteStore.quarterSine = new int[] {
				0, 174, 342, 500, 643, 766, 866, 940, 985, 1000
		};
		// 5-degree table, built but not kept
		int[] fineSine = new int[] {
				0, 87, 174, 259, 342, 423, 500, 574, 643, 707, 766, 819, 866, 906,
				940, 966, 985, 996, 1000
		};
		SpriteStore.writeIndex = 0;
		// Every per-slot array shares the 250 capacity at which enqueueSlot wraps writeIndex.
		SpriteStore.drawOrder = new int[250];
		SpriteStore.orderCount = 0;
		SpriteStore.srcX = new short[250];
		SpriteStore.srcY = new short[250];
		SpriteStore.srcWidth = new short[250];
		SpriteStore.srcHeight = new short[250];
		SpriteStore.posX = new short[250];
		SpriteStore.posY = new short[250];
		SpriteStore.width = new short[250];
		SpriteStore.height = new short[250];
		SpriteStore.cornerWidth = new short[250];
		SpriteStore.cornerHeight = new short[250];
		SpriteStore.layer = new short[250];
		SpriteStore.imageId = new short[250];
		SpriteStore.anchor = new int[250];
		SpriteStore.flip = new byte[250];
		SpriteStore.filled = new boolean[250];
		SpriteStore.color = new int[250];
		SpriteStore.text = new String[250];
		SpriteStore.kind = new byte[250];
	}
}
