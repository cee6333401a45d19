package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Blockers played from New game, and the rules of BoardLevel and PieceMover.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BlockersTest
{
    /**
     * These are static so that test b sees the same session that test a set up.
     */
    static GameController controller;
    static BoardLevel level;

    @BeforeClass
    public static void startPhone() throws Exception
    {
        Phone.start();
    }

    @Test
    public void a_selectionMovesAndAHeldPieceSlides() throws Exception
    {
        controller = (GameController)Phone.newGame("Blockers").controller;
        level = (BoardLevel)controller.board;
        // The first FIRE only hides the hints; the selection stays on the player's piece.
        assertTrue(controller.context.view.showHints);
        Phone.press(Canvas.FIRE);
        assertFalse(controller.context.view.showHints);
        assertSame(level.playerPiece, controller.mover.selected);
        Phone.press(Canvas.RIGHT);
        Piece blocker = level.grid[3][1];
        assertSame(blocker, controller.mover.selected);
        Phone.press(Canvas.FIRE);
        assertSame(blocker, controller.mover.held);
        // Only one of these three presses moves the held piece, as the single counted move shows;
        // refused slides are not counted.
        Phone.press(Canvas.LEFT);
        Phone.press(Canvas.UP);
        Phone.press(Canvas.UP);
        assertEquals(0, blocker.position[1]);
        assertEquals(1, controller.hud.moves);
        Phone.press(Canvas.FIRE);
        assertNull(controller.mover.held);
        Phone.press(Canvas.LEFT);
        assertSame(level.playerPiece, controller.mover.selected);
    }

    @Test
    public void b_thePlayerThroughTheExitEndsTheLevel() throws Exception
    {
        // FIRE takes the player's piece again, and the five RIGHT presses take it out through the
        // exit.
        Phone.press(Canvas.FIRE);
        for (int i = 0; i < 5; i++)
            Phone.press(Canvas.RIGHT);
        MessageScreen next = (MessageScreen)Phone.waitFor(MessageScreen.class);
        assertEquals("Level 2", next.lines.elementAt(0));
        // The values in memory are zeroed before loading, so the asserts prove that
        // onLevelComplete saved level 2 as unlocked and the 6 moves.
        GameUtil.levelUnlocked[2] = GameUtil.highScore = 0;
        GameUtil.loadSettings();
        assertEquals(2, GameUtil.levelUnlocked[2]);
        assertEquals(6, GameUtil.highScore);
        Phone.waitForBoard();
        // The next level's board is in place with 4 pieces and a fresh move count.
        assertEquals(4, level.pieceCount);
        assertEquals(0, controller.hud.moves);
    }

    static BoardLevel read(int[] bytes) throws Exception
    {
        byte[] data = new byte[bytes.length];
        // The byte cast lets a table write -1, and test c expects it back as exitPosition -1.
        for (int i = 0; i < bytes.length; i++)
            data[i] = (byte)bytes[i];
        BoardLevel board = new BoardLevel();
        board.readState(new DataInputStream(new ByteArrayInputStream(data)));
        return board;
    }

    @Test
    public void c_readStatePlacesPiecesAndASignedExit() throws Exception
    {
        BoardLevel board = read(new int[] { 1, 0, 3, 5, 0, 1, 2, 1, 4, -1, 4 });
        assertEquals(2, board.pieceCount);
        assertSame(board.pieces[0], board.grid[5][2]);
        assertNull(board.grid[5][3]);
        assertSame(board.playerPiece, board.grid[2][4]);
        assertTrue(board.playerPiece.isPlayer && !board.pieces[0].isPlayer);
        assertEquals(-1, board.exitPosition[0]);
    }

    @Test
    public void d_tryMoveStopsAtPiecesEdgesAndTheAxisAndLeavesByTheExit() throws Exception
    {
        PieceMover mover = new PieceMover();
        mover.board = read(new int[] { 1, 0, 2, 3, 0, 1, 2, 0, 0, 6, 0 });
        mover.held = mover.board.playerPiece;
        // The player's piece slides right once and is then blocked, slides back left and is then
        // blocked again.
        assertTrue(mover.tryMove(3));
        assertFalse(mover.tryMove(3));
        assertTrue(mover.tryMove(2));
        assertFalse(mover.tryMove(2));
        mover.held = mover.board.pieces[0];
        // This piece refuses a slide in direction 2 but moves in direction 1, leaving grid[3][0]
        // empty.
        assertFalse(mover.tryMove(2));
        assertTrue(mover.tryMove(1));
        assertNull(mover.board.grid[3][0]);
        assertSame(mover.held, mover.board.grid[3][2]);
        mover.held = mover.board.playerPiece;
        for (int i = 0; i < 4; i++)
            assertTrue(mover.tryMove(3));
        assertFalse(mover.atExit);
        // After four slides, the refused fifth move is the one that sets atExit, which is how the
        // game detects a finished level.
        assertFalse(mover.tryMove(3));
        assertTrue(mover.atExit);
    }

    @Test
    public void e_findCandidatesTakesTheNearestPieceThatWay() throws Exception
    {
        PieceMover mover = new PieceMover();
        mover.board = read(new int[] { 2, 0, 2, 0, 0, 0, 2, 5, 3, 1, 2, 3, 5, 6, 5 });
        mover.selected = mover.board.playerPiece;
        mover.findCandidates(0);
        // UP selects the nearer piece that way, while LEFT and DOWN keep the player's piece
        // selected.
        assertSame(mover.board.pieces[1], mover.selected);
        mover.findCandidates(2);
        assertSame(mover.board.playerPiece, mover.selected);
        mover.findCandidates(1);
        assertSame(mover.board.playerPiece, mover.selected);
        // Three candidates, the first of another length than the selected piece
        mover = new PieceMover();
        mover.board = read(new int[] { 3, 0, 2, 5, 1, 1, 3, 0, 3, 1, 3, 0, 5, 0, 2, 3, 4, 6, 2 });
        mover.selected = mover.board.pieces[0];
        mover.findCandidates(1);
        assertSame(mover.board.playerPiece, mover.selected);
    }
}
