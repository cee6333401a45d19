/*
 * Abstract base for a game mode. The constructor loads five sound tracks and creates the Hud.
 * startLevel starts a 100 ms Timer driving clock, shows the view, and either starts the clock or
 * shows the hints. consumeKey gates input until the hints are dismissed, and the menu command
 * opens an in-game menu whose choices onSelect handles. Subclasses supply onRestart and onQuit,
 * and must assign clock (and use board and progress) before startLevel or openStream.
 */
package unnamed;

import fentelin.CommonMidlet;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

public abstract class Controller implements MenuListener, 
    CommandListener
{
    public Tile board;
    public Cursor progress;
    
    public GameContext context;
    
    public boolean initialized = false;

    public GameClock clock;
    
    public MenuScreen menu = new MenuScreen(this);
    
    public MidiPlayer levelCompleteSound = new MidiPlayer();
    public MidiPlayer gameOverSound = new MidiPlayer();
    public MidiPlayer explodeSound = new MidiPlayer();
    public MidiPlayer pickSound = new MidiPlayer();
    public MidiPlayer dropSound = new MidiPlayer();

    private Timer clockTimer;
    /**
     * True from startLevel until stopLevel; while false, consumeKey rejects every key.
     */
    public boolean running = false;
    
    public Hud hud;
    
    /**
     * Set by startLevel and cleared on quit; onSelect ignores menu choices while it is false.
     */
    public boolean active = false;
    
    public Controller(GameContext context)
    {
        // load resources
        levelCompleteSound.loadTrack("/LevelComplete");
        gameOverSound.loadTrack("/GameOver");
        explodeSound.loadTrack("/Explode");
        pickSound.loadTrack("/PickObject");
        dropSound.loadTrack("/Drop");
        
        this.context = context;
        // Requires context.midlet to be set before this constructor runs.
        hud = new Hud(context.midlet.selectedIndex);
    }
    
    /**
     * clock is released unconditionally, so it must still be set when this runs.
     */
    public void dispose()
    {
        this.context = null;
        
        if( clockTimer != null )
        {
            this.clockTimer.cancel();
            this.clockTimer = null;
        }
        clock.release();
        this.clock = null;
        
        levelCompleteSound.release();
        gameOverSound.release();
        explodeSound.release();
        pickSound.release();
        dropSound.release();
    }
    
    public void startLevel(int index)
    {
        System.gc();
        running = true;
        context.view.paused = true;
        // The Timer is created once and reused for later levels. clock is polled every 100 ms and
        // counts a second only once more than 1000 ms have passed, so each tick lands 1000–1100 ms
        // after the previous one.
        if(clockTimer == null)
        {
            clockTimer = new Timer();
            clockTimer.scheduleAtFixedRate(clock, 100, 100);
        }
        
        clock.elapsedSeconds = 0;
        
        if(progress != null)
        {
            progress.visible = true;
        }
        
        // Clearout and level 1 of the other modes first show the hints; the clock starts when they
        // are dismissed in consumeKey.
        if(context.midlet.selectedIndex > 1
            && GameUtil.levelUnlocked[context.midlet.selectedIndex] != 1)
        {
            clock.start();
        }
        else
        {
            context.view.showHints = true;
        }
        
        context.view.requestRepaint();
        
        CommonMidlet.showScreen(context.view);
        CommonMidlet.setCanvasListener(context.controller);
        CommonMidlet.setCommands(false, false, true);
        
        context.resume();
        active = true;
    }
    
    public abstract void onRestart();
    public abstract void onQuit();
    /**
     * Stops counting but keeps the Timer, so the next startLevel reuses it.
     */
    public void stopLevel()
    {
        running = false;
        context.view.paused = false;
        clock.stop();
        if(progress != null)
        {
            progress.visible = false;
        }
    }
    
    /**
     * Returns true only when the game is running and the hints are gone; FIRE dismisses the
     * hints and starts the clock.
     */
    public boolean consumeKey(int action, int keyCode)
    {
        if(!running)
        {
            return false;
        }
        
        if(context.view.showHints)
        {
            if(action == Canvas.FIRE)
            {
                context.view.showHints = false;
                context.view.requestRepaint();
                clock.start();
            }
            return false;
        }        
        
        return true;
    }
    
    public void onKeyEvent(int action, int keyCode)
    {
        
    }
    
    /**
     * Menu choices fall into three groups: text 39 or 86 returns to the game, 45 or 87 restarts
     * through onRestart, and 44 quits.
     */
    public void onSelect(String group, String command)
    {
        if(!active)
            return;
        
        menu.setSelectable(true);
        
        // Strings are compared by reference, so the command must be the same object getText
        // returns.
        if(command == GameUtil.getText(39)
                || command == GameUtil.getText(86))
        {
            CommonMidlet.showScreen(context.view);
            CommonMidlet.setCanvasListener(context.controller);
            CommonMidlet.setCommands(false, false, true);
            context.resume();
            context.view.requestRepaint();
        }
        else if(command == GameUtil.getText(45)
                || command == GameUtil.getText(87))
        {
            CommonMidlet.showScreen(context.view);
            CommonMidlet.setCanvasListener(context.controller);
            CommonMidlet.setCommands(false, false, true);
            onRestart();
            context.view.requestRepaint();
        }
        else if(command == GameUtil.getText(44))
        {
            // Quit application
            active = false;
            this.onQuit();
            context.quit();
        }
    }
    
    /**
     * The level resource starts with a count and a table of count ints, each a byte offset into
     * the data that follows. For example, with count 3 and key 2, it reads 3, skips entry 1, reads
     * entry 2 as the offset, then skips entry 3 plus that offset before board reads the level. key
     * is 1-based, and the stream is returned open for the caller.
     */
    public DataInputStream openStream(String baseName, int key)
        throws IOException
    {
        DataInputStream inputStream =
               new DataInputStream(this.getClass().
               getResourceAsStream(baseName));

       int levelCount = inputStream.readInt();
       
       inputStream.skipBytes((key - 1) * 4);
       
       // skip the remaining levels
       inputStream.skipBytes(((levelCount - key) * 4)
          + inputStream.readInt());

       board.readState(inputStream);
       
       return inputStream;
    }
    
    public void onResourceLoaded(String baseName, int key)
    {
    }

    /**
     * Labels are compared with equals here, unlike the reference comparison in onSelect.
     */
    public void commandAction(Command c, Displayable d)
    {
        if(c.getLabel().equals(GameUtil.getText(46)))
            showMenu();
    }
    
    /**
     * Pauses play and appends the three entries that onSelect's resume, restart and quit branches
     * match.
     */
    private void showMenu()
    {
        context.pause();
        menu.setTitle("ingame");
        menu.items.addElement(GameUtil.getText(86));
        menu.items.addElement(GameUtil.getText(45));
        menu.items.addElement(GameUtil.getText(44));
        
        CommonMidlet.showScreen(menu);
        CommonMidlet.setCanvasListener(menu);
        CommonMidlet.setCommands(true, true, false);
    }
}
