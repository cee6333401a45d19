/*
 * Draws a board puzzle screen cell by cell, driven by a queue of Action objects. Callers add cells
 * to pendingCells or overlayCells and queue actions. Each paintScene call takes at most one new
 * action off eventQueue and carries it out: flush pending cells, animate flashing cells, draw the
 * board frame, or flag the end. It then draws the overlay cells, the cursor and the moves/time
 * bar. Each cell is repainted as either a sprite frame or the background clipped to that cell. A
 * level stop is requested from paintScene once an end action has run and the queue is empty.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class DolphinGame extends GameView {

	/**
	 * Board origin in screen pixels: paintScene translates by these, so cell (c, r) lands at
	 * (c*cellWidth+4, r*cellHeight+4).
	 */
	private int offsetX = 4;
	private int offsetY = 4;

	public EventQueue eventQueue = new EventQueue();
	public Action currentAction = null;
	/**
	 * Shared action instances told apart only by kind. paintScene handles 0 (flush pendingCells),
	 * 1 (flash), 4 (board frame) and 5 (end).
	 */
	public Action actionFlush = new Action() {
		{
			kind = 0;
		}
	};
	public Action actionRender = new Action() {
		{
			kind = 4;
		}
	};
	public Action actionPulse = new Action() {
		{
			kind = 1;
		}
	};
	public Action actionWait = new Action() {
		{
			kind = 2;
		}
	};
	public Action actionTick = new Action() {
		{
			kind = 3;
		}
	};
	public Action actionEnd = new Action() {
		{
			kind = 5;
		}
	};

	/**
	 * pendingCells are drawn and emptied by a kind 0 action, overlayCells on every frame, and
	 * flashCells by the kind 1 animation.
	 */
	public Vector pendingCells = new Vector();
	public Vector overlayCells = new Vector();
	public Vector flashCells = new Vector();
	public Vector spareCells = new Vector();
	public Vector cachedCells = new Vector();

	/**
	 * flashTimer supplies the sprite frame for flashing cells, between 14 and 17. The value 14
	 * ends a flash, and the timer is then reset to 15 for the next one.
	 */
	public RangedTicker flashTimer;
	public RangedTicker pulseTimer;

	public SpriteSheet background;

	public boolean endPending = false;

	public DolphinGame() {
		flashTimer = new RangedTicker();
		flashTimer.setMaxValue(17);
		flashTimer.setMinValue(14);
		flashTimer.setValue(15);
		flashTimer.setPeriod(100);
		pulseTimer = new RangedTicker();
		pulseTimer.setMaxValue(1);
		pulseTimer.setMinValue(0);
		pulseTimer.setValue(0);
		pulseTimer.setPeriod(100);
		hints.fontMode = 2;
		hints.hasBox = true;
		hints.addLine(GameUtil.getText(68));
		hints.addLine(GameUtil.getText(69));
		hints.addLine(GameUtil.getText(70));
		hints.addLine(GameUtil.getText(71));
	}

	// Redraws the background under a single cell.
	private void drawCell(Graphics g, int cx, int cy) {
		// Narrowing the clip to the cell's pixel rectangle keeps background.drawBackground within
		// that cell. The saved clip is restored afterwards so later drawing is not confined to the
		// cell.
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipWidth = g.getClipWidth();
		int clipHeight = g.getClipHeight();
		GameUtil.setClipRect(cx * grid.cellWidth, cy * grid.cellHeight, grid.cellWidth, grid.cellHeight, g);
		background.drawBackground(g);
		GameUtil.setClipRect(clipX, clipY, clipWidth, clipHeight, g);
	}

	private void drawCells(Graphics g, Vector cellList) {
		LevelGrid bg = (LevelGrid) grid;
		// Locked on the list, as addCells is, so no cell is added between the drawing and the clear.
		synchronized (cellList) {
		// A cell marked dirty, or whose grid frame is 14, shows bare background. Any other frame
		// index is drawn as a sprite over the cell.
		for (int ci = 0; ci < cellList.size(); ci++) {
			Cell cellItem = (Cell) cellList.elementAt(ci);
			int frameIndex = bg.cells[cellItem.col][cellItem.row].frame;
			if (bg.cells[cellItem.col][cellItem.row].dirty
					|| frameIndex == 14) {
				drawCell(g, cellItem.col, cellItem.row);
			}
			else {
				sprites.drawFrame(g, cellItem.col * grid.cellWidth, cellItem.row
						* grid.cellHeight, frameIndex);
			}
		}
		// Emptying the list here means each queued cell is drawn once, so overlay cells must be
		// added again to show on a later frame.
		cellList.removeAllElements();
		}
	}

	public void paintScene(Graphics g) {
		if (eventQueue == null) return;
		// The whole frame runs while holding the grid's monitor, so code that locks the same grid
		// cannot change it mid-draw.
		synchronized(grid) {

		// An action is dequeued only when none is in progress, so a flash that spans several
		// frames holds back everything queued behind it.
		if (currentAction == null && !eventQueue.isEmpty()) {
			currentAction = (Action) eventQueue.next();
		}

		int savedClipX = g.getClipX();
		int savedClipY = g.getClipY();
		int savedClipW = g.getClipWidth();
		int savedClipH = g.getClipHeight();
		// The clip is widened to the full screen for this frame and put back only after the bar is
		// drawn.
		GameUtil.setClipRect(0, 0, GameUtil.screenWidth, GameUtil.screenHeight, g);
		g.translate(offsetX, offsetY);

		if (currentAction != null) {
			// flush the pending cells
			if (currentAction.kind == 0) {
				drawCells(g, pendingCells);
				currentAction = null;
			}
			// flash the cells until the timer reaches frame 14
			else if (currentAction.kind == 1) {
				for (int fi = 0; fi < flashCells.size(); fi++) {
					// Every flashing cell is redrawn each frame: background first, then the
					// current timer frame unless that frame is 14, which leaves only background.
					int frameIndex = flashTimer.getValue();
					Cell cellItem = (Cell) flashCells.elementAt(fi);
					drawCell(g, cellItem.col, cellItem.row);
					if (frameIndex != 14) {
						sprites.drawFrame(g, cellItem.col * grid.cellWidth, cellItem.row
								* grid.cellHeight, frameIndex);
					}
				}
				if (flashTimer.getValue() == 14) {
					for (int fi = 0; fi < flashCells.size(); fi++) {
						Cell cellItem = (Cell) flashCells.elementAt(fi);
						drawCell(g, cellItem.col, cellItem.row);
					}
					flashCells.removeAllElements();
					flashTimer.stop();
					flashTimer.setValue(15);
					currentAction = null;
				}
			}
			// draw the board frame
			else if (currentAction.kind == 4) {
				// This action works in screen coordinates. The translation is undone, the screen
				// is filled white, bevel lines are drawn in two shades, and a black rectangle at
				// (3,3) sized cols*cellWidth by rows*cellHeight is drawn before the board offset
				// is restored.
				g.translate(-offsetX, -offsetY);
				g.setColor(0xffffff);
				g.fillRect(0, 0, GameUtil.screenWidth, GameUtil.screenHeight);
				int boardMargin = 2;
				g.setColor(0xffffff);
				g.drawLine(0, 0, GameUtil.screenWidth, 0);
				g.drawLine(0, 0, 0, GameUtil.screenHeight);
				g.drawLine(GameUtil.screenWidth - 3, 3, GameUtil.screenWidth - 3,
						GameUtil.screenHeight - boardMargin);
				g.setColor(9091808);
				g.drawLine(1, 1, GameUtil.screenWidth - 2, 1);
				g.drawLine(1, 1, 1, GameUtil.screenHeight - boardMargin);
				g.drawLine(GameUtil.screenWidth - 2, 1, GameUtil.screenWidth - 2,
						GameUtil.screenHeight - boardMargin);
				g.setColor(4812944);
				g.drawLine(GameUtil.screenWidth - 1, 1, GameUtil.screenWidth - 1,
						GameUtil.screenHeight - boardMargin);
				g.drawLine(2, 2, GameUtil.screenWidth - 3, 2);
				g.drawLine(2, 2, 2, GameUtil.screenHeight - boardMargin);
				g.setColor(0);
				g.drawRect(3, 3, grid.cellWidth * grid.cols, grid.cellHeight * grid.rows);
				g.translate(offsetX, offsetY);
				currentAction = null;
			}
			// ask the controller to end the level
			else if (currentAction.kind == 5) {
				endPending = true;
				currentAction = null;
			}
		}

		drawCells(g, overlayCells);

		// Frame 13 is the first sprite of the second row loaded in loadImages.
		sprites.drawFrame(g, cursor.x * grid.cellWidth, cursor.y * grid.cellHeight,
				13);

		g.translate(-offsetX, -offsetY);

		// The bar is drawn after undoing the translation, so frame 20 sits at the fixed screen
		// position (0,112). The move count and time text start one line height plus 4 pixels above
		// the bottom edge.
		sprites.drawFrame(g, 0, 112, 20);
		int infoY = GameUtil.screenHeight - GameUtil.currentFont.lineHeight() - 4;
		int timeX = GameUtil.screenWidth - 35;
		GameUtil.currentFont.drawString(g, String.valueOf(controller.hud.moves), 15,
				infoY, GameUtil.screenWidth);
		GameUtil.currentFont.drawString(g, controller.hud.timeText, timeX, infoY,
				GameUtil.screenWidth);

		GameUtil.setClipRect(savedClipX, savedClipY, savedClipW,
				savedClipH, g);

		// endPending waits for the queue to drain, so actions queued behind the end action still
		// run before controller.stopLevel. Clearing the flag first makes the stop fire once.
		if (endPending && eventQueue.isEmpty()) {
			endPending = false;
			controller.stopLevel();
		}

		}
	}

	public void loadImages() {
		LevelGrid bg = (LevelGrid) grid;
		int cellWidth = bg.cellWidth;
		int cellHeight = bg.cellHeight;

		background = SpriteSheet.load("bkg_dolphins.png", 0);

		sprites = SpriteSheet.load("clearit.png", 30);

		// Frame ids 0 to 4 come from the first row of the strip, ids 13 to 18 from the second row
		// at y = cellHeight, and id 20 from a 125x15 region at y 24.
		for (int i = 0; i < 5; i++) {
			sprites.getFrameSet().addFrame(i * cellWidth, 0, cellWidth, cellHeight,
					i);
		}
		int frameIndex = 13;
		for (int i = 0; i < 6; i++) {
			sprites.getFrameSet().addFrame(i * cellWidth, cellHeight, cellWidth,
					cellHeight, frameIndex++);
		}

		sprites.getFrameSet().addFrame(0, 24, 125, 15, 20);
	}

	/**
	 * Queues every cell for redrawing, then the render action ahead of the flush, so the white
	 * fill and board frame are painted first and the cells are drawn over them.
	 * GameView.renderFrame calls this whenever a repaint was requested.
	 */
	public void refresh() {
		LevelGrid bg = (LevelGrid) grid;
		for (int ci = 0; ci < bg.cols; ci++) {
			for (int ri = 0; ri < bg.rows; ri++) {
				final int cellCol = ci;
				final int cellRow = ri;
				pendingCells.addElement(new Cell() {
					{
						col = cellCol;
						row = cellRow;
						frame = 0;
					}
				});
			}
		}

		eventQueue.add(actionRender);
		eventQueue.add(actionFlush);
	}

	/**
	 * ci and ri are captured by the anonymous Cell's initializer, so they must stay effectively
	 * final.
	 */
	public void addOverlayCell(int ci, int ri) {
		overlayCells.addElement(new Cell() {
			{
				col = ci;
				row = ri;
				frame = 0;
			}
		});
	}

	/**
	 * Locks pendingCells and then eventQueue, in that order, so the cells and their flush action
	 * are added together. An empty list queues no flush.
	 */
	public void addCells(Vector cellList) {
		if (cellList.isEmpty()) return;
		synchronized (pendingCells) {
			for (int ci = 0; ci < cellList.size(); ci++) {
				pendingCells.addElement(cellList.elementAt(ci));
			}
			synchronized (eventQueue) {
				eventQueue.add(actionFlush);
			}
		}
	}

	/**
	 * After this action runs and the queue empties, paintScene calls controller.stopLevel.
	 */
	public void startEnding() {
		eventQueue.add(actionEnd);
	}
}
