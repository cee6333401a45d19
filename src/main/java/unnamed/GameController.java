/*
 * Connects a board, a cursor and a clock to the session's view, then turns key actions into moves
 * on one of two boards, chosen by the view's class. With a BoardRenderer, a PieceMover selects,
 * holds and slides Blockers pieces; otherwise FIRE clears same-colour groups from a LevelGrid.
 * Every later method tells the two modes apart by whether mover is null. Keys change the board
 * while holding the board's lock, and each handled key asks the shared canvas to repaint. A
 * finished level passes through stopLevel to the context's onLevelComplete.
 */
package unnamed;

import fentelin.CommonMidlet;

import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

/**
 * Controller of the Clearout board (a DolphinGame view on a LevelGrid) and of the Blockers board
 * (a BoardRenderer view on a BoardLevel, its pieces picked and slid by a PieceMover).
 */
public class GameController extends Controller
{
    public PieceMover mover;
    
    public GameController(GameContext context)
    {
        super(context);
        progress = new Cursor();
        // The board type follows from the view's class, so the view must exist before this
        // controller; GameContext creates them in that order.
        if (context.view instanceof BoardRenderer)
        {
            BoardRenderer view = (BoardRenderer)context.view;
            board = new BoardLevel();
            mover = new PieceMover();
            mover.board = (BoardLevel)board;
            view.grid = board;
            view.cursor = progress;
            view.controller = this;
            view.setSelection(mover);
            view.loadBlockerSprites();
        }
        else
        {
            DolphinGame view = (DolphinGame)context.view;
            board = new LevelGrid();
            // moveTo clamps to these bounds, which keeps the Clearout cursor on the 10 x 9 grid.
            progress.width = board.cols;
            progress.height = board.rows;
            view.grid = board;
            view.cursor = progress;
            view.controller = this;
            view.loadImages();
        }
        // The clock is built last because it takes the hud, board, view and cursor set up above.
        clock = new GameClock(hud, board, context.view, this, progress);
    }
    
    // Blockers reads level key; Clearout deals a random board
    public void onResourceLoaded(String name, int key)
    {
        // For Blockers, nothing is read from the stream here and it is closed at once. A failure
        // is only printed, and play goes on with the mover reset and the player's piece selected
        // first.
        if (mover != null)
        {
            try
            {
                DataInputStream stream = openStream(name, key);
                stream.close();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            mover.reset();
            mover.selected = ((BoardLevel)board).playerPiece;
        }
        else
        {
            LevelGrid grid = (LevelGrid)board;
            // Every cell gets a fresh frame from GameUtil.randomInt(5), and the cursor returns to
            // the top-left cell.
            for (int c = 0; c < grid.cols; c++)
                for (int r = 0; r < grid.rows; r++)
                    grid.cells[c][r].frame = GameUtil.randomInt(5);
            progress.moveTo(0, 0);
        }
    }
    
    public void startLevel(int level)
    {
        super.startLevel(level);
        // The hud is reset after the base start, so each level begins with zero moves and time;
        // the Blockers test checks moves is 0 on level 2.
        hud.reset();
    }
    
    public void onRestart()
    {
        context.start(0);
    }
    
    public void onQuit()
    {
    }
    
    // Ends the clock and passes the finished level to the session
    public void stopLevel()
    {
        super.stopLevel();
        // The base stopLevel ends the clock first, so the moves or time the context adds to the
        // saved total no longer change.
        context.onLevelComplete();
    }
    
    public boolean consumeKey(int action, int keyCode)
    {
        // The base class decides whether a key reaches the board. On false the board is untouched,
        // and the caller learns that the key was not used.
        if (!super.consumeKey(action, keyCode))
            return false;
        synchronized (board)
        {
            if (mover != null)
                movePiece(action);
            else
                clearCells(action);
        }
        CommonMidlet.canvas.repaint();
        return true;
    }
    
    private void movePiece(int action)
    {
        BoardRenderer view = (BoardRenderer)context.view;
        // PieceMover directions are UP 0, DOWN 1, LEFT 2 and RIGHT 3. Any other action gives -1,
        // and the only non-direction action that does anything is FIRE.
        int direction = action == Canvas.UP ? 0 : action == Canvas.DOWN ? 1
                : action == Canvas.LEFT ? 2 : action == Canvas.RIGHT ? 3 : -1;
        if (action == Canvas.FIRE)
        {
            // FIRE toggles: with nothing held it takes the selected piece, otherwise it lets go.
            // The selected piece is passed to the view either way so it is drawn again.
            mover.held = mover.held == null ? mover.selected : null;
            view.addPiece(mover.selected);
        }
        else
            if (direction >= 0 && mover.held == null)
            {
                // The piece is passed before and after the search, so the view gets both the old
                // and the new selection.
                view.addPiece(mover.selected);
                mover.findCandidates(direction);
                view.addPiece(mover.selected);
            }
            else
                if (direction >= 0)
                {
                    // A successful slide counts one move. A refused slide counts only when
                    // mover.atExit shows that the player's piece has left through the exit.
                    if (mover.tryMove(direction))
                    {
                        hud.moves++;
                        view.addPiece(mover.held);
                    }
                    else
                        if (mover.atExit)
                        {
                            // In the Blockers test, one earlier slide, four slides right and the
                            // refused fifth that leaves by the exit make 6 moves, which is saved
                            // as highScore.
                            hud.moves++;
                            stopLevel();
                        }
                }
    }
    
    private void clearCells(int action)
    {
        DolphinGame view = (DolphinGame)context.view;
        LevelGrid grid = (LevelGrid)board;
        int x = progress.x, y = progress.y;
        if (action == Canvas.UP)
            progress.moveTo(x, y - 1);
        else
            if (action == Canvas.DOWN)
                progress.moveTo(x, y + 1);
            else
                if (action == Canvas.LEFT)
                    progress.moveTo(x - 1, y);
                else
                    if (action == Canvas.RIGHT)
                        progress.moveTo(x + 1, y);
        // A cursor move only marks the old cell for redrawing. A push against the edge leaves x
        // and y unchanged and falls through, but only FIRE goes further.
        if (progress.x != x || progress.y != y)
        {
            view.addOverlayCell(x, y);
            return;
        }
        // A clear waits until the view has shown the previous one: its flash and queue are done.
        if (action != Canvas.FIRE || view.flashTimer.isRunning() || !view.eventQueue.isEmpty())
            return;
        Vector group = findGroup(grid, x, y);
        // A lone block, or an empty cell (which gives an empty group), is not a move.
        if (group.size() < 2)
            return;
        // The snapshot lets only the cells whose frame changed after the clear and the fall be
        // handed to view.addCells.
        int[][] before = new int[grid.cols][grid.rows];
        for (int c = 0; c < grid.cols; c++)
            for (int r = 0; r < grid.rows; r++)
                before[c][r] = grid.cells[c][r].frame;
        for (int i = 0; i < group.size(); i++)
        {
            Cell cell = (Cell)group.elementAt(i);
            // Cleared cells are emptied before fall runs, so the blocks above drop into them.
            cell.frame = 14;
            view.flashCells.addElement(cell);
        }
        view.flashTimer.start();
        view.eventQueue.add(view.actionPulse);
        fall(grid);
        Vector changed = new Vector();
        for (int c = 0; c < grid.cols; c++)
            for (int r = 0; r < grid.rows; r++)
                if (grid.cells[c][r].frame != before[c][r])
                    changed.addElement(grid.cells[c][r]);
        view.addCells(changed);
        hud.moves++;
        // When no two neighbours share a colour, no further clear is possible and the view starts
        // its ending.
        if (!hasGroup(grid))
            view.startEnding();
    }
    
    // The cells of the cell's colour joined to it side by side, itself included
    public static Vector findGroup(LevelGrid grid, int x, int y)
    {
        Vector group = new Vector();
        int colour = grid.cells[x][y].frame;
        // Starting on an empty cell gives an empty group, which clearCells rejects.
        if (colour == 14)
            return group;
        group.addElement(grid.cells[x][y]);
        // The loop walks the group while it grows, so each added cell is later checked in turn;
        // the contains test keeps each cell from being added twice.
        for (int i = 0; i < group.size(); i++)
        {
            Cell cell = (Cell)group.elementAt(i);
            for (int d = 0; d < 4; d++)
            {
                int c = cell.col + (d == 0 ? 1 : d == 1 ? -1 : 0);
                int r = cell.row + (d == 2 ? 1 : d == 3 ? -1 : 0);
                if (c >= 0 && r >= 0 && c < grid.cols && r < grid.rows
                        && grid.cells[c][r].frame == colour && !group.contains(grid.cells[c][r]))
                    group.addElement(grid.cells[c][r]);
            }
        }
        return group;
    }
    
    // Drops the cells of each column into the empty cells below them
    public static void fall(LevelGrid grid)
    {
        for (int c = 0; c < grid.cols; c++)
        {
            // Frames are copied downward in order. For example, a column holding 2, empty, 3,
            // empty from the top becomes empty, empty, 2, 3.
            int target = grid.rows - 1;
            for (int r = grid.rows - 1; r >= 0; r--)
                if (grid.cells[c][r].frame != 14)
                    grid.cells[c][target--].frame = grid.cells[c][r].frame;
            for (; target >= 0; target--)
                grid.cells[c][target].frame = 14;
        }
    }
    
    // True while two side-by-side cells share a colour
    public static boolean hasGroup(LevelGrid grid)
    {
        for (int c = 0; c < grid.cols; c++)
            for (int r = 0; r < grid.rows; r++)
            {
                int colour = grid.cells[c][r].frame;
                // Only the right and lower neighbours are checked, which is enough because every
                // touching pair is seen from its left or upper cell.
                if (colour != 14 && ((c + 1 < grid.cols && grid.cells[c + 1][r].frame == colour)
                        || (r + 1 < grid.rows && grid.cells[c][r + 1].frame == colour)))
                    return true;
            }
        return false;
    }
}
