/*
 * A TimerTask polled every 100 ms by the controller's Timer. While running, each poll more than
 * one second after the last tick increments elapsedSeconds, pushes the count and its text to the
 * hud, and adds one to GameUtil.score. start resets lastTickMillis so paused time is not counted.
 * The methods are synchronized so start and stop on the UI thread do not interleave with run on
 * the timer thread.
 */
package unnamed;

import java.util.TimerTask;

public class GameClock extends TimerTask
{
    public Controller controller;
    public GameView view;
    public Hud hud;
    public Tile board;
    public Cursor cursor;
    public int elapsedSeconds = 0;
    public long lastTickMillis = System.currentTimeMillis();
    public boolean running = false;
    
    public synchronized void start()
    {
        this.running = true;
        this.lastTickMillis = System.currentTimeMillis();
    }
    
    public synchronized void stop()
    {
        this.running = false;
    }
    
    /** Creates a new instance of GameClock */
    public GameClock(Hud hud,
            Tile board,
            GameView view,
            Controller controller, Cursor cursor)
    {
        this.hud = hud;
        this.board = board;
        this.view = view;
        this.controller = controller;
        this.cursor = cursor;
    }
    
    /**
     * hud is dropped here and run uses it while running, so the clock must be stopped first.
     */
    public void release()
    {
        this.hud = null;
        this.board = null;
        this.view = null;
    }
    
    /**
     * Task implementation for updating the elapsed game time.
     */
    public synchronized void run()
    {
        if(System.currentTimeMillis() - lastTickMillis > 1000 && running)
        {
            hud.elapsed = ++ elapsedSeconds;
            hud.timeText = formatTime();
            lastTickMillis = System.currentTimeMillis();
        
            GameUtil.score++;
        }
    }
      
    /**
     * Formats the elapsed seconds as minutes'seconds".
     **/
    public String formatTime()
    {
        // For example, 125 seconds gives 2 minutes and 5 seconds, formatted as 2'05".
        int minutes = elapsedSeconds / 60;
        int seconds = elapsedSeconds - minutes * 60;
        
        String secondsString = String.valueOf(seconds);
        if(secondsString.length() == 1)
            secondsString = "0" + secondsString;
        
        return String.valueOf(minutes) + "'" + secondsString + "\"";
    }
}
