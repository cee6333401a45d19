/*
 * Chooses and moves pieces on a BoardLevel. findCandidates moves the selection from selected to
 * another piece lying in a given direction. tryMove slides held by one cell, updating both its
 * position and the board grid. Directions are 0 toward lower rows, 1 toward higher rows, 2 toward
 * lower columns and 3 toward higher columns, with position[0] the column and position[1] the row.
 * atExit is set when the player piece tries to step onto the exit, and reset clears it along with
 * held.
 */
package unnamed;

public class PieceMover {

	public Piece selected;

	public Piece held;

	public BoardLevel board;
	public boolean ready = true;
	public boolean atExit = false;

	private Piece candidates[] = new Piece[24];
	private int candidateShape[][] = new int[3][2];
	private int baseShape[][] = new int[3][2];
	private int selectedShape[][] = new int[3][2];

	public void reset() {
		held = null;
		atExit = false;
		ready = true;
	}

	/**
	 * Stores piece at index count and returns true only when it is new. Null cells, the selected
	 * piece and pieces already among the first count entries are rejected, so a piece spanning
	 * several scanned cells counts once.
	 */
	public boolean addCandidate(Piece piece, int count) {
		if (piece == null || piece == selected)
			return false;
		for (int i = 0; i < count; i++) {
			if (piece == candidates[i])
				return false;
		}
		candidates[count] = piece;
		return true;
	}

	/**
	 * Writes one (column, row) pair per cell of piece, so posArray needs at least piece.length
	 * rows; the shape buffers here have 3.
	 */
	public void fillPositions(int posArray[][], Piece piece) {
		for (int i = 0; i < piece.length; i++) {
			if (piece.orientation == 1) {
				posArray[i][0] = piece.position[0] + i;
				posArray[i][1] = piece.position[1];
			} else {
				posArray[i][0] = piece.position[0];
				posArray[i][1] = piece.position[1] + i;
			}
		}
	}

	/**
	 * Scans first the band of columns or rows the selected piece spans, moving outward from its
	 * near edge. Only if that band yields nothing does the scan widen to the whole board on that
	 * side. With exactly one candidate, that piece becomes selected; with none, selected stays as
	 * it was.
	 */
	public void findCandidates(int direction) {
		int startX = 0;
		int startY = 0;
		int endX = 0;
		int endY = 0;
		int px = selected.position[0];
		int py = selected.position[1];
		int count = 0;
		// For directions 0 and 1 a vertical piece (orientation 0) contributes its one column, and
		// a horizontal piece its columns clipped to the board. Directions 2 and 3 do the same for
		// rows.
		if (direction == 0 || direction == 1) {
			if (selected.orientation == 0) {
				startX = selected.position[0];
				endX = startX + 1;
			} else {
				startX = selected.position[0];
				endX = startX + selected.length;
				if (endX > board.cols)
					endX = board.cols;
			}
		} else if (selected.orientation == 1) {
			startY = selected.position[1];
			endY = startY + 1;
		} else {
			startY = selected.position[1];
			endY = startY + selected.length;
			if (endY > board.rows)
				endY = board.rows;
		}
		switch (direction) {
		case 0:
			for (int x = startX; x < endX; x++) {
				for (int y = py - 1; y >= 0; y--) {
					if (addCandidate(board.grid[x][y], count))
						count++;
				}

			}

			if (count == 0) {
				for (int x = 0; x < board.cols; x++) {
					for (int y = py - 1; y >= 0; y--) {
						if (addCandidate(board.grid[x][y], count))
							count++;
					}

				}

			}
			break;

		case 1:
			if (selected.orientation == 0)
				py += selected.length - 1;
			for (int x = startX; x < endX; x++) {
				for (int y = py + 1; y < board.rows; y++) {
					if (addCandidate(board.grid[x][y], count))
						count++;
				}

			}

			if (count == 0) {
				for (int x = 0; x < board.cols; x++) {
					for (int y = py + 1; y < board.rows; y++) {
						if (addCandidate(board.grid[x][y], count))
							count++;
					}

				}

			}
			break;

		case 2:
			for (int x = px - 1; x >= 0; x--) {
				for (int y = startY; y < endY; y++) {
					if (addCandidate(board.grid[x][y], count))
						count++;
				}

			}

			if (count == 0) {
				for (int x = px - 1; x >= 0; x--) {
					for (int y = 0; y < board.rows; y++) {
						if (addCandidate(board.grid[x][y], count))
							count++;
					}

				}

			}
			break;

		case 3:
			if (selected.orientation == 1)
				px += selected.length - 1;
			for (int x = px + 1; x < board.cols; x++) {
				for (int y = startY; y < endY; y++) {
					if (addCandidate(board.grid[x][y], count))
						count++;
				}

			}

			if (count == 0) {
				for (int x = px + 1; x < board.cols; x++) {
					for (int y = 0; y < board.rows; y++) {
						if (addCandidate(board.grid[x][y], count))
							count++;
					}

				}

			}
			break;
		}
		if (count == 1) {
			selected = candidates[0];
		} else if (count > 1) {
			// Several candidates: keep the one that lies nearer to the
			// selected piece by a majority vote over cell distances.
			Piece ret = candidates[0];
			fillPositions(baseShape, ret);
			fillPositions(selectedShape, selected);
			// selected is reassigned in the loop; the votes run over the original piece's cells.
			int selectedLength = selected.length;
			for (int ci = 1; ci < count; ci++) {
				Piece cpos = candidates[ci];
				fillPositions(candidateShape, cpos);
				int passCount = 0;
				int failCount = 0;
				for (int selIndex = 0; selIndex < selectedLength; selIndex++) {
					for (int baseIndex = 0; baseIndex < ret.length; baseIndex++) {
						int condPass = 0;
						int condFail = 0;
						// failDist is the squared distance from this selected cell to this cell of
						// the current choice, and cpos wins the pair if most of its cells are no
						// farther away. For example, selected cell (2,3) and current cell (2,1)
						// give 4, while candidate cells (2,0) and (3,0) give 9 and 10, so that
						// pair counts against the candidate.
						int failDist = (baseShape[baseIndex][0] - selectedShape[selIndex][0])
								* (baseShape[baseIndex][0] - selectedShape[selIndex][0])
								+ (baseShape[baseIndex][1] - selectedShape[selIndex][1])
								* (baseShape[baseIndex][1] - selectedShape[selIndex][1]);
						for (int candIndex = 0; candIndex < cpos.length; candIndex++) {
							if ((candidateShape[candIndex][0] - selectedShape[selIndex][0])
									* (candidateShape[candIndex][0] - selectedShape[selIndex][0])
									+ (candidateShape[candIndex][1] - selectedShape[selIndex][1])
									* (candidateShape[candIndex][1] - selectedShape[selIndex][1]) <= failDist)
								condPass++;
							else
								condFail++;
						}

						if (condPass > condFail)
							passCount++;
						else
							failCount++;
					}

				}

				// On a win the candidate becomes the current choice and its cells are copied into
				// baseShape, so later candidates are compared against it rather than against
				// candidates[0].
				if (passCount > failCount) {
					ret = selected = cpos;
					for (int k = 0; k < 3; k++) {
						baseShape[k][0] = candidateShape[k][0];
						baseShape[k][1] = candidateShape[k][1];
					}

				} else {
					selected = ret;
				}
			}

		}
	}

	/**
	 * Moves only along the piece's own axis; a step into the exit by the player piece sets atExit
	 * instead of moving.
	 */
	public boolean tryMove(int direction) {
		// Returns true only when the piece actually moved one cell; a null held, a cross-axis
		// direction, a blocked cell or a board edge all return false with nothing changed.
		if (held == null)
			return false;
		if ((direction == 0 || direction == 1)
				&& held.orientation == 1 || (direction == 2
				|| direction == 3)
				&& held.orientation == 0)
			return false;
		int px = held.position[0];
		int py = held.position[1];
		// The exit test comes before the bounds test, so the player can reach an exit placed just
		// off the board, such as row -1 beside a piece at row 0.
		if (direction == 0) {
			if (held.isPlayer && board.exitPosition[0] == px
					&& board.exitPosition[1] == py - 1) {
				atExit = true;
				return false;
			}
			if (py - 1 < 0 || board.grid[px][py - 1] != null)
				return false;
			// The shift clears the trailing cell and fills the leading one. A vertical piece of
			// length 2 at (1,3) moving in direction 0 ends at (1,2), with grid[1][4] cleared and
			// grid[1][2] set.
			held.position[1]--;
			board.grid[px][py + (held.length - 1)] = null;
			board.grid[px][py - 1] = held;
			return true;
		}
		if (direction == 1) {
			if (held.isPlayer && board.exitPosition[0] == px
					&& board.exitPosition[1] == py + held.length) {
				atExit = true;
				return false;
			}
			// py + length is the first row past the piece's last cell, which is the row it moves
			// into.
			if (py + held.length >= board.rows || board.grid[px][py + held.length] != null)
				return false;
			held.position[1]++;
			board.grid[px][py] = null;
			board.grid[px][py + held.length] = held;
			return true;
		}
		if (direction == 2) {
			if (held.isPlayer && board.exitPosition[0] == px - 1
					&& board.exitPosition[1] == py) {
				atExit = true;
				return false;
			}
			if (px - 1 < 0 || board.grid[px - 1][py] != null)
				return false;
			held.position[0]--;
			board.grid[px + (held.length - 1)][py] = null;
			board.grid[px - 1][py] = held;
			return true;
		}
		if (direction == 3) {
			if (held.isPlayer && board.exitPosition[0] == px + held.length
					&& board.exitPosition[1] == py) {
				atExit = true;
				return false;
			}
			if (px + held.length >= board.cols || board.grid[px + held.length][py] != null)
				return false;
			held.position[0]++;
			board.grid[px][py] = null;
			board.grid[px + held.length][py] = held;
			return true;
		} else {
			return false;
		}
	}

}
