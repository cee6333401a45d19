/*
 * Builds the Clearout board as a Tile whose cells are indexed [col][row].
 */
package unnamed;

/**
 * The Clearout board: 10 x 9 cells of 12 x 12 pixels, cells[col][row].
 */
public class LevelGrid extends Tile
{
    public Cell[][] cells;
    
    public LevelGrid()
    {
        cols = 10;
        rows = 9;
        cellWidth = 12;
        cellHeight = 12;
        cells = new Cell[cols][rows];
        for (int c = 0; c < cols; c++)
            for (int r = 0; r < rows; r++)
            {
                cells[c][r] = new Cell();
                // findGroup reads a cell's col and row to find its neighbours, so these must match
                // the cell's place in the array.
                cells[c][r].col = c;
                cells[c][r].row = r;
            }
    }
}
