package org.velnora.dsa01;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.velnora.dsa01.menus.MenuHeroExtrasMenu;
import org.velnora.dsa01.menus.MenuUnitMagic;
import org.velnora.dsa02.bigPLD.R;
import org.velnora.dsa03.small.Driver;

/**
 * Magic, items and production on mission 8 (heroes 0..3 at 4,11 5,12 3,12 4,13; a weapon at
 * 3,11, an armour at 2,12, the party's house at 7,13, 40 gold).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MagicItemsTest
{
    Driver d;
    Game g;

    @Before
    public void start()
    {
        d = new Driver();
        Driver.deleteFiles();
        MainMenu.Options[40] = MainMenu.Options[41] = 0;
        g = d.mission(8);
    }

    static int at(int x, int y)
    {
        return Game.GetIndexOf(x, y);
    }

    int hero(int h)
    {
        return g.getHeroUnit(h);
    }

    /** The ring entry in slot i (the last entry is always close, in its own slot). */
    void slot(int i)
    {
        d.tap(320 + CLMenu.POSITIONS[2 * i], 488 + CLMenu.POSITIONS[2 * i + 1]);
    }

    boolean errorPlayed() throws Exception
    {
        return Driver.sounds().wasResourcePlayed(R.raw.i2);
    }

    /** The spell from the unit on the field, skill 20: it always works. */
    int cast(int unit, int spell, int steps, int field)
    {
        g.magicSpell = spell;
        g.magicAmount = steps;
        return g.castSpell(unit, field);
    }

    @Test
    public void castersPickASpellItsAmountAndATarget() throws Exception
    {
        int mage = hero(2), elf = hero(3);
        Hero.HeroValues[2 * 384 + 22] = 20;
        Hero.HeroValues[3 * 384 + 28] = 20;
        g.unitValues[Game.U_AE + mage] = 7;
        int wolf = g.addUnit(31, 3, 9);
        g.unitValues[Game.U_LE + wolf] = 40;
        g.showFOW();
        d.tapField(g, g.getUnitPos(mage));
        // move, attack, magic: the known spells, Ignifaxius first with its dice
        slot(2);
        slot(0);
        Driver.sounds().clearPlayed();
        slot(2);
        assertTrue(errorPlayed());
        assertEquals("CLMenu Game", d.states());
        slot(1);
        assertEquals("Overlay Game", d.states());
        d.tapField(g, g.getUnitPos(wolf));
        slot(0);
        assertEquals("Animator Game", d.states());
        d.waitMs(1500);
        assertEquals("CLMenu Game", d.states());
        assertEquals(1, g.unitValues[Game.U_AE + mage]);
        assertTrue(g.unitValues[Game.U_LE + wolf] <= 38);
        assertSame(g.spellResult, InfoArea.First);

        // the elf speeds itself up: Axxeleratus, the third it knows
        d.back();
        d.tapField(g, g.getUnitPos(elf));
        slot(2);
        slot(2);
        d.tapField(g, g.getUnitPos(elf));
        slot(0);
        d.waitMs(1500);
        assertEquals(3, g.unitValues[Game.U_AXX + elf]);
        assertEquals(10, g.unitValues[Game.U_MOVES + elf]);
        d.back();
        d.tap(120, 910);
        assertEquals("MenuUnitMagic Game", d.states());
    }

    @Test
    public void miniMapShowsAHeroWithoutMovesSilverWhileItCanCast()
    {
        int mage = hero(2);
        g.addUnit(31, 3, 9);
        g.showFOW();
        g.unitValues[Game.U_MOVES + mage] = 0;
        g.unitValues[Game.U_ATTACKS + mage] = 0;
        d.midlet().pushState(new MiniMap(g));
        d.midlet().screen.serviceRepaints();
        // field 3,12 of the map centred at 215, 300
        int canCast = d.midlet().screen.buffer.getPixel(215 + 63 + 10, 300 + 252 + 10);
        g.unitValues[Game.U_SPELLS + mage] = 0;
        d.midlet().screen.serviceRepaints();
        assertNotEquals(canCast, d.midlet().screen.buffer.getPixel(215 + 63 + 10, 300 + 252 + 10));
    }

    @Test
    public void heroesTakeGiveAndUseItems() throws Exception
    {
        int h0 = hero(0), h1 = hero(1);
        Driver.sounds().clearPlayed();
        d.tapField(g, g.getUnitPos(hero(2)));
        // the mage: move, attack, magic, take: two items next to it, one to pick
        slot(3);
        assertEquals("Overlay Game", d.states());
        d.tapField(g, at(2, 12));
        assertEquals("CLMenu Game", d.states());
        assertTrue(Driver.sounds().wasResourcePlayed(R.raw.h3));
        assertEquals(3, Hero.HeroValues[2 * 384 + 128 + 1]);
        assertEquals(Game.Data[45068 + 3], Hero.HeroValues[2 * 384 + 160 + 1]);
        assertEquals(-1, g.getUnit(at(2, 12)));
        // hero 0: move, attack, take the one left
        d.back();
        d.tapField(g, g.getUnitPos(h0));
        slot(2);
        assertEquals(5, Hero.HeroValues[64 + 2]);

        // give: hero 1 beside it; hero 0's dwarf-less weapon goes after the question
        g.unitValues[Game.U_X + h1] = 4;
        g.menuAction(Game.ACTION_RING, h0, -1);
        slot(2);
        assertEquals("MenuHeroExtrasMenu Game", d.states());
        assertEquals(1, MainMenu.SecondHero);
        assertEquals(h1, MainMenu.SecondUnit);
        d.tap(320, 137);
        d.tap(320, 137);
        assertEquals("MenuHeroInvGiveUseless MenuHeroInvWeapons MenuHeroExtrasMenu Game", d.states());
        d.tap(320, 226);
        assertEquals(5, Hero.HeroValues[384 + 64 + 2]);
        d.back();
        Hero.HeroValues[384 + 12] = 17;
        d.back();
        assertEquals("CLMenu Game", d.states());
        assertEquals(17, g.unitValues[Game.U_AT + h1]);

        // the hero's own equipment, then a healing potion (full LE: refused)
        slot(3);
        assertTrue(d.midlet().getState() instanceof MenuHeroExtrasMenu);
        d.back();
        Driver.sounds().clearPlayed();
        slot(4);
        assertTrue(errorPlayed());
        g.unitValues[Game.U_LE + h0] = 12;
        g.menuAction(Game.ACTION_RING, h0, -1);
        slot(4);
        assertEquals(22, g.unitValues[Game.U_LE + h0]);
        assertEquals(-1, extra(0, 1));
    }

    @Test
    public void whatALeftMissionTookIsGoneWhenItIsContinued()
    {
        Hero.Save();
        d.tapField(g, g.getUnitPos(hero(2)));
        slot(3);
        d.tapField(g, at(3, 11));
        assertEquals(5, Hero.HeroValues[2 * 384 + 64 + 2]);
        // the mage's info opened and closed, the mission left
        d.back();
        d.tap(120, 910);
        d.back();
        d.tap(320, 910);
        assertEquals("MenuMain", d.states());
        assertEquals(0, Hero.HeroValues[2 * 384 + 64 + 2]);
        d.tap(320, 233);
        g = CLMIDlet.game;
        assertTrue(g.isItem(g.getUnit(at(3, 11))));
        assertEquals(0, Hero.HeroValues[2 * 384 + 64 + 2]);
    }

    @Test
    public void aFullRingKeepsCloseAndTheMovePreviewItsRows() throws Exception
    {
        // the mage with both potions moves beside the item and the warrior: 12 entries asked
        Hero.HeroValues[2 * 384 + 192 + 1] = 1;
        g.unitValues[Game.U_Y + hero(0)] = 10;
        d.tapField(g, g.getUnitPos(hero(2)));
        slot(0);
        d.tapField(g, at(4, 11));
        slot(0);
        d.waitMs(1000);
        CLMenu menu = (CLMenu) d.midlet().getState();
        assertEquals(11, menu.entries);
        assertEquals(Game.ACTION_UNDO_MOVE, menu.actions[6]);
        assertEquals(Game.ACTION_CLOSE, menu.actions[10]);
        // the supported line on top, the movement points below after the AE
        java.lang.reflect.Field infos = CLMenu.class.getDeclaredField("infos");
        infos.setAccessible(true);
        InfoArea move = ((InfoArea[]) infos.get(menu))[0];
        assertTrue(java.util.Arrays.asList(move.list[12]).contains(Texts.get("TXT_INFOAREA_SUPPORTED")));
        assertNull(move.list[4]);
        assertEquals("0", move.list[5][4]);
        slot(10);
        assertEquals("Game", d.states());
    }

    int extra(int hero, int e)
    {
        for (int i = 0; i < 32; i++)
        {
            if (Hero.HeroValues[hero * 384 + 192 + i] == e)
            {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void theHouseProducesForItsGold() throws Exception
    {
        int house = g.getUnit(at(7, 13));
        d.tapField(g, at(7, 13));
        slot(0);
        assertEquals("Selector Game", d.states());
        Driver.sounds().clearPlayed();
        // worker up left, warrior up (50 gold: too much), archer up right
        d.tap(320, 348);
        assertTrue(errorPlayed());
        assertEquals("Selector Game", d.states());
        d.tap(221, 389);
        assertEquals("Game", d.states());
        assertEquals(10, g.gold[0]);
        int worker = g.getUnit(at(8, 13));
        assertEquals(1, g.unitValues[worker]);
        assertEquals(1, g.getUnitParty(worker));
        d.tapField(g, at(7, 13));
        assertEquals("Game", d.states());
        assertTrue("the panel's gold", java.util.Arrays.asList(g.infoArea.list[2]).contains("10"));

        // a new turn with 10 gold: the house cannot act and holds back no end of the turn
        g.unitValues[Game.U_ACTIONS + house] = 0;
        d.tapField(g, at(7, 13));
        assertEquals("Game", d.states());
        for (int h = 0; h < 4; h++)
        {
            g.unitValues[Game.U_ACTIONS + hero(h)] = 1;
        }
        assertFalse(g.isNextUntouchedUnit(false));
    }

    @Test
    public void spellsCostTheirAEAndWork()
    {
        int mage = hero(2), h0 = hero(0), wolf = g.addUnit(31, 3, 9);
        g.showFOW();
        for (int s = 0; s < 13; s++)
        {
            Hero.HeroValues[2 * 384 + 22 + s] = 20;
        }
        // Corpofrigo: 5 AE, its malus on AT and PA for 3 turns
        int at = g.fillAttackValues(wolf, h0, g.getUnitPos(wolf), g.getUnitPos(h0)).attackerAT;
        cast(mage, 8, 1, g.getUnitPos(wolf));
        assertEquals(25, g.unitValues[Game.U_AE + mage]);
        assertEquals(3, g.unitValues[Game.U_CORPO + wolf]);
        assertEquals(at - 3, g.fillAttackValues(wolf, h0, g.getUnitPos(wolf), g.getUnitPos(h0)).attackerAT);
        // MR beyond the skill: Blitz fails for half its AE
        g.unitValues[Game.U_MR + wolf] = 40;
        assertEquals(Game.MISSED, cast(mage, 7, 1, g.getUnitPos(wolf)));
        assertEquals(24, g.unitValues[Game.U_AE + mage]);
        assertEquals(0, g.unitValues[Game.U_BLITZ + wolf]);
        // Balsam, 2 steps of 3 LE for 2 AE: a hero in koma wakes
        g.hit(wolf, h0, 35);
        assertTrue(g.isKoma(h0));
        g.unitValues[Game.U_X + mage] = 4;
        g.unitValues[Game.U_Y + mage] = 12;
        cast(mage, 4, 2, g.getUnitPos(h0));
        assertEquals(1, g.unitValues[Game.U_LE + h0]);
        assertFalse(g.isKoma(h0));
        assertEquals(20, g.unitValues[Game.U_AE + mage]);
        // Armatrutz 3 RS: a third against blows
        cast(mage, 5, 3, g.getUnitPos(mage));
        assertEquals(g.unitValues[Game.U_RS + mage] + 1, g.effectRS(mage, false));
        // Transversalis: the caster stands on the field
        cast(mage, 12, 1, at(6, 10));
        assertEquals(at(6, 10), g.getUnitPos(mage));
        // Skelettarius from an enemy mage: a skeleton of its party
        int shaman = g.addUnit(40, 8, 3);
        byte zfp = Game.Data[Game.DATA_ZFP + 40];
        Game.Data[Game.DATA_ZFP + 40] = 20;
        try
        {
            cast(shaman, 10, 1, at(8, 2));
        }
        finally
        {
            Game.Data[Game.DATA_ZFP + 40] = zfp;
        }
        assertEquals(41, g.unitValues[g.getUnit(at(8, 2))]);
        assertEquals(2, g.getUnitParty(g.getUnit(at(8, 2))));
    }

    @Test
    public void threeEffectsPagesPageThroughAndClose()
    {
        int mage = hero(2);
        g.unitValues[Game.U_AXX + mage] = g.unitValues[Game.U_ARMA + mage] = g.unitValues[Game.U_CORPO + mage] = 2;
        MenuUnitMagic menu = new MenuUnitMagic(mage);
        d.midlet().pushState(menu);
        for (int page : new int[] { 1, 2, 0 })
        {
            d.tap(520, 910);
            assertEquals(Texts.get("TXT_MENU_UNIT_MAGIC_TITLE" + page), menu.title);
        }
        d.back();
        assertEquals("Game", d.states());
    }

    @Test
    public void whatACasterCanCastAndEffectsCountDown()
    {
        int mage = hero(2), elf = hero(3);
        // nobody is wounded: no Balsam; the item lying there is no target
        assertFalse(g.unitCanMagic(mage, Game.ACTION_MAGIC + 4, null));
        assertFalse(g.isMagicTarget(mage, 0, at(3, 11)));
        assertTrue(g.unitCanMagic(mage, Game.ACTION_MAGIC + 5, null));
        g.unitValues[Game.U_AE + mage] = 2;
        assertFalse(g.unitCanMagic(mage, Game.ACTION_MAGIC + 5, null));

        Hero.HeroValues[3 * 384 + 28] = 20;
        cast(elf, 6, 1, g.getUnitPos(elf));
        g.unitValues[Game.U_POISON + elf] = 2;
        int le = g.unitValues[Game.U_LE + elf];
        for (int turn = 1; turn <= 3; turn++)
        {
            // the enemy's turn begins and ends at once
            g.onEndOfTurn();
            g.onEndOfTurn();
            assertEquals(2 * turn, g.actTurn);
            // doubled movement while it lasts
            assertEquals(3 - turn, g.unitValues[Game.U_AXX + elf]);
            assertEquals(10, g.unitValues[Game.U_MOVES + elf]);
        }
        assertEquals(le - 2, g.unitValues[Game.U_LE + elf]);
        assertEquals(0, g.unitValues[Game.U_POISON + elf]);
    }

    @Test
    public void itemsGoIntoTheSlotsTheyBelongIn()
    {
        int h0 = hero(0), item = g.addUnit(34, 4, 10);
        g.unitValues[Game.U_ITEM + item] = (byte) 131;
        assertTrue(g.isItem(item));
        assertTrue(g.takeItem(h0, item));
        assertTrue(extra(0, 4) >= 0);
        // full extras slots refuse
        java.util.Arrays.fill(Hero.HeroValues, 192, 224, (byte) 1);
        item = g.addUnit(34, 4, 10);
        g.unitValues[Game.U_ITEM + item] = (byte) 128;
        assertFalse(g.takeItem(h0, item));
        assertTrue(g.isItem(item));
        // an astral potion: AE up to its maximum
        int mage = hero(2);
        g.unitValues[Game.U_AE + mage] = 20;
        g.useExtra(mage, 4);
        assertEquals(30, g.unitValues[Game.U_AE + mage]);
        assertEquals(-1, extra(2, 4));
    }

    @Test
    public void productionNeedsAFieldRoomAndGold()
    {
        int house = g.getUnit(at(7, 13));
        g.computeActionTypeProduce(at(7, 13), 1);
        assertEquals(3, g.actions);
        assertEquals(at(8, 13), g.produceField);
        // a house gives room for 3
        for (int i = 0; i < 3; i++)
        {
            assertTrue(g.partyCanProduce(house));
            g.addUnit(1 + i, 6 + i, 9);
        }
        assertFalse(g.partyCanProduce(house));
        g.addUnit(8, 9, 9);
        assertTrue(g.partyCanProduce(house));
        // no free field
        g.addUnit(2, 8, 13);
        g.addUnit(2, 6, 13);
        g.addUnit(2, 7, 12);
        g.computeActionTypeProduce(at(7, 13), 1);
        assertEquals(0, g.actions);
    }
}
