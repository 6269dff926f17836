/*
 * Starts Play and checks the splash, then MenuMain after 2500 ms, then that only a tap on a menu
 * row plays the click sound and two backs finish the activity.
 */
package org.velnora.dsa03.small;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.velnora.dsa03.small.Driver.sounds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.velnora.dsa02.bigPLD.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayTest
{
    @Test
    public void startsWithTheSplashThenTheMainMenu() throws Exception
    {
        Driver d = new Driver();
        assertEquals("SplashScreen", d.states());
        d.waitMs(2500);
        assertEquals("MenuMain", d.states());

        sounds().clearPlayed();
        d.tap(320, 48);
        assertFalse(sounds().wasResourcePlayed(R.raw.i1));
        // 137 + 4 * 96 = 521 is the fifth row; it opens the animation options.
        d.tap(320, 137 + 4 * 96);
        assertTrue(sounds().wasResourcePlayed(R.raw.i1));
        assertEquals("MenuOptionsAnimation MenuMain", d.states());

        // The first back pops the options menu; the second, on MenuMain, finishes the activity.
        d.back();
        d.back();
        assertTrue(d.play.isFinishing());
    }
}
