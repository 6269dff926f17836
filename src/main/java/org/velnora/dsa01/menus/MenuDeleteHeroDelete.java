package org.velnora.dsa01.menus;

import org.velnora.dsa01.Game;
import org.velnora.dsa01.Hero;
import org.velnora.dsa01.Texts;

/**
 * Deletes the heroes and the campaign save, makes fresh heroes at level from the start values,
 * then leads on to hero creation, hero by hero. Back returns to a new main menu.
 */
class MenuDeleteHeroDelete extends WaitUpDownLimitOkBack {
	private final int level;

	MenuDeleteHeroDelete(boolean download, int level) {
		super(46);
		this.level = level;
		initMenu("TXT_MENU_DELETE_HERO_TITLE", true);
	}

	protected void worker() {
		Hero.Delete();
		Game.DeleteCampaign();
		for (int i = 0; i < 4; i++)
			Hero.HeroCreate(i, level);
		OldHeroValues = null;
		entries = new String[64];
		maxEntry = initText(Texts.get("TXT_MENU_DELETE_HERO_DELETE_TEXT"), 0);
		linesCentered = -1L << maxEntry;
		entries[maxEntry++] = "";
		entries[maxEntry++] = Texts.get("TXT_MENU_DELETE_HERO_DELETE_RIGHT");
		buttons[4] = BUTTON_CONTINUE;
	}

	protected boolean onSelect() {
		midlet.popAllStates();
		midlet.pushState(new MenuMain());
		ActHero = 0;
		midlet.pushState(new MenuHeroGPMenu());
		return true;
	}

	protected void onContinue() {
		onSelect();
	}

	public void onBack() {
		midlet.popAllStates();
		midlet.pushState(new MenuMain());
	}

	public void onClickMain(int x, int y) {
		int tmp = y - 85 - 1 + offset;
		if (tmp >= 0) {
			// Only the last row, the confirm row, goes on.
			if (maxEntry > 0 && tmp / 40 == maxEntry - 1)
				playSound(onSelect());
			else
				playSoundError();
		}
	}
}
