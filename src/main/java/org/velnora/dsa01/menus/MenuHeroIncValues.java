/*
 * Shows eight of the active hero's values, each on a two-row line, and lets the player raise or
 * lower them against a shared point pool. Each hero owns a 384-byte block in Hero.HeroValues:
 * values maps a line to an offset 0..7 in that block, bytes 19 and 20 hold the pool, and byte 14
 * counts the unit-cost steps left. onClickMain turns a tap either into an info screen through
 * onSelect or into one step through setHeroGPValuesText. paintTitle refreshes gp, which paintLine
 * then reads to colour arrows and costs. Lowering stops at a floor from Game.Numerical; for type
 * 118 that floor is raised to the OldHeroValues snapshot.
 */
package org.velnora.dsa01.menus;

import org.velnora.dsa01.CLScreen;
import org.velnora.dsa01.Game;
import org.velnora.dsa01.Hero;
import org.velnora.dsa01.Sprites;
import org.velnora.dsa01.Texts;

class MenuHeroIncValues extends UpDownOkBack
{
	/**
	 * Pool as last read by paintTitle; paintLine compares each step's cost against it.
	 */
	protected int		gp;

	MenuHeroIncValues(int type, int index)
	{
		super(type);
		init();
		if(index >= 0)
		{
			values[0] = index;
			entries[0] = entries[index];
			maxEntry = 1;
			actEntry = 0;
		}
	}

	private void init()
	{
		entries = new String[20];
		values = new int[7 + 1];
		// Identity map, so line i edits offset i until the constructor narrows it.
		for(int i = 7; i >= 0; i--)
			values[i] = i;
		String tmpTitle = "TXT_MENU_HERO_GP_VALUES_TITLE1";
		initMenu(tmpTitle, true);
		entries[maxEntry++] = Texts.getIndexed("TXT_MENU_HERO_GP_VALUES_0", 0);
		entries[maxEntry++] = Texts.getIndexed("TXT_MENU_HERO_GP_VALUES_0", 1);
		entries[maxEntry++] = Texts.getIndexed("TXT_MENU_HERO_GP_VALUES_0", 2);
		entries[maxEntry++] = Texts.getIndexed("TXT_MENU_HERO_GP_VALUES_0", 3);
		entries[maxEntry++] = Texts.getIndexed("TXT_MENU_HERO_GP_VALUES_0", 4);
		entries[maxEntry++] = Texts.getIndexed("TXT_MENU_HERO_GP_VALUES_0", 5);
		entries[maxEntry++] = Texts.getIndexed("TXT_MENU_HERO_GP_VALUES_0", 6);
		entries[maxEntry++] = Texts.getIndexed("TXT_MENU_HERO_GP_VALUES_0", 7);
		entries[17] = entries[14] = title;
		entries[18] = Texts.get("TXT_MENU_HERO_GP_VALUES_TITLE4");
		entries[19] = Texts.get("TXT_MENU_HERO_GP_VALUES_TITLE5");
		// entries[15] is the suffix drawn after the pool and after each cost; its text depends on
		// whether type is 118.
		if(type == 118)
			entries[15] = Texts.get("TXT_MENU_HERO_GP_VALUES_TITLE3");
		else
			entries[15] = Texts.get("TXT_MENU_HERO_GP_VALUES_TITLE2");
		entries[10] = Texts.get("TXT_MENU_HERO_GP_VALUES_LEFT1");
		entries[9] = Texts.get("TXT_MENU_HERO_GP_VALUES_LEFT2");
		// With false this only computes, writes nothing and returns false.
		setHeroGPValuesText(false);
	}

	protected boolean onSelect()
	{
		// The low byte drops the decrement flag that onClickMain may leave in bit 8.
		midlet.pushState(new MenuInfoC(Texts.getIndexed("TXT_MENU_HERO_GP_VALUES_0", values[actEntry & 0xff]),
						Texts.getIndexed("TXT_MENU_HERO_INFO_INFO_PROP0", values[actEntry & 0xff])));
		return true;
	}

	protected void onHelp()
	{
		midlet.pushState(new MenuInfoC(Texts.getIndexed("TXT_MENU_HERO_GP_VALUES_0", values[actEntry & 0xff]),
						Texts.getIndexed("TXT_MENU_HERO_INFO_INFO_PROP0", values[actEntry & 0xff])));
	}

	protected void paintTitle(CLScreen g)
	{
		g.drawText(40, 48, title, entries[11] != null ? 1 : 3, 6);
		// 16-bit pool with an unsigned low byte and a signed high byte, so bytes 44 and 1 give 44
		// + 256 = 300.
		gp = Hero.HeroValues[ActHero * 384 + 19] & 0xff | Hero.HeroValues[ActHero * 384 + 20] << 8;
		int magicgp = Hero.HeroValues[ActHero * 384 + 37] & 0xff
						| Hero.HeroValues[ActHero * 384 + 38] << 8;
		g.drawText(600, 48, "" + gp + entries[15], gp > 0 ? 2 : 1, 10);
	}

	protected void paintLine(CLScreen g, int y, int i)
	{
		y -= 48;
		int OffsetAkt = ActHero * 384;
		int gpcostwidth = CLScreen.stringWidth("  00  ");
		int costs = 1;
		if(type == 118)
		{
			// Cost of the next step comes from table 6 at value+1; other types keep a cost of 1.
			costs = Game.NumTable(6, Hero.HeroValues[OffsetAkt + values[i]] + 1);
			g.drawText(40, y, entries[i], 0, 6);
		}
		else
			g.drawText(320, y, entries[i], 0, 3);
		// Floor for lowering, raised to the snapshot value when one exists.
		int newSet = Game.Numerical[2822 + values[i] + ActHero * 9];
		if(OldHeroValues != null)
			if(newSet < OldHeroValues[OffsetAkt + values[i]])
				newSet = OldHeroValues[OffsetAkt + values[i]];
		// Left arrow uses frame 3 when the value is already at or below the floor, otherwise frame
		// 2.
		int oldB = Hero.HeroValues[OffsetAkt + values[i]] <= newSet ? 2 + 1 : 2;
		g.drawSprite(640 - gpcostwidth >> 1, y + 96, Sprites.GFX_MENU, oldB, 10);
		// Right arrow uses frame 1 when a unit-cost value has reached its maximum or gp is below
		// the cost, otherwise frame 0.
		oldB = Hero.HeroValues[OffsetAkt + values[i]] >= Game.Numerical[2858 + values[i] + ActHero * 8]
						&& costs == 1 || gp < costs ? 0 + 1 : 0;
		g.drawSprite(640 + gpcostwidth >> 1, y + 96, Sprites.GFX_MENU, oldB, 6);
		g.drawText(320, y + 96, String.valueOf(Hero.HeroValues[ActHero * 384 + values[i]]), 0, 3);
		// Only costs above 1 are printed, coloured 1 when gp cannot cover them.
		if(costs > 1)
		{
			g.drawText(600, y, String.valueOf(costs) + entries[15], costs > gp ? 1 : 0, 10);
		}
	}

	/**
	 * Applies one step to the selected value when set is true and returns whether anything
	 * changed. Bit 8 of actEntry chooses a decrement; the two branches test that bit oppositely,
	 * so at most one runs. An increment pays costs from the pool and, at unit cost, also uses one
	 * of byte 14. A decrement refunds costsInactive, the table cost of reaching the current level,
	 * and gives byte 14 back.
	 */
	private boolean setHeroGPValuesText(boolean set)
	{
		boolean changed = false;
		byte newSet;
		int OffsetAkt = ActHero * 384;
		int costs = 1;
		int costsInactive = 1;
		int act = values[actEntry & 0xff];
		newSet = Game.Numerical[2822 + act + ActHero * 9];
		if(type == 118)
		{
			costs = Game.NumTable(6, Hero.HeroValues[OffsetAkt + act] + 1);
			costsInactive = Game.NumTable(6, Hero.HeroValues[OffsetAkt + act]);
			if(OldHeroValues != null)
				if(OldHeroValues[OffsetAkt + act] > newSet)
					newSet = OldHeroValues[OffsetAkt + act];
		}
		// Same 16-bit pool that paintTitle reads.
		int temp = Hero.HeroValues[OffsetAkt + 19] & 0xff | Hero.HeroValues[OffsetAkt + 20] << 8;
		// Unit-cost steps count in blocks of 20: a pool of 130 gives 6, and after one increment it
		// is stored as 110.
		int rest = temp % 20;
		if(costs == 1)
			temp /= 20;
		if(set)
		{
			if((actEntry & 1 << 8) == 0
							&& (Hero.HeroValues[OffsetAkt + act] < Game.Numerical[2858 + act + ActHero * 8]
											|| costs != 1) && temp >= costs && (costs != 1 || Hero.HeroValues[OffsetAkt + 14] > 0))
			{
				Hero.HeroValues[OffsetAkt + act]++;
				if(costs == 1)
					Hero.HeroValues[OffsetAkt + 14]--;
				temp -= costs;
				changed = true;
			}
			if((actEntry & 1 << 8) != 0 && Hero.HeroValues[OffsetAkt + act] > newSet)
			{
				Hero.HeroValues[OffsetAkt + act]--;
				if(costs == 1)
					Hero.HeroValues[OffsetAkt + 14]++;
				temp += costsInactive;
				changed = true;
			}
			// The unit-cost pool goes back to its stored form, keeping the remainder below 20.
			if(costs == 1)
				temp = temp * 20 + rest;
			// Written back as low and high byte, so anything above 16 bits is dropped.
			Hero.HeroValues[OffsetAkt + 19] = (byte) (temp);
			Hero.HeroValues[OffsetAkt + 20] = (byte) (temp >> 8);
			if(type == 118)
			{
				costs = Game.NumTable(6, Hero.HeroValues[OffsetAkt + act] + 1);
			}
		}
		return changed;
	}

	protected int getLineHeight()
	{
		return 192;
	}

	protected void onClickMain(int x, int y)
	{
		// Lines start at 600/7 + 1 = 86 and are 192 high. A tap at y 400 with offset 0 gives 314:
		// row 314/192 = 1 and 314 % 192 = 122 within it, which falls in the arrow row.
		y -= (600 / 7) + 1;
		y += offset;
		if(y < 0)
			return;
		int dy1 = y % getLineHeight();
		y /= getLineHeight();
		if(y >= maxEntry)
			return;
		// The top 96 pixels of a line open the info screen; the bottom row holds the arrows, split
		// at x 320.
		if(dy1 < 96)
		{
			actEntry = y;
			playSound(onSelect());
		}
		else if(x < 320)
		{
			// high bit marks a decrement
			actEntry = y | 1 << 8;
			playSound(setHeroGPValuesText(true));
		}
		else if(x > 320)
		{
			actEntry = y;
			playSound(setHeroGPValuesText(true));
		}
		else
			playSoundError();
	}
}
