package org.velnora.dsa01.menus;

/**
 * A MenuInfo with every line centred.
 */
class MenuInfoC extends MenuInfo {
	MenuInfoC(String title, String text) {
		super(title, text);
		type = 14;
		linesCentered = -1L;
	}
}
