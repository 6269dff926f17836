/*
 * Asks for confirmation before a hero is deleted, showing the campaign text, a blank row and a
 * final confirmation row. Only a tap on that last row pushes MenuDeleteHeroDelete, which gets the
 * download flag and level passed in here.
 */
package org.velnora.dsa01.menus;

import org.velnora.dsa01.Game;
import org.velnora.dsa01.Texts;

class MenuDeleteHero extends UpDownLimitOkBack {

    private boolean downloadHero = false;
    private int level;

    MenuDeleteHero(boolean download, int level) {

        super(45);

        entries = new String[64];

        initMenu("TXT_MENU_DELETE_HERO_TITLE", true);

        maxEntry = initText(Texts.get("TXT_MENU_DELETE_HERO_TEXT" +
                "_CMP" + Game.ACT_CAMPAIGN), 0);

        // Sets every bit from maxEntry upward, so the mask covers the two rows added next.
        linesCentered = (-1L << maxEntry);

        entries[maxEntry++] = "";

        entries[maxEntry++] = Texts.get("TXT_MENU_DELETE_HERO_RIGHT");

        downloadHero = download;
        this.level = level;
    }

    // //////////////////////////////////////////////////////////////////////////
    // State Changers
    // //////////////////////////////////////////////////////////////////////////

    @Override
    protected boolean onSelect() {

        midlet.pushState(new MenuDeleteHeroDelete(downloadHero, level));

        return true;
    }

    // //////////////////////////////////////////////////////////////////////////
    // Key Events
    // //////////////////////////////////////////////////////////////////////////

    @Override
    public void onBack() {

        // Back only pops this page; nothing is deleted.
        midlet.popStatePreserveKeys(true);
    }

    @Override
    public void onClickMain(int x, int y) {

        int tmp = y - 85 - 1 + offset;

        if (tmp >= 0) {
            // Needs an exact match on the last row: with maxEntry 8, tmp must be 280 to 319.
            if (tmp / 40 == maxEntry - 1) {
                playSound(onSelect());
            } else {
                playSoundError();
            }
        }
    }
}
