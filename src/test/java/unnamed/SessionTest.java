/*
 * Plays Clearout and Blockers sessions on one MIDlet in name order, each test continuing from
 * where the test before left the screen. The shared controller is read again from the midlet's
 * game context after each new board. The tests cover the start with hints and a stopped clock, the
 * in-game menu, resuming at an unlocked level, the stored best five, and Back on the language
 * menu.
 */
package unnamed;

import static org.junit.Assert.*;

import fentelin.CommonMidlet;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/**
 * A game session from the level options: its start, the in-game menu, the levels and
 * progress, the high-score list; then the language menu's Back.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SessionTest
{
    static Controller controller;

    @BeforeClass
    public static void startPhone() throws Exception
    {
        Phone.start();
    }

    // U, D, L, R and F press the arrows and FIRE; other characters are skipped
    static void play(String keys) throws Exception
    {
        // A character's place in names picks the action at the same index, so R at index 3 gives
        // RIGHT; spaces only group the keys.
        String names = "UDLRF";
        int[] actions = { Canvas.UP, Canvas.DOWN, Canvas.LEFT, Canvas.RIGHT, Canvas.FIRE };
        for (int i = 0; i < keys.length(); i++)
            if (names.indexOf(keys.charAt(i)) >= 0)
                Phone.press(actions[names.indexOf(keys.charAt(i))]);
    }

    static void openGameMenu() throws Exception
    {
        Phone.command(CommonMidlet.quitCommand);
        assertEquals("[Continue, Restart level, Quit game]", Phone.waitForMenu("ingame").items.toString());
        // Opening the in-game menu stops the clock.
        assertFalse(controller.clock.running);
    }

    @Test
    public void a_newGameShowsTheBoardWithItsInstructions() throws Exception
    {
        Phone.toMainMenu();
        Phone.choose("Play");
        Phone.choose("Clearout");
        Phone.choose("New game");
        MessageScreen loading = (MessageScreen)Phone.waitFor(MessageScreen.class);
        assertEquals("Loading...", loading.lines.elementAt(0));
        Phone.waitForBoard();
        controller = Phone.midlet.gameContext.controller;
        // The board opens with hints shown and the clock stopped. The first FIRE hides the hints
        // and starts the clock.
        assertTrue(controller.context.view.showHints);
        assertFalse(controller.clock.running);
        Phone.press(Canvas.FIRE);
        assertFalse(controller.context.view.showHints);
        assertTrue(controller.clock.running);
    }

    @Test
    public void b_theInGameMenuPausesRestartsAndQuits() throws Exception
    {
        openGameMenu();
        Phone.choose("Continue");
        assertSame(controller.context.view, Phone.screen());
        assertTrue(controller.clock.running);
        openGameMenu();
        // Back from the in-game menu resumes play just as Continue does.
        Phone.command(CommonMidlet.backCommand);
        assertTrue(controller.clock.running);
        // Moves are set directly so that Restart level can be seen putting them back to 0 and
        // showing the hints again.
        controller.hud.moves = 3;
        openGameMenu();
        Phone.choose("Restart level");
        assertSame(controller.context.view, Phone.screen());
        assertEquals(0, controller.hud.moves);
        assertTrue(controller.context.view.showHints);
        openGameMenu();
        Phone.choose("Quit game");
        assertEquals("[New game, Rules, Back]", Phone.waitForMenu("Clearout").items.toString());
    }

    @Test
    public void c_resumeAndTheLastLevelThenNewGameFromLevelOne() throws Exception
    {
        // Setting Blockers' slot to 3 gives a Resume at level 3, with 5 pieces and a carried score
        // of 10.
        GameUtil.levelUnlocked[2] = 3;
        GameUtil.highScore = 10;
        Phone.toMainMenu();
        Phone.choose("Play");
        Phone.choose("Blockers");
        Phone.choose("Resume");
        Phone.waitForBoard();
        controller = Phone.midlet.gameContext.controller;
        assertEquals(5, ((BoardLevel)controller.board).pieceCount);
        // The keys finish level 3, and the score rises from 10 to 18.
        play("DDFRF LFDDF URFUF LDF RRRR");
        MessageScreen end = (MessageScreen)Phone.waitFor(MessageScreen.class);
        assertEquals("Level complete!", end.lines.elementAt(0));
        assertEquals(18, GameUtil.highScore);
        Phone.waitForMenu("Blockers");
        // New game resets Blockers to level 1 and the score to 0; that level has 2 pieces.
        Phone.choose("New game");
        assertEquals(1, GameUtil.levelUnlocked[2]);
        assertEquals(0, GameUtil.highScore);
        Phone.waitForBoard();
        controller = Phone.midlet.gameContext.controller;
        assertEquals(2, ((BoardLevel)controller.board).pieceCount);
    }

    @Test
    public void d_quittingStoresTheBestFiveEntries() throws Exception
    {
        for (int i = 0; i < 6; i++)
        {
            // The first pass quits the board c_ left open. Each later pass starts a new game
            // first, making six quits in all.
            if (i > 0)
            {
                Phone.choose("New game");
                Phone.waitForBoard();
                controller = Phone.midlet.gameContext.controller;
            }
            openGameMenu();
            Phone.choose("Quit game");
            Phone.waitForMenu("Blockers");
        }
        RecordStoreList list = GameRecord.createOption(2);
        // Only five entries are kept. The best holds points 3 and bonus 18, matching the level and
        // score reached in c_, and the fifth holds points 1.
        assertEquals(5, list.count);
        assertEquals(3, ((GameRecord)list.items[0]).points);
        assertEquals(18, ((GameRecord)list.items[0]).bonus);
        assertEquals(1, ((GameRecord)list.items[4]).points);
    }

    @Test
    public void e_backOnTheLanguageMenuEndsTheMidlet() throws Exception
    {
        Phone.toMainMenu();
        // Back from the main menu opens the language menu, and Back there ends the MIDlet.
        Phone.command(CommonMidlet.backCommand);
        assertEquals("lang", Phone.menu().title);
        Phone.command(CommonMidlet.backCommand);
        assertFalse(MIDletBridge.getCurrentMIDlet() instanceof CommonMidlet);
    }
}
