package unnamed;

/**
 * A step queued for DolphinGame's paint.
 */
public class Action
{
    /**
     * Which step this is; its values are set and read elsewhere.
     */
    public int kind;
}
