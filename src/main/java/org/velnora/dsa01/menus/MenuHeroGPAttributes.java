/*
 * Spends a hero's pool to raise or lower up to three attribute rows (0, 1, 2). The pool is a
 * 16-bit little-endian value in bytes 19 and 20 of the hero record. Each row is two 96-pixel
 * lines: the name and price on top, and the base minus the bought part, a plus sign, the bought
 * part and state symbols below. onClickMain routes a click on the top half to onSelect for info
 * text. A click on the lower half goes to setHeroGPAttributesText, which lowers on the left and
 * raises on the right. Type 106 prices come from Game.NumTable against the raw pool; otherwise a
 * step costs 1 or 2 pool units of 20.
 */
package org.velnora.dsa01.menus;

import org.velnora.dsa01.CLScreen;
import org.velnora.dsa01.Game;
import org.velnora.dsa01.Hero;
import org.velnora.dsa01.Sprites;
import org.velnora.dsa01.Texts;

public class MenuHeroGPAttributes extends UpDownOkBack
{
	/**
	 * Pool as shown in the title, recomputed by each paintTitle and read by paintLine for the
	 * price colour and the blocked symbol; subclasses fill it in their own units.
	 */
	protected int gp;

	protected MenuHeroGPAttributes(int type)
	{
		super(type);

		init();
		if (type == 94)
			buttons[4] = 18;
	}

	private void init()
	{
		final int pos = ActHero * 12 * 32;

		entries = new String[17];
		// values maps a row to attribute index 0, 1 or 2; here rows and attributes coincide, and a
		// subclass may replace row 0.
		values = new int[3];
		values[0] = 0;
		values[1] = 1;
		values[2] = 2;

		initMenu("TXT_MENU_HERO_GP_ATTRIBUTES_TITLE1", true);
		entries[maxEntry++] = Texts.getIndexed("TXT_MENU_HERO_GP_ATTRIBUTES_0", 0);
		entries[maxEntry++] = Texts.getIndexed("TXT_MENU_HERO_GP_ATTRIBUTES_0", 1);
		// The third row is listed only for heroes with index 2 or higher.
		if (ActHero >= 2)
			entries[maxEntry++] = Texts.getIndexed("TXT_MENU_HERO_GP_ATTRIBUTES_0", 2);
		// Slots 9, 10, 12 and 15 lie beyond the visible rows and hold labels; slot 15 is the unit
		// suffix appended to every price and to the pool.
		if (type == 106)
			entries[15] = Texts.get("TXT_MENU_HERO_GP_ATTRIBUTES_TITLE3");
		else
			entries[15] = Texts.get("TXT_MENU_HERO_GP_ATTRIBUTES_TITLE2");
		entries[10] = Texts.get("TXT_MENU_HERO_GP_ATTRIBUTES_LEFT1");
		entries[9] = Texts.get("TXT_MENU_HERO_GP_ATTRIBUTES_LEFT2");
		entries[12] = title;

		setHeroGPAttributesText(false);
	}

	@Override
	protected boolean onSelect()
	{
		// The low 8 bits of actEntry are the row; bit 0x100 marks a lowering click and is masked
		// off here.
		final int count = (actEntry & 0xFF);
		if (values[count] == 0)
			midlet.pushState(MenuInfo.Create(entries[count], Texts.get("TXT_MENU_HERO_INFO_INFO_LE")));
		else
			if (values[count] == 1)
				midlet.pushState(MenuInfo.Create(entries[count], Texts.get("TXT_MENU_HERO_INFO_INFO_MR")));
			else
				if (values[count] == 2)
					midlet.pushState(MenuInfo.Create(entries[count], Texts.get("TXT_MENU_HERO_INFO_INFO_AE")));
		return true;
	}

	@Override
	protected void onContinue()
	{
		midlet.popState();
	}

	@Override
	protected void paintTitle(CLScreen g)
	{
		final int pos = ActHero * 12 * 32;

		g.drawText(40, 48, title, entries[16] != null ? 1 : 3, 6);
		// The low byte is masked to 0..255 and the high byte is shifted up by 8, so bytes 0x2C and
		// 0x01 give 300, which is shown as 15 after dividing by 20.
		gp = ((int) Hero.HeroValues[(ActHero * 12 * 32) + 19] & 0xFF) | (((int) Hero.HeroValues[(ActHero * 12 * 32) + 20]) << 8);
		gp /= 20;
		final int ap = ((int) Hero.HeroValues[pos + 37] & 0xFF) | (((int) Hero.HeroValues[pos + 38]) << 8);
		g.drawText(600, 48, "" + gp + entries[15], gp > 0 ? 2 : 1, 10);
	}

	@Override
	protected void paintLine(CLScreen g, int offY, int line)
	{
		offY -= 48;
		final int pos = ActHero * 12 * 32;
		int color;
		final int tabSpace = CLScreen.stringWidth(" + ");
		final int spriteSpace = CLScreen.stringWidth("  00 + 00  ");
		g.drawText(40, offY, entries[line], 0, 6);
		// Attributes 0 and 1 cost 2 and attribute 2 costs 1, because bit 1 of the value subtracts
		// one. Type 106 instead looks up the cost of the next level, one above the count in byte
		// 60 + attribute.
		int price = 2 - ((values[line] & 2) >> 1);
		if (type == 106)
			price = Game.NumTable(6 - (values[line] & 2), Hero.HeroValues[pos + 60 + values[line]] + 1);

		/* Symbol fuer eins hoch oder ap hoch*/
		int symbol = 2;
		// Cheap prices count bought steps in bytes 57..59, table prices in bytes 60..62. Symbol 3
		// replaces 2 when nothing bought is left to take back, for table prices measured against
		// the OldHeroValues snapshot.
		if (price <= 2)
		{
			if (Hero.HeroValues[pos + 57 + values[line]] <= 0)
			{
				symbol++;
			}
		}
		else
		{
			if (OldHeroValues != null)
				if (Hero.HeroValues[pos + 60 + values[line]] <= OldHeroValues[pos + 60 + values[line]])
				{
					symbol++;
				}
		}
		g.drawSprite(640 - spriteSpace >> 1, offY + 96, Sprites.GFX_MENU, symbol, 10);

		/* Symbol fuer kleer als Halb oder Maximum, zB: blockiert */
		symbol = 0;
		// Symbol 1 marks a row the pool cannot pay for, or a table-priced row at its cap. The cap
		// is half of byte 6 rounded up for attribute 0, half of byte 0 for attribute 1, and byte 3
		// itself for attribute 2; for example, byte 6 = 13 gives a cap of 7.
		if (gp < price)
		{
			symbol++;
		}
		else
		{
			if (price > 2)
				if (values[line] == 0)
					if (Hero.HeroValues[pos + 60] >= (Hero.HeroValues[pos + 6] + 1) >> 1)
					{
						symbol++;
					}
			if (price > 2)
				if (values[line] == 1)
					if (Hero.HeroValues[pos + 61] >= (Hero.HeroValues[pos + 0] + 1) >> 1)
					{
						symbol++;
					}
			if (price > 2)
				if (values[line] == 2)
					if (Hero.HeroValues[pos + 62] >= Hero.HeroValues[pos + 3])
					{
						symbol++;
					}
		}

		/* Besondere Farbe fuer teurer als vrhandene ap */
		color = 0;
		if (price > gp)
			color = 1;

		/* macht Linie mit neuarummter Summe und Symbol */
		g.drawSprite(640 + spriteSpace >> 1, offY + 96, Sprites.GFX_MENU, symbol, 6);
		// The left number is the base at byte 8 + attribute minus the bought part; the bought part
		// is then drawn right of the centred plus sign.
		if (price > 2)
		{
			g.drawText((640 - tabSpace) >> 1, offY + 96, String.valueOf(Hero.HeroValues[(ActHero * 12 * 32) + values[line] + 8] - Hero.HeroValues[(ActHero * 12 * 32) + values[line] + 60]), 0, 10);
			g.drawText((640 + tabSpace) >> 1, offY + 96, String.valueOf(Hero.HeroValues[(ActHero * 12 * 32) + values[line] + 60]), 0, 6);
		}
		else
		{
			g.drawText((640 - tabSpace) >> 1, offY + 96, String.valueOf(Hero.HeroValues[(ActHero * 12 * 32) + values[line] + 8] - Hero.HeroValues[(ActHero * 12 * 32) + values[line] + 57]), 0, 10);
			g.drawText((640 + tabSpace) >> 1, offY + 96, String.valueOf(Hero.HeroValues[(ActHero * 12 * 32) + values[line] + 57]), 0, 6);
		}
		g.drawText(320, offY + 96, "+", 0, 3);
		g.drawText(600, offY, "" + price + entries[15], color, 10);
	}

	private boolean setHeroGPAttributesText(boolean apply)
	{
		boolean change = false;
		final int pos = ActHero * 12 * 32;
		int price = 2 - ((actEntry & 2) >> 1), old, attr;
		old = price;
		attr = values[actEntry & 0xFF];
		byte oldAtr = 0;
		int maxAtr = 127;
		// For type 106, price is the cost of the next level and old the refund of the current one.
		// oldAtr is the snapshot level that lowering may not pass, and maxAtr is the same cap that
		// paintLine marks; other types keep the limit of 127.
		if (type == 106)
		{
			price = Game.NumTable(6 - (attr & 2), Hero.HeroValues[pos + 60 + attr] + 1);
			old = Game.NumTable(6 - (attr & 2), Hero.HeroValues[pos + 60 + attr]);
			oldAtr = OldHeroValues[(ActHero * 12 * 32) + 60 + attr];
			if (attr == 0)
				maxAtr = (Hero.HeroValues[pos + 6] + 1) >> 1;
			else
				if (attr == 1)
					maxAtr = (Hero.HeroValues[pos + 0] + 1) >> 1;
				else
					maxAtr = (int) Hero.HeroValues[pos + 3];
		}
		int gu = ((int) Hero.HeroValues[(ActHero * 12 * 32) + 19] & 0xFF) | (((int) Hero.HeroValues[(ActHero * 12 * 32) + 20]) << 8);
		// For the cheap costs the pool is counted in units of 20 and multiplied back by 20, with
		// the remainder added again, before it is stored.
		final int rest = gu % 20;
		// For example, a pool of 305 gives a rest of 5 and 15 units; raising at price 2 leaves 13,
		// which is stored as 13 * 20 + 5 = 265.
		if (price <= 2)
		{
			gu /= 20;
		}

		if (apply)
		{
			/* Eins hoch */
			if ((actEntry & 0x100) == 0)
			{
				// Raising needs enough pool and a level in byte 60 + attribute below maxAtr; the
				// base at byte 8 + attribute always rises together with one counter.
				if ((gu >= price) && ((int) Hero.HeroValues[(ActHero * 12 * 32) + 60 + attr] < maxAtr))
				{
					Hero.HeroValues[(ActHero * 12 * 32) + 8 + attr]++;
					if (price > 2)
					{
						Hero.HeroValues[(ActHero * 12 * 32) + 60 + attr]++;
					}
					else
					{
						Hero.HeroValues[(ActHero * 12 * 32) + 57 + attr]++;
					}
					gu -= price;
					change = true;
				}
			}
			/* Eins runter */
			if ((actEntry & 0x100) != 0)
			{
				// Lowering refunds old, and only while the counter is above oldAtr, so points held
				// at snapshot time cannot be sold back.
				if (price > 2)
				{
					if ((int) Hero.HeroValues[(ActHero * 12 * 32) + 60 + attr] > oldAtr)
					{
						Hero.HeroValues[(ActHero * 12 * 32) + 8 + attr]--;
						Hero.HeroValues[(ActHero * 12 * 32) + 60 + attr]--;
						gu += old;
						change = true;
					}
				}
				else
				{
					if ((int) Hero.HeroValues[(ActHero * 12 * 32) + 57 + attr] > oldAtr)
					{
						Hero.HeroValues[(ActHero * 12 * 32) + 8 + attr]--;
						Hero.HeroValues[(ActHero * 12 * 32) + 57 + attr]--;
						gu += old;
						change = true;
					}
				}
			}

			if (price <= 2)
			{
				gu = gu * 20 + rest;
				old = gu / 20;
			}
			else
				old = Game.NumTable(6 - (attr & 2), Hero.HeroValues[pos + 60 + attr] + 1);
			// The new pool is written back little-endian only when apply is true; with false
			// nothing is changed and false is returned.
			Hero.HeroValues[(ActHero * 12 * 32) + 19] = (byte) gu;
			Hero.HeroValues[(ActHero * 12 * 32) + 20] = (byte) (gu >> 8);
		}
		return change;
	}

	@Override
	protected int getLineHeight()
	{
		// 192 is two 96-pixel lines, matching paintLine drawing its second line at offY + 96.
		return 192;
	}

	@Override
	protected void onClickMain(int x, int y)
	{
		// Rows start one pixel below 85, shifted by the scroll offset. For example, y = 400 with
		// offset 0 gives 314, which is row 1 at 122 pixels in, so the lower half. There x < 320
		// lowers via bit 0x100, x > 320 raises, and exactly 320 plays the error sound.
		y = y - 85 - 1 + offset;
		if (y >= 0)
		{
			int pos = y % getLineHeight();
			y /= getLineHeight();
			if (y < maxEntry)
			{
				if (pos < 96)
				{
					actEntry = y;
					playSound(onSelect());
				}
				else
				{
					if (x < 320)
					{
						actEntry = y | 0x100;
						playSound(setHeroGPAttributesText(true));
					}
					else if (x > 320)
					{
						actEntry = y;
						playSound(setHeroGPAttributesText(true));
					}
					else
					{
						playSoundError();
					}
				}
			}
		}
	}

}
