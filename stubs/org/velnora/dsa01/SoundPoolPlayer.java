/*
 * Stand-in for the J2ME bridge's sound output (outside code that can't be had): plays the
 * Sounds' raw resources through android.media.SoundPool on the Context it is given once.
 */
package org.velnora.dsa01;

import java.util.HashMap;

import javax.microedition.media.Sounds;

import android.content.Context;
import android.media.SoundPool;

public class SoundPoolPlayer implements Sounds.Player
{
    private final Context context;
    private final SoundPool pool = new SoundPool.Builder().setMaxStreams(8).build();
    private final HashMap<Integer, Integer> sounds = new HashMap<Integer, Integer>();
    private final HashMap<Integer, Integer> streams = new HashMap<Integer, Integer>();

    public SoundPoolPlayer(Context context)
    {
        this.context = context;
    }

    public void play(int resId, int loops, boolean onTop)
    {
        Integer sound = sounds.get(resId);
        if (sound == null)
        {
            sound = pool.load(context, resId, 1);
            sounds.put(resId, sound);
        }
        Integer stream = streams.get(resId);
        if (!onTop && stream != null)
        {
            pool.stop(stream);
        }
        streams.put(resId, pool.play(sound, 1f, 1f, 1, (loops > 1 || loops < 0) ? -1 : 0, 1f));
    }

    public void stop(int resId)
    {
        Integer stream = streams.remove(resId);
        if (stream != null)
        {
            pool.stop(stream);
        }
    }
}
