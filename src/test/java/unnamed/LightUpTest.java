/*
 * Plays level 1 of Light Up through the emulated phone, then checks GameBoard's beam trace on
 * boards built by hand. Tests run in name order. a_ sets the shared controller and board, and b_
 * and c_ carry on from the screen the test before leaves. From d_ on, add places pieces and update
 * recomputes the beam segments in paths and the lit, won and lost flags.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Light Up played from New game on level 1 (a red laser at 0,0 shooting down, a red
 * lamp at 3,5, a wall at 0,8, a bomb at 5,2, one mirror in the strip), and the beam rules.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LightUpTest
{
    static GameScreen controller;
    static GameBoard board;

    @BeforeClass
    public static void startPhone() throws Exception
    {
        Phone.start();
    }

    static void keys(int keyCode, int times) throws Exception
    {
        for (int i = 0; i < times; i++)
            Phone.key(keyCode);
    }

    // From the board's first cell: the strip, take its mirror, close the hint, then down
    static void takeMirror(int down) throws Exception
    {
        Phone.press(Canvas.LEFT);
        Phone.press(Canvas.FIRE);
        // Taking the mirror opens its hint, which the next FIRE closes before the held piece is
        // carried down.
        assertTrue(controller.context.view.showHints);
        Phone.press(Canvas.FIRE);
        for (int i = 0; i < down; i++)
            Phone.press(Canvas.DOWN);
    }

    // Waits for the result dialog that the next paint opens
    static MessageScreen dialog() throws Exception
    {
        // Polls for up to 2 s (100 × 20 ms) and returns null if no dialog has opened by then.
        for (int i = 0; i < 100 && controller.context.view.overlay == null; i++)
            Thread.sleep(20);
        return controller.context.view.overlay;
    }

    static GameBoard.Path lastPath()
    {
        return (GameBoard.Path)board.paths.lastElement();
    }

    @Test
    public void a_aMirrorIsTakenMovedTurnedAndDropped() throws Exception
    {
        controller = (GameScreen)Phone.newGame("Light Up").controller;
        board = (GameBoard)controller.board;
        Phone.press(Canvas.FIRE);
        takeMirror(3);
        assertEquals("Move it with", controller.context.view.hints.lines.elementAt(0));
        assertEquals(3, controller.heldPiece.y);
        // Each turn key re-traces the beam at once. After 9 the beam splits at row 3 into two
        // segments; after 7 it runs as one segment to row 8.
        Phone.key(Canvas.KEY_NUM9);
        assertEquals(2, board.paths.size());
        assertEquals(3, ((GameBoard.Path)board.paths.elementAt(0)).y2);
        Phone.key(Canvas.KEY_NUM7);
        assertEquals(1, board.paths.size());
        assertEquals(8, lastPath().y2);
        Phone.press(Canvas.FIRE);
        assertTrue(controller.cursorFree);
        assertEquals("Each lamp needs", controller.context.view.hints.lines.elementAt(0));
        Phone.press(Canvas.FIRE);
        assertFalse(controller.context.view.showHints);
    }

    @Test
    public void b_aBeamOnTheBombLosesAndTheLevelStartsAgain() throws Exception
    {
        Phone.press(Canvas.FIRE);
        Phone.press(Canvas.UP);
        // Six presses of 9 turn the held piece until its beam reaches the bomb. lost is set at
        // once, before the dialog opens.
        keys(Canvas.KEY_NUM9, 6);
        assertTrue(board.lost);
        assertEquals("Boom! Level lost", dialog().lines.elementAt(0));
        // After the loss dialog, a Level 1 message leads to a rebuilt board of four pieces with
        // lost cleared.
        MessageScreen again = (MessageScreen)Phone.waitFor(MessageScreen.class);
        assertEquals("Level 1", again.lines.elementAt(0));
        Phone.waitForBoard();
        assertEquals(4, board.pieces.size());
        assertFalse(board.lost);
    }

    @Test
    public void c_lightingEveryLampWinsAndTheNextLevelFollows() throws Exception
    {
        Phone.press(Canvas.FIRE);
        // The mirror is carried to row 5, the lamp's row, and two turns of 7 light the lamp and
        // win.
        takeMirror(5);
        keys(Canvas.KEY_NUM7, 2);
        assertTrue(board.won);
        MessageScreen dialog = dialog();
        assertEquals("Level complete!", dialog.lines.elementAt(0));
        assertEquals("Seconds:", dialog.lines.elementAt(3));
        assertEquals(String.valueOf(GameUtil.score), dialog.lines.elementAt(5));
        MessageScreen next = (MessageScreen)Phone.waitFor(MessageScreen.class);
        assertEquals("Level 2", next.lines.elementAt(0));
        Phone.waitForBoard();
        // Light Up's slot in levelUnlocked now allows level 2, whose board has six pieces and two
        // columns.
        assertEquals(2, GameUtil.levelUnlocked[3]);
        assertEquals(6, board.pieces.size());
        assertEquals(2, controller.columns.size());
    }

    /**
     * Returns the piece so a test can change it after a trace, as e_ does with the lamp's colour.
     */
    static GameBoard.Piece add(GameBoard b, int type, int x, int y, int rotation, int color)
    {
        GameBoard.Piece p = new GameBoard.Piece();
        p.type = type;
        p.x = x;
        p.y = y;
        p.rotation = rotation;
        p.color = color;
        b.pieces.addElement(p);
        return p;
    }

    @Test
    public void d_mirrorsTurnABeamAndAWallStopsIt()
    {
        board = new GameBoard();
        add(board, 7, 0, 0, 4, 0);
        // The beam bends at 0,4 and its second segment ends at x 5. The two pieces added next
        // still leave two segments, the last now ending at 3,4, with neither a win nor a loss.
        add(board, 3, 0, 4, 6, 0);
        board.update();
        assertEquals(2, board.paths.size());
        assertEquals(5, lastPath().x2);
        add(board, 9, 3, 4, 0, 0);
        add(board, 8, 0, 2, 0, 0);
        board.update();
        assertEquals(2, board.paths.size());
        assertEquals(3, lastPath().x2);
        assertEquals(4, lastPath().y2);
        assertFalse(board.won || board.lost);
    }

    @Test
    public void e_onlyItsColourLightsALampAndTheBombLoses()
    {
        board = new GameBoard();
        add(board, 7, 0, 0, 2, 1);
        GameBoard.Piece lamp = add(board, 11, 4, 0, 0, 0);
        board.update();
        assertFalse(lamp.lit || board.won);
        // The lamp is lit, and the level won, only once it takes the beam's colour 1.
        lamp.color = 1;
        board.update();
        assertTrue(lamp.lit && board.won);
        // A type 10 piece on row 0, between the beam's start and the lamp, sets lost. The same
        // update clears lit and won, so these flags are recomputed rather than kept.
        add(board, 10, 2, 0, 0, 0);
        board.update();
        assertTrue(board.lost);
        assertFalse(lamp.lit || board.won);
    }

    @Test
    public void f_aLoopingBeamEndsAfterItsStepLimit()
    {
        board = new GameBoard();
        // Four pieces at the corners of a square, with a beam starting at 1,1, make the beam loop.
        // The trace still ends, having made over 100 segments.
        add(board, 0, 1, 1, 2, 0);
        add(board, 0, 4, 1, 6, 0);
        add(board, 0, 4, 4, 2, 0);
        add(board, 0, 1, 4, 6, 0);
        add(board, 7, 1, 1, 2, 0);
        board.update();
        assertTrue(board.paths.size() > 100);
    }
}
