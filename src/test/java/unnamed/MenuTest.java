/*
 * Walks the menus of one MIDlet in name order, each test starting from the screen the test before
 * leaves. It covers the first-run language choice, the main menu, sound, level options, a restart
 * that reloads saved settings, the RecordStoreList ranking, and Exit. Items are picked by their
 * text, so these tests rest on the English and Spanish strings, while the lang title stays the
 * same in both languages.
 */
package unnamed;

import static org.junit.Assert.*;

import fentelin.CommonMidlet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/**
 * The start, the menus and the settings, run in this order on one MIDlet.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest
{
    @BeforeClass
    public static void startPhone() throws Exception
    {
        Phone.start();
    }

    @Test
    public void a_firstRunAsksForTheLanguage()
    {
        // On a first run the MIDlet opens on the language menu.
        assertEquals("lang", Phone.menu().title);
        assertEquals("English", Phone.menu().items.elementAt(0));
        assertEquals("Español", Phone.menu().items.elementAt(1));
    }

    @Test
    public void b_languageFollowsTheChoiceAndBackReopensIt() throws Exception
    {
        // Choosing Spanish relabels the shared select and back commands as well as the menus.
        Phone.choose("Español");
        assertEquals("Trío de puzles", Phone.menu().title);
        assertEquals("Elegir", CommonMidlet.selectCommand.getLabel());
        assertEquals("Atrás", CommonMidlet.backCommand.getLabel());
        Phone.command(CommonMidlet.backCommand);
        assertEquals("lang", Phone.menu().title);
        Phone.choose("English");
        // The Language item is reached from the Sound menu and leads back to the language menu.
        Phone.choose("Sound");
        Phone.choose("Language");
        assertEquals("lang", Phone.menu().title);
        Phone.choose("English");
        assertEquals("Puzzle Trio", Phone.menu().title);
        assertEquals("Select", CommonMidlet.selectCommand.getLabel());
    }

    @Test
    public void c_mainMenuOpensGamesSoundAndAbout() throws Exception
    {
        Phone.toMainMenu();
        Phone.choose("Play");
        assertEquals("Games", Phone.menu().title);
        assertEquals("[Clearout, Blockers, Light Up, Back]", Phone.menu().items.toString());
        Phone.choose("Back");
        Phone.choose("About");
        assertEquals("about", Phone.menu().title);
        // FIRE leaves the about screen in place; only the back command returns to the main menu.
        Phone.press(Canvas.FIRE);
        assertEquals("about", Phone.menu().title);
        Phone.command(CommonMidlet.backCommand);
        assertEquals("Puzzle Trio", Phone.menu().title);
    }

    @Test
    public void d_soundMenuTurnsTheMusicOffAndOn() throws Exception
    {
        Phone.toMainMenu();
        Phone.choose("Sound");
        // The first Sound item offers the opposite of the current music state and swaps after each
        // choice.
        Phone.choose("Music off");
        assertFalse(GameUtil.musicOn);
        assertEquals("Music on", Phone.menu().items.elementAt(0));
        Phone.choose("Music on");
        assertTrue(GameUtil.musicOn);
        assertEquals("Music off", Phone.menu().items.elementAt(0));
    }

    @Test
    public void e_levelOptionsShowRulesAndResume() throws Exception
    {
        Phone.toMainMenu();
        Phone.choose("Play");
        Phone.choose("Blockers");
        assertEquals("[New game, Rules, Back]", Phone.menu().items.toString());
        Phone.choose("Rules");
        Form rules = (Form)Phone.waitForDisplay(Form.class);
        assertEquals(GameUtil.getText(4), ((StringItem)rules.get(0)).getText());
        // Back arrives as a new Command labelled with text 39, and the display returns to the
        // shared canvas on the Blockers menu.
        Phone.midlet.commandAction(new Command(GameUtil.getText(39), Command.BACK, 1), rules);
        assertSame(CommonMidlet.canvas, Phone.waitForDisplay(BufferedCanvas.class));
        assertEquals("Blockers", Phone.menu().title);
        Phone.choose("Back");
        // Light Up's slot of levelUnlocked above 1 makes it offer Resume. It is set back to 1 so
        // later tests start at level 1.
        GameUtil.levelUnlocked[3] = 2;
        Phone.choose("Light Up");
        assertEquals("[Resume, New game, Rules, Back]", Phone.menu().items.toString());
        GameUtil.levelUnlocked[3] = 1;
    }

    @Test
    public void f_restartKeepsTheSettingsAndTheLanguageOfTheCommands() throws Exception
    {
        Phone.toMainMenu();
        // Back from the main menu opens the language menu, where Spanish is chosen and music is
        // turned off through Sonido.
        Phone.command(CommonMidlet.backCommand);
        Phone.choose("Español");
        Phone.choose("Sonido");
        Phone.choose("Apagar música");
        GameUtil.levelUnlocked[2] = 3;
        GameUtil.levelUnlocked[3] = 2;
        GameUtil.highScore = 40;
        GameUtil.bestTime = 70;
        // The values are saved, then overwritten in memory. The asserts after startApp can
        // therefore pass only if startApp reloads them from the record store.
        GameUtil.saveSettings();
        GameUtil.languageIndex = -1;
        GameUtil.musicOn = true;
        GameUtil.levelUnlocked[2] = GameUtil.levelUnlocked[3] = 1;
        GameUtil.highScore = GameUtil.bestTime = 0;
        // Restarting shows the splash again, then the main menu, now in Spanish.
        Phone.midlet.startApp();
        Phone.waitFor(SplashScreen.class);
        Phone.waitFor(MenuScreen.class);
        assertEquals("Trío de puzles", Phone.menu().title);
        assertFalse(GameUtil.musicOn);
        assertEquals(3, GameUtil.levelUnlocked[2]);
        assertEquals(2, GameUtil.levelUnlocked[3]);
        assertEquals(40, GameUtil.highScore);
        assertEquals(70, GameUtil.bestTime);
        assertEquals("Elegir", CommonMidlet.selectCommand.getLabel());
        Phone.choose("Jugar");
        Phone.choose("Clearout");
        Phone.choose("Nueva partida");
        Phone.waitForBoard();
        // The in-game menu and its items follow the saved language too.
        Phone.command(CommonMidlet.quitCommand);
        assertEquals("[Seguir, Reiniciar nivel, Salir del juego]", Phone.waitForMenu("ingame").items.toString());
        Phone.choose("Salir del juego");
        Phone.waitForMenu("Clearout");
    }

    @Test
    public void g_recordListKeepsTheBestFiveInOrderThroughItsStore()
    {
        RecordStoreList list = new RecordStoreList(new GameRecord(2), 5);
        // With room for 5, entries rank by points from high to low and, on equal points, by bonus
        // from low to high. So 3/2 goes above 3/9, 1/1 at position 3 pushes out 0/0, and 0/4,
        // below all five, returns -1.
        int[][] entries = { { 1, 5 }, { 3, 9 }, { 3, 2 }, { 0, 0 }, { 2, 1 }, { 1, 1 }, { 0, 4 } };
        int[] positions = { 0, 0, 0, 3, 2, 3, -1 };
        for (int i = 0; i < entries.length; i++)
        {
            GameRecord entry = new GameRecord(2);
            entry.points = entries[i][0];
            entry.bonus = entries[i][1];
            assertEquals(positions[i], list.insert(entry));
        }
        list.save("ranking");
        // A new list read from the same store name gets back the five entries in the same order.
        RecordStoreList loaded = new RecordStoreList(new GameRecord(2), 5, "ranking");
        assertEquals(5, loaded.count);
        String order = "";
        for (int i = 0; i < loaded.count; i++)
            order += ((GameRecord)loaded.items[i]).points + "/" + ((GameRecord)loaded.items[i]).bonus + " ";
        assertEquals("3/2 3/9 2/1 1/1 1/5 ", order);
    }

    @Test
    public void h_exitEndsTheMidlet() throws Exception
    {
        Phone.toMainMenu();
        Phone.choose("Exit");
        // Exit ends the MIDlet, so the bridge no longer reports a CommonMidlet.
        assertFalse(MIDletBridge.getCurrentMIDlet() instanceof CommonMidlet);
    }
}
