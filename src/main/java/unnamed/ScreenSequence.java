package unnamed;

import fentelin.CommonMidlet;

import java.util.Vector;

import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;

/**
 * Shows its screens in order, each one's listener calling showNext, then hands control to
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
		// Starts at -1 because showNext increments before showing, making the first screen index
		// 0.
		index = -1;
		showNext();
	}

	public void showNext() {
		index++;
		if (index < screens.size()) {
			CommonMidlet.setScreen((Screen) screens.elementAt(index));
			CommonMidlet.setCommandListener((CommandListener) null);
			CommonMidlet.setFlags(false, false, false);
			((Screen) screens.elementAt(index)).show();
		} else {
			// Past the last screen, control passes on; a sequence with no screens passes on at
			// once.
			onFinished.showNext();
		}
	}
}
