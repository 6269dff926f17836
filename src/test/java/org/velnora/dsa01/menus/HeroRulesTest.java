/*
 * Checks the rules behind the hero menus without taps: menus are pushed straight onto the state
 * stack and their select and click methods are called directly. Pool and hero bytes are set by
 * hand beforehand. The checks cover AP and GP purchase limits and refunds, value prices, attribute
 * limits, the AT and PA rows, weight and BE, and the marking of requirement lines. @Before gives
 * each test four freshly created heroes and no snapshot.
 */
package org.velnora.dsa01.menus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.velnora.dsa01.Game;
import org.velnora.dsa01.Hero;
import org.velnora.dsa01.MainMenu;
import org.velnora.dsa03.small.Driver;

/** The rules the hero menus rest on: AP prices and chains, GP limits, AT/PA, weights and BE. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HeroRulesTest
{
    static final byte[] H = Hero.HeroValues;
    Driver d;

    @Before
    public void fresh()
    {
        d = new Driver();
        for (int i = 0; i < 4; i++)
        {
            Hero.HeroCreate(i, 0);
        }
        MainMenu.OldHeroValues = null;
    }

    static void pool(int hero, int v)
    {
        // The low byte goes first, then the high byte, so 699 is stored as 187 and 2.
        H[hero * 384 + 19] = (byte) v;
        H[hero * 384 + 20] = (byte) (v >> 8);
    }

    static int pool(int hero)
    {
        return HeroMenusTest.pool(hero);
    }

    <T extends MainMenu> T open(T menu)
    {
        // The menu goes on top of the stack and comes back typed, so tests call onSelect and
        // onClickMain on it directly.
        d.midlet().pushState(menu);
        return menu;
    }

    @Test
    public void apAdvancesBuyTheirChainAndRefundItTogether()
    {
        MainMenu.ActHero = 3;
        MenuHeroAPAdvances m = open(new MenuHeroAPAdvances(false));
        pool(3, 699);
        m.actEntry = 2;
        // 699 is one short of the 700 the chain costs, so nothing is bought and byte 16 stays 0.
        assertFalse("11 needs 9 and 10 first: 700 AP", m.onSelect());
        assertEquals(0, H[3 * 384 + 16]);
        pool(3, 700);
        assertTrue(m.onSelect());
        // 0x0e sets bits 1, 2 and 3: the whole chain is bought in one select for exactly 700,
        // leaving 0.
        assertEquals(0x0e, H[3 * 384 + 16]);
        assertEquals(0, pool(3));
        MainMenu.OldHeroValues = H.clone();
        m.actEntry = 0;
        // A snapshot that already holds the bits blocks the refund. Without one, refunding entry 0
        // clears all three bits and returns all 700.
        assertFalse("held before this visit", m.onSelect());
        MainMenu.OldHeroValues = null;
        assertTrue(m.onSelect());
        assertEquals(0, H[3 * 384 + 16]);
        assertEquals(700, pool(3));
    }

    @Test
    public void apValuesCostTheirNumTablePriceAndRefundIt()
    {
        MainMenu.ActHero = 0;
        MainMenu.OldHeroValues = H.clone();
        MenuHeroAPAttributes m = open(MenuHeroAPAttributes.CreateSingle(21));
        int price = Game.NumTable(4, 9);
        // 81 / 4 is integer division, giving 20, so the price is 6 * 22 = 132.
        assertEquals(6 * (2 + 81 / 4), price);
        pool(0, price);
        // The raise from 8 to 9 spends the whole 132, so the second raise finds no AP.
        m.onClickMain(420, 226);
        assertEquals(9, H[21]);
        assertEquals(0, pool(0));
        m.onClickMain(420, 226);
        assertEquals("no AP left", 9, H[21]);
        // The first lower refunds 132 and returns to 8, the snapshot's value; the second is
        // refused.
        m.onClickMain(220, 226);
        m.onClickMain(220, 226);
        assertEquals("not below the snapshot", 8, H[21]);
        assertEquals(price, pool(0));
        // Indices past a row's ends give the end values: -3 reads like 0 and 40 like 31.
        assertEquals(Game.NumTable(3, 0), Game.NumTable(3, -3));
        assertEquals(Game.NumTable(8, 31), Game.NumTable(8, 40));
        assertTrue(Game.NumTable(6, -10) > 2);
    }

    @Test
    public void gpValuesStopAtTheMaximumAndTheAttributePoints()
    {
        MainMenu.ActHero = 0;
        MenuHeroGPValues m = open(new MenuHeroGPValues());
        for (int i = 0; i < 4; i++)
        {
            // The raise button of row r lies at y = 86 + 192 * r + 140; row 7 gives 1570.
            m.onClickMain(420, 86 + 192 * 7 + 140);
        }
        assertEquals("KK maximum", Game.Numerical[2858 + 7], H[7]);
        // The four raises stop at the maximum from Game.Numerical[2865], leaving 3 points in byte
        // 14.
        assertEquals(3, H[14]);
        m.onClickMain(420, 86 + 140);
        m.onClickMain(420, 86 + 140);
        m.onClickMain(420, 86 + 192 * 4 + 140);
        m.onClickMain(420, 86 + 192 * 4 + 140);
        // Three of these four raises spend the 3 points; the fourth finds none, so H[4] ends at
        // 12.
        assertEquals("no attribute points left", 12, H[4]);
        assertEquals(0, H[14]);
        assertEquals(24, pool(0) / 20);
    }

    @Test
    public void gpAdvancesBuyAndRefundTheirPrerequisites()
    {
        MainMenu.ActHero = 2;
        MenuHeroGPAdvances m = open(new MenuHeroGPAdvances());
        pool(2, 11 * 20);
        m.actEntry = 2;
        // 220 is one unit of 20 short of the 240 needed.
        assertFalse(m.onSelect());
        pool(2, 12 * 20);
        assertTrue(m.onSelect());
        // 7 sets bits 0 to 2 in one purchase; refunding entry 0 later clears them all and returns
        // 240.
        assertEquals(7, H[2 * 384 + 15]);
        assertEquals(0, pool(2));
        m.actEntry = 0;
        assertTrue(m.onSelect());
        assertEquals(0, H[2 * 384 + 15]);
        assertEquals(12 * 20, pool(2));
    }

    @Test
    public void atAndPaRowsAddUpWithTheAnnouncements()
    {
        MainMenu.ActHero = 0;
        H[16] |= 0x10 | 0x40;
        H[380] = 3;
        H[381] = 2;
        MenuHeroShowATPA at = open(new MenuHeroShowATPA(true));
        // The AT row subtracts both bytes 380 and 381 (H[12] - 5), while the PA row adds byte 381
        // (H[13] + 2).
        assertEquals(H[12] - 3 - 2, Integer.parseInt(at.options[19]));
        assertEquals(Hero.HeroGetBase(0, true) + Hero.HeroGetSkillPart(0, true) - Hero.HeroGetBEPart(0, true), H[12]);
        // Packs 132 in the low byte and 12 above it: 132 | 3072 = 3204.
        assertEquals(132 | 12 << 8, at.values[3]);
        assertEquals("-3", at.options[23]);
        MenuHeroShowATPA pa = open(new MenuHeroShowATPA(false));
        assertEquals(H[13] + 2, Integer.parseInt(pa.options[19]));
    }

    @Test
    public void weightAboveTheMaximumAddsBe()
    {
        // A total of 28 is under the maximum of 39, so weight adds no BE yet.
        assertEquals(8 + 4 + 15 + 1, Hero.HeroGetWeight(0));
        assertEquals(13 * 3, Hero.HeroMaxWeight(0));
        assertEquals(0, Hero.HeroGetBEWeight(0));
        assertEquals(3, Hero.HeroGetEffectiveBE(0, true));
        H[15] |= 0x10;
        // Bit 0x10 of byte 15 turns 3 into 1 by integer halving.
        assertEquals("armour training halves it", 1, Hero.HeroGetEffectiveBE(0, true));
        Hero.HeroMoveWeapon(1, 0, 0);
        // Taking hero 1's weapon raises the weight to 41, above 39, which adds 1 BE.
        assertEquals(41, Hero.HeroGetWeight(0));
        assertEquals(1, Hero.HeroGetBEWeight(0));
        assertEquals(2, Hero.HeroGetEffectiveBE(0, true));
        assertEquals(1, Hero.HeroGetEffectiveBE(0, false));
        assertEquals("the dwarf's other weapon in hand", 1, H[384 + 39]);
        assertEquals("his last weapon is not given", 1, Hero.HeroHasWeaponsFor(1, 0));
        assertEquals(0, Hero.HeroHasWeaponsFor(1, -1));
        assertFalse(Hero.HeroCanUseWeapon(0, H[64 + 2]));
        assertTrue(Hero.HeroCanUseWeapon(1, H[64 + 2]));
    }

    @Test
    public void infoMarksTheUnmetRequirementsRed()
    {
        // Splitting on '~' gives six entries: "Info", "", "Needs:" and three requirements at 3 to
        // 5. The flag word 1 | 4 = 5 marks entry 3 by bit 0 and entry 5 by bit 2; bit 1 is clear,
        // so entry 4 stays 0.
        MenuHeroInfoInfo m = MenuHeroInfoInfo.CreateWithAction("t", "Info~~Needs:~GE 12 (10)~KK 12 (13)~300 AP (100)", null, 1 | 4);
        assertEquals(6, m.maxEntry);
        assertEquals("GE 12 (10)", m.entries[3]);
        assertEquals(1, m.values[3]);
        assertEquals(0, m.values[4]);
        assertEquals(1, m.values[5]);
    }
}
