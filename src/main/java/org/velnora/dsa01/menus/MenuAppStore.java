/*
 * Shows a scrollable store page with a language-specific image on row 0, optional campaign text
 * below it, and a button sprite near the end that opens a campaign URL when tapped. The
 * constructor runs init, which loads the sprites and fills entries. getScrollMax, paintMain,
 * paintLine and onClickMain all derive their geometry from maxEntry and the 40-pixel row height.
 * onSelect sets waiting and repaints, so paintButtons hides the buttons before the URL opens, and
 * onResume clears the flag again.
 */
package org.velnora.dsa01.menus;

import org.velnora.dsa01.CLResourceManager;
import org.velnora.dsa01.CLScreen;
import org.velnora.dsa01.Game;
import org.velnora.dsa01.ISprite;
import org.velnora.dsa01.Sprites;
import org.velnora.dsa01.Texts;

class MenuAppStore extends UpDownLimitOkBack {

    private ISprite image;
    private ISprite button;

    private boolean waiting = false;

    public MenuAppStore() {
        super(179);

        initMenu(null, true);

        init();
    }

    private void init() {

        offset = 0;

        entries = new String[64];

        smallFont = 0L;

        // Any sprites already held are unloaded before the new ones are loaded.
        if (image != null) {
            image.unload();
        }

        if (button != null) {
            button.unload();
            System.gc();
        }

        image = Sprites.GFX_APPSTORE[CLResourceManager.UserLanguage];
        image.load();

        button = Sprites.GFX_APPSTORE_BUTTON;
        button.load();

        // Number of 40px text lines covered by the image
        int imageHeight = (image.getHeight(0) + 40 - 1) / 40;

        String text = Texts.get("TXT_MENU_APPSTORE_TEXT" + Game.ACT_CAMPAIGN);

        if (text.length() > 0) {

            maxEntry = initText(text, imageHeight);

            // Sets every bit from maxEntry upward, so with maxEntry 6 the mask covers rows 6 and
            // later: the rows appended below, not the text rows.
            linesCentered = -1L << maxEntry;

            // One blank row and three single-space rows reserve the space where paintLine draws
            // the button, 130 pixels above the end of the list.
            entries[maxEntry++] = "";

            for (int i = 3; i > 0; --i) {
                entries[maxEntry++] = " ";
            }
        } else {
            // Without text only the image rows count, and getScrollMax then uses the image height
            // instead of the row count.
            maxEntry = imageHeight - 1;
        }
    }

    @Override
    protected boolean onSelect() {

        waiting = true;

        // Forces the repaint while waiting is set, so the buttons are gone before OpenURL runs.
        midlet.screen.serviceRepaints();

        CLResourceManager.OpenURL(Texts.get("TXT_MENU_NEXT_URL_BIG" +
                        "_CMP" + Game.ACT_CAMPAIGN)
                .replace("~", ""));

        return true;
    }

    @Override
    public void onResume() {

        waiting = false;

        // The earlier state is resumed as well, not just this page.
        midlet.getStateBefore(this).onResume();
    }

    @Override
    protected int getScrollMax() {

        int height = 0;

        if (Texts.get("TXT_MENU_APPSTORE_TEXT" + Game.ACT_CAMPAIGN).length() == 0) {

            height = Math.max(0, image.getHeight(0) - 868 + Sprites.GFX_MENU_SET.getHeight(0));

        } else {

            height = 40 * maxEntry;

            if (linesCentered != 0) {
                height += 56;
            }

            // Example: 20 rows give 800 + 56 = 856, and with a 100px header that is 856 - 868 +
            // 100 + 1 = 89 pixels of scroll; content that fits clamps to 0.
            height = Math.max(0, height - 868 + Sprites.GFX_MENU_SET.getHeight(0) + 1);
        }

        return height;
    }

    @Override
    protected void paintLine(CLScreen screen, int y, int line) {

        // Row 0 draws the whole image and the button at once, both shifted by offset; other rows
        // draw only non-null entries.
        if (line == 0) {
            screen.drawSprite(320, Sprites.GFX_MENU_SET.getHeight(0) - offset, image, 0, 17);

            screen.drawSprite(320,
                    Sprites.GFX_MENU_SET.getHeight(0) + 40 * maxEntry - 130 - offset, button, 0, 17);
        } else if (entries[line] != null) {
            super.paintLine(screen, y, line);
        }
    }

    @Override
    protected void paintMain(CLScreen screen) {

        screen.setClip(0, Sprites.GFX_MENU_SET.getHeight(0), 640, 868);

        // The first row sits 23 pixels below the header and moves up by the scroll offset.
        int y = Sprites.GFX_MENU_SET.getHeight(0) + 3 + 20 - offset;

        for (int line = 0; line < maxEntry; ++line) {
            paintLine(screen, y, line);
            y += 40;
        }
    }

    @Override
    protected void paintBackground(CLScreen screen) {

        screen.setClip(0, 0, 640, 960);

        // Layers are drawn back to front: tiles of frames 4 and 5, then frame 3 below the header,
        // then the top and bottom frames over them.
        for (int y = Sprites.GFX_MENU_SET.getHeight(13); y < 960; y += Sprites.GFX_MENU_SET.getHeight(4)) {
            screen.drawSprite(0, y, Sprites.GFX_MENU_SET, 4, 20);
            screen.drawSprite(0, y, Sprites.GFX_MENU_SET, 5, 20);
        }

        for (int y = Sprites.GFX_MENU_SET.getHeight(0); y < 960; y += Sprites.GFX_MENU_SET.getHeight(3)) {
            screen.drawSprite(0, y, Sprites.GFX_MENU_SET, 3, 20);
        }

        screen.drawSprite(0, 0, Sprites.GFX_MENU_SET, 0, 20);
        screen.drawSprite(0, 960, Sprites.GFX_MENU_SET, 7, 36);

        screen.drawSprite(0, 0, Sprites.GFX_MENU_SET, 13, 20);
        screen.drawSprite(0, 0, Sprites.GFX_MENU_SET, 14, 20);

        screen.drawSprite(0, 960, Sprites.GFX_MENU_SET, 11, 36);
        screen.drawSprite(0, 960, Sprites.GFX_MENU_SET, 12, 36);
    }

    @Override
    protected void paintButtons(CLScreen screen) {

        if (!waiting) {
            super.paintButtons(screen);
        }
    }

    @Override
    public void onClickMain(int x, int y) {

        // Turns the tap into a row: with offset 0, y 246 gives tmp 160, which is row 4. With text,
        // only the last four rows (the button area) trigger onSelect; without text, any row at or
        // below the top does.
        int tmp = y - 85 - 1 + offset;

        if (tmp >= 0) {
            if (tmp / 40 >=
                    (Texts.get("TXT_MENU_APPSTORE_TEXT" + Game.ACT_CAMPAIGN).length() > 0 ? maxEntry - 4 : 0)) {
                playSound(onSelect());
            } else {
                playSoundError();
            }
        }
    }
}
