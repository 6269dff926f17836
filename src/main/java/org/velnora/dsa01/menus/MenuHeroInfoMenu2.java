package org.velnora.dsa01.menus;

/**
 * MenuHeroInfoMenu for the callers that give the type (the final game and the mission result).
 */
class MenuHeroInfoMenu2 extends MenuHeroInfoMenu {
	MenuHeroInfoMenu2(int type) {
		super(type);
	}
}
