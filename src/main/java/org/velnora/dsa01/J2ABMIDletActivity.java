/*
 * Hosts a CLMIDlet on Android. onCreate sets up sound, resources, the campaign and the screen
 * view, then pushes the splash state. onResume starts a Runnable that reposts itself on the
 * main-thread Handler and passes the midlet the milliseconds since the previous frame; onPause
 * stops it. Both the loop and the back key finish the activity once the midlet has no state left.
 * Subclasses supply only the campaign and the first and last mission ids.
 */
package org.velnora.dsa01;

import javax.microedition.media.Sounds;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * The activity that hosts the MIDlet: it makes the screen, starts the splash and runs the frame
 * loop on the main looper. Touches are scaled to the 640 x 960 screen; back is key -7.
 */
public abstract class J2ABMIDletActivity extends Activity
{
    public CLMIDlet midlet;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private long lastFrame;
    private boolean running;

    private final Runnable loop = new Runnable()
    {
        public void run()
        {
            long now = SystemClock.uptimeMillis();
            midlet.frame((int) (now - lastFrame));
            lastFrame = now;
            if (midlet.getState() == null)
            {
                finish();
            }
            else if (running)
            {
                // Reposts only while running, and always at least 1 ms later, even when msPerFrame
                // is 0 or less.
                handler.postDelayed(this, Math.max(midlet.msPerFrame, 1));
            }
        }
    };

    public abstract int getStartMissionId();

    public abstract int getEndMissionId();

    public abstract int getCampaign();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Sounds.setPlayer(new SoundPoolPlayer(this));
        CLResourceManager.Init(this);
        Game.ACT_CAMPAIGN = getCampaign();
        setContentView(CLSound.LAYOUT);
        CLScreen screen = new CLScreen(this);
        ((ViewGroup) findViewById(android.R.id.content)).addView(screen);
        screen.setOnTouchListener(this::onTouch);
        midlet = new CLMIDlet(screen, getStartMissionId(), getEndMissionId());
        MainMenu.LoadOptions();
        // the saved heroes, and no mission running (menus save the heroes only outside one)
        Hero.Load();
        CLMIDlet.game = null;
        midlet.pushState(new SplashScreen());
    }

    /** Maps a touch on the screen view, scaled to 640 x 960, to the top state. */
    private boolean onTouch(View view, MotionEvent e)
    {
        // Scales view pixels to the fixed screen: a touch at x 540 on a 1080-wide view becomes 540
        // * 640 / 1080 = 320. Math.max avoids dividing by zero while the view has no size yet.
        int x = (int) (e.getX() * Constants.SCREEN_WIDTH / Math.max(view.getWidth(), 1));
        int y = (int) (e.getY() * Constants.SCREEN_HEIGHT / Math.max(view.getHeight(), 1));
        switch (e.getActionMasked())
        {
        case MotionEvent.ACTION_DOWN:
            midlet.pointerPressed(x, y);
            break;
        case MotionEvent.ACTION_MOVE:
            midlet.pointerDragged(x, y);
            break;
        case MotionEvent.ACTION_UP:
            midlet.pointerReleased(x, y);
            break;
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // If this key empties the state stack, the activity finishes at once instead of
            // waiting for the next frame.
            midlet.keyPressed(-7);
            if (midlet.getState() == null)
            {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // The loop stops before the top state is paused, so no frame runs against a paused state.
        running = false;
        handler.removeCallbacks(loop);
        if (midlet.getState() != null)
        {
            midlet.getState().onPause();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        if (midlet.getState() != null)
        {
            midlet.getState().onResume();
        }
        running = true;
        // Resetting the clock keeps the paused time out of the first delta; otherwise a 30 s pause
        // would arrive as a delta of 30000.
        lastFrame = SystemClock.uptimeMillis();
        handler.post(loop);
    }
}
