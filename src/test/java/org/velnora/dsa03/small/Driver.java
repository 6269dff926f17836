package org.velnora.dsa03.small;

import static org.robolectric.Shadows.shadowOf;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSoundPool;
import org.velnora.dsa01.CLMIDlet;
import org.velnora.dsa01.CLResourceManager;
import org.velnora.dsa01.CLState;
import org.velnora.dsa01.Game;
import org.velnora.dsa01.Hero;
import org.velnora.dsa01.SoundPoolPlayer;

import android.graphics.Bitmap;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

/**
 * The host's part: starts Play and plays lines of input on it, in the game's 640 x 960
 * coordinates: tap X Y, drag X1 Y1 X2 Y2, back, wait MS, shot FILE.png, states.
 */
public class Driver
{
    public final ActivityController<Play> controller = Robolectric.buildActivity(Play.class).setup();
    public final Play play = controller.get();

    public CLMIDlet midlet()
    {
        return play.midlet;
    }

    /** Runs the main looper for ms milliseconds. */
    public void waitMs(int ms)
    {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void touch(int action, int x, int y)
    {
        View v = play.midlet.screen;
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x * v.getWidth() / 640f, y * v.getHeight() / 960f, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
        waitMs(50);
    }

    public void tap(int x, int y)
    {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    public void drag(int x1, int y1, int x2, int y2)
    {
        touch(MotionEvent.ACTION_DOWN, x1, y1);
        for (int i = 1; i <= 4; i++)
        {
            touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 4, y1 + (y2 - y1) * i / 4);
        }
        touch(MotionEvent.ACTION_UP, x2, y2);
    }

    public void back()
    {
        play.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitMs(50);
    }

    /** Saves the 640 x 960 screen as PNG. */
    public void shot(String file) throws IOException
    {
        play.midlet.screen.serviceRepaints();
        try (OutputStream out = new FileOutputStream(file))
        {
            play.midlet.screen.buffer.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Taps the map field index of the game g. */
    public void tapField(Game g, int index)
    {
        tap(Game.GetXOf(index) * 84 - g.screenDeltaX + 68, Game.GetYOf(index) * 84 - g.screenDeltaY + 68);
    }

    /** Four fresh heroes, present, then the mission; its game. */
    public Game mission(int mission)
    {
        heroes(0);
        Game.StartMission(midlet(), mission);
        return CLMIDlet.game;
    }

    /** Four fresh heroes of the level, all present. */
    public static void heroes(int level)
    {
        for (int h = 0; h < 4; h++)
        {
            Hero.HeroCreate(h, level);
            Hero.HeroValues[h * 384 + 40] = 1;
        }
    }

    /** Deletes every saved file. */
    public static void deleteFiles()
    {
        for (String f : CLResourceManager.ListFiles())
        {
            CLResourceManager.DeleteFile(f);
        }
    }

    /** The shadow of the pool the game's sounds play on. */
    public static ShadowSoundPool sounds() throws Exception
    {
        Field player = javax.microedition.media.Sounds.class.getDeclaredField("player");
        player.setAccessible(true);
        Field pool = SoundPoolPlayer.class.getDeclaredField("pool");
        pool.setAccessible(true);
        return shadowOf((SoundPool) pool.get(player.get(null)));
    }

    /** The state stack, top first. */
    public String states()
    {
        StringBuilder sb = new StringBuilder();
        for (CLState s = midlet().getState(); s != null; s = midlet().getStateBefore(s))
        {
            sb.append(sb.length() == 0 ? "" : " ").append(s.getClass().getSimpleName());
        }
        return sb.toString();
    }

    /** Plays one line of input and says what it did. */
    public String run(String line) throws IOException
    {
        String[] w = line.trim().split("\\s+");
        switch (w[0])
        {
        case "tap":
            tap(Integer.parseInt(w[1]), Integer.parseInt(w[2]));
            return "tapped " + w[1] + "," + w[2] + " -> " + states();
        case "drag":
            drag(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3]), Integer.parseInt(w[4]));
            return "dragged -> " + states();
        case "back":
            back();
            return "back -> " + (play.isFinishing() ? "finished" : states());
        case "wait":
            waitMs(Integer.parseInt(w[1]));
            return "waited " + w[1] + " ms -> " + states();
        case "shot":
            shot(w[1]);
            return "saved " + w[1];
        case "states":
            return states();
        default:
            return line.isEmpty() || line.startsWith("#") ? "" : "unknown: " + line;
        }
    }
}
