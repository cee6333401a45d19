/*
 * Plays Clearout on the emulated phone, then checks the static board rules without the UI. Tests
 * run in name order. a_ opens the game and fills the shared controller, grid and view. b_ and c_
 * keep playing that same board after laying cells into it. From d_ on, each test builds its own
 * LevelGrid and calls GameController.findGroup, fall and hasGroup on it directly.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Clearout played from New game, and its rules: the group search, the fall, the end.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ClearoutTest
{
    static GameController controller;
    static LevelGrid grid;
    static DolphinGame view;

    @BeforeClass
    public static void startPhone() throws Exception
    {
        Phone.start();
    }

    static void move(int action, int times) throws Exception
    {
        for (int i = 0; i < times; i++)
            Phone.press(action);
    }

    // Empties the board but for the given cells: col, row, colour
    static void lay(LevelGrid board, int[] cells)
    {
        // Holds the board's lock while rewriting, so game code that synchronizes on the same grid
        // sees all of the new layout or none of it.
        synchronized (board)
        {
            for (int c = 0; c < board.cols; c++)
                for (int r = 0; r < board.rows; r++)
                    board.cells[c][r].frame = 14;
            // Cells come in triples laid over a board set to 14. For example, { 0, 8, 3 } puts
            // colour 3 at column 0, row 8.
            for (int i = 0; i < cells.length; i += 3)
                board.cells[cells[i]][cells[i + 1]].frame = cells[i + 2];
        }
    }

    @Test
    public void a_aRandomBoardWithACursorAndTheClock() throws Exception
    {
        controller = (GameController)Phone.newGame("Clearout").controller;
        grid = (LevelGrid)controller.board;
        view = (DolphinGame)controller.context.view;
        for (int c = 0; c < grid.cols; c++)
            for (int r = 0; r < grid.rows; r++)
                assertTrue(grid.cells[c][r].frame >= 0 && grid.cells[c][r].frame <= 4);
        // The first FIRE closes the starting hints. From 0,0 the moves give column 0+2-1 = 1 and
        // row 0+1 = 1.
        Phone.press(Canvas.FIRE);
        move(Canvas.RIGHT, 2);
        move(Canvas.DOWN, 1);
        move(Canvas.LEFT, 1);
        assertEquals(1, controller.progress.x);
        assertEquals(1, controller.progress.y);
        // Two seconds let the clock tick while moves stays 0, since cursor moves are not counted.
        Thread.sleep(2000);
        assertEquals(0, controller.hud.moves);
        assertTrue(controller.hud.elapsed >= 1);
        assertFalse("0'00\"".equals(controller.hud.timeText));
    }

    @Test
    public void b_fireClearsAGroupAndTheCellsAboveFall() throws Exception
    {
        lay(grid, new int[] { 0, 8, 3, 1, 8, 2, 1, 7, 2, 1, 6, 0, 1, 5, 1, 4, 8, 4, 5, 8, 4 });
        // The cursor ends on 0,8, a lone colour 3, so FIRE there clears nothing and no move is
        // counted.
        move(Canvas.LEFT, 1);
        move(Canvas.DOWN, 8);
        Phone.press(Canvas.FIRE);
        assertEquals(0, controller.hud.moves);
        assertEquals(3, grid.cells[0][8].frame);
        // At 1,8 the colour 2 joins 1,7 in a group of two, and both clear. Colour 0 falls from row
        // 6 to 8, colour 1 from 5 to 7, and row 6 is left empty.
        move(Canvas.RIGHT, 1);
        Phone.press(Canvas.FIRE);
        assertTrue(view.flashTimer.isRunning());
        assertEquals(1, controller.hud.moves);
        assertEquals(0, grid.cells[1][8].frame);
        assertEquals(1, grid.cells[1][7].frame);
        assertEquals(14, grid.cells[1][6].frame);
        Thread.sleep(1000);
        assertFalse(view.flashTimer.isRunning());
        assertTrue(view.flashCells.isEmpty());
    }

    @Test
    public void c_withNoGroupLeftTheGameEndsThoughFireComesDuringAFlash() throws Exception
    {
        // The cursor is at 1,8. Three steps right reach the 4 pair at 4,8, and three more reach
        // the 2 pair at 7,8 while the first clear still flashes.
        lay(grid, new int[] { 0, 8, 3, 1, 8, 0, 1, 7, 1, 4, 8, 4, 5, 8, 4, 7, 8, 2, 8, 8, 2 });
        move(Canvas.RIGHT, 3);
        Phone.press(Canvas.FIRE);
        move(Canvas.RIGHT, 3);
        Phone.press(Canvas.FIRE);
        // The FIRE during the flash has no effect. Once the flash ends, the 2 pair clears and no
        // two matching neighbours remain, so the level ends.
        assertEquals(2, grid.cells[7][8].frame);
        Thread.sleep(1000);
        Phone.press(Canvas.FIRE);
        MessageScreen end = (MessageScreen)Phone.waitFor(MessageScreen.class);
        assertEquals("Level complete!", end.lines.elementAt(0));
        assertEquals("[New game, Rules, Back]", Phone.waitForMenu("Clearout").items.toString());
        assertNull(Phone.midlet.gameContext);
    }

    @Test
    public void d_aGroupIsItsColourJoinedSideBySide()
    {
        LevelGrid board = new LevelGrid();
        // Cells 2,2, 2,3, 3,3 and 3,4 form one group of 4. 4,5 touches 3,4 only diagonally, so it
        // stands alone, and the empty 0,0 gives no group.
        lay(board, new int[] { 2, 2, 1, 2, 3, 1, 3, 3, 1, 3, 4, 1, 4, 5, 1, 1, 2, 0 });
        assertEquals(4, GameController.findGroup(board, 3, 4).size());
        assertEquals(1, GameController.findGroup(board, 4, 5).size());
        assertEquals(0, GameController.findGroup(board, 0, 0).size());
    }

    @Test
    public void e_cellsFallIntoEveryGapOfTheirColumn()
    {
        LevelGrid board = new LevelGrid();
        // Colours 1, 2, 3 and 4 at rows 0, 2, 5 and 8 of column 0 settle in the same order onto
        // rows 5 to 8.
        lay(board, new int[] { 0, 0, 1, 0, 2, 2, 0, 5, 3, 0, 8, 4 });
        GameController.fall(board);
        assertEquals(4, board.cells[0][8].frame);
        assertEquals(3, board.cells[0][7].frame);
        assertEquals(2, board.cells[0][6].frame);
        assertEquals(1, board.cells[0][5].frame);
        assertEquals(14, board.cells[0][4].frame);
    }

    @Test
    public void f_theEndComesWhenNoTwoSideBySideCellsMatch()
    {
        LevelGrid board = new LevelGrid();
        // Diagonal cells 0,0 and 1,1 do not count as a match, but the vertical pair at 9,7 and 9,8
        // does.
        lay(board, new int[] { 0, 0, 1, 1, 1, 1, 9, 8, 2 });
        assertFalse(GameController.hasGroup(board));
        lay(board, new int[] { 9, 7, 2, 9, 8, 2 });
        assertTrue(GameController.hasGroup(board));
    }
}
