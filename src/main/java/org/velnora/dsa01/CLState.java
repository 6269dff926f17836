package org.velnora.dsa01;

/**
 * One state of the MIDlet's stack: it is updated and painted while it is on top, and gets the
 * touches and keys. The default pointer handling turns a touch into a click or a scroll.
 */
public abstract class CLState implements Constants
{
    /** Pixels a touch may move before it counts as a scroll. */
    private static final int SCROLL_THRESHOLD = 12;

    public CLMIDlet midlet;

    private int pressX, pressY;
    private boolean pressed, scrolling;

    public void setMIDlet(CLMIDlet midlet)
    {
        this.midlet = midlet;
    }

    public void update(int delta)
    {
    }

    public void paint(CLScreen screen)
    {
    }

    protected void pointerPressed(int x, int y)
    {
        pressX = x;
        pressY = y;
        pressed = true;
        scrolling = false;
    }

    protected void pointerDragged(int x, int y)
    {
        if (!pressed)
        {
            return;
        }
        if (!scrolling && Math.abs(x - pressX) + Math.abs(y - pressY) > SCROLL_THRESHOLD)
        {
            scrolling = true;
            onScrollStart();
        }
        if (scrolling)
        {
            onScroll(x - pressX, y - pressY);
        }
    }

    protected void pointerReleased(int x, int y)
    {
        if (!pressed)
        {
            return;
        }
        pressed = false;
        if (scrolling)
        {
            scrolling = false;
            onScrollEnd(x - pressX, y - pressY);
        }
        else
        {
            onClick(x, y);
        }
    }

    /** Drops the touch in progress, so that its rest goes to nobody. */
    void cancelPointer()
    {
        pressed = false;
        scrolling = false;
    }

    protected void onClick(int x, int y)
    {
    }

    protected void onScrollStart()
    {
    }

    protected void onScroll(int dx, int dy)
    {
    }

    protected void onScrollEnd(int dx, int dy)
    {
    }

    public void keyPressed(int key)
    {
        if (key == -7)
        {
            onBackKey();
        }
    }

    protected void onBackKey()
    {
    }

    public void onPause()
    {
    }

    public void onResume()
    {
    }

    protected void playSoundResponse()
    {
        CLSound.SND_MENU.play(1, true);
    }

    protected void playSoundError()
    {
        CLSound.SND_ERROR.play(1, true);
    }
}
