/*
 * Runs the puzzle's play: it reads a level's piece types into columns of waiting pieces, then
 * turns key presses into moves in three modes set by carrying and cursorFree. These modes are
 * browsing the strip, moving the board cursor freely, and moving a held piece that follows the
 * cursor. A piece taken from a column joins the board's piece list, and moving a held piece left
 * past column 0 puts it back in its type's column. After each change that repaints, the board is
 * updated; a win or loss stops the clock and marks the canvas dirty. Its next paint then calls
 * stopLevel to open the result overlay, and onTimerFired closes it and reports the outcome.
 */
package unnamed;

import fentelin.CommonMidlet;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

public class GameScreen extends Controller implements ScreenListener {

	/**
	 * One-shot flags armed by startLevel; when levelUnlocked[3] is 1, the first placement from the
	 * strip and the first drop each replace the hint text once and then clear their flag.
	 */
	public boolean firstWin;
	public boolean firstGame;
	/**
	 * True while the win or lose dialog is open; onTimerFired clears it.
	 */
	public boolean resultOpen = false;
	/**
	 * Set at the end of readLevel and cleared by onTimerFired; consumeKey ignores keys while it is
	 * false.
	 */
	public boolean loaded = false;
	/**
	 * True while the strip selector has focus instead of the board cursor.
	 */
	public boolean carrying = false;
	/**
	 * False while heldPiece follows the board cursor.
	 */
	public boolean cursorFree = true;
	public Cursor selector;
	
	public GameBoard.Piece heldPiece;
	/**
	 * One KernelCell for each distinct piece type, in the order the types first appear in the
	 * level data.
	 */
	public Vector columns = new Vector(7);

	// pieces of one type that are waiting to be placed
	public class KernelCell {
		public Vector pieces;
		public int type;

		public KernelCell() {
			pieces = new Vector(10);
		}
	}

	public GameScreen(GameContext parent) {
		super(parent);
		
		// create the game board
		board = new GameBoard();
		progress = new Cursor();
		
		selector = new Cursor();
		// One column by seven rows, the same seven rows that paintCells fills in the strip.
		selector.width = 1;
		selector.height = 7;
		
		// set up our display
		BoardCanvas bc = (BoardCanvas)context.view;
		// The canvas shares the board, cursors and this controller, and loadTiles runs before any
		// painting can need its frames.
		bc.grid = board;
		bc.cursor = progress;
		bc.setCursor(selector);
		bc.controller = this;
		bc.loadTiles();

		clock = new GameClock(hud, board, bc, this, null);
	}
	/**
	 * If reading throws, the error is printed and readLevel does not reach the point where it sets
	 * loaded; the board is still updated and the cursor sized.
	 */
	public void onResourceLoaded(String name, int type) {
		try {
			DataInputStream stream = 
				openStream(name, type);
			readLevel(stream);
			stream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// initialise game with level and
		// give the board size to the cursor
		((GameBoard)board).update();
		// Sized after update, so the cursor takes the board's current size.
		progress.width = board.cols;
		progress.height = board.rows;
	}

	/**
	 * Resets the HUD, forces the strip background to be redrawn and re-arms both one-time hint
	 * flags.
	 */
	public void startLevel(int level) {
		super.startLevel(0);
		hud.reset();
		((BoardCanvas)context.view).invalidateBackground();
		firstGame = true;
		firstWin = true;
	}

	public void onRestart() {
		onQuit();
		context.start(0);
	}
	
	/**
	 * Reached from BoardCanvas.paintScene once the canvas has been marked dirty.
	 */
	public void stopLevel() {	
		showResult();
	}
	
	public void onQuit() {
		cursorFree = true;
		heldPiece = null;
		carrying = false;
		selector.moveTo(0, 0);
		progress.moveTo(0, 0);
	}
	
	/**
	 * Builds the overlay text from the board's lost flag: text 61 and the explosion sound on a
	 * loss, otherwise text 62, label 63 and the score with the completion sound. This screen
	 * becomes the overlay's listener.
	 */
	public void showResult() {
		// show the result dialog
		GameBoard gameBoard = (GameBoard)board;
		context.view.overlay = new MessageScreen(5000, true, true);
		if (gameBoard.lost) {
			context.view.overlay.addLine(GameUtil.getText(61));
			explodeSound.play();
		}
		else {
			context.view.overlay.addLine(GameUtil.getText(62));
			context.view.overlay.addLine("");
			context.view.overlay.addLine("");
			context.view.overlay.addLine(GameUtil.getText(63)+":");
			context.view.overlay.addLine("");
			context.view.overlay.addLine(String.valueOf(GameUtil.score));
			levelCompleteSound.play();
		}
		resultOpen = true;
		context.view.overlay.listener = this;
		context.view.overlay.start();
		super.stopLevel();
	}

	/**
	 * Uses the same lost flag as showResult to stop the sound that was started and to report a
	 * loss or completion. It then clears the overlay and flags and puts the input state back to
	 * free through onQuit.
	 */
	public void onTimerFired() {
		context.resume();
		GameUtil.tick = 0;
		GameUtil.resetTimer();
		
		if (((GameBoard)board).lost) {
			explodeSound.stop();
			context.onGameLost();
		} else {
			levelCompleteSound.stop();
			context.onLevelComplete();
		}
		context.view.overlay = null;
		resultOpen = false;
		loaded = false;
		onQuit();
	}
	
	public void removeLastPiece(KernelCell cell) {
		if (!cell.pieces.isEmpty())
			cell.pieces.removeElement(cell.pieces.lastElement());
	}
	
	/**
	 * Adds the piece to the first column of its type and returns that column's index; with no such
	 * column it returns -1 and the piece is not stored.
	 */
	public int findColumn(GameBoard.Piece piece) {
		int columnCount = columns.size(), j;
		for (j=0; j<columnCount; j++) {
			KernelCell cell = (KernelCell) 
				columns.elementAt(j);
			if (cell.type == piece.type) {
				cell.pieces.addElement(piece);
				return j;
			}
		}
		return -1;
	}
	
	public void addColumn(GameBoard.Piece piece, int type) {
		KernelCell cell = new KernelCell();
		cell.pieces.addElement(piece);
		cell.type = type;
		columns.addElement(cell);
	}
	
	/**
	 * Expects one unsigned byte count followed by that many type bytes, grouped by comparing each
	 * type with the first piece of every column. For example 3, 4, 4, 7 gives a type 4 column of
	 * two pieces and a type 7 column of one.
	 */
	public void readLevel(DataInputStream stream) 
	throws IOException {	
		columns.removeAllElements();
		
		int count = stream.readUnsignedByte(), j;
		
		for (j=0; j<count; j++) {
			int type = stream.readUnsignedByte();
			
			int columnCount = columns.size(), i;
			boolean found = false;
			for (i=0; i<columnCount; i++) {
				KernelCell column = (KernelCell) 
					columns.elementAt(i);
				if (((GameBoard.Piece)
				column.pieces.firstElement()).type == type) {
					GameBoard.Piece piece =
						new GameBoard.Piece();
					piece.type = type;
					column.pieces.addElement(piece);
					found = true;
					break;
				}
			}
			
			if (!found) {
				GameBoard.Piece piece =
					new GameBoard.Piece();
				piece.type = type;
				addColumn(piece, type);
			}
		}
		
		loaded = true;
	}

	/**
	 * The command labelled with text 64 acts as key 9, which rotates like GAME_B.
	 */
	public void commandAction(Command c, Displayable d) {
		if (c.getLabel().equals(GameUtil.getText(64)))
			consumeKey(Canvas.GAME_B, Canvas.KEY_NUM9);
		else super.commandAction(c, d);
	}
	
	/**
	 * Returns false when the base controller rejects the key or no level is loaded, and true for
	 * every other key, whether or not it matched an action.
	 */
	public boolean consumeKey(int action, int keyCode) {
		if (!super.consumeKey(action, keyCode))
			return false;

		if (board == null || !loaded)
			return false;

		synchronized(board) {
			GameBoard gameBoard = (GameBoard)board;
			BoardCanvas canvas = (BoardCanvas)context.view;
			boolean repaint = false;
			
			// Keys 7 and 9 rotate, as GAME_A and GAME_B do.
			if (keyCode == Canvas.KEY_NUM7)
				action = Canvas.GAME_A;
			if (keyCode == Canvas.KEY_NUM9)
				action = Canvas.GAME_B;
	
			switch(action) {
				case Canvas.UP:
					// up
					if (carrying) {
						selector.moveTo
							(selector.x, selector.y - 1);
						canvas.invalidateBackground();
					}
					else if (!cursorFree) {
						if (heldPiece.y > 0) {
							heldPiece.y--;
							progress.moveTo
								(progress.x, heldPiece.y);
							repaint = true;
						}
					}
					else progress.moveTo
						(progress.x, progress.y - 1);
					break;
				case Canvas.LEFT:
					// left
					if (!carrying) {
						if (!cursorFree) {
							int col = heldPiece.x - 1;
							if (col >= 0) {
								heldPiece.x = col;
								progress.moveTo(col, progress.y);
							} else {
								carrying = true;
								cursorFree = true;
								int column = findColumn(heldPiece);
								selector.moveTo(0, column);	
								gameBoard.pieces.removeElement(heldPiece);
								dropSound.play();
								canvas.invalidateBackground();
							}
							repaint = true;
						}
						else {
							// From column 0, left moves focus to the strip without moving the
							// cursor.
							if (progress.x == 0) {
								carrying = true;
								canvas.invalidateBackground();
							} else progress.moveTo
								(progress.x - 1, progress.y);
							repaint = true;
						}
					}
					break;
				case Canvas.RIGHT:
					// right
					if (carrying) {
						carrying = false;
						canvas.invalidateBackground();
					} 
					else if (!cursorFree) {
						if (heldPiece.x < board.cols - 1) {
							heldPiece.x++;
							progress.moveTo(heldPiece.x, progress.y);
							repaint = true;
						}
					}
					else progress.moveTo
						(progress.x + 1, progress.y);
					break;
				case Canvas.DOWN:
					// down
					if (carrying) {
						selector.moveTo
							(selector.x, selector.y + 1);
						canvas.invalidateBackground();
					}
					else if (!cursorFree) {
						if (heldPiece.y < board.rows - 1) {
							heldPiece.y++;
							progress.moveTo
								(progress.x, heldPiece.y);
							repaint = true;
						}
					}
					else progress.moveTo
						(progress.x, progress.y + 1);
					break;
				case Canvas.FIRE:
					// action
					if (carrying) {
						// The selector has seven rows but a level may have fewer columns, so rows
						// without a column are ignored.
						if (selector.y < columns.size()) {
							KernelCell cell = 
								(KernelCell) 
								columns.elementAt(selector.y);
							if (!cell.pieces.isEmpty()) {
								// The column's last piece is placed at the cursor and held at
								// once, so it can be moved and rotated before it is dropped.
								GameBoard.Piece piece = (GameBoard.Piece)
									cell.pieces.lastElement();
								gameBoard.pieces.addElement(piece);
								piece.x = progress.x;
								piece.y = progress.y;
								heldPiece = piece;
								cursorFree = false;
								removeLastPiece(cell);
								carrying = false;
								pickSound.play();
								canvas.invalidateBackground();
								repaint = true;
								
								if (GameUtil.levelUnlocked[3] == 1 && firstGame) {
									context.view.hints.
										lines.removeAllElements();
									context.view.hints.
										addLine(GameUtil.getText(76));
									context.view.hints.
										addLine(GameUtil.getText(77));
									context.view.hints.
										addLine(GameUtil.getText(78));
									context.view.hints.
										addLine(GameUtil.getText(79));
									clock.stop();
									context.view.showHints = true;
									firstGame = false;
								}
							}
						}
					}
					// pick up board piece
					else if (cursorFree) {
						heldPiece = gameBoard.pieceAt(progress.x, 
								progress.y);
						if (heldPiece != null) {
							// Only pieces of type below 7 can be picked up; the rest stay fixed.
							if (heldPiece.type < 7) {
								cursorFree = false;
								repaint = true;
								pickSound.play();
							}
						}
					}
					// drop held board piece
					else {
						// attempt to place the piece at cursor
						if (gameBoard.pieceAt(progress.x, progress.y) ==
								heldPiece) {
							cursorFree = true;
							repaint = true;
							dropSound.play();
							
							if (GameUtil.levelUnlocked[3] == 1 && firstWin) {
								context.view.hints.
									lines.removeAllElements();
								context.view.hints.
									addLine(GameUtil.getText(80));
								context.view.hints.
									addLine(GameUtil.getText(81));
								context.view.hints.
									addLine(GameUtil.getText(82));
								context.view.hints.
									addLine(GameUtil.getText(83));
								clock.stop();
								context.view.showHints = true;
								firstWin = false;
							}
						}
					}
					break;
				case Canvas.GAME_A:
					if (!cursorFree) {
						// wrapIndex keeps rotation within 0..7, so rotating back from 0 gives 7.
						heldPiece.rotation = GameUtil.
							wrapIndex(heldPiece.rotation - 1, 8);
						repaint = true;
					}
					break;
				case Canvas.GAME_B:
					if (!cursorFree) {
						heldPiece.rotation = GameUtil.
							wrapIndex(heldPiece.rotation + 1, 8);
						repaint = true;
					}
					break;
			}

			if (repaint) {
				gameBoard.update();
				// On a win or loss, input is frozen and the canvas marked dirty; the repaint
				// requested here is the one where paintScene calls stopLevel.
				if (gameBoard.lost || gameBoard.won) {
					heldPiece = null;
					cursorFree = true;
					progress.active = false;
					clock.stop();
					((BoardCanvas)context.view).dirty = true;
					CommonMidlet.canvas.repaint();
				}
			}
			
			return true;
		}
	}
}
