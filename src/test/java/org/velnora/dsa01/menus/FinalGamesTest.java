/*
 * Tests the final games against a local AccountServer whose accounts live in a temporary folder,
 * with ServerURL pointed at it before each test. withFinalGames() saves two final games of one
 * hero through SaveCampaign with ActMission at -1, the second with 500 more AP, and keeps that
 * hero's pool in the static ap. openSecond(), spendAP() and changeAndSave() chain taps that open
 * the list, open the second game, spend AP in it and open its save row. The tests check the list
 * rows, the file names, the AP stored in bytes 19 and 20, the upload and its CRC, and the naming
 * of slots.
 */
package org.velnora.dsa01.menus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.CRC32;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.velnora.account.AccountServer;
import org.velnora.dsa01.CLResourceManager;
import org.velnora.dsa01.Game;
import org.velnora.dsa01.Hero;
import org.velnora.dsa01.Texts;
import org.velnora.dsa03.small.Driver;

import com.sun.net.httpserver.HttpServer;

import android.content.Intent;

/** The final games, their save and their upload, played from Play as the player reaches them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FinalGamesTest
{
    /**
     * The same array as Hero.HeroValues, so filling H clears the live heroes.
     */
    static final byte[] H = Hero.HeroValues;

    @Rule
    public TemporaryFolder accounts = new TemporaryFolder();

    HttpServer server;

    /** The warrior's AP in the second final game. */
    static int ap;

    @Before
    public void startStandIn() throws Exception
    {
        // Start is given port 0, and the URL takes the port the server reports, so no fixed port
        // is needed.
        server = AccountServer.Start(0, accounts.getRoot());
        CLResourceManager.ServerURL = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stopStandIn()
    {
        server.stop(0);
    }

    /** Play with two final games as the end of the campaign saves them; the second has more AP. */
    static Driver withFinalGames()
    {
        Driver d = new Driver();
        for (int slot = 0; slot < 2; slot++)
        {
            Driver.heroes(1);
            // Slot 0 gets 0 extra AP and slot 1 gets 500, so after the loop ap holds the larger
            // pool of the second game.
            Hero.HeroAddAP(0, 500 * slot);
            ap = HeroMenusTest.pool(0);
            // With ActMission at -1, SaveCampaign writes a final game, as at the campaign's end.
            Game.ActMission = -1;
            Game.SaveCampaign(slot, 70, new int[] { 1 });
        }
        d.waitMs(2500);
        return d;
    }

    /** The file name of the final game in slot, e.g. final_3_Alrik02. */
    static String file(int slot)
    {
        String first = MenuFinalGames.Files()[0];
        // Only the last character is swapped for the slot, so this fits slots 0 to 9 of the
        // two-digit ending.
        return first.substring(0, first.length() - 1) + slot;
    }

    /** Opens the second final game from the main menu. */
    static MenuFinalGame openSecond(Driver d) throws Exception
    {
        // 425 opens the final games from the main menu, and 233 is the list's second row.
        d.tap(320, 425);
        d.tap(320, 233);
        d.waitMs(200);
        return (MenuFinalGame) d.midlet().getState();
    }

    /** Spends AP of the warrior in the open final game's MenuHeroInfoMenu2 and comes back. */
    static void spendAP(Driver d) throws Exception
    {
        d.tap(320, 137);
        d.tap(320, 137);
        d.tap(320, 329);
        d.tap(320, 226);
        // Three backs lead from the spending menus back to MenuFinalGame.
        d.back();
        d.back();
        d.back();
        d.waitMs(100);
    }

    @Test
    public void aFinalGameLoadsAndItsSaveRowWaitsForAChange() throws Exception
    {
        Driver d = withFinalGames();
        d.tap(320, 425);
        MenuFinalGames list = (MenuFinalGames) d.midlet().getState();
        assertEquals(2, list.maxEntry);
        assertEquals(MenuFinalGames.Name(file(1)), list.entries[1]);
        // Name shows the slot plus one, so slot 1 reads " 2" (slot 3 reads "Kara 4" below).
        assertTrue(list.entries[1].endsWith(" 2"));
        // Clears the heroes so the next check proves that opening the game reloads them from its
        // file.
        Arrays.fill(H, (byte) 0);

        MenuFinalGame game = openSecond(d);
        assertEquals("MenuFinalGame MenuFinalGames MenuMain", d.states());
        assertEquals(ap, HeroMenusTest.pool(0));
        assertEquals(list.entries[1], game.title);
        assertEquals(5, game.maxEntry);
        // -1 disables the save row: 137 + 4 * 96 = 521 is that fifth row, and tapping it changes
        // nothing.
        assertEquals(-1, game.values[4]);
        d.tap(320, 521);
        assertEquals("a disabled save row", "MenuFinalGame MenuFinalGames MenuMain", d.states());

        d.tap(320, 137);
        assertEquals("MenuHeroInfoMenu2 MenuFinalGame MenuFinalGames MenuMain", d.states());
        d.back();
        spendAP(d);
        assertTrue(HeroMenusTest.pool(0) < ap);
        assertEquals("MenuFinalGame MenuFinalGames MenuMain", d.states());
        // After AP is spent the row's value is 0 and the same tap opens MenuFinalGameInfo.
        assertEquals(0, game.values[4]);
        d.tap(320, 521);
        assertEquals("MenuFinalGameInfo MenuFinalGame MenuFinalGames MenuMain", d.states());
    }

    /** Opens the second final game, spends AP of its warrior and opens the save row. */
    static int changeAndSave(Driver d) throws Exception
    {
        openSecond(d);
        spendAP(d);
        d.tap(320, 521);
        // The pool is read after spending, so it is the value the new file must hold.
        return HeroMenusTest.pool(0);
    }

    @Test
    public void theChangedHeroesBecomeANewFinalGameThatIsSelected() throws Exception
    {
        Driver d = withFinalGames();
        int spent = changeAndSave(d);
        d.tap(320, 137);
        assertEquals("MenuFinalGames MenuMain", d.states());
        MenuFinalGames list = (MenuFinalGames) d.midlet().getState();
        assertEquals(3, list.maxEntry);
        assertEquals(2, list.actEntry);
        assertEquals(2, list.colors[2]);
        assertArrayEquals(new String[] { file(0), file(1), file(2) }, MenuFinalGames.Files());
        byte[] save = CLResourceManager.ReadFile(file(2));
        // AP is stored low byte first in 19 and 20; for example 0xF4 and 0x01 read as 500.
        assertEquals(spent, save[19] & 0xff | (save[20] & 0xff) << 8);
        save = CLResourceManager.ReadFile(file(1));
        assertEquals(ap, save[19] & 0xff | (save[20] & 0xff) << 8);
    }

    @Test
    public void anUploadReachesTheStandInAndTheLinkOpensTheNextCampaign() throws Exception
    {
        Driver d = withFinalGames();
        changeAndSave(d);
        d.tap(320, 233);
        d.waitMs(200);
        MenuAccountUploadRequest result = (MenuAccountUploadRequest) d.midlet().getState();
        assertEquals(Texts.get("TXT_NET_UPLOAD"), result.entries[0]);
        assertEquals(Texts.get("TXT_MENU_SAVE_NEXT_URL_CMP3"), result.entries[result.maxEntry - 1]);

        String file = file(2);
        // The server keeps the file under the hero's id, named by the part after "final_3_"
        // without its two slot digits: final_3_Alrik02 gives Alrik.
        byte[] stored = Files.readAllBytes(new File(accounts.getRoot(), Hero.GetHeroID(0) + "/" + file.substring(8, file.length() - 2)).toPath());
        byte[] kept = CLResourceManager.ReadFile(file);
        assertArrayEquals(Arrays.copyOf(kept, 368), Arrays.copyOf(stored, 368));
        // Byte 369 is 0 in what was sent and 1 in the local copy, which marks the upload.
        assertEquals(0, stored[369]);
        assertEquals("the upload is marked in the same file", 1, kept[369]);
        assertEquals(3, MenuFinalGames.Files().length);

        // 107 + 40 * (maxEntry - 1) is the y of the last row, the link.
        d.tap(320, 107 + 40 * (result.maxEntry - 1));
        Intent view = shadowOf(d.play).getNextStartedActivity();
        assertEquals("http://www.example.com/next-campaign", view.getDataString());
        assertEquals("MenuFinalGames MenuMain", d.states());
        assertEquals(2, ((MenuFinalGames) d.midlet().getState()).actEntry);
    }

    @Test
    public void withTheStandInStoppedTheRequestErrorShowsAndBackSelectsTheFile() throws Exception
    {
        Driver d = withFinalGames();
        changeAndSave(d);
        // Stopping the server before the upload makes the request fail, so byte 369 stays 0.
        server.stop(0);
        d.tap(320, 233);
        d.waitMs(200);
        MenuAccountUploadRequest result = (MenuAccountUploadRequest) d.midlet().getState();
        assertTrue(Texts.get("TXT_MENU_REQUEST_ERROR_TEXT").startsWith(result.entries[0]));
        assertEquals(0, CLResourceManager.ReadFile(file(2))[369]);
        d.back();
        assertEquals("MenuFinalGames MenuMain", d.states());
        assertEquals(2, ((MenuFinalGames) d.midlet().getState()).actEntry);
    }

    /** The CRC the upload sends is the one the account server checks; a refused upload is null. */
    @Test
    public void theServerTakesOnlyASaveWithItsCrcAndAllFields() throws Exception
    {
        new Driver();
        Game.ActMission = -1;
        byte[] save = CLResourceManager.ReadFile(Game.SaveCampaign(0, 70, new int[] { 1 }));
        byte[] zeroed = save.clone();
        // Bytes 370 to 373 hold the CRC, so they are zeroed before CRC32 runs over the whole save.
        zeroed[370] = zeroed[371] = zeroed[372] = zeroed[373] = 0;
        CRC32 crc = new CRC32();
        crc.update(zeroed);
        // The stored CRC is big-endian, the high byte in 370.
        assertEquals((int) crc.getValue(), (save[370] & 0xff) << 24 | (save[371] & 0xff) << 16 | (save[372] & 0xff) << 8 | save[373] & 0xff);

        String[] fields = { "campaign", "id", "gamename" };
        String[] datas = { "3", "42", "Alrik" };
        assertNotNull(CLResourceManager.InternetRequestFormFile("upload", fields, datas, save));
        // One changed byte no longer matches the CRC; it is restored before the next check.
        save[100]++;
        assertNull("a wrong CRC", CLResourceManager.InternetRequestFormFile("upload", fields, datas, save));
        save[100]--;
        assertNull("no game name", CLResourceManager.InternetRequestFormFile("upload", new String[] { "campaign", "id" },
                new String[] { "3", "42" }, save));
        // Only the first, accepted upload reached the server, stored under id 42 and game name
        // Alrik.
        assertArrayEquals(save, Files.readAllBytes(new File(accounts.getRoot(), "42/Alrik").toPath()));
    }

    @Test
    public void finalGameNamesSlotsAndCampaigns() throws Exception
    {
        new Driver();
        for (String f : new String[] { "final_3_Kara03", "final_3_Alrik00", "final_2_Alrik07", "save_3_Alrik00" })
        {
            CLResourceManager.WriteFile(f, new byte[1]);
        }
        // Only final files of campaign 3 are listed; final_2 and save_3 files are left out.
        assertArrayEquals(new String[] { "final_3_Alrik00", "final_3_Kara03" }, MenuFinalGames.Files());
        // 4 is one past the highest slot, 3, although slots 1 and 2 are free.
        assertEquals(4, MenuFinalGames.NextSlot());
        assertEquals("Kara 4", MenuFinalGames.Name("final_3_Kara03"));
    }
}
