/*
 * Shows a scrollable advertising page: an image drawn as row 0, followed by optional text and a
 * link. Selecting the link opens it as an http URL. The continue button advances to the next page,
 * wrapping modulo MAX_SCREENS. While the URL is open, the buttons are hidden until onResume clears
 * the waiting flag. The page number chooses both the image, offset by the user's language, and the
 * indexed text and link strings.
 */
package org.velnora.dsa01.menus;

import org.velnora.dsa01.CLResourceManager;
import org.velnora.dsa01.CLScreen;
import org.velnora.dsa01.ISprite;
import org.velnora.dsa01.SplashScreen;
import org.velnora.dsa01.Sprites;
import org.velnora.dsa01.Texts;

class MenuAdvertise extends UpDownLimitOkBack
{
	/**
	 * With one page, every modulo below yields 0, so continue reloads the same page.
	 */
	private static final int MAX_SCREENS = 1; 
    private ISprite image;
    private boolean waiting = false;
    /**
     * The page number is reduced modulo MAX_SCREENS before each use.
     */
    private int screen;
    
    public MenuAdvertise()
    {
        super(171);
        
        // Predefine
        initMenu(null, true);

        screen = CLResourceManager.Random(100);
        init();
    }

    private void init()
    {
        offset = 0;
        
        entries = new String[64];
        smallFont = 0;
        
        screen %= MAX_SCREENS; 
        if (image != null)
        {
            // Free up memory in advance
            image.unload();
            System.gc();
        }

        // Load new image
        image = Sprites.GFX_ADVERTISE[screen + (CLResourceManager.UserLanguage * MAX_SCREENS)];
        image.load();

        // The image height is rounded up to whole 40-pixel rows; a height of 170 gives (170 + 39)
        // / 40 = 5. This value is passed to initText with the text.
        int imageShift = (image.getHeight(0) + 40 - 1) / 40;
        
        String str = Texts.getIndexed("TXT_MENU_ADVERTISE_TEXT00", screen);
        
        if (str.length() > 0)
        {
	        maxEntry = initText(str, imageShift);
	        
	        // Sets every bit from maxEntry upward, so the blank line and the link lines added next
	        // are centered.
	        linesCentered = 0xffffffffffffffffl << maxEntry;
	        
	        // add link
	        str = Texts.getIndexed("TXT_MENU_ADVERTISE_LINK00", screen);
	        entries[maxEntry++] = "";
	        
	        // A "~" splits the link over two rows; for the URL itself the "~" is removed in
	        // onSelect.
	        int index = str.indexOf('~');
	
	        if (index >= 0)
	        {
	            // URL is contained in string
	        	entries[maxEntry++] = str.substring(0, index);
	        	entries[maxEntry++] = str.substring(index + 1);
	        }
	        else
	        {
	            entries[maxEntry++] = str;
	        }
        }
        else
        {
        	// With no text, the row count depends only on the image rows, and scrolling falls back
        	// to the image height.
        	maxEntry = imageShift - 1;
        }
    }
    
    protected boolean onSelect()
    {
        if (SplashScreen.ShowForum())
        {
            screen %= MAX_SCREENS; 
            
            String url = "http://" + Texts.getIndexed("TXT_MENU_ADVERTISE_LINK00", screen).replace("~", "");
            waiting = true;
            // The repaint happens after waiting is set, so the buttons disappear before the URL
            // opens. The method always returns true, so clicks on the link play the success sound.
            midlet.screen.serviceRepaints();
            CLResourceManager.OpenURL(url);
        }

        return true;
    }
    
    protected void onContinue()
    { 
        // Show next page
        screen++; 
        init();
    }
    
    public void onResume()
    {
        // Returned from URL task
        waiting = false;
        // Passes the resume on to the state below this one.
        midlet.getStateBefore(this).onResume();
    }
    
    protected int getScrollMax()
    {
    	int result = 0;
    	
        if (Texts.getIndexed("TXT_MENU_ADVERTISE_TEXT00", screen).length() == 0)
        {
            // Without text, the page scrolls until the image bottom is visible in the 868-pixel
            // area below the header, and never below 0.
            result = Math.max(0, image.getHeight(0) - 868 + Sprites.GFX_MENU_SET.getHeight(0));
        }
        else
        {
        	// With text, the content is 40 pixels per row, plus 56 when any line is centered,
        	// measured against the same visible height.
        	result = 40 * maxEntry;
            if (linesCentered != 0)
            {
                result += 56;
            }
        	
            result = Math.max(0, result - 868 + Sprites.GFX_MENU_SET.getHeight(0) + 1);
        }

        return result;
    }

    protected void paintLine(CLScreen screen, int y, int index)
    {
    	// Row 0 is the image, anchored at the header's bottom edge minus the scroll offset rather
    	// than at the row's y.
    	if (index == 0)
    	{
        	// align image to center page start, not menu start
            screen.drawSprite(320, Sprites.GFX_MENU_SET.getHeight(0) - offset, image, 0, 17);
    	}
    	else if (entries[index] != null)
    	{
    		super.paintLine(screen, y, index);
    	}
    }

    protected void paintMain(CLScreen screen)
    {
        screen.setClip(0, Sprites.GFX_MENU_SET.getHeight(0), 640, 868);
        
        // Rows start 23 pixels below the header and move up with the scroll offset, 40 pixels
        // each.
        int y = Sprites.GFX_MENU_SET.getHeight(0) + 3 + 20 - offset;

        for (int index = 0; index < maxEntry; index++)
        {
            paintLine(screen, y, index);
            y += 40;
        }
    }
    
    protected void paintBackground(CLScreen screen)
    {
        screen.setClip(0, 0, 640, 960);
        for (int y = Sprites.GFX_MENU_SET.getHeight(13); y < 960; y += Sprites.GFX_MENU_SET.getHeight(4))
        {
        	screen.drawSprite(0, y, Sprites.GFX_MENU_SET, 4, 20);
        	screen.drawSprite(0, y, Sprites.GFX_MENU_SET, 5, 20);
        }
        for (int y = Sprites.GFX_MENU_SET.getHeight(0); y < 960; y += Sprites.GFX_MENU_SET.getHeight(3))
        {
        	screen.drawSprite(0, y, Sprites.GFX_MENU_SET, 3, 20);
        }
        screen.drawSprite(0, 0, Sprites.GFX_MENU_SET, 0, 20);
        screen.drawSprite(0, 960, Sprites.GFX_MENU_SET, 7, 36);
        screen.drawSprite(0, 0, Sprites.GFX_MENU_SET, 13, 20);
        screen.drawSprite(0, 0, Sprites.GFX_MENU_SET, 14, 20);
        screen.drawSprite(0, 960, Sprites.GFX_MENU_SET, 11, 36);
        screen.drawSprite(0, 960, Sprites.GFX_MENU_SET, 12, 36);
    }
        
    protected void paintButtons(CLScreen screen)
    {
        if (!waiting)
        {
            super.paintButtons(screen);
        }
    }
    
    public void onClickMain(int x, int y)
    {
        // Converts the click to a row in the scrolled content; with y 125 and offset 0, the
        // position is 39, which is row 0.
        int position = y - 85 - 1 + offset;

        if (position >= 0)
        {
            int index = position / 40;
            
            // With text, only the last three rows open the link; when maxEntry is 12, that is rows
            // 9 to 11. Without text, any row does.
            if (index >= (Texts.getIndexed("TXT_MENU_ADVERTISE_TEXT00", screen).length() > 0 ? maxEntry - 3 : 0))
            {
                playSound(onSelect());
            }
            else
            {
                playSoundError();
            }
        }
    }
}
