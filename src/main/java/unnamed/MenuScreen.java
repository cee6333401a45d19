/*
 * Draws a vertically centred list of text items over a background image, with an optional title,
 * and reports each choice to a MenuListener as a title and item text pair. setTitle clears the
 * items and resets selection and flags, so callers set the title first and then add items. Up and
 * down keys move the highlight with wrap-around. Fire or the OK command selects the highlighted
 * item, and the Back command reports getText(39) as the item.
 */
package unnamed;

import fentelin.CommonMidlet;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class MenuScreen extends BufferedCanvas implements CommandListener
{
    /**
     * Holds Strings; every reader casts elements to String.
     */
    public Vector items = new Vector();
    public boolean showTitle;
    public String title;
    public int selectedIndex;
    private boolean animated, selectable;
    public static Font plainFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    public static Font boldFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
    public MenuListener listener;
    /**
     * Shared by all menu screens; each constructor adds a centred, full-image frame to it.
     */
    public static SpriteSheet background = SpriteSheet.load("bkg_beach.png", 1);

    public MenuScreen(MenuListener owner)
    {
        listener = owner;
        background.getFrameSet().addFrame(0, 0, background.getWidth(), background.getHeight(), background.getWidth() / 2, background.getHeight() / 2, 0);
        setTitle(""); // [<L> Don't translate this]
    }

    public void setTitle(String title)
    {
        this.title = title;
        items.removeAllElements();
        selectedIndex = 0;
        showTitle = false;
        setAnimated(true);
        setSelectable(true);
    }
    
    public void renderFrame(Graphics g)
    {
        int xc = g.getClipX();
        int yc = g.getClipY();
        int wc = g.getClipWidth();
        int hc = g.getClipHeight();
        GameUtil.setClipRect(0, 0, getWidth(), getHeight(), g);
        // Items are centred vertically, then moved down by yStep when the title is shown: with
        // itemHeight 16, spacing is 2 and four items take 4*16 + 3*2 = 70 pixels.
        int itemHeight = boldFont.getHeight();
        int spacing = itemHeight / 8;
        int menuHeight = items.size() * itemHeight + (items.size() - 1) * spacing;
        int top = (getHeight() - menuHeight) / 2;
        int x = getWidth() / 2;
        int y = top;
        drawBackground(g);
        int yStep = 0;
        g.setColor(0);
        g.setFont(boldFont);
        if (showTitle)
        {
            // Drawn twice, offset one pixel up and left, so the dark copy shows as a shadow.
            g.drawString(title, x, spacing, Graphics.HCENTER | Graphics.TOP);
            g.setColor(0xddff88);
            g.drawString(title, x - 1, spacing - 1, Graphics.HCENTER | Graphics.TOP);
            // Showing the title pushes the items two item heights below their centred position.
            yStep = itemHeight * 2;
        }
        y += yStep;
        for (int i = 0; i < items.size(); i++)
        {
            int fgc = 0, bgc = 0xffffff;
            // A non-selectable menu never highlights an item.
            boolean selected = (selectedIndex == i) && selectable;
            if (selected)
            {
                fgc = 0xaf0000; // deep red
                bgc = 0xffdcc4; // light peach
            }
            g.setColor(fgc);
            g.drawString((String)items.elementAt(i), x, y, Graphics.HCENTER | Graphics.TOP);
            g.setColor(bgc);
            g.drawString((String)items.elementAt(i), x - 1, y - 1, Graphics.HCENTER | Graphics.TOP);
            y += itemHeight + spacing;
        }
        if (GameUtil.fading)
            GameUtil.drawFade(g, this);
        GameUtil.setClipRect(xc, yc, wc, hc, g);
    }

    public void drawBackground(Graphics g)
    {
        background.drawFrame(g, getWidth() / 2, getHeight() / 2, 0);
    }
    
    // Respond to key presses
    public void onKeyDown(int keyCode)
    {
        // Up and down wrap around, so moving up from item 0 of four selects item 3; with no items,
        // wrapIndex would divide by zero.
        int action = getGameAction(keyCode);
        if (action == UP)
            selectedIndex = GameUtil.wrapIndex(selectedIndex - 1, items.size());
        else
            if (action == DOWN)
                selectedIndex = GameUtil.wrapIndex(selectedIndex + 1, items.size());
            else
                if ((action == FIRE) && selectable)
                    listener.onSelect(title, (String)items.elementAt(selectedIndex));
        // The menu is drawn through the shared canvas, so that is what gets repainted.
        CommonMidlet.canvas.repaint();
    }
    
    public void commandAction(Command c, Displayable d)
    {
        // Back sends the getText(39) object itself, which onSelect compares by reference.
        if (c.getCommandType() == Command.BACK)
            listener.onSelect(title, GameUtil.getText(39));
        else
            if (c.getCommandType() == Command.OK)
                listener.onSelect(title, (String)items.elementAt(selectedIndex));
    }

    public void setAnimated(boolean value)
    {
        animated = value;
    }
    
    public void setSelectable(boolean value)
    {
        selectable = value;
    }
}
