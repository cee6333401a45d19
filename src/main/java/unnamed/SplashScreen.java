package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A splash screen that shows the company logo in the middle of a black screen.
 */
public class SplashScreen extends Screen
{
    private SpriteSheet image;
    public MidiPlayer sound = new MidiPlayer();
    
    public boolean loaded = false;
    
    /** Creates a new instance of SplashScreen. */
    public SplashScreen()
    {
        // Five-second minimum display time.
        super(5000, true, true);
        
        sound.loadTrack("/CompanyLogo");
        image = GameUtil.createLogoImage();
    }
    
    /**
     * Called when it is time to show this screen.
     */
    public void drawContent(Graphics g)
    {
        g.setColor(0x000000);
        g.fillRect(0,0, getWidth(), getHeight());
        
        int x = getWidth() / 2,
                y = getHeight() / 2;
        
        image.drawFrame(g, x, y, 0);
        
        GameUtil.currentFont.drawCentered(g, "WWW.ACMEGAMES.EXAMPLE", x, getHeight() - GameUtil.smallFont.lineHeight() * 2);
        GameUtil.currentFont.drawCentered(g, "(C)2004 ACMEGAMES", x, getHeight() - GameUtil.smallFont.lineHeight());
        
        // The flag keeps later repaints from restarting the sound.
        if(!loaded)
        {
            sound.play();
            loaded = true;
        }
    }
    
    /**
     * Frees the player before the base exit handling.
     */
    public void onTimerFired()
    {
        sound.release();
        super.onTimerFired();
    }
}
