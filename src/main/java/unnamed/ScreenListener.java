/*
 * Told when a timed screen's display period has ended.
 */
package unnamed;

public interface ScreenListener
{
    void onTimerFired();
}
