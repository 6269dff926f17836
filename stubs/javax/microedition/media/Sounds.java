/*
 * Stand-in for the J2ME bridge's sound class (outside code that can't be had): each instance is
 * one raw sound resource. It hands the playing to the Player that the activity sets once
 * (SoundPoolPlayer, beside it in stubs/), so that this class needs no Android type.
 */
package javax.microedition.media;

public class Sounds
{
    /** Plays raw sound resources. */
    public interface Player
    {
        void play(int resId, int loops, boolean onTop);

        void stop(int resId);
    }

    private static Player player;

    private final int resId;

    protected Sounds(int resId)
    {
        this.resId = resId;
    }

    public static void setPlayer(Player p)
    {
        player = p;
    }

    /** Plays the sound; loops > 1 or < 0 loops it; onTop false stops this sound first. */
    public void play(int loops, boolean onTop)
    {
        if (player != null)
        {
            player.play(resId, loops, onTop);
        }
    }

    /** Stops the sound. */
    public void stop()
    {
        if (player != null)
        {
            player.stop(resId);
        }
    }
}
