/*
 * Lists the heroes that are present and opens the chosen hero's info menu. Rows are built in the
 * fixed hero order 0, 3, 1, 2. values maps each row to its hero index, and selecting a row sets
 * ActHero before the info menu is pushed.
 */
package org.velnora.dsa01.menus;

import org.velnora.dsa01.CLScreen;
import org.velnora.dsa01.Hero;
import org.velnora.dsa01.Sprites;

public class MenuHeros extends UpDownOkBack {

	public MenuHeros() {
		super(15);

		entries = new String[4];
		values = new int[4];
		
		initMenu("TXT_MENU_HEROS_TITLE", true);

		maxEntry = 0;
		// The offsets are 40 + hero * 384, byte 40 of each hero's block; a hero is listed only
		// when that byte is nonzero.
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
	}

	protected boolean onSelect() {
		ActHero = values[actEntry];
		midlet.pushState(new MenuHeroInfoMenu());
		return true;
	}

	protected void paintLine(CLScreen s, int yPos, int i) {
		s.drawSprite(40, yPos, Sprites.GFX_FACES, values[i], 6);
		s.drawText(40 + Sprites.GFX_FACES.getWidth(values[i]) + 10, yPos, entries[i], 0, 6);
	}
}
