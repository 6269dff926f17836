/*
 * Builds the end-of-mission screen. worker first sums experience over the unit table into a pool.
 * It then splits the pool among the heroes flagged in missionHeros, credits each share with
 * HeroAddAP and records a "+N" label. Rows are the result text, one row per hero and a closing
 * row. Back is disabled, so the screen is left only through the closing row, which opens the save
 * menu.
 */
package org.velnora.dsa01.menus;

import org.velnora.dsa01.CLScreen;
import org.velnora.dsa01.Game;
import org.velnora.dsa01.Hero;
import org.velnora.dsa01.Sprites;
import org.velnora.dsa01.Texts;

public class MenuIngameResult extends WaitUpDownOkBack {

	public MenuIngameResult() {
		super(141);
	}

	protected void worker() {
		// Six rows at most: the heading text, up to four heroes and the closing row.
		entries = new String[2 + 4];
		values = new int[2 + 4];
		options = new String[2 + 4];

		options[0] = "";
		entries[0] = Texts.get("TXT_MENU_INGAME_RESULT_TEXT");
		maxEntry = 1;

		int ingameSpExperience = 0;
		// 7 * 32 covers unit slots 223 down to 0; only unit types flagged 1 in the table at 33513
		// count.
		for (int i = 7 * 32 - 1; i >= 0; i--) {
			byte type = game.unitValues[0 + i];
			if (Game.Data[33513 + type] == 1) {
				game.missionAllExperience += game.getUnitExperience(i);
				// For non-hero types with a zero flag at 33255 and a positive divisor, the extra
				// is v * rate / d + v with v at 5376 + i; e.g. v 10, rate 3, d 5 gives 6 + 10 =
				// 16. The > 0 test keeps the division defined.
				if (Game.Data[33255 + type] == 0 && Game.IsUnitTypeHero(type) < 0 && game.unitValues[11200 + i] > 0)
					ingameSpExperience += game.unitValues[5376 + i] * Game.Data[40737 + type]
							/ game.unitValues[11200 + i] + game.unitValues[5376 + i];
			}
		}

		// Helden
		if (((game.missionHeros >> 0) & 1) != 0) {
			// values lags entries by one row: hero row r keeps its hero index in values[r - 1].
			entries[maxEntry] = Hero.HeroGetName(0);
			values[maxEntry - 1] = 0;
			maxEntry++;
		}
		if (((game.missionHeros >> 3) & 1) != 0) {
			entries[maxEntry] = Hero.HeroGetName(3);
			values[maxEntry - 1] = 3;
			maxEntry++;
		}
		if (((game.missionHeros >> 1) & 1) != 0) {
			entries[maxEntry] = Hero.HeroGetName(1);
			values[maxEntry - 1] = 1;
			maxEntry++;
		}
		if (((game.missionHeros >> 2) & 1) != 0) {
			entries[maxEntry] = Hero.HeroGetName(2);
			values[maxEntry - 1] = 2;
			maxEntry++;
		}

		// AP auf die Helden verteilen
		int pool = (game.missionExperience + (game.missionAllExperience + 2 >> 2) + ingameSpExperience) * Game.Data[27 + game.minDifficulty[0]]
				/ 10;
		// The pool adds a rounded quarter of all experience ((x + 2) >> 2, e.g. 10 gives 3), then
		// is scaled by the difficulty factor over 10. The (pool + i) shares sum exactly to pool;
		// e.g. pool 10 over 3 heroes gives 4, 3, 3.
		for (int i = maxEntry - 2; i >= 0; i--) {
			int value = (pool + i) / (maxEntry - 1);
			Hero.HeroAddAP(values[i], value);
			options[i + 1] = "+" + value + Texts.get("TXT_MENU_INGAME_RESULT_AP");
		}

		initMenu(null, false);

		// The closing row is appended after initMenu, so maxEntry - 1 is always this row.
		options[maxEntry] = "";
		entries[maxEntry++] = Texts.get("TXT_MENU_INGAME_RESULT_RIGHT");

		title = game.missionStrings[0];
	}

	protected boolean onSelect() {
		boolean play = false;
		// Row 0 is plain text and does nothing when selected.
		if (actEntry == maxEntry - 1) {
			midlet.pushState(new MenuSaveResult());
			play = true;
		} else if (actEntry > 0) {
			ActHero = values[actEntry - 1];
			midlet.pushState(new MenuHeroInfoMenu2(119));
			play = true;
		}
		return play;
	}

	public void onBack() {
	}

	protected void paintLine(CLScreen s, int yPos, int i) {
		if (i == 0 || i == maxEntry - 1) {
			s.drawText(320, yPos, entries[i], 0, 3);
		} else {
			s.drawSprite(40, yPos, Sprites.GFX_FACES, values[i - 1], 6);
			s.drawText(40 + Sprites.GFX_FACES.getWidth(values[i - 1]) + 10, yPos, entries[i], 0, 6);
			s.drawText(600, yPos, options[i], 0, 10);
		}
	}

}
