/*
 * Holds the program's shared static state and helpers: settings kept in a single-record store,
 * screen size, fonts, a striped fade effect, localized text lookup, a play-time counter and random
 * numbers. loadSettings and saveSettings read and write the same field order, so a new setting
 * must go at the same point in both. The fade works through shared flags: waitForFade sets them
 * and repaints until a screen's render, via drawFade, has drawn three frames. getText maps an
 * unset language (-1) to table 0.
 */
package unnamed;

import com.hellomoto.fullscreen.FullCn;

import fentelin.CommonMidlet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

public class GameUtil implements TextTable
{
    ////////////////////////////////////////////////////////////////////////////
    // User info
    ////////////////////////////////////////////////////////////////////////////
    
    public static String serverUrl = "http://192.168.50.2/~tester/"; // Default server [<L> Don't translate this]
    public static String playerName = "", playerTag = ""; // User info [<L> Don't translate this]
    
    ////////////////////////////////////////////////////////////////////////////
    // Screen
    ////////////////////////////////////////////////////////////////////////////
    
    public static short screenWidth, screenHeight;
    
    ////////////////////////////////////////////////////////////////////////////
    // Settings
    ////////////////////////////////////////////////////////////////////////////

    public static boolean musicOn = true;
    /**
     * -1 means no language has been saved yet. It is stored as a byte, and readByte sign-extends
     * it back to -1.
     */
    public static int languageIndex = -1;
        
    /**
     * Declared before levelCounts because static fields are initialised in textual order and
     * levelCounts reads these names.
     */
    public static final String[] levelFiles = new String[]
    {
        "", "", "/gr.lvl", "/lz.lvl"  // [<L> Don't translate this]
    };
    /**
     * Each count is the first int of its level file. Modes 0 and 1 have none, and a missing or
     * unreadable file gives 0.
     */
    public static final int[] levelCounts = new int[]
    {
        0, 0,
        readIntResource(levelFiles[2]),
        readIntResource(levelFiles[3])
    };
    public static int[] levelUnlocked = new int[] { 0, 0, 1, 1 }; // Current level per mode; 1 when not started
    
    // Progress values stored with the settings for the Blockers and
    // Light Up modes.
    public static int highScore = 0; // BlockersMode only
    public static int bestTime = 0; // LightUpMode only
    
    ////////////////////////////////////////////////////////////////////////////
    // Instance
    ////////////////////////////////////////////////////////////////////////////
    
    private static GameUtil instance = new GameUtil();
    
    ////////////////////////////////////////////////////////////////////////////
    // Fonts
    ////////////////////////////////////////////////////////////////////////////

    public static BitmapFont smallFont = new BitmapFont("smallfont.png", "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789!/(),.-:'\"", 5, 7); // 5x7
    public static BitmapFont largeFont = new BitmapFont("bigfont.png", "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789!/(),.-:'\"", 7, 10); // 7x10
    /**
     * Font used by drawOverlay; it must follow smallFont, which is initialised first.
     */
    public static BitmapFont currentFont = smallFont;
    
    ////////////////////////////////////////////////////////////////////////////
    // Methods
    ////////////////////////////////////////////////////////////////////////////
    
    // Load and save settings to record store
    public static void loadSettings()
    {
        // Opens or creates the store and reads only the first record, field by field in the order
        // saveSettings writes them. A read error stops there: fields already read keep their new
        // values and the rest keep their current ones.
        RecordStore rs = null;
        RecordEnumeration res = null;
        try
        {
            rs = RecordStore.openRecordStore("config", true); // [<L> Don't translate this]
            if (rs.getNumRecords() > 0)
            {
                res = rs.enumerateRecords(null, null, false);
                ByteArrayInputStream bais = new ByteArrayInputStream(res.nextRecord());
                DataInputStream settings = new DataInputStream(bais);
                musicOn = settings.readBoolean();
                levelUnlocked[2] = settings.readInt();
                levelUnlocked[3] = settings.readInt();
                playerName = readString(settings);
                playerTag = readString(settings);
                highScore = settings.readInt();
                bestTime = settings.readInt();
                languageIndex = settings.readByte();
            }
        }
        catch (Exception ex)
        {
        }
        // Cleanup runs whether or not reading failed.
        try
        {
            if (res != null)
                res.destroy();
            if (rs != null)
                rs.closeRecordStore();
        }
        catch (Exception ex)
        {
        }
    }

    public static void saveSettings()
    {
        try
        {
            // The store is deleted and rebuilt so it holds at most one record, the one
            // loadSettings reads. If deletion fails for any reason other than the store being
            // absent, nothing is saved.
            RecordStore.deleteRecordStore("config"); // [<L> Don't translate this]
        }
        catch (RecordStoreNotFoundException ex)
        {
        }
        catch (RecordStoreException ex)
        {
            return;
        }
        RecordStore rs = null;
        try
        {
            rs = RecordStore.openRecordStore("config", true); // [<L> Don't translate this]
            {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                DataOutputStream settings = new DataOutputStream(baos);
                settings.writeBoolean(musicOn);
                settings.writeInt(levelUnlocked[2]);
                settings.writeInt(levelUnlocked[3]);
                writeString(settings, playerName);
                writeString(settings, playerTag);
                settings.writeInt(highScore);
                settings.writeInt(bestTime);
                // Written as one byte, so only -128 to 127 survive the round trip; the unset value
                // -1 does.
                settings.writeByte(languageIndex);
                byte[] data = baos.toByteArray();
                rs.addRecord(data, 0, data.length);
            }
        }
        catch (Exception ex)
        {
        }
        try
        {
            if (rs != null)
                rs.closeRecordStore();
        }
        catch (Exception ex)
        {
        }
    }

    // Set screen height and width                
    public static void setScreenSize(FullCn screen)
    {
        screenHeight = (short)screen.getHeight();
        screenWidth = (short)screen.getWidth();
    }
    
    // Read an int from specified resource file
    public static int readIntResource(String filename)
    {
        // A missing resource gives a null stream, so the read throws and the result stays 0; any
        // other read failure also yields 0.
        int result = 0;
        try
        {
            DataInputStream data = new DataInputStream(GameUtil.class.getResourceAsStream(filename));
            result = data.readInt();
            data.close();
        }
        catch (Exception ex)
        {
        }
        return result;
    }

    // Modulo operation to keep value within specified range (max not included)
    public static int wrapIndex(int index, int max)
    {
        // Adding max before the second modulo maps negative remainders into range: wrapIndex(-1,
        // 4) = (-1 + 4) % 4 = 3. max must be non-zero, or the modulo throws ArithmeticException.
        return (index % max + max) % max;
    }

    // Set graphics clip rect
    public static void setClipRect(int x, int y, int width, int height, Graphics g)
    {
        g.setClip(x, y, width, height);
    }

    // Serialization
    public static String readString(DataInputStream stream) throws IOException
    {
        // Format: int length, then the bytes of getBytes; must mirror writeString.
        byte[] buf = new byte[stream.readInt()];
        stream.readFully(buf);
        return new String(buf);
    }

    public static void writeString(DataOutputStream stream, String data) throws IOException
    {
        // The length prefix counts encoded bytes, not characters, which is what readString
        // allocates.
        byte[] buf = data.getBytes();
        stream.writeInt(buf.length);
        stream.write(buf);
    }

    ////////////////////////////////////////////////////////////////////////////
    // Graphics
    ////////////////////////////////////////////////////////////////////////////

    // Load the logo image
    public static SpriteSheet createLogoImage()
    {
        SpriteSheet img = SpriteSheet.load("gflogo.png", 3); // [<L> Don't translate this]
        // One frame covering the whole image, anchored at its centre.
        img.getFrameSet().addFrame(0, 0, img.getWidth(), img.getHeight(), img.getWidth() / 2, img.getHeight() / 2, 0);
        return img;
    }

    public static int fadeFrame = 0;
    public static int fadeColor = 0;
    public static boolean fading = false;
    /**
     * Each call fills one more pixel row of every 3-pixel band: frame 0 draws row 0 of each band,
     * frame 1 rows 0 and 1, and frame 2 all three, after which fading turns off. The band count
     * height / 3 + 1 covers a partial last band; for example, height 208 gives 70 bands reaching
     * row 209.
     */
    public static void drawFade(Graphics g, FullCn canvas)
    {
        int xc = g.getClipX();
        int yc = g.getClipY();
        int wc = g.getClipWidth();
        int hc = g.getClipHeight();
        // The clip is widened to the whole screen so the stripes cover it, and the caller's clip
        // is restored at the end.
        setClipRect(0, 0, GameUtil.screenWidth, GameUtil.screenHeight, g);
        if (fading)
        {
            for (int i = 0; i < canvas.getHeight() / 3 + 1; i++)
            {
                g.setColor(fadeColor);
                for (int j = 0; j <= fadeFrame; j++)
                {
                    g.drawLine(0, i * 3 + j, canvas.getWidth(), i * 3 + j);
                }
            }
            fadeFrame++;
            fading = fadeFrame < 3;
        }
        setClipRect(xc, yc, wc, hc, g);
    }

    public static void waitForFade()
    {
        // Blocks the calling thread, repainting the shared canvas synchronously. The loop ends
        // only once the screen being painted has called drawFade three times while fading is set.
        FullCn screen = CommonMidlet.canvas;
        fadeFrame = 0;
        fading = true;
        while (fading)
        {
            screen.repaint();
            screen.serviceRepaints();
        }
    }

    ////////////////////////////////////////////////////////////////////
    // Localization
    ////////////////////////////////////////////////////////////////////

    public static String getText(int index)
    {
        // An unset language (-1) falls back to table 0; any index outside the table throws.
        int lang = languageIndex;
        if (lang < 0)
            lang = 0;
        return TextTable.texts[lang][index];
    }

    ////////////////////////////////////////////////////////////////////////////
    // Miscelanea
    ////////////////////////////////////////////////////////////////////////////

    // Seconds of play counted by GameClock; tick is cleared with it when a result dialog closes
    public static int score = 0;
    public static int tick = 0;
    public static boolean debugOverlay = false;

    public static void resetTimer()
    {
        // Only score is reset here.
        score = 0;
    }

    public static void drawOverlay(Graphics g, FullCn canvas)
    {
        // Draws the counter at the top-left in currentFont.
        currentFont.drawString(g, String.valueOf(score), 0, 0, canvas.getWidth());
    }

    public static Random random = new Random();
    public static int randomInt(int upper)
    {
        // nextInt may be negative, and wrapIndex maps it into 0 to upper - 1; for example -7 with
        // upper 5 gives 3. upper must be non-zero.
        return wrapIndex(random.nextInt(), upper);
    }
}
