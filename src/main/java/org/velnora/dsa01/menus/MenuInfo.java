package org.velnora.dsa01.menus;

/**
 * A text page under a title; back closes it.
 */
class MenuInfo extends UpDownLimitOkBack {
	MenuInfo(String title, String text) {
		super(13);
		entries = new String[64];
		initMenu(null, true);
		this.title = title;
		maxEntry = initText(text, 0);
	}

	static MenuInfo Create(String title, String text) {
		return new MenuInfo(title, text);
	}

	protected boolean onSelect() {
		midlet.popState();
		return true;
	}
}
