package unnamed;

/**
 * A Clearout cell: frame 0..4 is a colour, 14 is empty.
 */
public class Cell
{
    public int col, row;
    /**
     * New cells start empty (14) until a board is dealt.
     */
    public int frame = 14;
    public boolean dirty;
}
