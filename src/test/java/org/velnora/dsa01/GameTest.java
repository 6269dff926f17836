/*
 * Drives whole missions in Robolectric through a Driver that taps points of a 640 x 960 layout,
 * then checks the state stack string, fields of the Game and the sounds played. play() runs before
 * each test and clears the static hero bytes, the saved files and options 40 and 41, so no test
 * inherits another's heroes, saves or animation setting. start() keeps the Game in g, which
 * hero(), enemyNextToHero() and attack() all read. attack() expects a unit placed above hero 0 by
 * enemyNextToHero(), because the attack entry of the ring is refused when nothing stands beside
 * the hero.
 */
package org.velnora.dsa01;

import static org.junit.Assert.*;
import static org.velnora.dsa03.small.Driver.sounds;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.media.Sounds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.velnora.dsa02.bigPLD.R;
import org.velnora.dsa03.small.Driver;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

/** The jobs of a mission, each driven from Play as the player reaches it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameTest
{
    Driver d;
    Game g;

    @Before
    public void play()
    {
        d = new Driver();
        // HeroValues is static and outlives a test, so it is zeroed before Driver builds new
        // heroes.
        java.util.Arrays.fill(Hero.HeroValues, (byte) 0);
        Driver.deleteFiles();
        // Option 41 set to 2 makes moves skip their animation (see animationsOffMoveAtOnce...), so
        // both options start at 0 here.
        MainMenu.Options[40] = MainMenu.Options[41] = 0;
    }

    /** Four fresh heroes, then the mission. */
    Game start(int mission)
    {
        // Stores the game in g as well as returning it, because every helper works on g.
        return g = d.mission(mission);
    }

    int hero(int h)
    {
        return g.getHeroUnit(h);
    }

    /** A unit next to hero 0 (above it) that its AT 30 always hits. */
    int enemyNextToHero(int type, int le)
    {
        int h = hero(0);
        g.unitValues[Game.U_AT + h] = 30;
        // One row up in y, so the unit sits next to hero 0 and the attack overlay can target it.
        int e = g.addUnit(type, g.unitValues[Game.U_X + h], g.unitValues[Game.U_Y + h] - 1);
        // The cast wraps any le above 127 into a negative byte.
        g.unitValues[Game.U_LE + e] = (byte) le;
        // Called after addUnit so the new unit is part of the map's view before its field is
        // tapped.
        g.showFOW();
        return e;
    }

    /** Hero 0 attacks the unit through its ring, the overlay and the confirm ring. */
    void attack(int e)
    {
        d.tapField(g, g.getUnitPos(hero(0)));
        // The attack entry of hero 0's ring. With no enemy beside the hero the same tap only plays
        // R.raw.i2 (see the ring test).
        d.tap(419, 389);
        assertEquals("Overlay Game", d.states());
        d.tapField(g, g.getUnitPos(e));
        // Confirms the target in the confirm ring. The 2500 ms wait lets the blow and any strike
        // back finish.
        d.tap(320, 348);
        d.waitMs(2500);
    }

    @Test
    public void missionStartsShowsTheMapAndScrolls()
    {
        d.waitMs(2500);
        // From the splash into the running mission by taps alone. The four taps at 320, 425 repeat
        // one row.
        d.tap(320, 137);
        d.waitMs(300);
        d.tap(520, 910);
        for (int i = 0; i < 4; i++)
        {
            d.tap(320, 425);
        }
        g = CLMIDlet.game;
        assertEquals("Game", d.states());
        assertEquals(10, g.mapWidth);
        assertEquals(0xf, g.missionHeros);
        assertEquals(hero(0), g.getUnit(g.cursorIndex));
        assertTrue((g.mapValues[2048 + g.cursorIndex] & 4) != 0);
        assertEquals(0, g.mapValues[2048] & 1);
        int x = g.screenDeltaX;
        d.drag(320, 400, 200, 400);
        // Dragging 120 px to the left (320 to 200) raises screenDeltaX by exactly 120.
        assertEquals(x + 120, g.screenDeltaX);

        d.back();
        assertEquals("MenuMain", d.states());
        // The second row of the main menu continues the mission that was left, so mission 8 comes
        // back.
        d.tap(320, 233);
        assertEquals("Game", d.states());
        assertEquals(8, CLMIDlet.game.mission);
    }

    @Test
    public void ringMenuPreviewsRefusesSwitchesAndCloses() throws Exception
    {
        start(8);
        d.tapField(g, g.getUnitPos(hero(0)));
        assertEquals(hero(0), ((CLMenu) d.midlet().getState()).unit);
        View v = d.midlet().screen;
        assertEquals(0, darkPixelsInThePanelsMiddle());
        // Raw events, scaled from the 640 x 960 layout to the real view. The press and a 2 px move
        // over the entry at 320, 348 draw its preview, which darkens the panel.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 320 * v.getWidth() / 640f, 348 * v.getHeight() / 960f, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 320 * v.getWidth() / 640f, 350 * v.getHeight() / 960f, 0));
        assertTrue(darkPixelsInThePanelsMiddle() > 0);
        // Released at 10, 10, away from the entry, so nothing is chosen.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));

        sounds().clearPlayed();
        d.tap(419, 389);
        assertTrue(sounds().wasResourcePlayed(R.raw.i2));
        assertEquals("CLMenu Game", d.states());
        // Tapping another hero while a ring is open moves the ring to that hero.
        d.tapField(g, g.getUnitPos(hero(1)));
        assertEquals(hero(1), ((CLMenu) d.midlet().getState()).unit);
        d.back();
        assertEquals("Game", d.states());

        // the mission goal, after the map
        d.tapField(g, g.getUnitPos(hero(0)));
        d.tap(180, 488);
        assertEquals("MenuIngameSpeech Game", d.states());
        assertTrue(((MainMenu) d.midlet().getState()).entries[0].startsWith("Drive the"));
        d.waitMs(600);
        d.tap(320, 500);
        assertEquals("Game", d.states());
    }

    int darkPixelsInThePanelsMiddle()
    {
        d.midlet().screen.serviceRepaints();
        int n = 0;
        for (int x = 250; x < 390; x++)
        {
            for (int y = 790; y < 860; y++)
            {
                // Counts pixels with red below 100 in a 140 x 70 box, so the result lies between 0
                // and 9800.
                n += Color.red(d.midlet().screen.buffer.getPixel(x, y)) < 100 ? 1 : 0;
            }
        }
        return n;
    }

    @Test
    public void moveMarksAFieldConfirmsAnimatesAndUndoes() throws Exception
    {
        start(8);
        // the mage's ring has more than seven entries: undo still takes slot 6
        int h = hero(2), from = g.getUnitPos(h), to = from + 32;
        d.tapField(g, from);
        d.tap(320, 348);
        assertEquals("Overlay Game", d.states());
        sounds().clearPlayed();
        // A tap at 40, 40, off any field the overlay offers, is refused with the error sound.
        d.tap(40, 40);
        assertTrue(sounds().wasResourcePlayed(R.raw.i2));
        d.tapField(g, to);
        assertEquals("CLMenu Overlay Game", d.states());
        assertTrue(g.oldState[0] instanceof Overlay);
        d.tap(320, 348);
        assertEquals("Animator Game", d.states());
        // Before the animation runs, the unit is still on its old field; only after the wait has
        // it moved.
        assertEquals(from, g.getUnitPos(h));
        d.waitMs(1000);
        assertEquals(to, g.getUnitPos(h));
        assertEquals("CLMenu Game", d.states());
        d.tap(180, 488);
        assertEquals(from, g.getUnitPos(h));
        // Undo puts the hero back and restores its 4 movement points.
        assertEquals(4, g.unitValues[Game.U_MOVES + h]);
    }

    @Test
    public void attackHitsAndTheDefenderStrikesBack() throws Exception
    {
        start(8);
        int w = enemyNextToHero(31, 60);
        g.unitValues[Game.U_AT + w] = 30;
        // With AT 30 and no dodges the wolf always strikes back, which leaves the parry count at
        // 0.
        g.unitValues[Game.U_DODGES + w] = 0;
        sounds().clearPlayed();
        attack(w);
        assertTrue(g.unitValues[Game.U_LE + w] < 60);
        assertTrue(g.getUnitExperience(hero(0)) > 0);
        // the wolf's blow back made the hero parry
        assertEquals(0, g.unitValues[Game.U_PARADES + hero(0)]);
        assertTrue(sounds().wasResourcePlayed(R.raw.a1) || sounds().wasResourcePlayed(R.raw.a2) || sounds().wasResourcePlayed(R.raw.a3));
    }

    @Test
    public void buttonsAndTheComputersTurn()
    {
        start(8);
        d.tap(220, 910);
        assertNotNull(InfoArea.First);
        d.tap(120, 910);
        assertEquals("MenuHeroInfoMenu Game", d.states());
        d.back();
        int h = hero(0);
        int w = g.addUnit(31, g.unitValues[Game.U_X + h], g.unitValues[Game.U_Y + h] - 3);
        g.showFOW();
        // End turn is tapped until actTurn leaves 0, at most 8 times.
        for (int i = 0; i < 8 && g.actTurn == 0; i++)
        {
            d.tap(520, 910);
        }
        // 8000 ms lets the computer's whole turn run, so actTurn reaches 2 and KI is off again.
        d.waitMs(8000);
        assertEquals(2, g.actTurn);
        assertFalse(Game.KI);
        int dist = Math.abs(g.getUnitPos(w) - g.getUnitPos(h));
        // A distance of 1 or 32 is a neighbour in the same row or column, so the wolf has closed
        // in on hero 0.
        assertTrue(dist == 1 || dist == 32);
        assertEquals(4, g.unitValues[Game.U_MOVES + h]);
        d.tap(320, 910);
        assertEquals("MenuMain", d.states());
        assertNull(CLMIDlet.game);
    }

    @Test
    public void miniMapMovesTheCursorAndCloses()
    {
        start(8);
        d.tapField(g, g.getUnitPos(hero(0)));
        // move, attack, take, equipment, potion, then the map
        d.tap(221, 587);
        assertEquals("MiniMap Game", d.states());
        // a 10 x 14 map of 21 px fields, centred in the 588 x 842 area
        d.tap(26 + 189 + 21 + 10, 26 + 274 + 21 + 10);
        // 189 is (588 - 10 * 21) / 2 and 274 is (842 - 14 * 21) / 2. Adding 21 skips field 0 and
        // 10 lands mid-field, so the tap picks field 1, 1.
        assertEquals(Game.GetIndexOf(1, 1), g.cursorIndex);
        assertEquals(0, g.screenDeltaY);
        // the area's lowest strip, clamped to the last row
        d.tap(26 + 189 + 21 + 10, 860);
        assertEquals(Game.GetIndexOf(1, 13), g.cursorIndex);
        d.tap(320, 900);
        assertEquals("Game", d.states());
    }

    @Test
    public void wonMissionSharesAPSavesAndGoesOn() throws Exception
    {
        start(8);
        for (int u = 0; u < Game.UNITS; u++)
        {
            if (g.getUnitParty(u) == 2)
            {
                // Each unit of party 2 takes 100 from hero 1, so the wolf added next with LE 1 is
                // the last enemy.
                g.hit(hero(1), u, 100);
            }
        }
        sounds().clearPlayed();
        attack(enemyNextToHero(31, 1));
        assertEquals("MenuIngameResult Game", d.states());
        assertTrue(sounds().wasResourcePlayed(R.raw.j1));
        // 137 + 5 * 96 = 617, the sixth row of the result menu.
        d.tap(320, 137 + 5 * 96);
        d.waitMs(200);
        assertEquals("MenuSaveResult MenuIngameResult Game", d.states());
        // Byte 37 changes when the win is shared out, and the heroes file must hold the same
        // value.
        assertTrue(Hero.HeroValues[37] != 0);
        assertEquals("the heroes file too", Hero.HeroValues[37], CLResourceManager.ReadFile("heroes")[37]);
        d.tap(320, 400);
        assertEquals(9, CLMIDlet.game.mission);
        assertNotNull(CLResourceManager.ReadFile("save_3_Brandt00"));
        d.back();
        // Changing byte 19 after the save checks that continuing reads the heroes file rather than
        // the campaign save.
        Hero.HeroValues[19] -= 5;
        Hero.Save();
        d.tap(320, 233);
        assertEquals(9, CLMIDlet.game.mission);
        assertEquals("continue keeps the heroes file's", Hero.HeroValues[19], CLResourceManager.ReadFile("heroes")[19]);
    }

    @Test
    public void theLastMissionWonIsAFinalGame()
    {
        start(13);
        for (int u = 0; u < Game.UNITS; u++)
        {
            if (g.getUnitParty(u) == 2)
            {
                g.hit(hero(1), u, 100);
            }
        }
        d.waitMs(100);
        d.tap(320, 137 + 5 * 96);
        d.waitMs(200);
        // Winning mission 13 sets ActMission to -1 and writes a final_ file instead of a save_
        // file.
        assertEquals(-1, Game.ActMission);
        assertNotNull(CLResourceManager.ReadFile("final_3_Brandt00"));
        assertFalse(Game.HasCampaign());
        d.tap(320, 400);
        assertEquals("MenuFinalGames MenuMain", d.states());
    }

    @Test
    public void lostWhenEveryHeroIsDown() throws Exception
    {
        start(8);
        sounds().clearPlayed();
        for (int h = 0; h < 4; h++)
        {
            // Setting LE to 0 for all four heroes ends the mission without any attack.
            g.unitValues[Game.U_LE + hero(h)] = 0;
        }
        d.waitMs(100);
        assertTrue(sounds().wasResourcePlayed(R.raw.j2));
        d.tap(320, 500);
        assertEquals("MenuMain", d.states());
    }

    @Test
    public void animationsOffMoveAtOnceAndTheMapHasItsSound() throws Exception
    {
        start(8);
        assertTrue(sounds().wasResourcePlayed(R.raw.ambient_fluss));
        // Set after start, so the ambient sound is checked with animations on and only the move
        // runs without them.
        MainMenu.Options[41] = 2;
        // 64 is two rows in the 32-wide index, and the move lands without a wait.
        int h = hero(0), to = g.getUnitPos(h) - 64;
        d.tapField(g, g.getUnitPos(h));
        d.tap(320, 348);
        d.tapField(g, to);
        d.tap(320, 348);
        assertEquals(to, g.getUnitPos(h));
    }

    @Test
    public void theMapsSoundStopsWhenTheMissionIsLeftAndWhenItEnds()
    {
        final List<Integer> stopped = new ArrayList<Integer>();
        // A player that records only stop calls, so each stopped resource id can be counted.
        Sounds.setPlayer(new Sounds.Player()
        {
            public void play(int resId, int loops, boolean onTop)
            {
            }

            public void stop(int resId)
            {
                stopped.add(resId);
            }
        });
        start(8);
        d.tap(320, 910);
        assertEquals("MenuMain", d.states());
        assertEquals(R.raw.ambient_fluss, (int) stopped.get(0));
        start(8);
        for (int h = 0; h < 4; h++)
        {
            g.unitValues[Game.U_LE + hero(h)] = 0;
        }
        d.waitMs(100);
        // One stop from leaving and one from losing; the ambient sound is stopped once per
        // mission.
        assertEquals(2, stopped.size());
    }
}
