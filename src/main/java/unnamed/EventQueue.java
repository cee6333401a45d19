package unnamed;

import java.util.Vector;

/**
 * First-in first-out queue shared by the key and paint threads.
 */
public class EventQueue
{
    private Vector items = new Vector();
    
    public synchronized void add(Object item)
    {
        items.addElement(item);
    }
    
    public synchronized Object next()
    {
        // On an empty queue firstElement throws NoSuchElementException, so callers test isEmpty
        // first.
        Object item = items.firstElement();
        items.removeElementAt(0);
        return item;
    }
    
    public synchronized boolean isEmpty()
    {
        return items.isEmpty();
    }
}
