package org.velnora.dsa01.menus;

import org.velnora.dsa01.CLState;

/**
 * A hero's info text. Its last '~' parts are the AP line and the requirements before it: flag 1
 * draws the AP line red, flag 2 the requirement before it and flag 4 the one before that. Back
 * closes it; a select goes on to next, when there is one.
 */
class MenuHeroInfoInfo extends UpDownLimitOkBack {
	private CLState next;

	MenuHeroInfoInfo(String title, String text, CLState next, int flags) {
		super(117);
		this.next = next;
		entries = new String[64];
		values = new int[64];
		initMenu(null, true);
		this.title = title;
		String[] parts = text.split("~", -1);
		int[] first = new int[parts.length + 1];
		for (int i = 0; i < parts.length; i++) {
			first[i] = maxEntry;
			maxEntry = initText(parts[i], maxEntry);
		}
		first[parts.length] = maxEntry;
		for (int f = 0; f < 3 && f < parts.length; f++)
			if ((flags >> f & 1) != 0)
				for (int i = first[parts.length - 1 - f]; i < first[parts.length - f]; i++)
					values[i] = 1;
	}

	static MenuHeroInfoInfo Create(String title, String text) {
		return new MenuHeroInfoInfo(title, text, null, 0);
	}

	static MenuHeroInfoInfo CreateWithAction(String title, String text, CLState next, int flags) {
		return new MenuHeroInfoInfo(title, text, next, flags);
	}

	protected boolean onSelect() {
		midlet.popState();
		if (next != null)
			midlet.pushState(next);
		return true;
	}
}
