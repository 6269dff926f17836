/*
 * Plays the hero menus through Play with screen taps, as a player would, and checks the hero bytes
 * and saved file after each step. Each test starts a Driver, so every test begins with a fresh
 * activity. The static helpers tap while watching for the error sound, read a hero's 16-bit pool,
 * and prepare saved heroes. Hero bytes are read through H, the live array the menus change.
 */
package org.velnora.dsa01.menus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.velnora.dsa03.small.Driver.sounds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.velnora.dsa01.CLResourceManager;
import org.velnora.dsa01.Game;
import org.velnora.dsa01.Hero;
import org.velnora.dsa01.MainMenu;
import org.velnora.dsa02.bigPLD.R;
import org.velnora.dsa03.small.Driver;

import android.content.Intent;

/** The four jobs of the hero menus, played from Play as the player reaches them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HeroMenusTest
{
    /**
     * Each hero owns 384 bytes of this array, so hero h's byte n is H[h * 384 + n].
     */
    static final byte[] H = Hero.HeroValues;

    /** Taps and says whether the error sound played. */
    static boolean refused(Driver d, int x, int y) throws Exception
    {
        // Clearing first keeps an earlier error sound from counting for this tap.
        sounds().clearPlayed();
        d.tap(x, y);
        return sounds().wasResourcePlayed(R.raw.i2);
    }

    static int pool(int hero)
    {
        // Bytes 19 and 20 form an unsigned little-endian value; 187 and 2 give 187 | 512 = 699.
        // The 0xff masks stop bytes above 127 from sign-extending.
        return H[hero * 384 + 19] & 0xff | (H[hero * 384 + 20] & 0xff) << 8;
    }

    /** Heroes as the deletion makes them, present and saved; the elf's bow given to the warrior. */
    static Driver withHeroes()
    {
        Driver d = new Driver();
        // heroes(0) creates all four heroes at level 0 and sets byte 40 of each block to 1. The
        // campaign test later sees that byte cleared, then written again in the saved file.
        Driver.heroes(0);
        Hero.HeroMoveWeapon(3, 0, 0);
        Hero.Save();
        // After 2500 ms the splash has given way to MenuMain, as PlayTest checks, so later taps
        // land on the main menu.
        d.waitMs(2500);
        return d;
    }

    @Test
    public void newCampaignDeletesTheHeroesAndCreatesThemInTurn() throws Exception
    {
        Driver d = withHeroes();
        d.tap(320, 137);
        MenuDeleteHero ask = (MenuDeleteHero) d.midlet().getState();
        // Delete rows start at y 106 and lie 40 apart, so this taps the last entry; with maxEntry
        // 3 it would be y 186.
        d.tap(320, 106 + 40 * (ask.maxEntry - 1));
        d.waitMs(200);
        assertEquals("MenuDeleteHeroDelete MenuDeleteHero MenuMain", d.states());
        assertNull(CLResourceManager.ReadFile("heroes"));
        assertEquals(0, H[40]);
        d.tap(520, 910);
        for (int h = 0; h < 2; h++)
        {
            assertEquals("MenuHeroGPMenu MenuMain", d.states());
            assertEquals(h, MainMenu.ActHero);
            // mu is hero h's start value for byte 0, taken from Game.Numerical at 9 entries per
            // hero. One raise and one lower return to it, so the second lower must be refused.
            int mu = Game.Numerical[2822 + h * 9];
            d.tap(320, 137);
            d.tap(420, 230);
            assertEquals(mu + 1, H[h * 384]);
            assertFalse(refused(d, 220, 230));
            assertTrue("below the start value", refused(d, 220, 230));
            assertEquals(mu, H[h * 384]);
            d.tap(520, 910);
            assertEquals("MenuHeroGPAdvances MenuHeroGPMenu MenuMain", d.states());
            // The pool is compared in whole units of 20, so one purchase must drop the quotient
            // below gp.
            int gp = pool(h) / 20;
            d.tap(320, 226);
            assertTrue(pool(h) / 20 < gp);
            d.tap(520, 910);
            int le = H[h * 384 + 8];
            d.tap(420, 226);
            assertEquals(le + 1, H[h * 384 + 8]);
            d.tap(520, 910);
            d.tap(320, 425);
        }
        // After the loop ActHero is 2; this single tap passes hero 2 and reaches hero 3.
        d.tap(320, 425);
        assertEquals("MenuHeroGPMenu MenuMain", d.states());
        assertEquals(3, MainMenu.ActHero);
        d.back();
        assertEquals("MenuHeroGPCancel MenuHeroGPMenu MenuMain", d.states());
        d.back();
        d.tap(320, 425);
        assertEquals("Game", d.states());
        // Reading the file itself shows hero 3's byte 40 stored as 1, so the heroes were saved
        // again on the way into the game.
        assertEquals(1, CLResourceManager.ReadFile("heroes")[3 * 384 + 40]);
    }

    @Test
    public void heroMenusRunOnTwoHeroes() throws Exception
    {
        Driver d = withHeroes();
        d.tap(320, 329);
        d.tap(320, 137);
        assertEquals("MenuHeroInfoMenu MenuHeros MenuMain", d.states());
        d.tap(320, 137);
        d.tap(320, 329);
        assertFalse(refused(d, 320, 226));
        assertFalse(refused(d, 320, 418));
        assertFalse(refused(d, 320, 610));
        // After three accepted purchases the pool stands at 100, too little for the fourth row.
        // That row is refused and leaves bit 0x10 of byte 17 unset.
        assertEquals(100, pool(0));
        assertTrue("power strike without the AP", refused(d, 320, 802));
        assertEquals(0, H[17] & 0x10);
        assertEquals(6, ((MainMenu) d.midlet().getState()).buttons[2]);
        d.back();
        d.back();

        d.tap(320, 329);
        MenuHeroShowATPA at = (MenuHeroShowATPA) d.midlet().getState();
        // Row 19 equals H[12] itself here because byte 380 is only set further down.
        assertEquals(String.valueOf(H[12]), at.options[19]);
        d.tap(320, 425);
        assertEquals("MenuHeroAnsage", d.states().split(" ")[0]);
        d.tap(420, 166);
        d.tap(420, 166);
        d.tap(320, 246);
        assertEquals(2, H[380]);
        d.back();

        d.tap(320, 521);
        d.tap(320, 137);
        // The first row is refused and H[39] stays 0; the second is accepted and sets it to 1.
        assertTrue("the elf's bow", refused(d, 100, 137));
        assertEquals(0, H[39]);
        assertFalse(refused(d, 100, 233));
        assertEquals(1, H[39]);
        d.back();
        d.back();
        d.back();
        // The check goes through H, so it passes only if the new start refills the same array H
        // holds. d is still the first driver, and the taps after this go to its activity.
        java.util.Arrays.fill(H, (byte) 0);
        new Driver();
        assertEquals("read again at start", 2, H[380]);

        d.tap(320, 425);
        assertEquals(2, MainMenu.ActHero);
        d.tap(320, 713);
        d.tap(320, 137);
        // Only the top three states are fixed by this check.
        assertTrue(d.states().startsWith("MenuHeroInfoInfo MenuHeroAPAttributes MenuHeroInfoAdvances "));
    }

    @Test
    public void theAnimationOptionIsReadAgainAtStart() throws Exception
    {
        Driver d = new Driver();
        d.waitMs(2500);
        d.tap(320, 521);
        d.tap(320, 329);
        d.tap(320, 809);
        assertEquals(1, MainMenu.Options[41]);
        // Both options are zeroed, so the values seen after the new start come from its reading:
        // 41 back to the chosen 1, and 40 to 2.
        MainMenu.Options[41] = MainMenu.Options[40] = 0;
        new Driver();
        assertEquals(1, MainMenu.Options[41]);
        assertEquals(2, MainMenu.Options[40]);
    }

    @Test
    public void moreGamesAndAppStoreOpenTheirLinks() throws Exception
    {
        Driver d = new Driver();
        d.waitMs(2500);
        String[] urls = { "http://www.example.com/games", "http://www.example.com/next-campaign" };
        for (int i = 0; i < 2; i++)
        {
            // Rows lie at y 617 and 713.
            d.tap(320, 617 + 96 * i);
            assertTrue(refused(d, 320, 150));
            // getNextStartedActivity takes the intent off the queue, so each check sees only what
            // the latest tap started.
            assertNull(shadowOf(d.play).getNextStartedActivity());
            assertFalse(refused(d, 320, 500));
            Intent view = shadowOf(d.play).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(urls[i], view.getDataString());
            d.back();
        }
    }
}
