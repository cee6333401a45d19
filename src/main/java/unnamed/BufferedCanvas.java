/*
 * A double-buffered full-screen canvas. paint creates an off-screen image the size of the canvas
 * on first use, lets renderFrame draw into it, then copies it to the screen. Key presses and
 * releases go to onKeyDown and onKeyUp, and commands go to an optional listener. Subclasses
 * override the three empty hooks.
 */
package unnamed;

import com.hellomoto.fullscreen.FullCn;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BufferedCanvas extends FullCn
        implements CommandListener
{
    /**
     * The paint and key handlers call through self, which is this unless reassigned.
     */
    public BufferedCanvas self = this;
    
    public CommandListener commandListener = null;
    
    public final void paint(Graphics g)
    {
        // The buffer is created only while it is null, so it keeps the size the canvas had at the
        // first paint.
        if(backBuffer == null)
        {
            backBuffer = Image.createImage(getWidth(), getHeight());
            backGraphics = backBuffer.getGraphics();
        }
        
        self.renderFrame(backGraphics);
        
        g.drawImage(backBuffer, 0, 0, Graphics.TOP | Graphics.LEFT);
    }
    
    public final void keyPressed(int keyCode)
    {
        self.onKeyDown(keyCode);
    }
    
    public final void keyReleased(int keyCode)
    {
        self.onKeyUp(keyCode);
    }
    
    public void renderFrame(Graphics g)
    {
    }
    
    public void onKeyDown(int keyCode)
    {
    }
    
    public void onKeyUp(int keyCode)
    {
    }
    
    private Image backBuffer;
    private Graphics backGraphics;

    public void commandAction(Command c, Displayable d)
    {
        if(commandListener != null)
            commandListener.commandAction(c, d);
    }
}
