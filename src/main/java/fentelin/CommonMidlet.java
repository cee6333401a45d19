/*
 * Runs the application's lifecycle and menu flow on one shared canvas, whose visible screen and
 * command handler are swapped by showScreen and setCanvasListener. startApp loads settings and
 * plays an intro sequence. Its onTimerFired callback then shows the menu, or, when startGame has
 * set gameStartPending, builds a GameContext and starts play. Every menu is rebuilt in place on
 * the single MenuScreen, and onSelect dispatches on the chosen item's text and the current title.
 * selectedIndex carries the chosen mode between menus, and finishLevel records results for modes 2
 * and 3 before returning to that mode's options menu.
 */
package fentelin;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.BufferedCanvas;
import unnamed.GameContext;
import unnamed.GameRecord;
import unnamed.GameUtil;
import unnamed.MenuListener;
import unnamed.MenuScreen;
import unnamed.MessageScreen;
import unnamed.MidiPlayer;
import unnamed.RecordStoreList;
import unnamed.ScreenListener;
import unnamed.ScreenSequence;
import unnamed.SplashScreen;

public class CommonMidlet extends MIDlet implements CommandListener, ScreenListener, MenuListener
{
    // Interface
    public static BufferedCanvas canvas = new BufferedCanvas();
    /**
     * Labels come from getText when the command is created, so resetCommands rebuilds these after
     * a language change; commandAction matches the back label by reference against getText(39).
     */
    public static Command backCommand = new Command(GameUtil.getText(39), Command.BACK, 1);
    public static Command selectCommand = new Command(GameUtil.getText(38), Command.OK, 1);
    public static Command quitCommand = new Command(GameUtil.getText(46), Command.BACK, 1);
    public Display display = Display.getDisplay(this);
    public MenuScreen menu = new MenuScreen(this);
    /**
     * Mode chosen in the game menu, 0 to 3. It indexes optionLabels, GameUtil.levelUnlocked and
     * GameRecord.modeNames, picks the rules text, and decides whether results and progress are
     * stored.
     */
    public int selectedIndex;
    /**
     * Built when the class is initialised, before startApp loads settings, so these use getText's
     * fallback table 0 and do not follow a later language change.
     */
    public static final String[] optionLabels = new String[] {
            GameUtil.getText(5),
            GameUtil.getText(6),
            GameUtil.getText(7),
            GameUtil.getText(8) };
    
    // Global resources
    public MidiPlayer sound = new MidiPlayer();
    /**
     * Non-null only while a game is running: created in onTimerFired, then released and cleared in
     * finishLevel or destroyApp.
     */
    public GameContext gameContext;
    
    // Help screens
    public Form helpForm, infoForm;
    
    // Intro
    private ScreenSequence engine;
    
    // Show given screen and change focus to it
    public static void showScreen(BufferedCanvas screen)
    {
        // Replacing self and repainting switches the visible screen without changing the Display's
        // current Displayable.
        canvas.self = screen;
        canvas.repaint();
    }
    
    // Start listening to events from given object
    public static void setCanvasListener(CommandListener newListener) {
        // startApp makes the canvas its own command listener, and this field holds the object that
        // handles those events for the current screen; null leaves them unhandled.
        canvas.commandListener = newListener;
    }
    
    // Reset main commands to constant state
    public static void resetCommands()
    {
        // The old Command objects are removed before the fields are replaced, because
        // removeCommand works by object and could not take them off once the fields point at new
        // instances.
        setCommands(false, false, false);
        // New instances pick up labels in the language selected now.
        backCommand = new Command(GameUtil.getText(39), Command.BACK, 1);
        selectCommand = new Command(GameUtil.getText(38), Command.OK, 1);
        quitCommand = new Command(GameUtil.getText(46), Command.BACK, 1);
    }
    
    // Set or remove commands from screen
    public static void setCommands(boolean select, boolean back, boolean exit)
    {
        // Each flag adds or removes one command, so every call fully defines which of the three
        // are visible.
        if (select) canvas.addCommand(selectCommand); else canvas.removeCommand(selectCommand);
        if (back) canvas.addCommand(backCommand); else canvas.removeCommand(backCommand);
        if (exit) canvas.addCommand(quitCommand); else canvas.removeCommand(quitCommand);
    }
    
    ////////////////////////////////////////////////////////////////////////////
    // MIDlet implementation
    ////////////////////////////////////////////////////////////////////////////
    
    // Show the canvas, load settings and start the intro sequence
    public void startApp() throws MIDletStateChangeException
    {
        // Make sure we have all the memory available
        System.gc();
        display.setCurrent(canvas);
        GameUtil.setScreenSize(canvas);
        // During the intro, commands reach the canvas but no handler, and none are shown.
        canvas.setCommandListener(canvas);
        setCanvasListener(null);
        setCommands(false, false, false);
        // Settings must be loaded before the commands are rebuilt, so their labels follow the saved
        // language, and before the sequence ends, since onTimerFired checks languageIndex to
        // choose the first menu.
        GameUtil.loadSettings();
        resetCommands();
        // This object is passed as the ScreenListener whose onTimerFired ends the sequence.
        engine = new ScreenSequence(this, display);
        engine.addScreen(new SplashScreen());
        engine.start();
    }
    
    /**
     * Called when a sequence from startApp or startGame finishes; gameStartPending tells the two
     * cases apart.
     */
    public void onTimerFired()
    {
        // White is used for fades from here on, replacing the black that startGame set.
        GameUtil.fadeColor = 0xffffff;
        if (gameStartPending)
        {
            // A fresh context for each game. For modes 0 and 1 its controller and view take the
            // canvas here, with only the quit command; for modes 2 and 3 the canvas keeps its
            // current screen and listener at this point.
            gameContext = new GameContext(this);
            if (selectedIndex <= 1)
            {
                setCanvasListener(gameContext.controller);
                showScreen(gameContext.view);
                setCommands(false, false, true);
            }
            gameContext.start(0);
            // Cleared so that a later finished sequence is taken as a return to the menu.
            gameStartPending = false;
        }
        else
        {
            // Menu music is loaded before the fade but only started once the menu is built, at the
            // end of this branch.
            sound.loadTrack("/MenuMusic");
            GameUtil.waitForFade();
            showScreen(menu);
            setCanvasListener(menu);
            setCommands(true, false, false);
            // languageIndex stays -1 until a language has been saved, so a first run offers the
            // language choice before the main menu.
            if (GameUtil.languageIndex == -1)
                showLanguageMenu();
            else
                showMainMenu();
            sound.play();
        }
        engine = null;
    }
    
    // Nothing to do here
    public void pauseApp()
    {
    }
    
    // Release any retained resources
    public void destroyApp(boolean isNotOptional) throws MIDletStateChangeException
    {
        // Null when no game is running.
        if (gameContext != null) gameContext.release();
        gameContext = null;
        sound.release();
        // Tells the platform the MIDlet has ended; the exit items in onSelect reach this by
        // calling destroyApp directly.
        notifyDestroyed();
    }
    
    ////////////////////////////////////////////////////////////////////////////
    // Menu creation methods
    ////////////////////////////////////////////////////////////////////////////
    
    private void showLanguageMenu()
    {
        // The title is a literal, which onSelect tests with ==; this matches because identical
        // string literals are interned. The language names are not taken from getText, so they
        // read the same in every language.
        menu.setTitle("lang");
        menu.items.addElement("English"); // [<L> Don't translate this]
        menu.items.addElement("Español"); // [<L> Don't translate this]
        // Back on this menu exits the application, through onSelect's getText(39) branch with
        // title lang.
        setCommands(true, true, false);
        canvas.repaint();
    }
    
    // Program's main menu
    private void showMainMenu()
    {
        // Items must be the very String objects returned by getText, since onSelect compares items
        // by reference.
        menu.setTitle(GameUtil.getText(0));
        menu.items.addElement(GameUtil.getText(42));
        menu.items.addElement(GameUtil.getText(41));
        menu.items.addElement(GameUtil.getText(37));
        menu.items.addElement(GameUtil.getText(85));
        menu.showTitle = true;
        menu.setSelectable(true);
        // Overrides the animated default that setTitle set.
        menu.setAnimated(false);
        setCommands(true, true, false);
        canvas.repaint();
    }
    
    // Submenu for choosing a game
    private void showGameMenu()
    {
        menu.setTitle(GameUtil.getText(40));
        setCommands(true, true, false);
        menu.items.addElement(GameUtil.getText(5));
        menu.items.addElement(GameUtil.getText(7));
        menu.items.addElement(GameUtil.getText(8));
        menu.items.addElement(GameUtil.getText(39));
        menu.showTitle = true;
        canvas.repaint();
    }
    
    // Menu for a specific level
    private void showLevelOptions()
    {
        // None of the titles that onSelect tests for Back is an optionLabels entry, so Back here
        // falls to its last case and returns to the game menu.
        menu.setTitle(optionLabels[selectedIndex]);
        setCommands(true, true, false);
        menu.showTitle = true;
        // A resume item appears only for modes 2 and 3, once their level counter passes 1. For
        // example, levelUnlocked[2] = 4 gives resume, restart, rules and back, while a value of 1
        // gives only the last three.
        if ((selectedIndex == 2 || selectedIndex == 3) && GameUtil.levelUnlocked[selectedIndex] > 1)
            menu.items.addElement(GameUtil.getText(10));
        menu.items.addElement(GameUtil.getText(9));
        menu.items.addElement(GameUtil.getText(43));
        menu.items.addElement(GameUtil.getText(39));
        canvas.repaint();        
    }
    
    // Sound Options menu
    private void showSoundMenu()
    {
        menu.setTitle(GameUtil.getText(41));
        setCommands(true, true, false);
        menu.showTitle = true;
        // The first item names the action that is available: mute while music is on, unmute while
        // it is off. onSelect rebuilds this menu after each toggle so the label flips.
        if (GameUtil.musicOn)
            menu.items.addElement(GameUtil.getText(29));
        else
            menu.items.addElement(GameUtil.getText(30));
        menu.items.addElement(GameUtil.getText(84));
        menu.items.addElement(GameUtil.getText(39));
        canvas.repaint();
    }
    
    ////////////////////////////////////////////////////////////////////////////
    // Misc functions
    ////////////////////////////////////////////////////////////////////////////
    
    // Set gameContext object in focus
    private boolean gameStartPending = false;
    /**
     * Stops and frees the menu music, then plays a one-screen sequence showing a message on black.
     * When its timer ends, onTimerFired sees gameStartPending and builds the game.
     */
    public void startGame()
    {
        sound.stop();
        sound.release();
        gameStartPending = true;
        engine = new ScreenSequence(this, display);
        MessageScreen message = new MessageScreen(100, true, false);
        message.hasBackground = true;
        message.backgroundColor = 0;
        message.addLine(GameUtil.getText(47));
        engine.addScreen(message);
        // The black fade runs to completion, covering the menu, before the message sequence
        // starts.
        GameUtil.fadeColor = 0;
        GameUtil.waitForFade();
        engine.start();
    }
    
    // Handles changes in menu item selected
    public void onSelect(String title, String item)
    {
        // Two if-chains run one after the other, matching item by reference against getText
        // results and title against getText results or literals. The first handles navigation,
        // mode choice, restart and language; the second handles about, rules, exit and sound. For
        // Back (getText(39)) the title picks the target: lang exits, the main menu opens the
        // language menu, the game, sound and about menus return to the main menu, scores returns
        // to the level options, and any other title returns to the game menu.
        if (item == GameUtil.getText(42)) // First main menu item
            showGameMenu();
        else
            if (item == GameUtil.getText(5))
            {
                selectedIndex = 0;
                showLevelOptions();
            }
            else
                if (item == GameUtil.getText(6))
                {
                    selectedIndex = 1;
                    showLevelOptions();
                }
                else
                    if (item == GameUtil.getText(7))
                    {
                        selectedIndex = 2;
                        showLevelOptions();
                    }
                    else                        
                        if (item == GameUtil.getText(8))
                        {
                            selectedIndex = 3;
                            showLevelOptions();
                        }
                        else
                            if (item == GameUtil.getText(84)) // language option of the sound menu
                                showLanguageMenu();
                            else
                                if (item == GameUtil.getText(39))
                                {
                                    if (title == "lang") // Exit
                                    {
                                        try {
                                            destroyApp(false);
                                        } catch (Exception ex) {}
                                    }
                                    else
                                        if (title == GameUtil.getText(0)) // main menu
                                            showLanguageMenu(); // change language
                                        else
                                            if ((title == GameUtil.getText(40)) ||  // game submenu
                                            (title == GameUtil.getText(41))   ||  // sound settings
                                            (title == "about"))                   // about screen
                                                showMainMenu();
                                            else
                                                if (title == "scores")              // hi-scores
                                                    showLevelOptions();
                                                else // goes back to game menu
                                                    showGameMenu();
                                }
                                else
                                    if (item == GameUtil.getText(9)) // restart level
                                    {
                                        // Restarting mode 2 or 3 discards saved progress. The
                                        // level counter returns to 1 and that mode's stored value
                                        // (highScore for 2, bestTime for 3) is cleared, then saved
                                        // before play starts.
                                        if (selectedIndex > 1)  // reset stored progress
                                        {
                                            GameUtil.levelUnlocked[selectedIndex] = 1;
                                            if (selectedIndex == 2)
                                                GameUtil.highScore = 0;
                                            else
                                                GameUtil.bestTime = 0;
                                            GameUtil.saveSettings();
                                        }
                                        startGame();
                                    }
                                    else
                                        if (title == "lang") // change menu language
                                        {
                                            // The highlighted position becomes the text table
                                            // index, so the language menu's item order must match
                                            // the table order.
                                            GameUtil.languageIndex = menu.selectedIndex;
                                            GameUtil.saveSettings();
                                            // Commands are rebuilt with the new language's labels
                                            // before the main menu adds its texts.
                                            resetCommands();
                                            showMainMenu();
                                        }
                                        else
                                            if (item == GameUtil.getText(10)) // resume level
                                                startGame();

        // This chain is checked after the first one, whatever the first one did.
        if (item == GameUtil.getText(37)) // about
        {
            // The title about makes Back return to the main menu. The screen is not selectable, so
            // only Back is offered.
            menu.setTitle("about");
            menu.items.addElement("Acme Games");
            menu.items.addElement("acmegames.example");
            menu.items.addElement("");
            menu.items.addElement("Example Works"); // [<L> Don't translate this]
            menu.items.addElement("exampleworks.example"); // [<L> Don't translate this]
            menu.items.addElement("");
            menu.items.addElement("(c) 2004 Acme Games");
            menu.items.addElement("v1.0");
            menu.setSelectable(false);
            setCommands(false, true, false);
            canvas.repaint();
        }
        else
            if (item == GameUtil.getText(43)) // rules
            {
                infoForm = new Form(GameUtil.getText(43));
                // Rules text per mode: 0 uses text 1, 1 uses 2, 2 uses 4, and 3 uses 3.
                if (selectedIndex == 0)
                    infoForm.append(GameUtil.getText(1));
                else
                {
                    if (selectedIndex == 1)
                        infoForm.append(GameUtil.getText(2));
                    else
                        if (selectedIndex == 2)
                            infoForm.append(GameUtil.getText(4));
                        else // selectedIndex == 3
                            infoForm.append(GameUtil.getText(3));
                }
                infoForm.setCommandListener(this);
                // The label is the getText(39) object itself, so commandAction's reference test
                // matches it.
                infoForm.addCommand(new Command(GameUtil.getText(39), Command.BACK, 1));
                display.setCurrent(infoForm);
            }
            else
                if (item == GameUtil.getText(85)) // exit
                {
                    try {
                        destroyApp(true);
                    } catch (Exception ex) {}
                }
                else
                    if (item == GameUtil.getText(41)) // sound submenu
                        showSoundMenu();
                    else
                        if (item == GameUtil.getText(29)) // mute
                        {
                            GameUtil.musicOn = false;
                            GameUtil.saveSettings();
                            sound.stop();
                            showSoundMenu();
                        }
                        else
                            if (item == GameUtil.getText(30)) // unmute
                            {
                                GameUtil.musicOn = true;
                                GameUtil.saveSettings();
                                sound.play();
                                showSoundMenu();
                            }
                            else
                                if (item == GameUtil.getText(11))
                                    returnToMenu(GameRecord.createOption(selectedIndex));
    }
    
    
    ////////////////////////////////////////////////////////////////////////////
    // Command handlers
    ////////////////////////////////////////////////////////////////////////////
    
    // Handle menu commands
    public void commandAction(Command c, Displayable d)
    {
        // Handles commands from the rules form, where this object is the listener. A Back labelled
        // getText(39) rebuilds the level options, returns the display to the canvas if a form was
        // current, and gives the menu the screen and focus.
        if (c.getLabel().length() > 0)
        {
            if (c.getLabel() == GameUtil.getText(39)) // Return to submenu
            {
                // The options menu is rebuilt before the canvas returns, so the menu shown is the
                // one the rules were opened from.
                showLevelOptions();
                if ((helpForm != null) || (infoForm != null))
                    display.setCurrent(canvas);
                showScreen(menu);
                setCanvasListener(menu);
                // With both forms cleared, a later Back finds no form and leaves the Display as it
                // is.
                helpForm = null;
                infoForm = null;
            }
        }
    }
    
    ////////////////////////////////////////////////////////////////////////////
    // Screen launchers
    ////////////////////////////////////////////////////////////////////////////
    
    // Load and show level menu
    public void returnToMenu(RecordStoreList scores)
    {
        // Rebuilds the options menu for the current mode and gives it the screen and command
        // focus.
        showLevelOptions();
        showScreen(menu);
        setCanvasListener(menu);
    }
    
    // Put new high-score to list, and save if accepted
    public int runLevel(GameRecord entry)
    {
        // createOption builds a five-entry list named after the mode, and the entry is filled from
        // the saved progress values before insertion. A non-negative position means the entry was
        // ranked, and only then is the list saved under the mode name; the position is returned
        // either way.
        RecordStoreList data = GameRecord.createOption(selectedIndex);
        entry.inheritGlobals();
        int position = data.insert(entry);
        if (position >= 0)
        {
            data.save(GameRecord.modeNames[selectedIndex]);
        }
        return position;
    }

    public void finishLevel(GameRecord gr)
    {
        // Only modes 2 and 3 record results. The context is released last, after the menu is back
        // on screen and the music playing.
        sound.loadTrack("/MenuMusic");
        if (selectedIndex > 1)
        {
            runLevel(gr);
        }        
        returnToMenu(GameRecord.createOption(selectedIndex));
        sound.play();
        gameContext.release();
        gameContext = null;
    }

}
