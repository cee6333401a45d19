/*
 * Contract for a score entry that can be compared with another, copied, and written to or read
 * from a data stream.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * An entry of a RecordStoreList.
 */
public interface Record
{
    boolean isBetterThan(Record entry);
    
    Record copy();
    
    void saveTo(DataOutputStream data);
    
    void loadFrom(DataInputStream data) throws IOException;
}
