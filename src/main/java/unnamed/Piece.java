package unnamed;

/**
 * A Blockers piece: orientation 1 lies along x, any other along y, from position over length
 * cells.
 */
public class Piece
{
    public int position[];
    /**
     * Only the value 1 means along x; every other value means along y.
     */
    public int orientation;
    public int length;
    public boolean isPlayer;
}
