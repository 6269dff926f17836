package org.velnora.dsa01.menus;

import org.velnora.dsa01.Hero;

/**
 * MenuHeroInfoMenu for the callers that give the type (the final game and the mission result).
 */
class MenuHeroInfoMenu2 extends MenuHeroInfoMenu {
	MenuHeroInfoMenu2(int type) {
		super(type);
	}

	/** The hero belongs to a mission's result or a final game, which save it themselves. */
	public void onBack() {
		Hero.HeroUpdateATPA(ActHero);
		midlet.popStatePreserveKeys(true);
	}
}
