/*
 * Draws the puzzle screen: the board's grid lines, colored paths, pieces and cursor inside a
 * translated and clipped area, then a header sprite, a side strip of waiting piece columns and a
 * level counter. paintScene draws the board while holding the grid's lock, and flags decide what
 * else it repaints: refresh and invalidateBackground set redrawHeader and redrawCells, which are
 * cleared once drawn, and dirty makes the next paint call the controller's stopLevel. loadTiles
 * must run before any painting, because it registers every sprite frame number that tileFor,
 * paintCells, paintHeader and paintTimer use.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class BoardCanvas extends GameView {

	// offset of board position on screen
	private int offsetX = 41;
	private int offsetY = 0;

	/**
	 * Set by the controller when the level is won or lost; paintScene clears it and calls
	 * stopLevel only after the whole frame has been drawn.
	 */
	public boolean dirty = false;
	/**
	 * When false, paintCells draws the column icons over the existing strip background instead of
	 * repainting it first.
	 */
	private boolean redrawCells = false;
	public boolean redrawHeader = false;
	
	/**
	 * The strip selector handed over by setCursor; its y chooses the strip row that the carrying
	 * box highlights.
	 */
	public Cursor stripCursor;

	public BoardCanvas() {
		hints.fontMode = 2;
		hints.hasBox = true;
		hints.addLine(GameUtil.getText(72));
		hints.addLine(GameUtil.getText(73));
		hints.addLine(GameUtil.getText(74));
		hints.addLine(GameUtil.getText(75));
	}

	public void refresh() {
		redrawHeader = true;
		redrawCells = true;
	}

	public synchronized void invalidateBackground() {
		redrawCells = true;
	}

	/**
	 * The board fill is drawn before translate, so it adds offsetX and offsetY itself; all later
	 * board drawing uses board-relative coordinates.
	 */
	public void paintScene(Graphics graphics) {
		// fill background of play area
		GameScreen screen = (GameScreen)controller;
		graphics.setColor(0x5b6a76);
		graphics.fillRect(offsetX, offsetY, 
				grid.cols * grid.cellWidth, 
				grid.rows * grid.cellHeight);

		// The incoming clip is saved because the setClipRect calls below replace it, and it is
		// restored at the end.
		int clipX = graphics.getClipX();
		int clipY = graphics.getClipY();
		int clipWidth = graphics.getClipWidth();
		int clipHeight = graphics.getClipHeight();

		// This is the same object consumeKey locks while moving pieces, so a frame never shows a
		// half-applied move.
		synchronized(grid)
		{  
			GameBoard gameBoard = (GameBoard)grid;
			graphics.translate(offsetX, offsetY);  

			// draw cell grid lines
			graphics.setColor(0x6d7f8d);
			for (int i=0;i<grid.cols;i++)
				for (int j=0;j<grid.rows;j++)
					graphics.drawRect(i * gameBoard.cellWidth,
							j * gameBoard.cellHeight, gameBoard.cellWidth, gameBoard.cellHeight);

			// draw surrounding rect
			graphics.setColor(0x000000);
			int rectX = 0;
			int rectY = 0;
			int rectW = gameBoard.cols * gameBoard.cellWidth + 1;
			int rectH = gameBoard.rows * gameBoard.cellHeight + 1;
			// With the board away from the screen edge, the outline moves one pixel up or left and
			// grows by one, so its far edge stays put: with N = cols * cellWidth, x runs 0 to N+1
			// without offset and -1 + (N+2) = N+1 with it.
			if (offsetX > 0) { rectX = -1; rectW++; }
			if (offsetY > 0) { rectY = -1; rectH++; }
			graphics.drawRect(rectX, rectY, rectW, rectH);

			// clip to the board area
			GameUtil.setClipRect(1,1,
					gameBoard.cols * gameBoard.cellWidth,
					gameBoard.rows * gameBoard.cellHeight, graphics);

			// draw the paths
			paintPaths(gameBoard, graphics);

			// draw each piece on the grid
			for (int j=0; j<gameBoard.pieces.size(); j++)
				paintPiece(gameBoard, graphics, 
						(GameBoard.Piece) gameBoard.pieces.elementAt(j));

			// draw cell cursor
			if (!screen.carrying) {
				// The board cursor is hidden while the strip has focus, since the strip box marks
				// the selection then.
				graphics.setColor(0xffff0000);
				graphics.drawRect(cursor.x * grid.cellWidth, 
						cursor.y * grid.cellHeight, 
						grid.cellWidth, grid.cellHeight);
				// A second, darker inner square marks that a piece is being held and moves with
				// the cursor.
				if (!screen.cursorFree) {
					graphics.setColor(0xffc00000);
					graphics.drawRect(cursor.x * grid.cellWidth + 1, 
							cursor.y * grid.cellHeight + 1, 
							grid.cellWidth - 2, 
							grid.cellHeight - 2);
				}
			}

			// reset graphics context
			graphics.translate(-offsetX, -offsetY);
			// Undo the translation and open the clip to the full screen so the header, strip and
			// counter outside the board can be drawn.
			GameUtil.setClipRect(0, 0,
					GameUtil.screenWidth, 
					GameUtil.screenHeight, graphics);
			
			if (redrawHeader) {
				paintHeader(graphics);
				redrawHeader = false;
			}
			paintCells(graphics);
			paintTimer(graphics);
		}

		// restore previous clip
		GameUtil.setClipRect(clipX, clipY, 
				clipWidth, 
				clipHeight, graphics);

		// Checked after the clip is restored and outside the grid lock, because stopLevel opens
		// the result overlay.
		if (dirty) {
			dirty = false;
			screen.stopLevel();
		}
	}

	/**
	 * Draws the counter background frame 74, then the text "level/total" with both parts padded to
	 * two digits; for example 3 and 12 give "03/12".
	 */
	public void paintTimer(Graphics graphics) {
		sprites.drawFrame(graphics, 0, 118, 74);
		String level = String.valueOf(GameUtil.levelUnlocked[3]);
		String total = String.valueOf(controller.hud.levelCount);
		if (GameUtil.levelUnlocked[3] < 10)
			level = "0"+level;
		if (controller.hud.levelCount < 10)
			total = "0"+total;
		GameUtil.currentFont.drawString(graphics, 
				level+"/"+total, 
				5, 120, 1000);
	}
	
	public void paintCells(Graphics graphics) {
		GameScreen screen = (GameScreen)controller;
		GameBoard gameBoard = (GameBoard)grid;

		// Frame 72 is the header sprite, so the strip starts just below it.
		int y = sprites.getFrameSet().getFrame(72).height;
		if (redrawCells) {
			// Frame 73 is the 40 by 1 pixel frame made in loadTiles, so stacking it 7 * cellHeight
			// times, one pixel apart, fills seven cell rows of strip background.
			int len = 7*gameBoard.cellHeight;
			for (int i=0; i<len; i++)
				sprites.drawFrame(graphics, 0, i + y, 73);
			redrawCells = false;
		}

		int x = 5;
		int boxY = 20;
		int len = screen.columns.size();

		for (int i=0; i<len; i++) {
			GameScreen.KernelCell cc = 
				(GameScreen.KernelCell) screen.columns.elementAt(i);
			// Rotation 0, color 0 and unlit give each column type's base frame.
			int type = tileFor(cc.type, 0, 0, false);
			// The icon is centered in a cell-sized slot five pixels from the left, on row i; the
			// "X" count is drawn to its right, centered vertically on the same row.
			sprites.drawFrame(graphics, gameBoard.cellWidth/2 + x, i * gameBoard.cellHeight + 
					gameBoard.cellHeight/2 + y, type);
			GameUtil.currentFont.drawString(graphics, 
					"X" + String.valueOf(cc.pieces.size()), 
					gameBoard.cellWidth + x, i*gameBoard.cellHeight + 
					(grid.cellHeight/2 + 1 - GameUtil.currentFont.lineHeight()/2) + y, 
					GameUtil.screenWidth);
		}
		
		// The selection box uses boxY = 20, not the header height y used by the column icons.
		if (screen.carrying) {
			graphics.setColor(0xffff0000);
			graphics.drawRect(x,
					stripCursor.y * grid.cellHeight + boxY, 
					grid.cellWidth, 
					grid.cellHeight - 1);
		}		
	}
	
	public void paintHeader(Graphics graphics) {
		sprites.drawFrame(graphics, 0, 0, 72);
	}

	/**
	 * Each path is a line between the centers of its two cells; the color codes 0, 1 and 2 select
	 * red, green and blue.
	 */
	public void paintPaths(GameBoard grid, Graphics graphics) {
		for (int i = 0; i < grid.paths.size(); i++) {
			GameBoard.Path p = (GameBoard.Path) grid.paths.
			elementAt(i);

			if (p.color == 0)
				graphics.setColor(0xff1122);
			else if (p.color == 1)
				graphics.setColor(0x22ff11);
			else if (p.color == 2)
				graphics.setColor(0x1122ff);

			drawThickLine(p.x1 * grid.cellWidth + grid.cellWidth/2, 
					p.y1 * grid.cellHeight + grid.cellHeight/2,
					p.x2 * grid.cellWidth + grid.cellWidth/2, 
					p.y2 * grid.cellHeight + grid.cellHeight/2, 
					graphics);
		}
	}

	/**
	 * Drawing the line again one pixel off in each of the four directions gives a stroke about
	 * three pixels wide.
	 */
	public void drawThickLine(int x1,int y1,int x2, int y2, Graphics g) {
		g.drawLine(x1, y1, 
				x2,y2);
		g.drawLine(x1 + 1, y1, 
				x2 + 1,y2);
		g.drawLine(x1 - 1, y1, 
				x2 -1,y2);
		g.drawLine(x1, y1 + 1, 
				x2,y2 + 1);
		g.drawLine(x1, y1 - 1, 
				x2,y2 - 1);
	}

	/**
	 * Maps a piece to a frame index in the layout built by loadTiles: frames 0 to 55 are seven
	 * rows of eight rotations, so most types use base + rotation with rotation 0..7; for example
	 * type 4 at rotation 3 gives 35. Types not listed give frame 0.
	 */
	public int tileFor(int type, int rotation, int color, boolean lit) {
		int num = 0;

		switch (type) {
			case 0:
				num = 16 + rotation;
				break;
			case 1:
				// Only four frames exist here, so the rotation is wrapped into 0..3; for example
				// rotation 6 gives 56 + 2 = 58.
				num = 56 + GameUtil.wrapIndex(rotation, 4);
				break;
			case 2:
				// Type 2 swaps subframes 2 and 3; for example rotation 6 wraps to 2, becomes 3 and
				// gives frame 63.
				int subframe = GameUtil.wrapIndex(rotation, 4);
				if (subframe == 2)
					subframe = 3;
				else if (subframe == 3)
					subframe = 2;
				num = 60 + subframe;
				break;
			case 3:
				num = 48 + rotation;
				break;
			case 4:
				num = 32 + rotation;
				break;
			case 5:
				num = 40 + rotation;
				break;
			case 6:
				num = 24 + rotation;
				break;
			case 7:
				num = rotation;
				break;
			case 8:
				num = 8 + rotation;
				break;
			case 9:
				num = 71;
				break;
			case 10:
				num = 70;
				break;
			case 11:
				// Each color has an unlit and a lit frame side by side from 64; for example color
				// 1 lit gives 66 + 1 = 67.
				num = 64 + color * 2;

				if (lit)
					num++;
				break;
		}

		return num;
	}

	public void paintPiece(GameBoard grid, Graphics graphics, GameBoard.Piece p) {
		sprites.drawFrame(graphics, 
				p.x * grid.cellWidth + grid.cellWidth/2, 
				p.y * grid.cellHeight + grid.cellHeight/2, 
				tileFor(p.type, p.rotation, p.color, p.lit));
	}

	/**
	 * Registers frames in a fixed order, so indices follow: nine rows of 14-pixel frames anchored
	 * at their centers, seven rows of 8 and two of 4, make 0 to 63. A column of 8 more at x = 112
	 * makes 64 to 71. Then come 72, a 40 by 20 header; 73, a 40 by 1 strip row; and 74, a 40 by 10
	 * counter background.
	 */
	public void loadTiles() {
		sprites = SpriteSheet.load("lightup.png", 85);
		int i = 0;
		int j = 0;
		int cols;
		int size = 14;
		for (int col=0; col<9; col++) {
			cols = 8;
			if (col >= 7) cols = 4;
			for (int x=0; x<cols; x++) {
				sprites.getFrameSet().addFrame(x * size, j, size, size, size/2, size/2, i);
				i++;
			}
			j += size;
		}
		j = size * 8;
		for (int col=0; col<8; col++) {
			sprites.getFrameSet().addFrame(j, col * size, size, size, size/2, size/2, i);
			i++;
		}
		
		sprites.getFrameSet().addFrame(size*4, size*7, 
				40, 20, i++);
		sprites.getFrameSet().addFrame(size*4, size*7+20, 
				40, 1, i++);
		sprites.getFrameSet().addFrame(size*4, size*7+21, 
				40, 10, i++);
	}
	
	/**
	 * GameScreen passes its strip selector here; paintCells reads it only while carrying.
	 */
	public void setCursor(Cursor cursor) {
		stripCursor = cursor;
	}
}
