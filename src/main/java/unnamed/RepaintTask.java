package unnamed;

import fentelin.CommonMidlet;

import java.util.TimerTask;

/**
 * Asks the shared canvas to repaint each time the timer fires.
 */
public class RepaintTask extends TimerTask
{   
    /** Creates a new instance of RepaintTask */
    public RepaintTask()
    {
    }
    
    public void run()
    {
        CommonMidlet.canvas.repaint();
    }
}
