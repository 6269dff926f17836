/*
 * Lists the weapons in the active hero's 32 inventory slots and lets the player equip one or, when
 * a second hero is set, hand one over. The constructor scans the slots into parallel arrays: names
 * in entries, slot numbers in the lower half of values and a text style per row in the upper half.
 * Taps are routed by row and position. With a second hero a tap gives the weapon. Otherwise a tap
 * left of the marker column equips it and a tap further right opens the weapon's detail view.
 */
package org.velnora.dsa01.menus;

import org.velnora.dsa01.CLScreen;
import org.velnora.dsa01.Game;
import org.velnora.dsa01.Hero;
import org.velnora.dsa01.Sprites;
import org.velnora.dsa01.Texts;

class MenuHeroInvWeapons extends UpDownOkBack {

	public MenuHeroInvWeapons() {
		super(120);

		// base is the start of the active hero's 384-byte block in Hero.HeroValues; the weapon
		// byte for slot i sits at base + 64 + i.
		int base = ActHero * 384;

		entries = new String[32];
		// values is twice as long as entries: values[r] holds the slot number of row r and
		// values[r + 32] its text style.
		values = new int[64];

		initMenu("TXT_MENU_HERO_INV_WEAPONS_TITLE", true);

		maxEntry = 0;
		// Scanning downward lists slot 31 first; a zero byte is an empty slot and is skipped, so
		// maxEntry ends as the number of filled slots.
		for (int i = 31; i >= 0; i--) {
			if (Hero.HeroValues[base + 64 + i] != 0) {
				byte weapon = Hero.HeroValues[base + 64 + i];
				values[maxEntry] = i;
				// Style 1 marks a weapon the second hero cannot use, style 2 one the second hero
				// can use but the active hero cannot; it stays 0 without a second hero or when
				// both can use it.
				if (SecondHero >= 0) {
					if (!Hero.HeroCanUseWeapon(SecondHero, weapon))
						values[maxEntry + 32] = 1;
					else if (!Hero.HeroCanUseWeapon(ActHero, weapon))
						values[maxEntry + 32] = 2;
				}
				entries[maxEntry++] = Texts.getIndexed("TXT_WEAPON_00", weapon);
			}
		}
		// With a second hero and a single weapon, that row is drawn in style 1 whatever the checks
		// above gave.
		if (maxEntry == 1 && SecondHero >= 0)
			values[32] = 1;
	}

	protected boolean onSelect() {
		boolean play = false;
		int base = ActHero * 384;

		int id = Hero.HeroGetWeapon(ActHero, values[actEntry]);

		// Equipping needs three things: the slot is not already the active one (kept at base +
		// 39), the weapon table at 44924 names this hero, and the hero's byte at base + 7 reaches
		// the weapon's value in the table at 44972; otherwise nothing changes and false is
		// returned.
		if (values[actEntry] != Hero.HeroValues[base + 39]
				&& Game.Data[44924 + id] == ActHero
				&& Hero.HeroValues[base + 7] >= Game.Data[44972 + id]) {
			Hero.HeroSetActWeapon(ActHero, values[actEntry]);
			play = true;
		}
		return play;
	}

	private boolean onGive() {
		boolean play = false;
		int base = ActHero * 384;
		if (values[actEntry] >= 0) {
			// The active weapon is never moved directly: if it is the only weapon the tap is
			// refused, otherwise a confirmation menu opens.
			if (values[actEntry] == Hero.HeroValues[base + 39]) {
				if (maxEntry == 1)
					return false;
				midlet.pushState(new MenuHeroInvGiveAct(values[actEntry], 0, Texts.get("TXT_MENU_HERO_INV_GIVE_ACT_WEAPON")));
			} else if (SecondHero != Game.Data[44924 + Hero.HeroGetWeapon(ActHero, values[actEntry])]) {
				midlet.pushState(new MenuHeroInvGiveUseless(values[actEntry], 0, Texts.get("TXT_MENU_HERO_INV_GIVE_USELESS_WEAPON")));
			} else {
				// After the move, rows from actEntry on shift up by one in entries and both halves
				// of values; e.g. with 3 rows and actEntry 1, row 2 moves to row 1 and maxEntry
				// becomes 2. The loop uses actEntry as its counter, so it is reset to 0, and an
				// emptied list closes the menu.
				Hero.HeroMoveWeapon(ActHero, values[actEntry], SecondHero);
				for (maxEntry--; actEntry < maxEntry; actEntry++) {
					entries[actEntry] = entries[actEntry + 1];
					values[actEntry] = values[actEntry + 1];
					values[actEntry + 32] = values[actEntry + 32 + 1];
				}
				actEntry = 0;
				if (maxEntry == 0)
					midlet.popState();
			}
			play = true;
		}
		return play;
	}

	protected void onHelp() {
		midlet.pushState(MenuHeroInvWeapon.Create(Hero.HeroGetWeapon(ActHero, values[actEntry]), values[actEntry], true));
	}

	public void onBack() {
		midlet.popStatePreserveKeys(true);
	}

	public void paintLine(CLScreen s, int yPos, int i) {
		int base = ActHero * 384;
		int id = Hero.HeroGetWeapon(ActHero, values[i]);

		// Weapon ids start at 1 because 0 marks an empty slot, hence sprite frame id - 1.
		s.drawSprite(40, yPos, Sprites.GFX_WEAPONS, id - 1, 6);

		if (SecondHero < 0) {
			s.drawText(40 + Sprites.GFX_WEAPONS.getWidth(id - 1) + Sprites.GFX_MENU.getWidth(0) + 20, yPos, entries[i], values[i
					+ 32], 6);

			// The marker frame starts at 16, adds 2 for the active weapon and 1 when the onSelect
			// checks would fail; e.g. an active but unusable weapon draws frame 19.
			int f = 16;
			if (values[i] == Hero.HeroValues[base + 39])
				f += 2;
			if (Game.Data[44924 + Hero.HeroValues[base + 64 + values[i]]] != ActHero
					|| Hero.HeroValues[base + 7] < Game.Data[44972
							+ Hero.HeroValues[base + 64 + values[i]]])
				f++;
			s.drawSprite(40 + Sprites.GFX_WEAPONS.getWidth(id - 1) + 10, yPos, Sprites.GFX_MENU, f, 6);
		} else
			s.drawText(40 + Sprites.GFX_WEAPONS.getWidth(id - 1) + 10, yPos, entries[i], values[i + 32], 6);
	}

	protected void paintTitle(CLScreen s) {
		super.paintTitle(s);
		s.drawSprite(40, 42, Sprites.GFX_FACES, ActHero, 6);
		if (SecondHero >= 0)
			s.drawSpriteScaled(600, 42, -Sprites.GFX_FACES.getWidth(SecondHero), Sprites.GFX_FACES.getHeight(SecondHero),
					Sprites.GFX_FACES, SecondHero, 10);
	}

	protected void onClickMain(int x, int y) {
		// Rows are 96 pixels tall from y 86, shifted by the scroll offset; e.g. y 200 at offset 0
		// gives 114 / 96 = row 1. The separate >= 0 test is needed because division truncates
		// toward zero, so taps just above the list would also give row 0.
		int i = (y - 85 - 1 + offset) / 96;
		if (y - 85 - 1 + offset >= 0 && i < maxEntry) {
			actEntry = i;
			if (SecondHero >= 0)
				playSound(onGive());
			else if (x < 40 + Sprites.GFX_WEAPONS.getWidth(0) + Sprites.GFX_MENU.getWidth(0) + 20)
				playSound(onSelect());
			else {
				playSoundResponse();
				onHelp();
			}
		}
	}
}
