package unnamed;

import fentelin.CommonMidlet;

import java.util.Vector;

import javax.microedition.lcdui.Display;

/**
 * Shows its screens in order, each one's listener calling onTimerFired, then hands control to
 * onFinished.
 */
public class ScreenSequence implements ScreenListener {

	public Vector screens = new Vector();
	private ScreenListener onFinished;
	private Display display;
	private int index;

	public void addScreen(Screen scene) {
		screens.addElement(scene);
		scene.listener = this;
	}

	public ScreenSequence(ScreenListener listener, Display display) {
		this.onFinished = listener;
		this.display = display;
	}

	public void start() {
		// Starts at -1 because onTimerFired increments before showing, making the first screen index
		// 0.
		index = -1;
		onTimerFired();
	}

	public void onTimerFired() {
		index++;
		if (index < screens.size()) {
			CommonMidlet.showScreen((Screen) screens.elementAt(index));
			CommonMidlet.setCanvasListener(null);
			CommonMidlet.setCommands(false, false, false);
			((Screen) screens.elementAt(index)).start();
		} else {
			// Past the last screen, control passes on; a sequence with no screens passes on at
			// once.
			onFinished.onTimerFired();
		}
	}
}
