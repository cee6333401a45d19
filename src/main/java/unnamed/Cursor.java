package unnamed;

/**
 * A cell position on a board of width x height cells.
 */
public class Cursor
{
    public int x, y, width, height;
    public boolean visible = true;
    public boolean active = true;
    
    // Keeps the position inside 0..width-1, 0..height-1
    public void moveTo(int x, int y)
    {
        // Example: with width 10, 12 becomes 9 and -1 becomes 0.
        this.x = Math.max(0, Math.min(x, width - 1));
        this.y = Math.max(0, Math.min(y, height - 1));
    }
}
