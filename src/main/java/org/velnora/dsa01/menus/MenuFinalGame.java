/*
 * Loads a saved game from a file on the worker, then lists each present hero with its AP and ends
 * with a save row. The worker snapshots Hero.HeroValues right after loading, and update compares
 * the live array against that snapshot, enabling the save row only when a byte differs. Choosing a
 * hero sets ActHero and opens MenuHeroInfoMenu2; choosing the enabled save row opens
 * MenuFinalGameInfo for the same file.
 */
package org.velnora.dsa01.menus;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import org.velnora.dsa01.CLResourceManager;
import org.velnora.dsa01.CLScreen;
import org.velnora.dsa01.Game;
import org.velnora.dsa01.Hero;
import org.velnora.dsa01.MainMenu;
import org.velnora.dsa01.Sprites;
import org.velnora.dsa01.Texts;

class MenuFinalGame extends WaitUpDownOkBack {

    private int heros;
    private byte[] oldValues;
    private String newTitle;
    private String file;

    MenuFinalGame(String title, String file) {

        super(161);

        newTitle = title;
        this.file = file;
    }

    @Override
    protected void worker() {

        try {
            byte[] buffer = CLResourceManager.ReadFile(file);

            ByteArrayInputStream bi = new ByteArrayInputStream(buffer);

            DataInputStream di = new DataInputStream(bi);

            game = new Game();

            game.loadFromStream(di);

            oldValues = new byte[Hero.HeroValues.length];

            System.arraycopy(Hero.HeroValues, 0, oldValues, 0, oldValues.length);

        } catch (Exception e) {
            e.printStackTrace();
            MainMenu.AddException(e);
        }

        // Room for four heroes, the save row and one more slot that update writes.
        entries = new String[4 + 2];
        values = new int[4 + 2];

        // The checked bytes lie 384 apart, one per hero, tested in the order 0, 3, 1, 2; values
        // keeps the hero index for each row.
        if (Hero.HeroValues[40] != 0) {
            entries[maxEntry] = Hero.HeroGetName(0);
            values[maxEntry++] = 0;
        }

        if (Hero.HeroValues[1192] != 0) {
            entries[maxEntry] = Hero.HeroGetName(3);
            values[maxEntry++] = 3;
        }

        if (Hero.HeroValues[424] != 0) {
            entries[maxEntry] = Hero.HeroGetName(1);
            values[maxEntry++] = 1;
        }

        if (Hero.HeroValues[808] != 0) {
            entries[maxEntry] = Hero.HeroGetName(2);
            values[maxEntry++] = 2;
        }

        heros = maxEntry;

        // initMenu runs once the hero rows are counted, and title is replaced afterwards since
        // initMenu gets none.
        initMenu(null, true);

        entries[maxEntry] = Texts.get("TXT_MENU_FINAL_GAME_SAVE");
        values[maxEntry++] = -1;

        title = newTitle;
    }

    // //////////////////////////////////////////////////////////////////////////
    // State Changers
    // //////////////////////////////////////////////////////////////////////////

    @Override
    protected boolean onSelect() {

        // Rows below heros are hero rows, and their values entry is the hero index.
        if (actEntry < heros) {
            ActHero = values[actEntry];

            midlet.pushState(new MenuHeroInfoMenu2(119));

            return true;
        } else {

            // The save row holds -1 until update sees a change, so an unchanged game returns false
            // here.
            if (values[actEntry] >= 0) {
                midlet.pushState(new MenuFinalGameInfo(file));

                return true;
            }
        }

        return false;
    }

    // //////////////////////////////////////////////////////////////////////////
    // Update Logic
    // //////////////////////////////////////////////////////////////////////////

    @Override
    public void update(int delta) {

        super.update(delta);

        // Skips the comparison until the worker has finished, and whenever the title is not the
        // one given to the constructor.
        if (oldValues == null || values == null || !title.equals(newTitle)) {
            return;
        }

        // The save entry is only enabled when hero data changed since loading
        values[heros] = -1;

        for (int i = 0; i < oldValues.length; ++i) {
            if (oldValues[i] != Hero.HeroValues[i]) {
                values[heros] = 0;
                break;
            }
        }

        values[heros + 1] = -Hero.HeroValues[369];
    }

    // //////////////////////////////////////////////////////////////////////////
    // Drawing Methods
    // //////////////////////////////////////////////////////////////////////////

    @Override
    protected void paintLine(CLScreen screen, int y, int line) {

        if (line >= heros) {

            // Rows with a negative value are drawn with style 1 instead of 0.
            screen.drawText(320, y, entries[line], values[line] < 0 ? 1 : 0, 3);

        } else {

            // AP is read from two bytes, low then high: 0x2C and 0x01 give 44 + 256 = 300.
            int ap = (Hero.HeroValues[values[line] * 384 + 19]
                    & 0xff) + (Hero.HeroValues[values[line] * 384 + 20] << 8);

            screen.drawSprite(64 / 2 + 8, y, Sprites.GFX_FACES, values[line], 6);

            screen.drawText(40 + Sprites.GFX_FACES.getWidth(values[line]) + 10, y, entries[line], 0, 6);

            screen.drawText(600, y, ap + Texts.get("TXT_MENU_INGAME_RESULT_AP"), 0,
                    10);
        }
    }
}
