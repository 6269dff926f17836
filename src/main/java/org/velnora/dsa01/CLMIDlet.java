package org.velnora.dsa01;

import java.util.ArrayList;

/**
 * The stack of states and the frame loop: each frame updates the top state, then paints it.
 */
public class CLMIDlet
{
    /** Delay before the next frame; a state sets 0 for "as soon as possible". */
    public int msPerFrame = 40;

    public CLScreen screen;

    /** The running mission, null outside one. */
    public static Game game;

    public final int startMissionId, endMissionId;

    private final ArrayList<CLState> states = new ArrayList<CLState>();

    private boolean ignorePointer;

    public CLMIDlet(CLScreen screen, int startMissionId, int endMissionId)
    {
        this.screen = screen;
        this.startMissionId = startMissionId;
        this.endMissionId = endMissionId;
        screen.midlet = this;
    }

    public void pushState(CLState s)
    {
        states.add(s);
        s.setMIDlet(this);
    }

    public CLState popState()
    {
        return states.isEmpty() ? null : states.remove(states.size() - 1);
    }

    /** Pops the top state; with ignore set, the rest of the current touch goes to nobody. */
    public CLState popStatePreserveKeys(boolean ignore)
    {
        CLState s = popState();
        if (ignore)
        {
            ignorePointer = true;
            if (getState() != null)
            {
                getState().cancelPointer();
            }
        }
        return s;
    }

    public void popAllStates()
    {
        states.clear();
    }

    public CLState getState()
    {
        return states.isEmpty() ? null : states.get(states.size() - 1);
    }

    public CLState getStateBefore(CLState s)
    {
        int i = states.lastIndexOf(s);
        return i > 0 ? states.get(i - 1) : null;
    }

    /** One frame: the top state's update, then its paint. */
    public void frame(int delta)
    {
        CLState s = getState();
        if (s != null)
        {
            s.update(delta);
        }
        screen.serviceRepaints();
    }

    void pointerPressed(int x, int y)
    {
        ignorePointer = false;
        CLState s = getState();
        if (s != null)
        {
            s.pointerPressed(x, y);
        }
    }

    void pointerDragged(int x, int y)
    {
        CLState s = getState();
        if (s != null && !ignorePointer)
        {
            s.pointerDragged(x, y);
        }
    }

    void pointerReleased(int x, int y)
    {
        CLState s = getState();
        if (s != null && !ignorePointer)
        {
            s.pointerReleased(x, y);
        }
        ignorePointer = false;
    }

    void keyPressed(int key)
    {
        CLState s = getState();
        if (s != null)
        {
            s.keyPressed(key);
        }
    }
}
