/*
 * Base for timed screens. start repaints and, when timed, schedules a one-shot timer for delay
 * milliseconds. When the timer fires, it is cancelled and the listener is told. Subclasses supply
 * drawContent, and any running fade is drawn over it.
 */
package unnamed;

import fentelin.CommonMidlet;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Graphics;

public abstract class Screen extends BufferedCanvas
{
    private int delay;
    private boolean timed, stopOnEnd;
    public Timer timer;
    public TimerTask timerTask;
    /**
     * Must be set before the timer fires, because onTimerFired calls it without a check.
     */
    public ScreenListener listener = null;
    
    public Screen(int delay, boolean timed, boolean stopOnEnd)
    {
        this.delay = delay;
        this.timed = timed;
        this.stopOnEnd = stopOnEnd;
    }
    
    public void start() {
        CommonMidlet.canvas.repaint();
        if (timed)
        {
            timer = new Timer();
            timerTask = new TimerTask() {
                public void run() {
                    Screen.this.onTimerFired();
                }
            };
            timer.schedule(timerTask, delay);
        }
    }
    
    public abstract void drawContent(Graphics g);

    public void renderFrame(Graphics g)
    {
        drawContent(g);
        if (GameUtil.fading)
            GameUtil.drawFade(g, this);
    }
    
    public void onTimerFired()
    {
        if (timed)
        {
            timer.cancel();
            timerTask.cancel();
        }
        listener.onTimerFired();
    }
}
