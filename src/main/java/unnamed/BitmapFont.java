package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Fixed-width font cut from one image that holds a cell per character of chars, side by side.
 * Lower case is drawn as upper case; a character not in chars only advances.
 */
public class BitmapFont
{
    private Image image;
    private String chars;
    private int charWidth, charHeight;
    
    public BitmapFont(String file, String chars, int charWidth, int charHeight)
    {
        this.chars = chars;
        this.charWidth = charWidth;
        this.charHeight = charHeight;
        try
        {
            // A missing or unreadable image leaves image null; drawString then draws nothing,
            // though characters still advance.
            image = Image.createImage("/" + file);
        }
        catch (Exception ex)
        {
        }
    }
    
    public int lineHeight()
    {
        return charHeight;
    }
    
    // Draws s centred on x, its top at y
    public void drawCentered(Graphics g, String s, int x, int y)
    {
        // Example: 5 characters of width 6 start 15 pixels left of x. The limit is the string's
        // full width, so nothing is cut.
        drawString(g, s, x - s.length() * charWidth / 2, y, s.length() * charWidth);
    }
    
    // Draws s from x, y; characters that would pass maxWidth are left out
    public void drawString(Graphics g, String s, int x, int y, int maxWidth)
    {
        String text = s.toUpperCase();
        // A character is drawn only if it fits wholly: with width 6 and maxWidth 20, three fit
        // (18) and the fourth would end at 24.
        for (int i = 0; i < text.length() && (i + 1) * charWidth <= maxWidth; i++)
        {
            int index = chars.indexOf(text.charAt(i));
            if (index >= 0 && image != null)
                g.drawRegion(image, index * charWidth, 0, charWidth, charHeight, 0,
                        x + i * charWidth, y, Graphics.TOP | Graphics.LEFT);
        }
    }
}
