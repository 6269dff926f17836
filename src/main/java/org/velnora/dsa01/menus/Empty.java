package org.velnora.dsa01.menus;

import org.velnora.dsa01.CLScreen;
import org.velnora.dsa01.MainMenu;
import org.velnora.dsa01.Sprites;

/**
 * Abstract menu and utility functions for painting menu items in a unified way
 */
public abstract class Empty extends MainMenu
{
    /** Current help */
    private boolean arrowUp = false, arrowDown = false, help = false;

    /**
     * Create a new menu with a specific title
     * @param titleID Text ID of the title
     */
    Empty(int titleID)
    {
        super(titleID);
    }

    /**
     * User wants to move up in a menu
     */
    protected void onUp()
    {
    }

    /**
     * User wants to move down in a menu
     */
    protected void onDown()
    {
    }

    /**
     * User wants context help
     */
    protected void onHelp()
    {
    }

    /**
     * User wants help about the active menu 
     */
    protected void onMainHelp()
    {
    }

    /**
     * User wants to skip all screens including this one
     */
    protected void onContinue()
    {
    }
        
    /**
     * User wants to end/abandon this menu
     */
    public void onBack()
    {
        // The state is popped while keeping the key state, so the menu below does not see the
        // press again.
        midlet.popStatePreserveKeys(true);
    }
    
    /**
     * User pressed a key
     */
    public void keyPressed(int key)
    {
        // Any other key code is ignored.
        if (key == 1)
        {
            onUp();
        }
        else if (key == 6)
        {
            onDown();
        }
        else if (key == 8)
        {
            onSelect();
        }
        else if (key == 42)
        {
            onHelp();
        }
        else if (key == -7)
        {
            onBack();
        }
    }
    /**
     * Play a sound if it's not consumed by someone else
     * @param successful Play success sound?
     */
    protected void playSound(boolean successful)
    {
    	if (successful)
    	{
	        playSoundResponse();
    	}
    	else
    	{
	        playSoundError();
    	}
    }
    
    /**
     * Called to do the background
     * @param screen Screen to paint on
     */
    protected void paintBackground(CLScreen screen)
    {
        DrawMenuBackground(screen);
    }
    
    public static void DrawMenuBackground(CLScreen screen)
    {
    	int y;

    	// The tiled strips are drawn first so the fixed pieces drawn afterwards cover their ends.
    	// Pieces at y 960 use anchor 36, those at y 0 use anchor 20.
    	screen.setClip(0, 0, 640, 960);
        for (y = Sprites.GFX_MENU_SET.getHeight(9); y < 960; y += Sprites.GFX_MENU_SET.getHeight(4))
        {
        	screen.drawSprite(0, y, Sprites.GFX_MENU_SET, 4, 20);
        	screen.drawSprite(0, y, Sprites.GFX_MENU_SET, 5, 20);
        }
        for (y = Sprites.GFX_MENU_SET.getHeight(2); y < 960; y += Sprites.GFX_MENU_SET.getHeight(3))
        {
        	screen.drawSprite(0, y, Sprites.GFX_MENU_SET, 3, 20);
        }
        
        screen.drawSprite(0, 0, Sprites.GFX_MENU_SET, 2, 20);
        screen.drawSprite(0, 960, Sprites.GFX_MENU_SET, 7, 36);
        screen.drawSprite(0, 0, Sprites.GFX_MENU_SET, 9, 20);
        screen.drawSprite(0, 0, Sprites.GFX_MENU_SET, 10, 20);
        screen.drawSprite(0, 960, Sprites.GFX_MENU_SET, 11, 36);
        screen.drawSprite(0, 960, Sprites.GFX_MENU_SET, 12, 36);
    }
    
    /**
     * Paint the title if it's set
     * @param screen Screen to paint on
     */
    protected void paintTitle(CLScreen screen)
    {
        if (title != null)
        {
            screen.drawText(320, 48, title, 3, 3);
        }
    }

    /** 
     * Paint the left and right soft key texts
     * @param screen Screen to paint on
     */
    private void paintFrame(CLScreen screen)
    {
        if (leftText != null)
        {
            screen.drawText(40, 912, leftText, 2, 6);
        }
        if (rightText != null)
        {
            screen.drawText(600, 912, rightText, 2, 10);
        }
    }

    /**
     * Paint the main menu text
     * @param screen Screen to paint on
     */
    protected void paintMain(CLScreen screen)
    {
    }
    
    /**
     * Paint the help hints on the interface
     * @param screen Screen to paint on
     */
    protected void paintHints(CLScreen screen)
    {
        if (arrowDown)
        {
            screen.drawText(320, 912 + (CLScreen.stringHeight() >> 2), "}", 2, 3);

        }
        if (arrowUp)
        {
            screen.drawText(320, 912 - (CLScreen.stringHeight() >> 2), "{", 2, 3);
        }
        if (help)
        {
            // This blinks at 300 ms on and 300 ms off.
            if ((System.currentTimeMillis() / 300) % 2 == 0)
            {
                screen.drawText(320, 912, "*       ", 2, 3);
            }
        }
    }
    
    /**
     * Paint the main buttons
     * @param screen Screen to paint on
     */
    protected void paintButtons(CLScreen screen)
    {
    	int i;
    	
    	// There are five button slots; a negative sprite index leaves the slot empty.
    	for (i = 0; i < 5; i++)
        {
            if (buttons[i] >= 0)
            {
        		screen.drawSprite(MENU_BUTTON_X[i], 874, Sprites.GFX_BUTTONS, buttons[i], 20);
            }
    	}
    }
    
    /**
     * Paint the complete menu
     * @param screen Screen to paint on
     */
    public void paint(CLScreen screen)
    {
        if (game != null)
        {
            game.displayCounter = 0;
        }
        displayCounter++;

        arrowUp = false;
        arrowDown = false;
        help = false;
        
        paintBackground(screen);
        paintTitle(screen);
        paintFrame(screen);
        // The main area is clipped to y 85..952, and the clip is then widened back to the full
        // screen so hints and buttons can draw outside it.
        screen.setClip(0, 85, 640, 868);
        paintMain(screen);
        screen.setClip(0, 0, 640, 960);
        paintHints(screen);
        paintButtons(screen);
    }

    /**
     * User pressed a pointer button at a specific coordinate
     * @param x X coordinate
     * @param y Y coordinate
     */
    protected void onClickMain(int x, int y)
    {
    }

    /**
     * Called if the user clicked within the menu.
     * @param x X coordinate
     * @param y Y coordinate
     */
    public void onClick(int x, int y)
    {
        // Clicks at y 868 and below hit the button bar, y 85..867 go to the main area, and y 84
        // and above are ignored.
        if (y >= 868)
        {
            // User clicked on button
            int button;
        	for (button = 0; button < 5; button++)
            {
        		// The threshold is (start_i + start_i+1 + width) / 2, which is the midpoint
        		// between the centres of buttons i and i+1. MENU_BUTTON_X is read up to index 5.
        		if (x < ((MENU_BUTTON_X[button] + MENU_BUTTON_X[button + 1] + Sprites.GFX_BUTTONS.getWidth(0)) >> 1))
                {
        			break;
            	}
        	}
            
        	if (buttons[button] >= 0)
        	{
        		// Slots 1 and 3 do nothing when clicked; every slot from 4 up acts as continue.
        		switch (button)
        		{
        		case 0:
                	// Back
                    playSoundResponse();
                    onBack();
                    break;
        		case 1:
        			break;
        		case 2:
                    // Help for the entry
                    playSoundResponse();
        			onMainHelp();
        			break;
        		case 3:
        			break;
        		default:
        			// Continue
                    playSoundResponse();
        			onContinue();
        		}
        	}
        	else
        	{
        		// Without a button, the left and right texts act as select and back
        		if (button == 0)
        		{
        			// An empty slot 0 selects only when a left soft key text is shown, and slot 4
        			// goes back only when a right text is shown.
        			if (leftText != null)
        			{
	                    onSelect();
        			}
        		}
        		else if (button == 2)
        		{
        			// Also when help button is disabled
        			onMainHelp();
        		}
        		else if (button == 4)
        		{
        			if (rightText != null)
        			{
	                    onBack();
        			}
        		}
        	}
        }
        else if (y > 84)
        {
            // User clicked on main menu
            onClickMain(x, y);
        }
    }
    
    /**
     * User wants to do something in this menu (mostly select an entry)
     * @return Selection successful
     */
    abstract protected boolean onSelect();
}
