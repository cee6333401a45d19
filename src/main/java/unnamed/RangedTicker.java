package unnamed;

import java.util.Timer;

/**
 * A <code>RangedTicker</code> holds a value between a minimum and a maximum.
 * A periodic timer task is scheduled with a period of <code>periodMillis</code>;
 * <code>step</code> increments the value and wraps back to the minimum
 * once the maximum is reached.
 *
 * When the value is <code>reset</code>, <code>getValue</code> returns
 * to <code>minL</code>.
 *
 */
public class RangedTicker {
    
    private final int initialPeriod = 10;
    
    private int minL = 0;
    
    private int value = minL;
    
    private int maxL = 0;
    
    private boolean running = false;    
    
    
    private int periodMillis = 10;
    
    public Timer timer = new Timer();
    public PeriodicTickTask ticker = null;
    
    /**
     * Creates a new <code>RangedTicker</code> with its own Timer.
     */
    public RangedTicker()
    {
        restartTimer();
    }
    
    /**
     * Timers cannot be rescheduled, so the old one is cancelled and a new Timer and task are made
     * with the current period.
     */
    private void restartTimer()
    {
        if(timer != null)
        {
            timer.cancel();
            timer = null;
            ticker = null;
        }
        
        timer = new Timer();
        ticker = new PeriodicTickTask(this);
        timer.scheduleAtFixedRate(ticker, periodMillis, periodMillis);
    }
    
    /**
     * Returns the value to the minimum as well as clearing the running flag.
     */
    public void stop()
    {
        reset();
        running = false;
    }
    
    /**
     * Lets the timer task step the value.
     */
    public void start()
    {
        running = true;
    }
    
    public void setPeriod(int millis)
    {
        this.periodMillis = millis;
        restartTimer();
    }
    
    public boolean isRunning()
    {
        return running;
    }
    
    /**
     * Clamps to the range.
     */
    public void setValue(int q)
    {
        if (q > maxL)
        {
            value = maxL;
            return;
        }
        else if(q < minL)
        {
            value = minL;
            return;
        }
        value = q;
    }
    
    public void reset()
    {
        value = minL;
    }
    
    
    public int getValue()
    {
        return value;
    }
    
    /**
     * Bounds are checked against each other, so setting max before min avoids clamping; min above
     * max becomes max.
     */
    public void setMinValue(int q)
    {
        if(q > maxL)
        {
            minL = maxL;
            return;
        }
        
        minL = q;
    }
    
    
    public void setMaxValue(int q)
    {
        if(q < minL)
        {
            maxL = minL;
            return;
        }
        maxL = q;
    }
    
    public int getMaxValue()
    {
        return maxL;
    }
    
    /**
     * Counts up to the maximum, then wraps to the minimum; with range 0 to 2 it gives 0,1,2,0.
     */
    public void step()
    {
        if(getValue() == getMaxValue())
        {
            reset();
        }
        else
        {
            setValue(value + 1);
        }
    }
}
