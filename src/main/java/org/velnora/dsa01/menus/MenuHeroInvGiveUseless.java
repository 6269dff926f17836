package org.velnora.dsa01.menus;

/**
 * Asks before the hero gives SecondHero an item that hero can't use; the last row gives it.
 */
class MenuHeroInvGiveUseless extends MenuHeroInvGiveAct {
	MenuHeroInvGiveUseless(int slot, int kind, String text) {
		super(slot, kind, text);
		type = 128;
	}
}
