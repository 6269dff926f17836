package org.velnora.dsa01;

import org.velnora.dsa01.menus.MenuMain;

/**
 * The splash: shown for a moment or until a tap, then it makes way for the main menu.
 */
public class SplashScreen extends CLState
{
    private static final int SHOW_MS = 2000;

    private int shown;

    /** The splash sprites; runs inside Sprites' static init. */
    public static ISprite[] Init()
    {
        return new ISprite[] { new CLSprite(1, 1, "splash.png") };
    }

    /** True when the campaign's next-URL text is not empty. */
    public static boolean ShowNextURL()
    {
        return Texts.get("TXT_MENU_NEXT_URL_BIG_CMP" + Game.ACT_CAMPAIGN).length() > 0;
    }

    /** True when the advertise link text is not empty. */
    public static boolean ShowForum()
    {
        return Texts.get("TXT_MENU_ADVERTISE_LINK00").length() > 0;
    }

    @Override
    public void update(int delta)
    {
        shown += delta;
        if (shown >= SHOW_MS)
        {
            next();
        }
    }

    @Override
    protected void onClick(int x, int y)
    {
        next();
    }

    private void next()
    {
        midlet.popState();
        midlet.pushState(new MenuMain());
    }

    @Override
    public void paint(CLScreen screen)
    {
        screen.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
        screen.drawSprite(SCREEN_WIDTH / 2, SCREEN_HEIGHT / 2, Sprites.GFX_SPLASH_SCREEN[0], 0, 3);
    }
}
