package unnamed;

/**
 * What the board shows of a level in play: the mode's level count, moves and time.
 */
public class Hud
{
    public int levelCount;
    public int moves;
    public int elapsed;
    public String timeText;
    
    public Hud(int mode)
    {
        // mode indexes GameUtil.levelCounts.
        levelCount = GameUtil.levelCounts[mode];
        reset();
    }
    
    // Zeroes moves and time for a new level
    public void reset()
    {
        moves = 0;
        elapsed = 0;
        // Text for zero elapsed time, kept in step with elapsed.
        timeText = "0'00\"";
    }
}
