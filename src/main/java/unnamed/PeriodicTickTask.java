/*
 * Timer task that advances its RangedTicker by one step per run, but only while the ticker is
 * running.
 */
package unnamed;

import java.util.TimerTask;

public class PeriodicTickTask extends TimerTask {

	public RangedTicker countdown = null;

	public PeriodicTickTask(RangedTicker countdown) {
		this.countdown = countdown;
	}

	public final void run() {
		if (countdown.isRunning()) {
			countdown.step();
		}
	}
}
