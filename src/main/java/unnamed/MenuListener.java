/*
 * Receives the menu title and the chosen item text on each selection.
 */
package unnamed;

public interface MenuListener
{
    void onSelect(String menu, String option);
}
