/*
 * Shows one of two hero value lists, picked by the constructor flag. Each row's value packs a kind
 * in its low byte and an index above it. onSelect dispatches on that kind to an info text, a
 * weapon view, a special-ability menu or the extras and weapon menus. The right-hand column text
 * is styled by its leading character.
 */
package org.velnora.dsa01.menus;

import org.velnora.dsa01.CLScreen;
import org.velnora.dsa01.Hero;
import org.velnora.dsa01.Texts;

class MenuHeroShowATPA extends UpDownOkBack {

	MenuHeroShowATPA(boolean at) {
		super(at ? 107 : 108);

		if (at)
			initShowATMenu();
		else
			initShowPAMenu();
	}

	protected boolean onSelect() {
		boolean play = false;
		// Clearing SecondHero makes any weapon menu opened from here run in single-hero mode,
		// which equips rather than gives.
		SecondHero = -1;
		int base = ActHero * 384;

		// Negative values mark rows that cannot be selected.
		if (values[actEntry] < 0)
			return false;
		else if ((values[actEntry] & 0xff) == 16) {
			// The options array holds blocks of 20 per row: right-column text at 20 + r, and the
			// two info texts at 40 + r and 60 + r.
			midlet.pushState(MenuInfo.Create(Texts.get(options[60 + actEntry]), Texts.get(options[40 + actEntry])));
			play = true;
		} else if ((values[actEntry] & 0xff) == 123) {
			midlet.pushState(MenuHeroInvWeapon.Create(values[actEntry] >> 8, Hero.HeroValues[base + 39], false));
			play = true;
		} else {
			// Only ability indices 12, 14, 18 and 20 open a menu; any other index ends with false,
			// since the whole-value checks below cannot match a low byte of 132.
			if ((values[actEntry] & 0xff) == 132) {
				int i = values[actEntry] >> 8;
				String entry = Texts.getIndexed("TXT_MENU_HERO_INFO_INFO_SF00", i);
				if (i == 12) {
					midlet.pushState(new MenuHeroAnsage(entries[actEntry], entry, 380));
					return true;
				} else if (i == 14) {
					midlet.pushState(new MenuHeroAnsage(entries[actEntry], entry, 381));
					return true;
				} else if (i == 18) {
					midlet.pushState(new MenuHeroAnsage(entries[actEntry], entry, 382));
					return true;
				} else if (i == 20) {
					midlet.pushState(new MenuHeroAnsage(entries[actEntry], entry, 383));
					return true;
				}
			}
			// These kinds are compared as the whole value, so such rows carry no index bits.
			if (values[actEntry] == 111) {
				midlet.pushState(new MenuHeroExtrasMenu());
				play = true;
			} else if (values[actEntry] == 120) {
				midlet.pushState(new MenuHeroInvWeapons());
				play = true;
			}
		}
		return play;
	}

	protected void paintTitle(CLScreen s) {
		s.drawText(40, 48, title, 3, 6);
		s.drawText(600, 48, options[19], 3, 10);
	}

	/**
	 * Left empty so no hint line is drawn.
	 */
	protected void paintHints(CLScreen s) {
	}

	protected void paintLine(CLScreen s, int yPos, int i) {
		// A leading "+" or "*" gives style 2, "-" gives style 1 and anything else style 0.
		int f = options[i + 20].startsWith("+") ? 2 : 0;
		if (options[i + 20].startsWith("*"))
			f = 2;
		s.drawText(40, yPos, entries[i], 0, 6);
		if (options[i + 20].startsWith("-"))
			f = 1;
		s.drawText(600, yPos, options[i + 20], f, 10);
	}
}
