package unnamed;

import fentelin.CommonMidlet;

import java.util.Timer;

/**
 * One game session: the board view and controller of the selected mode, its levels, the pause
 * of the in-game menu and the return to the level options.
 */
public class GameContext implements ScreenListener
{
    public CommonMidlet midlet;
    public GameView view;
    public Controller controller;
    
    private Timer repaintTimer = new Timer();
    // Set when the last level is done; the sequence's end then quits
    private boolean finished = false;
    
    public GameContext(CommonMidlet midlet)
    {
        this.midlet = midlet;
        // Mode 2 gets the Blockers view, and any mode but 2 and 3 gets Clearout's.
        if (midlet.selectedIndex == 3)
        {
            view = new BoardCanvas();
            controller = new GameScreen(this);
        }
        else
            if (midlet.selectedIndex == 2)
            {
                view = new BoardRenderer();
                controller = new GameController(this);
            }
            else
            {
                view = new DolphinGame();
                controller = new GameController(this);
            }
        // Runs every 100 ms until release cancels it.
        repaintTimer.schedule(new RepaintTask(), 100, 100);
    }
    
    // Hands the mode's current level to the controller and starts it
    public void start(int level)
    {
        int mode = midlet.selectedIndex;
        // The level loaded is always the mode's unlocked one; the level argument only reaches
        // startLevel.
        controller.onResourceLoaded(GameUtil.levelFiles[mode], GameUtil.levelUnlocked[mode]);
        GameUtil.resetTimer();
        controller.startLevel(level);
    }
    
    public void pause()
    {
        controller.clock.stop();
    }
    
    public void resume()
    {
        // The clock stays stopped while the hints show; dismissing them starts it.
        if (controller.running && !view.showHints)
            controller.clock.start();
    }
    
    /**
     * Adds the level to the mode's total, moves on to the next level and saves, then shows the
     * next level's screen, or after the last level the level-complete message.
     */
    public void onLevelComplete()
    {
        int mode = midlet.selectedIndex;
        // Mode 2 adds moves to highScore, mode 3 adds seconds to bestTime, and other modes add
        // nothing.
        if (mode == 2)
            GameUtil.highScore += controller.hud.moves;
        else
            if (mode == 3)
                GameUtil.bestTime += controller.hud.elapsed;
        // Example: with 10 levels, completing level 10 finishes the mode, while completing level 9
        // unlocks level 10.
        finished = GameUtil.levelUnlocked[mode] >= controller.hud.levelCount;
        if (!finished)
            GameUtil.levelUnlocked[mode]++;
        // Saved before the message, so the progress is kept even if the game is left during it.
        GameUtil.saveSettings();
        if (finished)
        {
            MessageScreen message = new MessageScreen(4000, true, true);
            message.hasBackground = true;
            message.backgroundColor = 0xFFBB55;
            message.addLine(GameUtil.getText(62));
            showMessage(message);
        }
        else
            showMessage(MessageScreen.createLevelScreen(GameUtil.levelUnlocked[mode]));
    }
    
    // The same level again
    public void onGameLost()
    {
        // Cleared so that the message's end restarts the level instead of quitting.
        finished = false;
        showMessage(MessageScreen.createLevelScreen(GameUtil.levelUnlocked[midlet.selectedIndex]));
    }
    
    private void showMessage(MessageScreen message)
    {
        ScreenSequence sequence = new ScreenSequence(this, midlet.display);
        sequence.addScreen(message);
        sequence.start();
    }
    
    // The message between levels has ended
    public void onTimerFired()
    {
        if (finished)
            quit();
        else
            start(0);
    }
    
    public void quit()
    {
        midlet.finishLevel(new GameRecord(midlet.selectedIndex));
    }
    
    public void release()
    {
        // The repaint timer is cancelled before the controller is disposed.
        repaintTimer.cancel();
        controller.dispose();
    }
}
