package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * One high-score entry. Only two ints chosen by mode, plus extraData, are stored; the other fields
 * live only in memory.
 */
public class GameRecord implements Record
{
    public int mode; // Used to differentiate the kind of rank list this entry belongs to
    public int points;
    public int time;
    public int moves;
    public int bonus;
    public int hints;
    public boolean completed;
    public int attempts;
    public String playerName;
    public String extraData;
    
    public static final String[] modeNames =
    {
        "clearout", "chaos", "blockers", "lightup" // [<L> Don't translate this]
    };

    public GameRecord(int mode)
    {
        reset();
        this.mode = mode;
    }

    /** Reset record data, so it can be used with a
    different object */
    public void reset()
    {
        attempts = 0;
        moves = 0;
        completed = false;
        playerName = ""; // [<L> Don't translate this]
        hints = 0;
        time = 0;
        points = 0;
        extraData = "";
    }

    /** Return true if current values mean "better" (i.e., should be higher
        in a high-score list) than given entry */
    public boolean isBetterThan(Record entry)
    {
        // entry must be a GameRecord. Mode 0: lower time wins, ties go to fewer moves; mode 2:
        // higher points, ties to lower bonus; others: higher points, ties to fewer moves. A full
        // tie returns false, so an equal score never outranks.
        GameRecord other = (GameRecord)entry;
        if (mode == 0) // Clearout mode
        {
            if (time < other.time)
                return true;
            if ((time == other.time) && (moves < other.moves))
                return true;
        }
        else
            if (mode == 2) // Blockers mode
            {
                if (points > other.points)
                    return true;
                if ((points == other.points) && (bonus < other.bonus))
                    return true;
            }
            else // default modes
            {
                if (points > other.points)
                    return true;
                if ((points == other.points) && (moves < other.moves))
                    return true;
            }
            return false;
    }

    /** Return a new object of the same class than this one */
    public Record copy()
    {
        // A blank record of the same mode, not a copy of the values.
        return new GameRecord(mode);
    }

    public void saveTo(DataOutputStream data)
    {
        try
        {
            // Field order must match loadFrom for the same mode; write errors are swallowed.
            if (mode == 0)
            {
                data.writeInt(time);
                data.writeInt(moves);
            }
            else
                if (mode == 2)
                {
                    data.writeInt(points);
                    data.writeInt(bonus);
                }
                else // default modes
                {
                    data.writeInt(points);
                    data.writeInt(moves);
                }
            GameUtil.writeString(data, extraData);
        }
        catch (Exception ex)
        {
        }
    }

    /** Load record values from stream */
    public void loadFrom(DataInputStream data) throws IOException
    {
        int val1 = data.readInt();
        int val2 = data.readInt();
        if (mode == 0)
        {
            time = val1;
            moves = val2;
        }
        else
            if (mode == 2)
            {
                points = val1;
                bonus = val2;
            }
            else // default modes
            {
                points = val1;
                moves = val2;
            }
            extraData = GameUtil.readString(data);
    }

    public void inheritGlobals()
    {
        if (mode == 2)
        {
            // Mode 2 records level reached and highScore, mode 3 level reached and bestTime; other
            // modes keep their values.
            points = GameUtil.levelUnlocked[2];
            bonus = GameUtil.highScore;
        }
        else
            if (mode == 3)
            {
                points = GameUtil.levelUnlocked[3];
                moves = GameUtil.bestTime;
            }
        extraData = "";
    }

    public static RecordStoreList createOption(int which)
    {
        // which must be 0 to 3, indexing modeNames.
        return new RecordStoreList(new GameRecord(which), 5, modeNames[which]);
    }

}
