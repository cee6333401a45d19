package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public abstract class Tile {
		
	public int row;
	public int col;
	
	/**
	 * Used with rotation to pick the tile image.
	 */
	public int type;
	public int rotation;
	
	public void readState(DataInputStream stream) 
	throws IOException {}
}
