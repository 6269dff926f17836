/*
 * Uploads a saved campaign file as a form request and shows the outcome as menu text. The worker
 * recomputes the file's embedded CRC32, posts it with the campaign, hero id and a game name taken
 * from the file name, then saves the campaign again and keeps the new file name. Both selecting
 * and backing out rebuild the state stack as MenuMain under MenuFinalGames with that file
 * selected. Selecting also opens a follow-up URL for campaigns 2 and 3 when the splash screen
 * allows it.
 */
package org.velnora.dsa01.menus;

import java.util.zip.CRC32;

import org.velnora.dsa01.CLResourceManager;
import org.velnora.dsa01.Game;
import org.velnora.dsa01.Hero;
import org.velnora.dsa01.SplashScreen;
import org.velnora.dsa01.Texts;

/**
 * Upload a savegame and show the result
 */
class MenuAccountUploadRequest extends WaitUpDownLimitOkBack
{
    /** Filename of the uploaded file */
    private String filename;
    
    /**
     * Create the upload request menu
     * @param filename Savegame file to upload
     */
    MenuAccountUploadRequest(String filename)
    {
        super(169);
        this.filename = filename;
    }

    /**
     * Do the requested work
     */
    protected void worker()
    {
    	// The game name is the third "_"-separated part without its last two characters; for
    	// example, "a_b_Hero01" yields "Hero".
    	String[] parts = filename.split("_");
    	String gameName = parts[2];
    	gameName = gameName.substring(0, gameName.length() - 2);
    	
    	byte[] savegame = CLResourceManager.ReadFile(filename);

    	// checksum has to be cleared
    	savegame[370] = 0;
    	savegame[371] = 0;
    	savegame[372] = 0;
    	savegame[373] = 0;
    	
    	// The CRC32 is taken over the whole file while bytes 370 to 373 are zero. It is then
    	// written back there, most significant byte first.
    	CRC32 crc = new CRC32();
        crc.reset();
        crc.update(savegame);
    	int checksum = (int)crc.getValue();
    	
    	savegame[373] = (byte)(checksum);
    	savegame[372] = (byte)(checksum >> 8);
    	savegame[371] = (byte)(checksum >> 16);
    	savegame[370] = (byte)(checksum >> 24);

    	String[] fields = { "campaign", "id", "gamename" };    	 
    	String[] datas = { Integer.toString(Game.ACT_CAMPAIGN), Long.toString(Hero.GetHeroID(0)),  gameName};
    	// A null reply from the request selects the error text instead of the success text.
    	byte[] file = CLResourceManager.InternetRequestFormFile("upload", fields, datas, savegame);
    	
        // Predefine
        this.entries = new String[64];
        
        initMenu("TXT_MENU_ACCOUNT_UPLOAD_REQUEST_TITLE", true);
        
        if (file == null)
        {
            maxEntry = initText(Texts.get("TXT_MENU_REQUEST_ERROR_TEXT"), 0);
        }
        else
        {
            String str = Texts.get("TXT_NET_UPLOAD");
        
            Hero.HeroValues[368] = 1;
            // Both hero values are set to 1 before the campaign is saved again. The slot number
            // for that save comes from the last two characters of the old file name.
            Hero.HeroValues[369] = 1;

            // save the campaign again and keep the new file name
            filename = Game.SaveCampaign(Integer.parseInt(filename.substring(filename.length() - 2)), game.gold[0], game.minDifficulty);

            if (SplashScreen.ShowNextURL() && ((Game.ACT_CAMPAIGN == 2) || (Game.ACT_CAMPAIGN == 3)))             
    		{
	            maxEntry = initText(str, 0);
	            
	            // All bits from maxEntry upward are set, so the lines appended after the upload
	            // text are centered. With maxEntry 3, bits 0 to 2 stay clear.
	            linesCentered = 0xffffffffffffffffl << maxEntry;
	            entries[maxEntry++] = "";
	            
	            // add next URL if desired
	            entries[maxEntry++] = Texts.get("TXT_MENU_SAVE_NEXT_URL_CMP" + Game.ACT_CAMPAIGN);
    		}
    		else
    		{
	            maxEntry = initText(str, 0);
    		}
        }
    }

    protected boolean onSelect()
    {
    	boolean result;

    	// Uses the same condition as the worker, so only a page that showed the next-URL line
    	// reacts. Otherwise it returns false, and onClickMain plays the error sound.
    	if (SplashScreen.ShowNextURL() && ((Game.ACT_CAMPAIGN == 2) || (Game.ACT_CAMPAIGN == 3)))
    	{
    		// Return to the final games list and open the next campaign URL
            midlet.popAllStates();
            midlet.pushState(new MenuMain());
            MenuFinalGames menu = new MenuFinalGames();
            midlet.pushState(menu);
            menu.select(filename);
            // Repaints the rebuilt menu before handing off to the URL. The "~" markers are
            // stripped from the text to form the URL.
            midlet.screen.serviceRepaints();
            
            CLResourceManager.OpenURL(Texts.get("TXT_MENU_NEXT_URL_BIG_CMP" + Game.ACT_CAMPAIGN).replace("~", ""));
            
            result = true;
        }
        else
        {
            result = false;
        }
        
        return result;
    }
    
    public void onBack()
    {
        // Pops every state, then builds the same MenuMain and MenuFinalGames stack as onSelect,
        // but without opening a URL.
        while (midlet.getState() != null)
        {
            midlet.popState();
        }
        midlet.pushState(new MenuMain());
        MenuFinalGames menu = new MenuFinalGames();
        midlet.pushState(menu);
        menu.select(filename);
    }
    
    public void onClickMain(int x, int y)
    {
        playSound(onSelect());
    }
}
