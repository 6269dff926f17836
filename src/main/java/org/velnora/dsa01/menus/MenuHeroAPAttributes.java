/*
 * Builds a menu for spending the points stored in bytes 19 and 20 of the active hero's 384-byte
 * block on attribute rows. Each row packs into one int the hero byte it raises, three other bytes
 * that cap it, and a cost column for Game.NumTable. init fills the rows for ActHero. The static
 * factories then cut the list down, and findHeroAPAttributes places the cursor. Clicks call
 * setHeroAPAttributesText, which changes Hero.HeroValues directly, while the paint methods
 * recompute the same cost and cap tests from those bytes on every frame. actEntry holds the row in
 * its low byte and, in bit 0x100, whether that row is being lowered instead of raised.
 */
package org.velnora.dsa01.menus;

import org.velnora.dsa01.CLScreen;
import org.velnora.dsa01.Game;
import org.velnora.dsa01.Hero;
import org.velnora.dsa01.Sprites;
import org.velnora.dsa01.Texts;

class MenuHeroAPAttributes extends UpDownOkBack {

	/**
	 * Private, so menus come only from the factories; init runs here, so every factory starts from
	 * the full list for the current ActHero.
	 */
	private MenuHeroAPAttributes(int id) {
		super(id);
		init();
	}

	/**
	 * Keeps only the first row that init builds, the one with low byte 21. maxEntry must be cut
	 * before findHeroAPAttributes so the cursor cannot land on a dropped row. b decides whether
	 * button slot 4 holds 18 or -1.
	 */
	static MenuHeroAPAttributes CreateContinue(boolean b) {
		MenuHeroAPAttributes menu = new MenuHeroAPAttributes(102);
		menu.maxEntry = 1;
		menu.findHeroAPAttributes();
		menu.buttons[4] = (b ? 18 : -1);
		return menu;
	}

	/**
	 * Moves the row whose low byte equals n into slot 0 as the only row, and any n other than 21
	 * also switches to the fourth title. If nothing matches, maxEntry becomes 0, the cursor search
	 * is skipped and firstEntry returns null. With n = 21, slot 0 matches at i = 0 and is copied
	 * onto itself.
	 */
	static MenuHeroAPAttributes CreateSingle(int n) {
		MenuHeroAPAttributes menu = new MenuHeroAPAttributes(102);
		if (n != 21) {
			menu.title = Texts.get("TXT_MENU_HERO_AP_ATTRIBUTES_TITLE4");
		}
		for (int i = 0; i < menu.maxEntry; i++) {
			if ((menu.values[i] & 0x000000ff) == n) {
				menu.entries[0] = menu.entries[i];
				menu.values[0] = menu.values[i];
				menu.maxEntry = 1;
				menu.findHeroAPAttributes();
				return menu;
			}
		}
		menu.maxEntry = 0;
		return menu;
	}

	/**
	 * Drops slot 0 by shifting every later entry and value down one place, leaving only the sorted
	 * rows; a hero with a single row ends up with an empty list.
	 */
	static MenuHeroAPAttributes CreateAll(boolean b, String title) {
		MenuHeroAPAttributes menu = new MenuHeroAPAttributes(102);
		menu.title = title;
		menu.maxEntry--;
		for (int i = 0; i < menu.maxEntry; i++) {
			menu.values[i] = menu.values[i + 1];
			menu.entries[i] = menu.entries[i + 1];
		}
		menu.findHeroAPAttributes();
		menu.buttons[4] = (b ? 18 : -1);
		return menu;
	}

	String firstEntry() {
		return (maxEntry == 0) ? null : entries[0];
	}
	// ---------------------------------------------------------------------------------------------------------------------------//

	private void init() {
		// entries also stores texts beyond the rows: slots 9 and 10 hold the labels of the sum
		// lines, 15 the suffix printed after point numbers, and 16 to 19 the lines read by the
		// additional area; paintTitle reads slot 11.
		entries = new String[24];
		values = new int[16];
		initMenu("TXT_MENU_HERO_AP_ATTRIBUTES_TITLE1", true);
		if (ActHero == 0) {
			entries[maxEntry++] = Texts.getIndexed("TXT_MENU_HERO_AP_ATTRIBUTES_00", 0);
			// Decoded with the shifts used below: low byte 0x15 = 21 is the raised byte, bits
			// 8-11, 12-15 and 16-19 give cap bytes 5, 7 and 7, and bits 20-23 give cost column 4
			// (8 in the 0x00877515 value).
			values[0] = 0x00477515; // 5, 7, 7
		} else if (ActHero == 1) {
			entries[maxEntry++] = Texts.getIndexed("TXT_MENU_HERO_AP_ATTRIBUTES_01", 0);
			values[0] = 0x00877515; // 5, 7, 7
		} else if (ActHero == 3) {
			entries[maxEntry++] = Texts.getIndexed("TXT_MENU_HERO_AP_ATTRIBUTES_03", 0);
			entries[maxEntry++] = Texts.getIndexed("TXT_MENU_HERO_AP_ATTRIBUTES_03", 1);
			entries[maxEntry++] = Texts.getIndexed("TXT_MENU_HERO_AP_ATTRIBUTES_03", 2);
			entries[maxEntry++] = Texts.getIndexed("TXT_MENU_HERO_AP_ATTRIBUTES_03", 3);
			entries[maxEntry++] = Texts.getIndexed("TXT_MENU_HERO_AP_ATTRIBUTES_03", 4);
			entries[maxEntry++] = Texts.getIndexed("TXT_MENU_HERO_AP_ATTRIBUTES_03", 5);

			values[0] = 0x00477515; // 5, 7, 7
			// Rows after the first take their packed values from HERO_MAGIC_DATA2; onSelect maps
			// their low byte n to info text n - 22.
			values[1] = HERO_MAGIC_DATA2[6];
			values[2] = HERO_MAGIC_DATA2[1];
			values[3] = HERO_MAGIC_DATA2[3];
			values[4] = HERO_MAGIC_DATA2[7];
			values[5] = HERO_MAGIC_DATA2[4];
		} else {
			entries[maxEntry++] = Texts.getIndexed("TXT_MENU_HERO_AP_ATTRIBUTES_02", 0);
			entries[maxEntry++] = Texts.getIndexed("TXT_MENU_HERO_AP_ATTRIBUTES_04", 1);
			entries[maxEntry++] = Texts.getIndexed("TXT_MENU_HERO_AP_ATTRIBUTES_04", 2);
			entries[maxEntry++] = Texts.getIndexed("TXT_MENU_HERO_AP_ATTRIBUTES_04", 3);
			entries[maxEntry++] = Texts.getIndexed("TXT_MENU_HERO_AP_ATTRIBUTES_04", 4);
			entries[maxEntry++] = Texts.getIndexed("TXT_MENU_HERO_AP_ATTRIBUTES_04", 5);
			entries[maxEntry++] = Texts.getIndexed("TXT_MENU_HERO_AP_ATTRIBUTES_04", 6);
			entries[maxEntry++] = Texts.getIndexed("TXT_MENU_HERO_AP_ATTRIBUTES_04", 7);
			entries[maxEntry++] = Texts.getIndexed("TXT_MENU_HERO_AP_ATTRIBUTES_04", 8);

			values[0] = 0x00877515; // 5, 7, 7
			values[1] = HERO_MAGIC_DATA2[1];
			values[2] = HERO_MAGIC_DATA2[3];
			values[3] = HERO_MAGIC_DATA2[7];
			values[4] = HERO_MAGIC_DATA2[4];
			values[5] = HERO_MAGIC_DATA2[5];
			values[6] = HERO_MAGIC_DATA2[0];
			values[7] = HERO_MAGIC_DATA2[8];
			values[8] = HERO_MAGIC_DATA2[9];
		}
		// sorting
		for (int i = 1; i < maxEntry - 1; i++) {
			String s = entries[i];
			int v = values[i];
			for (int j = i + 1; j < maxEntry; j++) {
				// <= also swaps equal names; s and v are refreshed after each swap so later
				// comparisons use the new candidate at slot i.
				if (entries[j].compareTo(s) <= 0) {
					entries[i] = entries[j];
					entries[j] = s;
					s = entries[i];
					values[i] = values[j];
					values[j] = v;
					v = values[i];
				}
			}
		}

		// additional informations
		if (ActHero == 3) {
			entries[10] = Texts.get("TXT_MENU_HERO_AP_ATTRIBUTES_TEXT3");
		} else {
			entries[10] = Texts.get("TXT_MENU_HERO_AP_ATTRIBUTES_TEXT1");
			entries[9] = Texts.get("TXT_MENU_HERO_AP_ATTRIBUTES_TEXT2");
		}
		// 16 is the slot where additionalAreaHeight and paintAdditionalArea begin reading help
		// lines.
		initText(Texts.get("TXT_MENU_HERO_AP_ATTRIBUTES_TEXT4"), 16);
		entries[15] = Texts.get("TXT_MENU_HERO_AP_ATTRIBUTES_TITLE2");
		// With false, the call only reads the snapshot byte and returns false, so Hero.HeroValues
		// is untouched.
		setHeroAPAttributesText(false);
	}

	// ---------------------------------------------------------------------------------------------------------------------------//

	@Override
	protected int getLineHeight() {
		// Each row is 192 pixels: the upper 96 take the name and cost, the lower 96 the minus
		// sprite, the value and the plus sprite.
		return 4 * 48;
	}

	// ---------------------------------------------------------------------------------------------------------------------------//

	@Override
	protected boolean onSelect() {
		// Low byte 21 shows the per-hero text indexed by ActHero, and any other byte n shows ZFP01
		// text n - 22. The mask lets a row in lowering mode still open its own info.
		midlet.pushState(MenuInfo.Create(entries[actEntry & 0x000000ff], ((values[actEntry & 0x000000ff] & 0x000000ff) == 21)
				? Texts.getIndexed("TXT_MENU_HERO_INFO_INFO_AT0", ActHero)
				: Texts.getIndexed("TXT_MENU_HERO_INFO_INFO_ZFP01", (values[actEntry & 0x000000ff] & 0x000000ff) - 22)));
		return true;
	}

	@Override
	protected void onContinue() {
		// Pops first, then for ActHero 2 and up pushes the rows after the first under the TITLE3
		// title. That pushed menu carries TITLE3, so continuing from it only pops, and the chain
		// stops after one extra screen.
		midlet.popState();
		String s = Texts.get("TXT_MENU_HERO_AP_ATTRIBUTES_TITLE3");
		if (!s.equals(title) && ActHero >= 2) {
			midlet.pushState(MenuHeroAPAttributes.CreateAll(true, s));
		}
	}

	@Override
	protected void onHelp() {
		midlet.pushState(MenuInfo.Create(entries[actEntry & 0x000000ff], ((values[actEntry & 0x000000ff] & 0x000000ff) == 21)
				? Texts.getIndexed("TXT_MENU_HERO_INFO_INFO_AT0", ActHero)
				: Texts.getIndexed("TXT_MENU_HERO_INFO_INFO_ZFP01", (values[actEntry & 0x000000ff] & 0x000000ff) - 22)));
	}

	@Override
	protected void onClickMain(int pX, int pY) {
		// Converts the click to a pixel offset within the scrolled list. With offset 0, pY = 300
		// gives 214, which is row 1 at 22 pixels, so the row is selected; pY = 400 gives 314,
		// which is row 1 at 122 pixels, so the value is adjusted.
		int index = pY - (48 + 37) - 1 + offset;
		if (index >= 0) {
			int sub = index % getLineHeight();
			index /= getLineHeight();
			if (index < maxEntry) {
				if (sub < 96) {
					actEntry = index;
					playSound(onSelect());
				} else {
					// left half lowers the value, right half raises it
					if (pX < 320) {
						// Bit 0x100 marks lowering mode for setHeroAPAttributesText; a click
						// exactly on x = 320 changes nothing and plays the error sound.
						actEntry = (index | 0x00000100);
						playSound(setHeroAPAttributesText(true));
					} else if (pX > 320) {
						actEntry = index;
						playSound(setHeroAPAttributesText(true));
					} else {
						playSoundError();
					}
				}
			}
		}
	}

	// ---------------------------------------------------------------------------------------------------------------------------//

	@Override
	protected void paintTitle(CLScreen gr) {
		// title
		int tstart = ActHero * 384;
		// A row is capped once its byte is at least 3 above each of its three cap bytes, the same
		// limit setHeroAPAttributesText enforces; a capped cursor row makes the fifth title blink.
		int index = actEntry & 0x000000ff;
		if (Hero.HeroValues[tstart + (values[index] & 0x000000ff)] >= Hero.HeroValues[tstart + ((values[index] >> 8) & 0x0000000f)] + 3
				&& Hero.HeroValues[tstart + (values[index] & 0x000000ff)] >= Hero.HeroValues[tstart + ((values[index] >> 12) & 0x0000000f)] + 3
				&& Hero.HeroValues[tstart + (values[index] & 0x000000ff)] >= Hero.HeroValues[tstart + ((values[index] >> 16) & 0x0000000f)] + 3) {
			// Shown only in the second half of each second, so it blinks once per second.
			if (System.currentTimeMillis() % 1000 > 500L) {
				gr.drawText(40, 0 + 48, Texts.get("TXT_MENU_HERO_AP_ATTRIBUTES_TITLE5"), 1, 6);
			}
		} else {
			gr.drawText(40, 0 + 48, title, entries[11] == null ? 3 : 1, 6);
		}
		// ap
		int ap = (Hero.HeroValues[384 * ActHero + 19] & 0x000000ff) | (Hero.HeroValues[384 * ActHero + 20] & 0xffffffff) << 8;
		int apmax = (Hero.HeroValues[384 * ActHero + 37] & 0x000000ff) | (Hero.HeroValues[384 * ActHero + 38] & 0xffffffff) << 8;
		// ap is read little-endian from bytes 19 (low) and 20 (high), and << binds tighter than |.
		// For example, 44 and 1 give 44 | 256 = 300.
		gr.drawText(640 - 40, 0 + 48, "" + ap + entries[15], ap > 0 ? 2 : 1, 10);
	}

	@Override
	protected void paintLine(CLScreen gr, int the_y, int the_index) {
		// The name sits 48 pixels above the_y, and the sprites and value sit 96 pixels below the
		// name.
		int y = the_y - 48;
		int tstart = ActHero * 384;
		int ap = (Hero.HeroValues[384 * ActHero + 19] & 0x000000ff) | (Hero.HeroValues[384 * ActHero + 20] & 0xffffffff) << 8;
		int width = CLScreen.stringWidth("  00  ");
		int px = 40;
		// text
		gr.drawText(px, y, entries[the_index], 0, 6);
		// attr
		int attri = 2;
		// The minus sprite switches to frame 3 when the byte is 0 or less, or not above the
		// OldHeroValues snapshot, mirroring the floor that lowering respects.
		if (Hero.HeroValues[tstart + (values[the_index] & 0x000000ff)] <= 0) {
			attri++;
		} else if (OldHeroValues != null && Hero.HeroValues[tstart + (values[the_index] & 0x000000ff)] <= OldHeroValues[tstart + (values[the_index] & 0x000000ff)]) {
			attri++;
		}
		gr.drawSprite((640 - width) / 2, y + 96, Sprites.GFX_MENU, attri, 10);
		// add
		attri = 0;
		// Cost of the next step is NumTable at the bits 20-23 column and level value + 1; the plus
		// sprite dims when the points can't pay it or the row is capped.
		int add = Game.NumTable((values[the_index] >> 20) & 0x0000000f, Hero.HeroValues[tstart + (values[the_index] & 0x000000ff)] + 1);
		if (ap < add) {
			attri++;
		} else if (Hero.HeroValues[tstart + (values[the_index] & 0x000000ff)] >= Hero.HeroValues[tstart + ((values[the_index] >> 8) & 0x0000000f)] + 3
				&& Hero.HeroValues[tstart + (values[the_index] & 0x000000ff)] >= Hero.HeroValues[tstart + ((values[the_index] >> 12) & 0x0000000f)] + 3
				&& Hero.HeroValues[tstart + (values[the_index] & 0x000000ff)] >= Hero.HeroValues[tstart + ((values[the_index] >> 16) & 0x0000000f)] + 3) {
			attri++;
		}
		gr.drawSprite((640 + width) / 2, y + 96, Sprites.GFX_MENU, attri, 6);
		gr.drawText(640 / 2, y + 96, "" + Hero.HeroValues[tstart + (values[the_index] & 0x000000ff)], 0, 3);
		gr.drawText(640 - 40, y, "" + add + entries[15], add > ap ? 1 : 0, 10);
	}

	// ---------------------------------------------------------------------------------------------------------------------------//

	@Override
	protected int additionalAreaHeight() {
		// Must match the heights paintAdditionalArea steps through: 192 for the sum lines, plus 96
		// when entries[9] holds the second label, plus 40 per help line. Nonzero only for a single
		// row whose low byte is 21.
		int y = 0;
		int tstart = ActHero * 384;
		if (maxEntry == 1 && (values[0] & 0x000000ff) == 21) {
			y += 96 * 2;
			if (entries[9] != null) {
				y += 96;
			}
			// attri stays 1 only when the byte can't be lowered and the points can't pay the next
			// step; the cap is not checked here.
			int attri = 1;
			if (Hero.HeroValues[tstart + (values[0] & 0x000000ff)] > 0 && (OldHeroValues == null || Hero.HeroValues[tstart + (values[0] & 0x000000ff)] > OldHeroValues[tstart + (values[0] & 0x000000ff)])) {
				attri = 0;
			}
			int ap = (Hero.HeroValues[384 * ActHero + 19] & 0x000000ff) | (Hero.HeroValues[384 * ActHero + 20] & 0xffffffff) << 8;
			if (ap >= Game.NumTable((values[0] >> 20) & 0x0000000f, Hero.HeroValues[tstart + (values[0] & 0x000000ff)] + 1)) {
				attri = 0;
			}
			if (attri != 0) {
				for (int i = 16; i < 20; i++) {
					if (entries[i] != null) {
						y += 40;
					} else {
						break;
					}
				}
			}
		}
		return y;
	}

	@Override
	protected void paintAdditionalArea(CLScreen gr, int y) {
		int tstart = ActHero * 384;
		if (maxEntry == 1 && (values[0] & 0x000000ff) == 21) {
			int width = CLScreen.stringWidth(" 00");
			int width2 = CLScreen.stringWidth(" 00 = 00");
			y += 96;
			gr.drawText(40, y, entries[10], 0, 20);
			int a, v;
			// Adding 2 before dividing by 5 rounds to nearest: bytes summing to 36 give 38 / 5 =
			// 7. Byte 21 is split into (b + 1) >> 1 here and b >> 1 on the second line, so b = 7
			// shows 4 and 3.
			a = (Hero.HeroValues[tstart + 0] + Hero.HeroValues[tstart + 5] + Hero.HeroValues[tstart + 7] + 2) / 5;
			v = (Hero.HeroValues[tstart + 21] + 1) >> 1;
			// Without the second label, the line uses bytes 2, 4 and 7 and the whole of byte 21.
			if (entries[9] == null) {
				a = (Hero.HeroValues[tstart + 2] + Hero.HeroValues[tstart + 4] + Hero.HeroValues[tstart + 7] + 2) / 5;
				v = (Hero.HeroValues[tstart + 21]);
			}
			gr.drawText(640 - 40 - width2, y, "" + a + " +", 0, 24);
			gr.drawText(640 - 40 - width, y, "" + v + " =", 0, 24);
			gr.drawText(640 - 40, y, "" + (a + v), 0, 24);
			y += 96;
			if (entries[9] != null) {
				gr.drawText(40, y, entries[9], 0, 20);
				a = (Hero.HeroValues[tstart + 2] + Hero.HeroValues[tstart + 5] + Hero.HeroValues[tstart + 7] + 2) / 5;
				v = (Hero.HeroValues[tstart + 21] >> 1);
				gr.drawText(640 - 40 - width2, y, "" + a + " +", 0, 24);
				gr.drawText(640 - 40 - width, y, "" + v + " =", 0, 24);
				gr.drawText(640 - 40, y, "" + (a + v), 0, 24);
				y += 96;
			}
			int attri = 1;
			if (Hero.HeroValues[tstart + (values[0] & 0x000000ff)] > 0 && (OldHeroValues == null || Hero.HeroValues[tstart + (values[0] & 0x000000ff)] > OldHeroValues[tstart + (values[0] & 0x000000ff)])) {
				attri = 0;
			}
			int ap = (Hero.HeroValues[384 * ActHero + 19] & 0x000000ff) | (Hero.HeroValues[384 * ActHero + 20] & 0xffffffff) << 8;
			if (ap >= Game.NumTable((values[0] >> 20) & 0x0000000f, Hero.HeroValues[tstart + (values[0] & 0x000000ff)] + 1)) {
				attri = 0;
			}
			if (attri != 0) {
				// Steps back 28 pixels before the 40-pixel help lines; the loop stops at the first
				// null slot and never reads past slot 19.
				y -= 96 - 68;
				for (int i = 16; i < 20; i++) {
					if (entries[i] != null) {
						gr.drawSmallText(40, y, entries[i], 0, 20);
						y += 40;
					} else {
						break;
					}
				}
			}
		}
	}

	// ---------------------------------------------------------------------------------------------------------------------------//

	private void findHeroAPAttributes() {
		// Puts the cursor on the first row that can be raised now, meaning affordable and under
		// its cap. Failing that, it takes the first row above its snapshot, in lowering mode, and
		// failing both it uses row 0.
		int tstart = ActHero * 384;
		int ap = (Hero.HeroValues[tstart + 19] & 0x000000ff) | (Hero.HeroValues[tstart + 20] & 0xffffffff) << 8;
		actEntry = 0;
		while (actEntry < maxEntry) {
			if (ap < Game.NumTable((values[actEntry & 0x000000ff] >> 20) & 0x0000000f, Hero.HeroValues[tstart + (values[actEntry & 0x000000ff] & 0x000000ff)] + 1)) {
				actEntry++;
				continue;
			}
			if (Hero.HeroValues[tstart + (values[actEntry & 0x000000ff] & 0x000000ff)] >= Hero.HeroValues[tstart + ((values[actEntry & 0x000000ff] >> 8) & 0x0000000f)] + 3
					&& Hero.HeroValues[tstart + (values[actEntry & 0x000000ff] & 0x000000ff)] >= Hero.HeroValues[tstart + ((values[actEntry & 0x000000ff] >> 12) & 0x0000000f)] + 3
					&& Hero.HeroValues[tstart + (values[actEntry & 0x000000ff] & 0x000000ff)] >= Hero.HeroValues[tstart + ((values[actEntry & 0x000000ff] >> 16) & 0x0000000f)] + 3) {
				actEntry++;
				continue;
			}
			break;
		}
		if (actEntry >= maxEntry) {
			actEntry = 0x00000100;
			// maxEntry is below 256, so maxEntry | 0x100 equals 0x100 + maxEntry and the loop can
			// count in flagged form.
			while (actEntry < (maxEntry | 0x00000100)) {
				byte test = 0;
				if (OldHeroValues != null) {
					test = OldHeroValues[tstart + (values[actEntry & 0x000000ff] & 0x000000ff)];
				}
				if (Hero.HeroValues[tstart + (values[actEntry & 0x000000ff] & 0x000000ff)] > test) {
					break;
				}
				actEntry++;
			}
		}
		// Also covers maxEntry 0: the first loop ends at once, the second is skipped and actEntry
		// resets to 0.
		if (actEntry >= (maxEntry | 0x00000100)) {
			actEntry = 0;
		}
		setHeroAPAttributesText(false);
	}

	/**
	 * With setit true, raises or lowers the cursor row's byte by one and returns whether it
	 * changed. Raising needs raising mode, points of at least NumTable(column, value + 1), and a
	 * value below the top cap byte + 3. Lowering needs lowering mode and a value above the
	 * snapshot, or above 0 without one. For example, raising byte 10 costs NumTable(c, 11), and
	 * lowering from 11 refunds that same amount.
	 */
	private boolean setHeroAPAttributesText(boolean setit) {
		boolean sound = false;
		int tstart = ActHero * 384;
		int ap = (Hero.HeroValues[tstart + 19] & 0x000000ff) | (Hero.HeroValues[tstart + 20] & 0xffffffff) << 8;
		byte test = 0;
		if (OldHeroValues != null) {
			test = OldHeroValues[tstart + (values[actEntry & 0x000000ff] & 0x000000ff)];
		}
		if (setit) {
			byte max = Hero.HeroValues[tstart + ((values[actEntry & 0x000000ff] >> 8) & 0x0000000f)];
			if (max < Hero.HeroValues[tstart + ((values[actEntry & 0x000000ff] >> 12) & 0x0000000f)]) {
				max = Hero.HeroValues[tstart + ((values[actEntry & 0x000000ff] >> 12) & 0x0000000f)];
			}
			if (max < Hero.HeroValues[tstart + ((values[actEntry & 0x000000ff] >> 16) & 0x0000000f)]) {
				max = Hero.HeroValues[tstart + ((values[actEntry & 0x000000ff] >> 16) & 0x0000000f)];
			}
			int corr = Game.NumTable((values[actEntry & 0x000000ff] >> 20) & 0x0000000f, Hero.HeroValues[tstart + (values[actEntry & 0x000000ff] & 0x000000ff)] + 1);
			if ((actEntry & 0x00000100) == 0 && ap >= corr && Hero.HeroValues[tstart + (values[actEntry & 0x000000ff] & 0x000000ff)] < max + 3) {
				Hero.HeroValues[tstart + (values[actEntry & 0x000000ff] & 0x000000ff)]++;
				ap -= corr;
				sound = true;
			}
			// Computed after any raise, but it is used only in lowering mode, where it is the
			// price the current level was bought for.
			corr = Game.NumTable((values[actEntry & 0x000000ff] >> 20) & 0x0000000f, Hero.HeroValues[tstart + (values[actEntry & 0x000000ff] & 0x000000ff)]);
			if ((actEntry & 0x00000100) != 0 && Hero.HeroValues[tstart + (values[actEntry & 0x000000ff] & 0x000000ff)] > test) {
				Hero.HeroValues[tstart + (values[actEntry & 0x000000ff] & 0x000000ff)]--;
				ap += corr;
				sound = true;
			}
			// Written even when nothing changed; only the low 16 bits of ap survive, split back
			// into bytes 19 and 20.
			Hero.HeroValues[384 * ActHero + 19] = (byte) ap;
			Hero.HeroValues[384 * ActHero + 20] = (byte) (ap >> 8);
		}
		return sound;
	}
}
