/**
 * Abstract holder of public game fields (size, offsets, health, score, lives, speed, direction,
 * tile grid, level) with no behaviour of its own.
 */
public abstract class GameData {
    public byte phase;
    public int width;
    public int height;
    public int offsetX;
    public int offsetY;
    byte flags;
    public short health;
    public short maxHealth;
    public boolean paused;
    public boolean dirty;
    public byte layer;
    public int score;
    public int lives;
    public byte speed;
    public byte direction;
    public byte[] buffer;
    public byte[][] tiles;
    public byte level;
}
