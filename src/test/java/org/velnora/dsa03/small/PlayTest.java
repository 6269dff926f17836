package org.velnora.dsa03.small;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSoundPool;
import org.velnora.dsa01.SoundPoolPlayer;
import org.velnora.dsa02.bigPLD.R;

import android.media.SoundPool;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayTest
{
    static ShadowSoundPool sounds() throws Exception
    {
        Field player = javax.microedition.media.Sounds.class.getDeclaredField("player");
        player.setAccessible(true);
        Field pool = SoundPoolPlayer.class.getDeclaredField("pool");
        pool.setAccessible(true);
        return shadowOf((SoundPool) pool.get(player.get(null)));
    }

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
        d.tap(320, 137 + 4 * 96);
        assertTrue(sounds().wasResourcePlayed(R.raw.i1));
        assertEquals("MenuOptionsAnimation MenuMain", d.states());

        d.back();
        d.back();
        assertTrue(d.play.isFinishing());
    }
}
