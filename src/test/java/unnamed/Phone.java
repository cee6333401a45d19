package unnamed;

import fentelin.CommonMidlet;

import javax.microedition.lcdui.Command;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test helper: starts the MIDlet once per test JVM in MicroEmulator with no display and record
 * stores in memory, then presses keys and commands on the shared canvas as a user would.
 */
public class Phone
{
    /**
     * Set once by start and used by every helper afterwards.
     */
    public static CommonMidlet midlet;

    // Starts the MIDlet and waits for the first menu after the splash
    public static void start() throws Exception
    {
        // Headless.main runs on a thread of its own so this one can poll until the MIDlet exists.
        new Thread()
        {
            public void run()
            {
                // With "--rms memory" the record stores live in memory, so each JVM starts with no
                // saved settings.
                Headless.main(new String[] { "--usesystemclassloader", "--quiet", "--rms", "memory",
                        "fentelin.CommonMidlet" });
            }
        }.start();
        while (MIDletBridge.getCurrentMIDlet() == null)
            Thread.sleep(50);
        midlet = (CommonMidlet)MIDletBridge.getCurrentMIDlet();
        waitFor(MenuScreen.class);
    }

    public static void press(int gameAction) throws Exception
    {
        // Going through getKeyCode uses the canvas's own key mapping for the action.
        key(CommonMidlet.canvas.getKeyCode(gameAction));
    }

    public static void key(int keyCode) throws Exception
    {
        // Both press and release are sent, as a real key would send them.
        CommonMidlet.canvas.keyPressed(keyCode);
        CommonMidlet.canvas.keyReleased(keyCode);
    }

    public static void command(Command c)
    {
        CommonMidlet.canvas.commandAction(c, CommonMidlet.canvas);
    }

    public static BufferedCanvas screen()
    {
        return CommonMidlet.canvas.self;
    }

    public static MenuScreen menu()
    {
        return (MenuScreen)screen();
    }

    // Waits up to 15 s for the canvas to show a screen of the class
    public static BufferedCanvas waitFor(Class type) throws Exception
    {
        for (int i = 0; i < 300 && !type.isInstance(screen()); i++)
            Thread.sleep(50);
        // Fails here with what is shown, instead of handing back a screen that the caller's cast
        // would reject.
        if (!type.isInstance(screen()))
            throw new AssertionError("waited for " + type.getName() + ", shows " + screen());
        return screen();
    }

    // Waits up to 5 s for the display to show a Displayable of the class
    public static Object waitForDisplay(Class type) throws Exception
    {
        // Polls for up to 5 s (100 × 50 ms) but never fails; if the wait runs out, the current
        // Displayable is returned and the caller's cast fails instead.
        for (int i = 0; i < 100 && !type.isInstance(midlet.display.getCurrent()); i++)
            Thread.sleep(50);
        return midlet.display.getCurrent();
    }

    // Waits for a menu with this title
    public static MenuScreen waitForMenu(String title) throws Exception
    {
        for (int i = 0; i < 300 && !(screen() instanceof MenuScreen && menu().title == title); i++)
            Thread.sleep(50);
        if (!(screen() instanceof MenuScreen) || menu().title != title)
            throw new AssertionError("waited for menu " + title + ", shows " + screen());
        return menu();
    }

    // Moves the highlight to the item with this text and presses FIRE
    public static void choose(String item) throws Exception
    {
        int index = menu().items.indexOf(item);
        if (index < 0)
            throw new AssertionError(item + " not in " + menu().items);
        // Only DOWN is pressed, so an item above the highlight is reached only if the menu wraps
        // from the last item to the first.
        while (menu().selectedIndex != index)
            press(javax.microedition.lcdui.Canvas.DOWN);
        press(javax.microedition.lcdui.Canvas.FIRE);
    }

    // From any menu, back to the main menu in English
    public static void toMainMenu() throws Exception
    {
        // Text 0 is the main menu's title; the language check keeps going until English is also
        // set.
        while (menu().title != GameUtil.getText(0) || GameUtil.languageIndex != 0)
        {
            if (menu().title == "lang")
                choose("English");
            else
                command(CommonMidlet.backCommand);
        }
    }

    // From the main menu: Play, the game, New game; waits for its board
    public static GameContext newGame(String game) throws Exception
    {
        toMainMenu();
        choose(GameUtil.getText(42));
        choose(game);
        choose(GameUtil.getText(9));
        return waitForBoard();
    }

    // Waits for a level's board and for its start to end
    public static GameContext waitForBoard() throws Exception
    {
        waitFor(GameView.class);
        // Waits for at most 5 s for active and running without failing; the extra 300 ms lets the
        // level's start finish.
        for (int i = 0; i < 100 && !(midlet.gameContext.controller.active && midlet.gameContext.controller.running); i++)
            Thread.sleep(50);
        Thread.sleep(300);
        return midlet.gameContext;
    }
}
