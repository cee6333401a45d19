package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One image and the frames cut from it, each drawn with its anchor on the given point.
 */
public class SpriteSheet
{
    public static class Frame
    {
        public int x, y, width, height, anchorX, anchorY;
    }
    
    private Image image;
    private Frame[] frames;
    
    // Loads /name; a missing image leaves a sheet that draws nothing
    public static SpriteSheet load(String name, int frameCount)
    {
        SpriteSheet sheet = new SpriteSheet();
        // Frames start null, and drawFrame skips any id not yet added.
        sheet.frames = new Frame[frameCount];
        try
        {
            sheet.image = Image.createImage("/" + name);
        }
        catch (Exception ex)
        {
        }
        return sheet;
    }
    
    public int getWidth()
    {
        // A sheet with no image reports a size of 0.
        return image == null ? 0 : image.getWidth();
    }
    
    public int getHeight()
    {
        return image == null ? 0 : image.getHeight();
    }
    
    // The sheet holds its own frames
    public SpriteSheet getFrameSet()
    {
        return this;
    }
    
    public void addFrame(int x, int y, int width, int height, int id)
    {
        // Anchor 0, 0 puts the frame's top left on x, y.
        addFrame(x, y, width, height, 0, 0, id);
    }
    
    public void addFrame(int x, int y, int width, int height, int anchorX, int anchorY, int id)
    {
        Frame f = new Frame();
        f.x = x;
        f.y = y;
        f.width = width;
        f.height = height;
        f.anchorX = anchorX;
        f.anchorY = anchorY;
        // id must be below the frameCount given to load. Adding the same id again replaces the
        // earlier frame.
        frames[id] = f;
    }
    
    public Frame getFrame(int id)
    {
        return frames[id];
    }
    
    public void drawFrame(Graphics g, int x, int y, int id)
    {
        Frame f = frames[id];
        if (f == null || image == null)
            return;
        // The anchor lands on x, y: a frame with anchor 7, 7 drawn at 20, 20 has its top left at
        // 13, 13.
        g.drawRegion(image, f.x, f.y, f.width, f.height, 0, x - f.anchorX, y - f.anchorY,
                Graphics.TOP | Graphics.LEFT);
    }
    
    // The whole image at 0, 0
    public void drawBackground(Graphics g)
    {
        if (image != null)
            g.drawImage(image, 0, 0, Graphics.TOP | Graphics.LEFT);
    }
}
