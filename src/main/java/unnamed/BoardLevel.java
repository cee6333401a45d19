/*
 * Holds a 6x6 board of 16-pixel cells and up to 50 sliding pieces, loaded from a byte stream.
 * readState clears the board, then rebuilds the piece list and the grid together, so every cell a
 * piece covers holds a reference to that same Piece object. The grid is indexed [column][row],
 * matching position[0] and position[1].
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public class BoardLevel extends Tile {

	public Piece grid[][];

	public Piece pieces[] = new Piece[50];

	public Piece playerPiece;

	public int pieceCount = 0;

	public int exitPosition[] = new int[2];

	public BoardLevel() {
		super();
		cols = 6;
		rows = 6;
		cellWidth = 16;
		cellHeight = 16;
		grid = new Piece[cols][rows];
	}

	public void readState(DataInputStream in) throws IOException {
		clearBoard();

		// The stored byte is one less than the count, so 0 means a single piece.
		pieceCount = in.readUnsignedByte() + 1;
		for (int pi = 0; pi < pieceCount; pi++) {
			pieces[pi] = new Piece() {
				{
					position = new int[2];
					isPlayer = false;
				}
			};
			pieces[pi].orientation = in.readUnsignedByte();
			pieces[pi].length = in.readUnsignedByte();
			pieces[pi].position[0] = in.readUnsignedByte();
			pieces[pi].position[1] = in.readUnsignedByte();

			for (int ci = 0; ci < pieces[pi].length; ci++) {
				// Orientation 0 runs along rows from the start cell and any other value runs along
				// columns: length 2 at (1,3) with orientation 0 fills grid[1][3] and grid[1][4].
				if (pieces[pi].orientation == 0) {
					grid[pieces[pi].position[0]][pieces[pi].position[1]
							+ ci] = pieces[pi];
				} else {
					grid[pieces[pi].position[0] + ci][pieces[pi].position[1]] = pieces[pi];
				}
			}
		}

		// the last piece read is the player's
		playerPiece = pieces[pieceCount - 1];
		playerPiece.isPlayer = true;

		// These are signed reads, unlike the piece bytes, so an exit coordinate can be negative,
		// e.g. -1 for a spot just past the edge at index 0.
		exitPosition[0] = in.readByte();
		exitPosition[1] = in.readByte();
	}

	public void clearBoard() {
		for (int ci = 0; ci < cols; ci++) {
			for (int ri = 0; ri < rows; ri++) {
				grid[ci][ri] = null;
			}
		}
		for (int pi = 0; pi < 50; pi++) {
			pieces[pi] = null;
		}
		pieceCount = 0;
	}
}
