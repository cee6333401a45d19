/*
 * Holds a grid's size in cells and each cell's pixel size; readState does nothing.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public abstract class Tile {
		
	public int rows;
	public int cols;
	
	public int cellHeight;
	public int cellWidth;
	
	public void readState(DataInputStream stream) 
	throws IOException {}
}
