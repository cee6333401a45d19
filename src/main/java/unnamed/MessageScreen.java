package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Splash screen that supports single-line messages with background.
 */
public class MessageScreen extends Screen
{
    public boolean hasBackground = false;
    public int backgroundColor = 0xFFFFFF;
    
    public boolean hasBox = false;
    
    public int fontMode = 0;
    
    public SpriteSheet image = null;
    
    public int imageFrame = -1;
    
    /**
     * Text lines drawn centred top to bottom, one line height apart.
     */
    public Vector lines = new Vector();
    
    /**
     * Invokes the parent's constructor.
     */
    public MessageScreen(int minimumTimeout, boolean ignoreBack, boolean autoFinish)
    {
        super(minimumTimeout, ignoreBack, autoFinish);
    }
    
    public void addLine(String rawValue)
    {
        lines.addElement(rawValue);
    }
    
    /**
     * This can be used to show loading screens, level numbers, or
     * any number of details.
     */
    public void drawContent(Graphics g)
    {   
        BitmapFont tf;
        int h;
        
        // Mode 0 uses the small font and mode 1 the large one; mode 2 and above draw with
        // MenuScreen.plainFont and Graphics.drawString.
        if(fontMode == 0)
        {
            tf = GameUtil.smallFont;
        }
        else
        {
            tf = GameUtil.largeFont;
        }
        
        if(fontMode <= 1)
        {
            h = tf.lineHeight();
        }
        else
        {
            h = MenuScreen.plainFont.getHeight();
            g.setFont(MenuScreen.plainFont);
        }
        
        if(hasBackground)
        {
            g.setColor(backgroundColor);
            g.fillRect(0, 0, getWidth(), getHeight());
        }
        
        int x = getWidth() / 2;
        // Centres the text block vertically; with 3 lines of height 10 on a 100-pixel screen the
        // first line starts at y = 35.
        int y = (getHeight() - lines.size() * h) / 2;
        
        if(image != null)
        {
            // A non-negative frame draws one frame centred; otherwise the whole image is drawn as
            // a background.
            if(imageFrame >= 0)
            {
                image.drawFrame(g, getWidth() / 2, getHeight() / 2, imageFrame);
            }
            else
            {
                image.drawBackground(g);
            }
        }
      
        if(hasBox)
        {
            int maxWidth = 0,
                    height = lines.size() * h;
            int cw;
            for(int i=0;i<lines.size();i++)
            {
                // Box width is measured with MenuScreen.plainFont even in BitmapFont modes, so it fits only
                // mode 2 text exactly.
                cw = MenuScreen.plainFont.stringWidth((String)lines.elementAt(i));
                
                if(maxWidth < cw)
                {
                    maxWidth = cw;
                }
            }
            
            g.setColor(0xAA1B5B);
            // The box extends 5 pixels past the text on every side.
            g.fillRect(x - maxWidth / 2 - 5, y - 5, maxWidth + 10, height + 10);
            
            g.setColor(0xE2AEC7);
            g.drawRect(x - maxWidth / 2 - 5, y - 5, maxWidth + 10, height + 10);
        }
        
        for(int i=0;i<lines.size();i++)
        {
            if(fontMode <= 1)
            {
                tf.drawCentered(g, (String)lines.elementAt(i), x, y);
            }
            else
            {
                g.setColor(0xFFFFFF);
                g.drawString((String)lines.elementAt(i), x, y,
                        Graphics.HCENTER | Graphics.TOP);
            }
            
            y += h;
        }
        
    }
    
    /** Shortcut method to create and setup the level intro screen. */
    public static MessageScreen createLevelScreen(int level)
    {
        MessageScreen ms = new MessageScreen(4000, true, true);
        ms.addLine((GameUtil.getText(48)) + " " + level);
        ms.hasBackground = true;
        ms.backgroundColor = 0xFFBB55;
        
        String path = "bkg_dolphins.png";
        // Levels 10 and up use the beach background.
        if(level >= 10)
            path = "bkg_beach.png";
        
        ms.image = SpriteSheet.load(path, 0);
        return ms;
    }
}
