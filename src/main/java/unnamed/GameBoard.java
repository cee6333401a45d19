package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * The Light Up board: 6 x 9 cells of 14 x 14 pixels, its pieces and the beams between them.
 * Directions are 0..7 clockwise from up. Types 0 to 6 and 8 are mirrors, 7 a laser, 9 a wall,
 * 10 a bomb and 11 a lamp.
 */
public class GameBoard extends Tile
{
    public static class Piece
    {
        public int x, y, type, rotation, color;
        public boolean lit;
    }
    
    public static class Path
    {
        public int x1, y1, x2, y2, color;
    }
    
    /**
     * Indexed by direction: 0 up (y - 1), 2 right, 4 down, 6 left; odd directions are diagonals.
     */
    private static final int[] stepX = { 0, 1, 1, 1, 0, -1, -1, -1 };
    private static final int[] stepY = { -1, -1, 0, 1, 1, 1, 0, -1 };
    
    public Vector pieces = new Vector();
    public Vector paths = new Vector();
    public boolean lost, won;
    
    public GameBoard()
    {
        cols = 6;
        rows = 9;
        cellWidth = 14;
        cellHeight = 14;
    }
    
    // The first piece on the cell, or null
    public Piece pieceAt(int x, int y)
    {
        // When pieces share a cell, only the earliest added is found.
        for (int i = 0; i < pieces.size(); i++)
        {
            Piece p = (Piece)pieces.elementAt(i);
            if (p.x == x && p.y == y)
                return p;
        }
        return null;
    }
    
    /**
     * Format: one count byte, then per piece type, x, y, rotation and color bytes.
     */
    public void readState(DataInputStream in) throws IOException
    {
        pieces.removeAllElements();
        paths.removeAllElements();
        // The count and every field are one byte, 0..255. Positions are not checked against the
        // board.
        int count = in.readUnsignedByte();
        for (int i = 0; i < count; i++)
        {
            Piece p = new Piece();
            p.type = in.readUnsignedByte();
            p.x = in.readUnsignedByte();
            p.y = in.readUnsignedByte();
            p.rotation = in.readUnsignedByte();
            p.color = in.readUnsignedByte();
            pieces.addElement(p);
        }
    }
    
    // Traces every laser's beam again and sets lit, lost and won
    public void update()
    {
        paths.removeAllElements();
        lost = false;
        boolean hasLamp = false, allLit = true;
        for (int i = 0; i < pieces.size(); i++)
            ((Piece)pieces.elementAt(i)).lit = false;
        for (int i = 0; i < pieces.size(); i++)
        {
            Piece p = (Piece)pieces.elementAt(i);
            if (p.type == 7)
                trace(p.x, p.y, p.rotation, p.color);
        }
        for (int i = 0; i < pieces.size(); i++)
        {
            Piece p = (Piece)pieces.elementAt(i);
            if (p.type == 11)
            {
                hasLamp = true;
                allLit = allLit && p.lit;
            }
        }
        // A board with no lamp is never won, and a bomb hit loses even when every lamp is lit.
        won = hasLamp && allLit && !lost;
    }
    
    // Moves a beam one cell a step; each straight run becomes one Path
    private void trace(int x, int y, int direction, int color)
    {
        int startX = x, startY = y;
        // The step limit ends a beam caught in a mirror loop: 6 * 9 * 8 = 432 steps.
        for (int steps = cols * rows * 8; steps > 0; steps--)
        {
            int nx = x + stepX[direction], ny = y + stepY[direction];
            // The beam stops at the edge, and the last cell inside ends its path.
            if (nx < 0 || ny < 0 || nx >= cols || ny >= rows)
                break;
            x = nx;
            y = ny;
            Piece p = pieceAt(x, y);
            if (p == null)
                continue;
            // A mirror that leaves the direction unchanged lets the beam pass and adds no path.
            if (p.type < 7 || p.type == 8)
            {
                // Example: with rotation 2, a beam heading 0 leaves heading 2, and one heading 2
                // leaves heading 0.
                int turned = GameUtil.wrapIndex(p.rotation - direction, 8);
                if (turned != direction)
                {
                    addPath(startX, startY, x, y, color);
                    startX = x;
                    startY = y;
                    direction = turned;
                }
                continue;
            }
            // Every other piece stops the beam; only a bomb sets lost.
            if (p.type == 10)
                lost = true;
            // A lamp lights only for its own colour, but a beam of another colour still stops
            // there.
            if (p.type == 11 && p.color == color)
                p.lit = true;
            break;
        }
        // A laser facing the edge adds a path of zero length on its own cell.
        addPath(startX, startY, x, y, color);
    }
    
    private void addPath(int x1, int y1, int x2, int y2, int color)
    {
        Path path = new Path();
        path.x1 = x1;
        path.y1 = y1;
        path.x2 = x2;
        path.y2 = y2;
        path.color = color;
        paths.addElement(path);
    }
}
