/*
 * Checks the rules of a mission on a fresh mission 8 that @Before starts through the Driver after
 * Driver.deleteFiles. The tests call Game's methods directly and then read its arrays: reachCost
 * after computeMoveRange, unitValues after strike and hit, and mapValues after showFOW. A computer
 * turn is played by calling midlet.frame(40) until Game.KI goes false, for at most 400 frames.
 * Hero.HeroValues and Game.ActMission are static, so a test that sets them changes what the game
 * reads.
 */
package org.velnora.dsa01;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.zip.CRC32;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.velnora.dsa02.bigPLD.R;
import org.velnora.dsa03.small.Driver;

/** The rules a mission rests on, on mission 8's map (10 x 14; heroes 0..3 at 4,11 5,12 3,12 4,13). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameRulesTest
{
    Game g;
    int h0;

    @Before
    public void start()
    {
        Driver d = new Driver();
        Driver.deleteFiles();
        g = d.mission(8);
        // h0 is the unit index of hero 0, which most tests attack, move or check.
        h0 = g.getHeroUnit(0);
    }

    /**
     * Turns a field's x,y into the index that reachCost and mapValues (after their 2048 or 3072
     * offset) use.
     */
    static int at(int x, int y)
    {
        return Game.GetIndexOf(x, y);
    }

    @Test
    public void movementCostsTerrainAndBlocking()
    {
        // With 4 move points, fields in a straight line north cost 1 each: 4,10 costs 1, 4,7 costs
        // 4, and 4,6 would cost 5, so it is -1, unreachable.
        g.computeMoveRange(h0, 4);
        assertEquals(1, g.reachCost[at(4, 10)]);
        assertEquals(4, g.reachCost[at(4, 7)]);
        assertEquals(-1, g.reachCost[at(4, 6)]);
        // hills cost 2: 3 steps and the hill is 5
        assertEquals(-1, g.reachCost[at(1, 10)]);
        // hero 1 blocks its field: around it
        assertEquals(-1, g.reachCost[at(5, 12)]);
        // Hero 1 stands at 5,12, so 6,12 is reached by a way around it that costs 3.
        assertEquals(3, g.reachCost[at(6, 12)]);
        g.computeMoveRange(h0, 9);
        assertEquals(5, g.reachCost[at(1, 10)]);
        // the river is impassable but at the ford
        assertEquals(-1, g.reachCost[at(3, 5)]);
        // The ford at 4,5 is six fields north of 4,11, so it costs 6 of the 9 points.
        assertEquals(6, g.reachCost[at(4, 5)]);
    }

    @Test
    public void attackAndParadeValuesWithTerrainWoundsAndSupport()
    {
        int a = g.addUnit(2, 1, 10), e = g.addUnit(36, 1, 9), wolf = g.addUnit(31, 2, 9);
        g.beginTurn();
        // the warrior on the hill: AT 12 + 1; the enemy on grass parries with 9
        AttackValues v = g.fillAttackValues(a, e, at(1, 10), at(1, 9));
        assertEquals(13, v.attackerAT);
        assertEquals(9, v.defenderPA);
        assertTrue(v.defenderReattack);
        // a wolf dodges with PA - RS
        assertEquals(5, g.fillAttackValues(a, wolf, at(1, 10), at(2, 9)).defenderPA);
        // Three wounds bring the warrior's AT from 13 down to 9.
        g.unitValues[Game.U_WOUNDS + a] = 3;
        assertEquals(9, g.fillAttackValues(a, e, at(1, 10), at(1, 9)).attackerAT);
        g.unitValues[Game.U_WOUNDS + a] = 0;
        // next to the hero warrior: 10 % support
        g.unitValues[Game.U_X + h0] = 0;
        g.unitValues[Game.U_Y + h0] = 10;
        assertEquals(10, g.isUnitSupported(a));
        assertEquals(14, g.fillAttackValues(a, e, at(1, 10), at(1, 9)).attackerAT);
    }

    @Test
    public void blowsHitMissParryAndShots()
    {
        int a = g.addUnit(2, 1, 10), e = g.addUnit(36, 1, 9), archer = g.addUnit(3, 1, 7);
        g.beginTurn();
        // AT -1 makes the blow miss; with AT and PA both 30 the blow is parried and uses up e's
        // only parade.
        g.unitValues[Game.U_AT + a] = -1;
        assertEquals(Game.MISSED, g.strike(a, e));
        g.unitValues[Game.U_AT + a] = 30;
        g.unitValues[Game.U_PA + e] = 30;
        assertEquals(Game.PARRIED, g.strike(a, e));
        assertEquals(0, g.unitValues[Game.U_PARADES + e]);
        // no parades left: 1D6 + 4 less RS 3
        int damage = g.strike(a, e);
        assertTrue(damage >= 2 && damage <= 7);
        assertEquals(20 - damage, g.unitValues[Game.U_LE + e]);
        // a shot from two fields away can't be parried, nor struck back by a melee unit
        g.unitValues[Game.U_PARADES + e] = 1;
        g.unitValues[Game.U_AT + archer] = 30;
        // Only the archer's AT is raised, and e still has one parade, yet the shot is not parried.
        assertTrue(g.strike(archer, e) >= 0);
        assertFalse(g.fillAttackValues(archer, e, at(1, 7), at(1, 9)).defenderReattack);
        // a unit without 0x20 doesn't strike back
        assertFalse(g.fillAttackValues(a, g.addUnit(64, 0, 10), at(1, 10), at(0, 10)).defenderReattack);
    }

    @Test
    public void damageWoundsDeathAndLevels() throws Exception
    {
        // Clears the sounds heard so far, so wasResourcePlayed only sees the sounds of this test.
        Driver.sounds().clearPlayed();
        int a = g.addUnit(2, 1, 10), e = g.addUnit(36, 1, 9);
        // 6 damage leaves no wound and 7 leaves two; by then the attacker has 13 experience.
        g.hit(a, e, 6);
        assertEquals(0, g.getWounds(e));
        g.hit(a, e, 7);
        assertEquals(2, g.getWounds(e));
        assertEquals(13, g.getUnitExperience(a));
        // LE 100 keeps e alive through 40 damage, so the experience alone lifts the attacker to
        // level 1: AT 12 to 13, LE max 22, and sound h1.
        g.unitValues[Game.U_LE + e] = 100;
        g.hit(a, e, 40);
        assertEquals(1, g.unitValues[Game.U_LEVEL + a]);
        assertEquals(13, g.unitValues[Game.U_AT + a]);
        assertEquals(22, g.unitValues[Game.U_LE_MAX + a]);
        assertTrue(Driver.sounds().wasResourcePlayed(R.raw.h1));
        // 60 damage kills e, which clears its first unitValues entry and plays e2; 123 experience
        // means level 2.
        g.hit(a, e, 60);
        assertEquals(0, g.unitValues[e]);
        assertTrue(Driver.sounds().wasResourcePlayed(R.raw.e2));
        assertEquals(123, g.getUnitExperience(a));
        assertEquals(2, g.unitValues[Game.U_LEVEL + a]);
        // heroes don't gain levels on the map
        g.hit(h0, a, 5);
        assertEquals(0, g.unitValues[Game.U_LEVEL + h0]);
    }

    @Test
    public void heroesFallUnconsciousThenIntoKoma()
    {
        int e = g.addUnit(36, 4, 10);
        // Damage equal to the hero's LE leaves it unconscious but not in koma, and it can't act.
        g.hit(e, h0, g.unitValues[Game.U_LE + h0]);
        assertTrue(g.isUnconscious(h0));
        assertFalse(g.isKoma(h0));
        assertFalse(g.unitCanAct(h0));
        // the computer leaves the unconscious hero for one it can attack
        g.onEndOfTurn();
        for (int i = 0; i < 400 && Game.KI; i++)
        {
            g.midlet.frame(40);
        }
        assertNotEquals(at(4, 10), g.getUnitPos(e));
        // Three more damage put it in koma, which lasts twice HeroValues[6] turns.
        g.hit(e, h0, 3);
        assertTrue(g.isKoma(h0));
        int turns = g.unitValues[Game.U_KOMA + h0];
        assertEquals(2 * Hero.HeroValues[6], turns);
        // After turns - 1 new turns the hero is still on the map; the next turn removes it, and
        // missionHeros 0xe keeps heroes 1 to 3 only.
        for (int i = 1; i < turns; i++)
        {
            g.actTurn++;
            g.beginTurn();
        }
        assertEquals(g.getHeroUnit(0), h0);
        g.actTurn++;
        g.beginTurn();
        assertEquals(-1, g.getHeroUnit(0));
        assertEquals(0xe, g.missionHeros);
    }

    @Test
    public void fogShowsTheSightAndKeepsWhatWasSeen()
    {
        // hero 0 at 4,11 sees 4 fields
        assertTrue((g.mapValues[2048 + at(4, 7)] & 5) == 5);
        // Bit 4 marks a field in sight now and bit 1 a field seen before: 4,7 has both and 4,6
        // neither.
        assertEquals(0, g.mapValues[2048 + at(4, 6)] & 5);
        g.unitValues[Game.U_Y + h0] = 7;
        g.showFOW();
        assertTrue((g.mapValues[2048 + at(4, 3)] & 4) != 0);
        g.unitValues[Game.U_Y + h0] = 11;
        g.showFOW();
        // Once the hero is back at 4,11, 4,3 keeps bit 1 but loses bit 4.
        assertEquals(1, g.mapValues[2048 + at(4, 3)] & 5);
        // the enemy's own bits
        assertTrue((g.mapValues[2048 + at(5, 2)] & 10) == 10);
    }

    @Test
    public void turnsAlternateAndResetTheCounters()
    {
        // A type 1 unit on a field marked 1 at mapValues 3072 yields 5 gold when the turn changes.
        int worker = g.addUnit(1, 9, 13);
        g.mapValues[3072 + at(9, 13)] = 1;
        g.unitValues[Game.U_MOVES + h0] = 0;
        g.unitValues[Game.U_WOUNDS + h0] = 3;
        int gold = g.gold[0];
        g.onEndOfTurn();
        assertEquals(1, g.actTurn);
        assertTrue(Game.KI);
        assertFalse(g.unitCanAct(h0));
        // the wolves walk towards the heroes: frames of the top state (the game or a move)
        for (int i = 0; i < 400 && Game.KI; i++)
        {
            g.midlet.frame(40);
        }
        assertEquals(2, g.actTurn);
        assertFalse(Game.KI);
        // A new turn gives the hero its 4 moves back and heals one of its 3 wounds.
        assertEquals(4, g.unitValues[Game.U_MOVES + h0]);
        assertEquals(2, g.getWounds(h0));
        assertEquals(gold + 5, g.gold[0]);
        assertEquals(5, g.getGoldForField(worker, -1, -1));
    }

    @Test
    public void campaignSaveAndLoad() throws Exception
    {
        Game.ActMission = 10;
        String file = Game.SaveCampaign(0, 77, new int[] { 1 });
        assertEquals("save_3_Brandt00", file);
        assertTrue(Game.HasCampaign());
        byte[] save = CLResourceManager.ReadFile(file);
        byte[] zeroed = save.clone();
        // Bytes 370 to 373 hold a big-endian CRC32 of the whole file, taken with those four bytes
        // set to 0.
        zeroed[370] = zeroed[371] = zeroed[372] = zeroed[373] = 0;
        CRC32 crc = new CRC32();
        crc.update(zeroed);
        assertEquals((int) crc.getValue(), (save[370] & 0xff) << 24 | (save[371] & 0xff) << 16 | (save[372] & 0xff) << 8 | save[373] & 0xff);

        byte[] heroes = Hero.HeroValues.clone();
        // Changing a hero byte before the load shows that the load restores the heroes from the
        // save.
        Hero.HeroValues[12] = 0;
        Game.ActMission = 0;
        Game loaded = new Game();
        loaded.loadFromStream(new DataInputStream(new ByteArrayInputStream(save)));
        assertEquals(heroes[12], Hero.HeroValues[12]);
        assertEquals(10, Game.ActMission);
        assertEquals(77, loaded.gold[0]);
        assertEquals(1, loaded.minDifficulty[0]);

        // With ActMission -1 the save becomes a final game, and the slot 5 passed in ends its
        // name.
        Game.ActMission = -1;
        assertEquals("final_3_Brandt05", Game.SaveCampaign(5, 77, new int[] { 1 }));
        assertTrue(Game.HasCampaign());
    }
}
