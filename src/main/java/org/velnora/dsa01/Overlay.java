package org.velnora.dsa01;

/**
 * A state over the game that lets the player pick a field, e.g. the target of a move: the
 * fields that may be picked are marked, a tap on one hands it to the game's menuAction, a tap
 * on another is refused, back reopens the unit's ring.
 */
public class Overlay extends CLState
{
    /** The unit the overlay works for (% 224), with the action's extra in the rest. */
    public int userValue;

    private final Game game;
    private final int action;
    /** The cursor frame marking each field (0 not to be picked). */
    private final byte[] fields;
    private final InfoArea infoArea;
    /** The line runs along the move's path instead of straight. */
    private final boolean path;

    public Overlay(Game game, int action, int userValue, byte[] fields, InfoArea infoArea, boolean path)
    {
        this.game = game;
        this.action = action;
        this.userValue = userValue;
        this.fields = fields;
        this.infoArea = infoArea;
        this.path = path;
    }

    public void update(int delta)
    {
        game.update(delta);
        infoArea.update(delta);
    }

    public void paint(CLScreen screen)
    {
        game.paintMap(screen);
        screen.setClip(26, 26, 614, 866);
        for (int i = 0; i < 1024; i++)
        {
            if (fields[i] != 0)
            {
                screen.drawSprite(Game.GetXOf(i) * FIELD_WIDTH - game.screenDeltaX + 26, Game.GetYOf(i) * FIELD_HEIGHT - game.screenDeltaY + 26, Sprites.GFX_CURSOR, fields[i], 20);
            }
        }
        game.paintFrame(screen, infoArea);
    }

    /** The line from the unit to the field: along the path of a move, else straight. */
    public void paintLine(CLScreen screen, int cursorIndex)
    {
        int unit = userValue % Game.UNITS;
        int start = game.getUnitPos(unit);
        screen.setClip(26, 26, 614, 784);
        for (int f = cursorIndex; f != start;)
        {
            int from = path && game.reachCost[f] > 0 ? game.reachFrom[f] : start;
            line(screen, from, f);
            f = from;
        }
        screen.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
    }

    /** A 5 px line between the fields' centres, drawn as small squares. */
    private void line(CLScreen screen, int a, int b)
    {
        int x1 = Game.GetXOf(a) * FIELD_WIDTH + 42 - game.screenDeltaX + 26, y1 = Game.GetYOf(a) * FIELD_HEIGHT + 42 - game.screenDeltaY + 26;
        int x2 = Game.GetXOf(b) * FIELD_WIDTH + 42 - game.screenDeltaX + 26, y2 = Game.GetYOf(b) * FIELD_HEIGHT + 42 - game.screenDeltaY + 26;
        int n = Math.max(Math.abs(x2 - x1), Math.abs(y2 - y1)) / 2 + 1;
        for (int i = 0; i <= n; i++)
        {
            int x = x1 + (x2 - x1) * i / n, y = y1 + (y2 - y1) * i / n;
            screen.drawFilledRect(x - 2, y - 2, x + 2, y + 2, 0xffffff00);
        }
    }

    protected void onClick(int x, int y)
    {
        int index = game.getField(x, y);
        if (index >= 0 && fields[index] != 0)
        {
            playSoundResponse();
            game.menuAction(action, userValue, index);
        }
        else
        {
            playSoundError();
        }
    }

    protected void onScrollStart()
    {
        game.onScrollStart();
    }

    protected void onScroll(int dx, int dy)
    {
        game.onScroll(dx, dy);
    }

    protected void onBackKey()
    {
        playSoundResponse();
        midlet.popState();
        game.menuAction(Game.ACTION_RING, userValue % Game.UNITS, -1);
    }
}
