/*
 * Implements a hero menu for buying and refunding advances, each stored as one flag bit in a
 * 384-byte hero record in Hero.HeroValues. The bytes at offsets 19–20 of that record hold the
 * amount that is paid and refunded. Each row is 192 pixels tall: a tap on its upper half opens a
 * help screen through onHelp, and a tap on its lower half toggles the flag through onSelect. Some
 * advances form chains (9→10→11 and 15→16→17). Buying a later link first buys the earlier links,
 * and refunding an earlier link first refunds the later links, both through recursive onSelect
 * calls. Flags already set in OldHeroValues cannot be refunded.
 */
package org.velnora.dsa01.menus;

import org.velnora.dsa01.CLScreen;
import org.velnora.dsa01.Hero;
import org.velnora.dsa01.Sprites;
import org.velnora.dsa01.Texts;

class MenuHeroAPAdvances extends UpDownOkBack {

	/**
	 * Amount read from bytes 19–20 of the current hero's record. onSelect and paintTitle refresh
	 * it, and paintLine reads it, so the row colours reflect its last refresh.
	 */
	private int gold;
	/**
	 * Entry index that onSelect last refused for unmet requirements; onMainHelp opens help for it,
	 * and it stays 0 until a refusal happens.
	 */
	private int nextHelp;
	
	
	/**
	 * Fills the visible rows for the current hero. Each values[i] is the flag bit number that row
	 * i toggles, and maxEntry ends at the number of rows added.
	 */
	MenuHeroAPAdvances(boolean showButton) {
		super(101);
		entries = new String[16];
		values = new int[entries.length];
		initMenu("TXT_MENU_HERO_AP_ADVANCES_TITLE1", true);
		// Hero 3 gets bits 9–11, 18 and 19; hero 2 gets 12–14 and 20; every other hero gets 12–14,
		// 20 and 15–17. Chained bits sit in adjacent rows because onSelect reaches a predecessor
		// or successor by stepping actEntry by one.
		if (ActHero == 3) {
			entries[maxEntry++] = Texts.getIndexed("TXT_MENU_HERO_AP_ADVANCES_00", 0);
			entries[maxEntry++] = Texts.getIndexed("TXT_MENU_HERO_AP_ADVANCES_00", 1);
			entries[maxEntry++] = Texts.getIndexed("TXT_MENU_HERO_AP_ADVANCES_00", 2);
			entries[maxEntry++] = Texts.getIndexed("TXT_MENU_HERO_AP_ADVANCES_00", 3);
			entries[maxEntry++] = Texts.getIndexed("TXT_MENU_HERO_AP_ADVANCES_00", 4);
			values[0] = 9;
			values[1] = 10;
			values[2] = 11;
			values[3] = 18;
			values[4] = 19;
		}
		else if (ActHero == 2) {
			entries[maxEntry++] = Texts.getIndexed("TXT_MENU_HERO_AP_ADVANCES_10", 0);
			entries[maxEntry++] = Texts.getIndexed("TXT_MENU_HERO_AP_ADVANCES_10", 1);
			entries[maxEntry++] = Texts.getIndexed("TXT_MENU_HERO_AP_ADVANCES_10", 2);
			entries[maxEntry++] = Texts.getIndexed("TXT_MENU_HERO_AP_ADVANCES_10", 3);
			values[0] = 12;
			values[1] = 13;
			values[2] = 14;
			values[3] = 20;
		}
		else {
			entries[maxEntry++] = Texts.getIndexed("TXT_MENU_HERO_AP_ADVANCES_10", 0);
			entries[maxEntry++] = Texts.getIndexed("TXT_MENU_HERO_AP_ADVANCES_10", 1);
			entries[maxEntry++] = Texts.getIndexed("TXT_MENU_HERO_AP_ADVANCES_10", 2);
			entries[maxEntry++] = Texts.getIndexed("TXT_MENU_HERO_AP_ADVANCES_10", 3);
			entries[maxEntry++] = Texts.getIndexed("TXT_MENU_HERO_AP_ADVANCES_10", 4);
			entries[maxEntry++] = Texts.getIndexed("TXT_MENU_HERO_AP_ADVANCES_10", 5);
			entries[maxEntry++] = Texts.getIndexed("TXT_MENU_HERO_AP_ADVANCES_10", 6);
			values[0] = 12;
			values[1] = 13;
			values[2] = 14;
			values[3] = 20;
			values[4] = 15;
			values[5] = 16;
			values[6] = 17;
		}
		
		// Slots 12–15 lie past every row count used here, so they hold labels rather than rows;
		// entries[15] is the suffix drawn after each amount.
		entries[15] = Texts.get("TXT_MENU_HERO_AP_ADVANCES_TITLE2");
		entries[14] = Texts.get("TXT_MENU_HERO_AP_ADVANCES_LEFT2");
		entries[13] = Texts.get("TXT_MENU_HERO_AP_ADVANCES_LEFT1");
		entries[12] = title;
		// A button id of -1 leaves slot 4 without a button when showButton is false.
		buttons[4] = showButton ? 18 : -1;
	}
	
	
	@Override
	protected boolean onSelect() {
		// Each hero owns a 384-byte block, so every field below is read at this base plus a fixed
		// offset.
		int index = ActHero * 384;
		int value = values[actEntry];
		int cost = 1;
		// advances are stored as bit flags starting at byte 15 of the hero record
		boolean selected = (Hero.HeroValues[index + 15 + (value >> 3)] & (1 << (value & 7))) != 0;
		// The low byte is masked to stay unsigned, while the high byte keeps Java's sign
		// extension, so a high byte of 0x80 or more gives a negative amount.
		gold = (Hero.HeroValues[384 * ActHero + 19] & 0xff) | (Hero.HeroValues[384 * ActHero + 20] << 8);

		// Each branch sets the cost, then refuses a purchase the hero cannot afford or lacks the
		// attribute threshold for. Refunds skip the check because `selected` is true.
		if (value == 9) {
			cost = 300;
			if (((gold < 300) || (Hero.HeroValues[index + 5] < 10)) && !selected) {
				nextHelp = actEntry;
				buttons[2] = 6;
				return false;
			}
		}
		else if (value == 10) {
			// The limit covers the whole chain still unbought: with bit 9 set it is 200, otherwise
			// 300 + 200 = 500, since the predecessor is bought along the way.
			int limit = (Hero.HeroValues[index + 16] & (1 << 1)) != 0 ? 200 : 500;
			if (((gold < limit) || (Hero.HeroValues[index + 5] < 10)) && !selected) {
				nextHelp = actEntry;
				buttons[2] = 6;
				return false;
			}
			cost = 200;
		}
		else if (value == 11) {
			// With bit 10 set the limit is 200; with only bit 9 set it is 200 + 200 = 400; with
			// neither it is 300 + 200 + 200 = 700.
			int limit = (Hero.HeroValues[index + 16] & (1 << 2)) != 0 ? 200 : ((Hero.HeroValues[index + 16] & (1 << 1)) != 0 ? 400 : 700);
			if (((gold < limit) || (Hero.HeroValues[index + 5] < 10)) && !selected) {
				nextHelp = actEntry;
				buttons[2] = 6;
				return false;
			}
			cost = 200;
		}
		else if (value == 12) {
			cost = 200;
			if (((gold < 200) || (Hero.HeroValues[index + 5] < 12)) && !selected) {
				nextHelp = actEntry;
				buttons[2] = 6;
				return false;
			}
		}
		else if (value == 13) {
			cost = 100;
			if (((gold < 100) || (Hero.HeroValues[index + 5] < 12)) && !selected) {
				nextHelp = actEntry;
				buttons[2] = 6;
				return false;
			}
		}
		else if (value == 14) {
			cost = 200;
			if (((gold < 200) || (Hero.HeroValues[index + 13] < 8)) && !selected) {
				nextHelp = actEntry;
				buttons[2] = 6;
				return false;
			}
		}
		else if (value == 15) {
			cost = 150;
			if (((gold < 150) || (Hero.HeroValues[index + 7] < 10)) && !selected) {
				nextHelp = actEntry;
				buttons[2] = 6;
				return false;
			}
		}
		else if (value == 16) {
			// Bit 15 is byte 16 bit 7. Without it the limit is 150 + 300 = 450.
			int limit = (Hero.HeroValues[index + 16] & (1 << 7)) != 0 ? 300 : 450;
			if (((gold < limit) || (Hero.HeroValues[index + 7] < 12)) && !selected) {
				nextHelp = actEntry;
				buttons[2] = 6;
				return false;
			}
			cost = 300;
		}
		else if (value == 17) {
			// Bit 16 is byte 17 bit 0. The limit is 450 with it, 300 + 450 = 750 with only bit 15,
			// and 150 + 300 + 450 = 900 with neither.
			int limit = (Hero.HeroValues[index + 17] & (1 << 0)) != 0 ? 450 : ((Hero.HeroValues[index + 16] & (1 << 7)) != 0 ? 750 : 900);
			if (((gold < limit) || (Hero.HeroValues[index + 7] < 15)) && !selected) {
				nextHelp = actEntry;
				buttons[2] = 6;
				return false;
			}
			cost = 450;
		}
		else if (value == 18) {
			cost = 300;
			if ((gold < 300) && !selected) {
				nextHelp = actEntry;
				buttons[2] = 6;
				return false;
			}

		}
		else if (value == 19) {
			cost = 1000;
			if (((gold < 1000) || (Hero.HeroValues[index + 7] < 12) || (Hero.HeroValues[index + 4] < 12)) && !selected) {
				nextHelp = actEntry;
				buttons[2] = 6;
				return false;
			}
		}
		else if (value == 20) {
			cost = 200;
			if (((gold < 200) || (Hero.HeroValues[index + 7] < 12)) && !selected) {
				nextHelp = actEntry;
				buttons[2] = 6;
				return false;
			}
		}
		// Flag clear means a purchase, so the cost becomes a deduction.
		if ((Hero.HeroValues[index + 15 + (value >> 3)] & (1 << (value & 7))) == 0) {
			cost = -cost;
			if ((value == 10) || (value == 11) || (value == 16) || (value == 17)) {
				// When the predecessor is missing, it is bought first by selecting the previous
				// row. If that purchase fails, this one is abandoned. Example: 700 available and
				// no bits set for bit 11. Bit 9 is bought leaving 400, then bit 10 leaving 200,
				// then bit 11 leaving 0.
				if ((Hero.HeroValues[index + 15 + ((value - 1) >> 3)] & (1 << ((value - 1) & 7))) == 0) {
					actEntry--;
					onSelect();
					actEntry++;					
					if ((Hero.HeroValues[index + 15 + ((value - 1) >> 3)] & (1 << ((value - 1) & 7))) == 0) {
						return false;
					}
				}
			}
		}
		else {
			// A flag that was already set in the snapshot is not refundable.
			if ((OldHeroValues != null) && ((OldHeroValues[index + 15 + (value >> 3)] & (1 << (value & 7))) != 0))
				return false;
			// Refunding a chain link first refunds its successor in the next row, so a later link
			// never stays set without its predecessor.
			if ((value == 9) || (value == 10) || (value == 15) || (value == 16)) {
				if ((Hero.HeroValues[index + 15 + ((value + 1) >> 3)] & (1 << ((value + 1) & 7))) != 0) {
					actEntry++;
					onSelect();
					actEntry--;
					if ((Hero.HeroValues[index + 15 + ((value + 1) >> 3)] & (1 << ((value + 1) & 7))) != 0)
						return false;
				}
			}
		}
		
		// The amount is read again here, not taken from `gold`, because recursive calls above may
		// already have changed it.
		cost += (Hero.HeroValues[384 * ActHero + 19] & 0xff) | (Hero.HeroValues[384 * ActHero + 20] << 8);
		boolean ret = false;
		
		// A negative result means the purchase cannot be paid. The flag and amount are then left
		// untouched, and false is returned.
		if (cost >= 0) {
			// XOR sets the bit on a purchase and clears it on a refund. The new amount is written
			// back little-endian.
			Hero.HeroValues[index + 15 + (value >> 3)] ^= (1 << (value & 7));
			Hero.HeroValues[384 * ActHero + 19] = (byte)cost;
			Hero.HeroValues[384 * ActHero + 20] = (byte)(cost >> 8);
			ret = true;
		}

		return ret;
	}
	
	
	@Override
	protected void onContinue() {
		// Replaces this menu on the state stack with the attribute screen rather than stacking on
		// top of it.
		midlet.popState();
		midlet.pushState(MenuHeroAPAttributes.CreateContinue(true));
	}

	
	@Override
	protected void onHelp() {
		// For an unowned advance, the base info text is extended with its requirements, each
		// segment introduced by character 0x7e, and with its cost. An owned advance shows only the
		// base text.
		int index = ActHero * 384;
		int value = values[actEntry];
		// Bit 1 marks a cost above the current amount, bit 2 an unmet threshold or, for bits 10
		// and 11, a missing predecessor, and bit 4 a second unmet condition.
		int flags = 0;
		sb.setLength(0);
		String info = Texts.getIndexed("TXT_MENU_HERO_INFO_INFO_SF00", value);
		
		if ((Hero.HeroValues[index + 15 + (value >> 3)] & (1 << (value & 7))) == 0) {
			Texts.append(sb.append(info), "TXT_MENU_HERO_INFO_INFO_SF");
			// Adding the masked low byte and the shifted high byte gives the same value as the OR
			// form used elsewhere.
			int heroap = (Hero.HeroValues[index + 19] & 0xff) + (Hero.HeroValues[index + 20] << 8);
			// 200 is the default cost, used by bits 10, 11, 12, 14 and 20. For bits 10, 11, 16 and
			// 17 only the increment is shown, not the chain total that onSelect checks.
			int ap = 200;
			if (value == 9) {
				Texts.append(sb.append((char)0x7e), "TXT_MENU_HERO_AP_ADVANCES_GE");
				sb.append("10").append(" (").append(Hero.HeroValues[index + 5]).append(')');
				ap = 300;
				if (Hero.HeroValues[index + 5] < 10) {
					flags |= 2;
				}
			}
			else if (value == 10) {
				Texts.append(sb.append((char)0x7e), "TXT_MENU_HERO_AP_ADVANCES_00");
				if ((Hero.HeroValues[index + 16] & (1 << 1)) == 0) {
					flags |= 2;
				}
			}
			else if (value == 11) {
				Texts.append(sb.append((char)0x7e), "TXT_MENU_HERO_AP_ADVANCES_01");
				if ((Hero.HeroValues[index + 16] & (1 << 2)) == 0) {
					flags |= 2;
				}
			}
			else if (value == 12) {
				Texts.append(sb.append((char)0x7e), "TXT_MENU_HERO_AP_ADVANCES_GE");
				sb.append("12").append(" (").append(Hero.HeroValues[index + 5]).append(')');
				if (Hero.HeroValues[index + 5] < 12) {
					flags |= 2;
				}
			}
			else if (value == 13) {
				Texts.append(sb.append((char)0x7e), "TXT_MENU_HERO_AP_ADVANCES_GE");
				sb.append("12").append(" (").append(Hero.HeroValues[index + 5]).append(')');
				ap = 100;
				if (Hero.HeroValues[index + 5] < 12) {
					flags |= 2;
				}
			}
			else if (value == 14) {
				Texts.append(sb.append((char)0x7e), "TXT_MENU_HERO_AP_ADVANCES_PA");
				sb.append("8").append(" (").append(Hero.HeroValues[index + 13]).append(')');
				if (Hero.HeroValues[index + 13] < 8) {
					flags |= 2;
				}
			}
			else if (value == 15) {
				Texts.append(sb.append((char)0x7e), "TXT_MENU_HERO_AP_ADVANCES_KK");
				sb.append("10").append(" (").append(Hero.HeroValues[index + 7]).append(')');
				ap = 150;
				if (Hero.HeroValues[index + 7] < 10) {
					flags |= 2;
				}
			}
			else if (value == 16) {
				Texts.append(sb.append((char)0x7e), "TXT_MENU_HERO_AP_ADVANCES_14");
				Texts.append(sb.append((char)0x7e), "TXT_MENU_HERO_AP_ADVANCES_KK");
				sb.append("12").append(" (").append(Hero.HeroValues[index + 7]).append(')');
				ap = 300;
				if (Hero.HeroValues[index + 7] < 12) {
					flags |= 2;
				}
				if ((Hero.HeroValues[index + 16] & (1 << 7)) == 0) {
					flags |= 4;
				}
			}
			else if (value == 17) {
				Texts.append(sb.append((char)0x7e), "TXT_MENU_HERO_AP_ADVANCES_15");
				Texts.append(sb.append((char)0x7e), "TXT_MENU_HERO_AP_ADVANCES_KK");
				sb.append("15").append(" (").append(Hero.HeroValues[index + 7]).append(')');
				ap = 450;
				if (Hero.HeroValues[index + 7] < 15) {
					flags |= 2;
				}
				if ((Hero.HeroValues[index + 17] & (1 << 0)) == 0) {
					flags |= 4;
				}
			}
			else if (value == 18) {
				ap = 300;
			}
			else if (value == 19) {
				Texts.append(sb.append((char)0x7e), "TXT_MENU_HERO_AP_ADVANCES_FF");
				sb.append("12").append(" (").append(Hero.HeroValues[index + 4]).append(')');
				Texts.append(sb.append((char)0x7e), "TXT_MENU_HERO_AP_ADVANCES_KK");
				sb.append("12").append(" (").append(Hero.HeroValues[index + 7]).append(')');
				ap = 1000;
				if (Hero.HeroValues[index + 7] < 12) {
					flags |= 2;
				}
				if (Hero.HeroValues[index + 4] < 12) {
					flags |= 4;
				}
			}
			else if (value == 20) {
				Texts.append(sb.append((char)0x7e), "TXT_MENU_HERO_AP_ADVANCES_KK");
				sb.append("12").append(" (").append(Hero.HeroValues[index + 7]).append(')');
				if (Hero.HeroValues[index + 7] < 12) {
					flags |= 2;
				}
			}
			sb.append((char)0x7e).append(ap);
			Texts.append(sb, "TXT_MENU_HERO_INFO_INFO_AP");
			sb.append(heroap).append(')');
			if (heroap < ap) {
				flags |= 1;
			}

			info = sb.toString();
		}

		midlet.pushState(MenuHeroInfoInfo.CreateWithAction(entries[actEntry], info, null, flags));
	}

	
	@Override
	protected void onMainHelp() {
		// Shows help for the row that onSelect last refused, not for the row under the cursor.
		actEntry = nextHelp;
		onHelp();
	}
	
	
	@Override
	protected void paintTitle(CLScreen gc) {
		// The title style depends on whether entries[11] holds text.
		gc.drawText(40, 48, title, entries[11] != null ? 1 : 3, 6);
		gold = (Hero.HeroValues[384 * ActHero + 19] & 0xff) | (Hero.HeroValues[384 * ActHero + 20] << 8);
		int ap = (Hero.HeroValues[384 * ActHero + 37] & 0xff) | (Hero.HeroValues[384 * ActHero + 38] << 8);
		// The amount is drawn right-aligned with the suffix from entries[15], in style 2 when
		// positive and style 1 otherwise.
		gc.drawText(600, 48, "" + gold + entries[15], gold > 0 ? 2 : 1, 10);
	}

	
	@Override
	protected void paintLine(CLScreen gc, int height, int option) {
		// `height` is moved up 48 for the label. It is then moved down 96 so the cost text and
		// sprite sit in the row's lower half, which onClickMain treats as the select area.
		height -= 48;
		int index = ActHero * 384;
		int value = values[option]; 
		// Frame 8 is the base; owning the flag adds 2, and bit 0 is set when the row is locked or
		// cannot be bought.
		int frame = 8;
		// `mult` becomes 0 for owned rows, so the block below draws no cost for them.
		int mult = 1;
		if ((Hero.HeroValues[index + 15 + (value >> 3)] & (1 << (value & 7))) != 0) {
			frame += 2;
			mult = 0;
		}
		gc.drawText(320, height, entries[option], 0, 3);

		height += 96;
		
		if ((OldHeroValues != null) && ((OldHeroValues[index + 15 + (value >> 3)] & (1 << (value & 7))) != 0)) {
			frame |= 1;
		}
		if (mult > 0) {
			if (value == 9) {
				int entry = mult * 300;
				if ((gold < entry) || (Hero.HeroValues[index + 5] < 10)) {
					frame |= 1;
				}
				gc.drawText(600, height, "300" + entries[15], gold < entry ? 1 : 0, 10);
			}
			else if (value == 10) {
				// The affordability test uses the same chain total as onSelect, while the label
				// shows only the "+200" increment.
				int limit = (Hero.HeroValues[index + 16] & (1 << 1)) != 0 ? mult * 200 : mult * 500;
				if ((gold < limit) || (Hero.HeroValues[index + 5] < 10)) {
					frame |= 1;
				}
				gc.drawText(600, height, "+200" + entries[15], gold < limit ? 1 : 0, 10);
			}
			else if (value == 11) {
				int limit = (Hero.HeroValues[index + 16] & (1 << 2)) != 0 ? mult * 200 : ((Hero.HeroValues[index + 16] & (1 << 1)) != 0 ? mult * 400 : mult * 700);
				if ((gold < limit) || (Hero.HeroValues[index + 5] < 10)) {
					frame |= 1;
				}
				gc.drawText(600, height, "+200" + entries[15], gold < limit ? 1 : 0, 10);
			}
			else if (value == 12) {
				int entry = mult * 200;
				if ((gold < entry) || (Hero.HeroValues[index + 5] < 12)) {
					frame |= 1;
				}
				gc.drawText(600, height, "200" + entries[15], gold < entry ? 1 : 0, 10);
			}
			else if (value == 13) {
				int entry = mult * 100;
				if ((gold < entry) || (Hero.HeroValues[index + 5] < 12)) {
					frame |= 1;
				}
				gc.drawText(600, height, "100" + entries[15], gold < entry ? 1 : 0, 10);
			}
			else if (value == 14) {
				int entry = mult * 200;
				if ((gold < entry) || (Hero.HeroValues[index + 13] < 8)) {
					frame |= 1;
				}
				gc.drawText(600, height, "200" + entries[15], gold < entry ? 1 : 0, 10);
			}
			else if (value == 15) {
				int entry = mult * 150;
				if ((gold < entry) || (Hero.HeroValues[index + 7] < 10)) {
					frame |= 1;
				}
				gc.drawText(600, height, "150" + entries[15], gold < entry ? 1 : 0, 10);
			}
			else if (value == 16) {
				int limit = (Hero.HeroValues[index + 16] & (1 << 7)) != 0 ? mult * 300 : mult * 450;
				if ((gold < limit) || (Hero.HeroValues[index + 7] < 12)) {
					frame |= 1;
				}
				gc.drawText(600, height, "+300" + entries[15], gold < limit ? 1 : 0, 10);
			}
			else if (value == 17) {
				int limit = (Hero.HeroValues[index + 17] & (1 << 0)) != 0 ? mult * 450 : ((Hero.HeroValues[index + 16] & (1 << 7)) != 0 ? mult * 750 : mult * 900);
				if ((gold < limit) || (Hero.HeroValues[index + 7] < 15)) {
					frame |= 1;
				}
				gc.drawText(600, height, "+450" + entries[15], gold < limit ? 1 : 0, 10);
			}
			else if (value == 18) {
				int entry = mult * 300;
				if (gold < entry) {
					frame |= 1;
				}
				gc.drawText(600, height, "300" + entries[15], gold < entry ? 1 : 0, 10);
			}
			else if (value == 19) {
				int entry = mult * 1000;
				if ((gold < entry) || (Hero.HeroValues[index + 7] < 12) || (Hero.HeroValues[index + 4] < 12)) {
					frame |= 1;
				}
				gc.drawText(600, height, "1000" + entries[15], gold < entry ? 1 : 0, 10);
			}
			else if (value == 20) {
				int entry = mult * 200;
				if ((gold < entry) || (Hero.HeroValues[index + 7] < 12)) {
					frame |= 1;
				}
				gc.drawText(600, height, "200" + entries[15], gold < entry ? 1 : 0, 10);
			}
		}
		gc.drawSprite(320, height, Sprites.GFX_MENU, frame, 3);
	}


	@Override
	protected int getLineHeight() {
		return 192;
	}
	
	@Override
	protected void onClickMain(int sx, int sy) {
		// Clears the help button that onSelect shows on a refusal.
		buttons[2] = -1;
		// The list starts 86 pixels down and is shifted by the scroll offset. Example: sy 400 with
		// offset 0 gives 314, so entry 1 with rest 122 selects row 1, while a rest below 96 would
		// open its help instead.
		sy -= 85 + 1;
		sy += offset;
		if (sy >= 0) {
			int rest = sy % (getLineHeight());
			int entry = sy / (getLineHeight());
			if (entry < maxEntry) {
				if (rest < 96) {
					actEntry = entry;
					onHelp();
					playSoundResponse();
				}
				else {
					actEntry = entry;
					// The sound depends on whether the toggle succeeded.
					playSound(onSelect());
				}
			}
		}
	}

}
