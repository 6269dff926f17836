package org.velnora.dsa01.menus;

import org.velnora.dsa01.Hero;
import org.velnora.dsa01.Texts;

/**
 * Asks before the hero gives an item (kind 0 weapon, 1 armour, 2 extra) in use to SecondHero; the
 * last row gives it and shows the list again.
 */
class MenuHeroInvGiveAct extends UpDownLimitOkBack {
	private final int slot, kind;

	MenuHeroInvGiveAct(int slot, int kind, String text) {
		super(127);
		this.slot = slot;
		this.kind = kind;
		entries = new String[64];
		initMenu("TXT_MENU_HERO_INV_GIVE_TITLE", true);
		maxEntry = initText(text, 0);
		linesCentered = -1L << maxEntry;
		entries[maxEntry++] = "";
		entries[maxEntry++] = Texts.get("TXT_MENU_HERO_INV_GIVE_RIGHT");
	}

	protected boolean onSelect() {
		Hero.HeroMoveItem(ActHero, kind == 0 ? HERO_WEAPONS : kind == 1 ? HERO_ARMOURS : HERO_EXTRAS, slot, SecondHero);
		midlet.popState();
		midlet.popState();
		midlet.pushState(kind == 0 ? new MenuHeroInvWeapons() : kind == 1 ? new MenuHeroInvArmours() : new MenuHeroInvExtras(0));
		return true;
	}

	public void onClickMain(int x, int y) {
		int tmp = y - 85 - 1 + offset;
		if (tmp >= 0) {
			if (tmp / 40 == maxEntry - 1)
				playSound(onSelect());
			else
				playSoundError();
		}
	}
}
