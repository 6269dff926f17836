package org.velnora.dsa01.menus;

import org.velnora.dsa01.Game;
import org.velnora.dsa01.MainMenu;
import org.velnora.dsa01.Texts;

/**
 * Saves the changed heroes of a final game as a new final game, or saves and uploads it. The
 * final games follow with the new one selected.
 */
class MenuFinalGameInfo extends UpDownOkBack {
	MenuFinalGameInfo(String file) {
		super(162);

		entries = new String[2];

		initMenu(null, true);
		title = MenuFinalGames.Name(file);

		for (maxEntry = 0; maxEntry < 2; maxEntry++) {
			entries[maxEntry] = Texts.getIndexed("TXT_MENU_FINAL_GAME_INFO_0", maxEntry);
		}
	}

	protected boolean onSelect() {
		// The game the final game was loaded into is held by the MenuFinalGame below.
		Game loaded = ((MainMenu) midlet.getStateBefore(this)).game;
		String saved = Game.SaveCampaign(MenuFinalGames.NextSlot(), loaded.gold[0], loaded.minDifficulty);

		midlet.popAllStates();
		midlet.pushState(new MenuMain());
		MenuFinalGames menu = new MenuFinalGames();
		midlet.pushState(menu);
		menu.select(saved);

		if (actEntry == 1) {
			MenuAccountUploadRequest upload = new MenuAccountUploadRequest(saved);
			upload.game = loaded;
			midlet.pushState(upload);
		}
		return true;
	}
}
