/*
 * Base canvas for game screens. renderFrame draws each frame in a fixed order: a deferred refresh
 * if requestRepaint was called since the last frame, then the subclass's paintScene, then the
 * message overlay, debug overlay and hints on top. requestRepaint coalesces calls, so while a
 * repaint is pending further calls do nothing. Key presses and releases become game actions passed
 * to the controller, when one is set, through consumeKey and onKeyEvent respectively.
 */
package unnamed;

import fentelin.CommonMidlet;

import javax.microedition.lcdui.Graphics;

public abstract class GameView extends BufferedCanvas {

	public MessageScreen overlay = null;

	public Controller controller;
	public Tile grid;
	public Cursor cursor;
	public SpriteSheet sprites;

	public MessageScreen hints;
	public boolean paused = false;
	public boolean showHints = false;
	private boolean repaintPending = false;

	public GameView() {
		hints = new MessageScreen(5000, true, true);
	}

	public abstract void paintScene(Graphics g);

	public final void requestRepaint() {
		if (repaintPending) return;
		repaintPending = true;
		CommonMidlet.canvas.repaint();
	}

	public final void renderFrame(Graphics g) {
		if (repaintPending) {
			repaintPending = false;
			refresh();
		}
		paintScene(g);
		if (overlay != null) {
			overlay.drawContent(g);
		}
		if (GameUtil.debugOverlay) {
			GameUtil.drawOverlay(g, this);
		}
		if (showHints) {
			hints.drawContent(g);
		}
	}

	public void refresh() {
	}

	public void onKeyDown(int keyCode) {
		int action = getGameAction(keyCode);
		if (controller != null) {
			controller.consumeKey(action, keyCode);
		}
	}

	public void onKeyUp(int keyCode) {
		int action = getGameAction(keyCode);
		if (controller != null) {
			controller.onKeyEvent(action, keyCode);
		}
	}

}
