package org.velnora.dsa01.menus;

import org.velnora.dsa01.CLMIDlet;
import org.velnora.dsa01.Game;
import org.velnora.dsa01.Hero;
import org.velnora.dsa01.Texts;

/**
 * After a won mission: saves the campaign, then starts the next mission. After the end mission
 * the save is a final game (Game.ActMission -1) in the slot after the highest taken, and the
 * final games follow with it selected.
 */
class MenuSaveResult extends WaitUpDownLimitOkBack {
	private String file;

	MenuSaveResult() {
		super(143);
	}

	protected void worker() {
		entries = new String[32];
		initMenu("TXT_MENU_SAVE_RESULT_TITLE", false);
		boolean last = game.mission == midlet.endMissionId;
		Game.ActMission = last ? -1 : game.mission + 1;
		if (last) {
			// the campaign is over: no running save any more
			Game.DeleteCampaign();
		}
		file = Game.SaveCampaign(last ? MenuFinalGames.NextSlot() : 0, game.gold[0], game.minDifficulty);
		Hero.Save();
		maxEntry = initText(Texts.get(last ? "TXT_MENU_SAVE_RESULT_FINAL" : "TXT_MENU_SAVE_RESULT_TEXT"), 0);
		linesCentered = -1L << maxEntry;
		entries[maxEntry++] = "";
		entries[maxEntry++] = Texts.get("TXT_MENU_INGAME_RESULT_RIGHT");
	}

	protected boolean onSelect() {
		if (Game.ActMission >= 0) {
			Game.ContinueCampaign(midlet);
		} else {
			CLMIDlet.game = null;
			midlet.popAllStates();
			midlet.pushState(new MenuMain());
			MenuFinalGames menu = new MenuFinalGames();
			midlet.pushState(menu);
			menu.select(file);
		}
		return true;
	}

	/** Back is ignored: the campaign goes on through the last row. */
	public void onBack() {
	}

	public void onClickMain(int x, int y) {
		playSound(onSelect());
	}
}
