package org.velnora.dsa01;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.velnora.dsa03.small.Driver;

/**
 * Mission 8's events: a text at the field 5,8 when a player unit steps on it; at turn 4 one at
 * the wolf that stood at 6,1 (moving the cursor), then one at the ford 4,5.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EventsTest
{
    Driver d;
    Game g;

    @Before
    public void play()
    {
        d = new Driver();
        Driver.deleteFiles();
        MainMenu.Options[40] = MainMenu.Options[41] = 0;
        g = d.mission(8);
    }

    /** Runs the game until the speech shows. */
    void untilSpeech()
    {
        for (int i = 0; i < 100 && !d.states().startsWith("MenuIngameSpeech"); i++)
        {
            d.waitMs(40);
        }
        assertTrue(d.states().startsWith("MenuIngameSpeech"));
    }

    /** Closes the wolf's text; the ford's shows next, and closing it too leaves only the game. */
    void closeWolfThenFord()
    {
        d.waitMs(500);
        d.tap(320, 500);
        assertTrue((g.triggers[16] & 0x80) != 0);
        untilSpeech();
        d.waitMs(500);
        d.tap(320, 500);
        assertEquals("Game", d.states());
    }

    @Test
    public void aMoveOntoTheFieldShowsItsTextPageByPage()
    {
        int h = g.getHeroUnit(0), field = Game.GetIndexOf(5, 8);
        d.tapField(g, g.getUnitPos(h));
        d.tap(320, 348);
        d.tapField(g, field);
        d.tap(320, 348);
        d.waitMs(900);
        // the hero's ring was closed and reopened under the event; a short way jumps
        assertEquals("Animator CLMenu Game", d.states());
        assertTrue((g.triggers[0] & 0x80) != 0);
        assertEquals(4, g.status);
        assertEquals(2 * 84, g.screenDeltaX);
        assertEquals(3 * 84, g.screenDeltaY);
        assertFalse(g.showCursor);
        untilSpeech();
        // too early: nothing
        d.tap(320, 500);
        d.waitMs(500);
        d.tap(320, 500);
        assertEquals("MenuIngameSpeech CLMenu Game", d.states());
        d.tap(320, 500);
        assertEquals("CLMenu Game", d.states());
        assertEquals(h, ((CLMenu) d.midlet().getState()).unit);
        assertEquals(field, g.cursorIndex);
        assertTrue(g.showCursor);
    }

    @Test
    public void atTurnFourTheWolfsTextThenTheNextPendingOne()
    {
        MainMenu.Options[40] = 2;
        for (int i = 0; i < 80 && g.actTurn < 4; i++)
        {
            d.tap(520, 910);
            d.waitMs(300);
        }
        assertEquals(4, g.actTurn);
        int wolf = g.triggers[13];
        untilSpeech();
        int at = g.getUnitPos(wolf);
        assertEquals(at, g.cursorIndex);
        assertTrue((g.mapValues[2048 + at] & 4) != 0);
        assertEquals(0, g.triggers[16] & 0x80);
        closeWolfThenFord();
        // the wolf's event moved the user cursor, the ford's brought it back there
        assertEquals(at, g.cursorIndex);
    }

    @Test
    public void backOnASpeechShowsTheCursorAndTheNextPendingEvent()
    {
        g.actTurn = 6;
        g.handleEvents(false, false);
        untilSpeech();
        d.back();
        assertTrue((g.triggers[16] & 0x80) != 0);
        untilSpeech();
        d.back();
        assertEquals("Game", d.states());
        assertTrue(g.showCursor);
    }

    @Test
    public void anEventAtADeadUnitDoesNotRun()
    {
        g.hit(g.getHeroUnit(0), g.triggers[13], 100);
        g.actTurn = 6;
        g.handleEvents(false, false);
        // the ford's event runs at once, the view stays off the map's corner
        assertTrue((g.triggers[16] & 0x80) != 0);
        assertTrue(g.scrollToX + g.scrollToY > 0);
    }

    @Test
    public void statusFollowsTheConditionTheSideAndDone()
    {
        final List<Integer> got = new ArrayList<Integer>();
        EventAction record = new EventAction()
        {
            public void handle(Game game, byte[] trigger, int triggerIndex, int status, boolean persistent, boolean giveXP, int xp)
            {
                got.add(status);
            }
        };
        g.triggers = new byte[] {
                0, 0, 0, 0, 0, -1, 0, 0, // mission start
                0, 0, 0, 4, 11, -1, 1, 0, // hero 0's field
                0, 0, 0, 6, 1, -1, 1, 0, // a wolf's field
                0, 0, 0, 0, 0, -1, 2, 2, // turn 2
                (byte) 0x80, 0, 0, 0, 0, -1, 1, 0 }; // done, the field empty
        g.triggerActions = new EventAction[] { record, record, record, record, record };
        g.handleEvents(false, false);
        assertEquals(Arrays.asList(1, 1, 0, 0, 4), got);
        got.clear();
        g.actTurn = 3;
        g.handleEvents(false, true);
        assertEquals(Arrays.asList(2, 2, 0, 2, 4), got);
    }

    @Test
    public void oneAtATimeInOrderOnceAndNotInTheComputersTurn()
    {
        int wolf = g.getUnit(Game.GetIndexOf(6, 1));
        g.actTurn = 5;
        g.handleEvents(false, true);
        assertEquals("Game", d.states());
        g.actTurn = 6;
        g.handleEvents(false, false);
        assertEquals("Animator Game", d.states());
        assertEquals(wolf, g.triggers[13]);
        // the wolf at the map's top: the view scrolls there and the fog opens around it
        assertEquals(1030, g.status);
        assertTrue((g.mapValues[2048 + Game.GetIndexOf(6, 1)] & 4) != 0);
        assertTrue((g.mapValues[2048 + Game.GetIndexOf(3, 0)] & 4) != 0);
        // while it runs the next one waits
        g.handleEvents(false, false);
        assertEquals(0, g.triggers[16] & 0x80);
        d.waitMs(250);
        assertTrue(g.screenDeltaY > 0 && g.screenDeltaY < 418);
        d.waitMs(800);
        assertEquals(4, g.status);
        assertEquals(0, g.screenDeltaY);
        untilSpeech();
        closeWolfThenFord();
        g.handleEvents(false, false);
        assertEquals("Game", d.states());
    }
}
