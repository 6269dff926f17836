/*
 * Lists a set of the active hero's values chosen by hero slot, with the face, name and the pool
 * from bytes 37 and 38 in the title. Entry 0 depends only on the slot and stays first. The rest
 * are sorted by label, and their codes move with them; the low byte of each code is the offset
 * shown on the right. Building the menu snapshots Hero.HeroValues into OldHeroValues, which
 * MenuHeroIncValues uses as its floor. onBack compares against that snapshot, so leaving needs a
 * back press with no pending changes.
 */
package org.velnora.dsa01.menus;

import org.velnora.dsa01.CLScreen;
import org.velnora.dsa01.Hero;
import org.velnora.dsa01.Sprites;
import org.velnora.dsa01.Texts;

class MenuHeroInfoAdvances extends UpDownOkBack
{

	MenuHeroInfoAdvances(String tit)
	{
		super(116);
		init();
		// A null title keeps only the first entry; a given title replaces the hero name and drops
		// the first entry, shifting the rest down by one.
		if(tit == null)
			maxEntry = 1;
		else
		{
			title = tit;
			maxEntry--;
			for(int i = 0; i < maxEntry; i++)
			{
				values[i] = values[i + 1];
				entries[i] = entries[i + 1];
			}
		}
	}

	private void init()
	{
		entries = new String[24];
		values = new int[16];
		initMenu(null, true);
		// Slots 0 and 1 get one entry, slot 3 gets six and any other slot nine, each label paired
		// with a code in values.
		if(ActHero == 0)
		{
			entries[maxEntry++] = Texts.getIndexed("TXT_MENU_HERO_AP_ATTRIBUTES_00", 0);
			values[0] = 4683029;
		}
		else if(ActHero == 1)
		{
			entries[maxEntry++] = Texts.getIndexed("TXT_MENU_HERO_AP_ATTRIBUTES_01", 0);
			values[0] = 8877333;
		}
		else if(ActHero == 3)
		{
			entries[maxEntry++] = Texts.getIndexed("TXT_MENU_HERO_AP_ATTRIBUTES_03", 0);
			entries[maxEntry++] = Texts.getIndexed("TXT_MENU_HERO_AP_ATTRIBUTES_03", 1);
			entries[maxEntry++] = Texts.getIndexed("TXT_MENU_HERO_AP_ATTRIBUTES_03", 2);
			entries[maxEntry++] = Texts.getIndexed("TXT_MENU_HERO_AP_ATTRIBUTES_03", 3);
			entries[maxEntry++] = Texts.getIndexed("TXT_MENU_HERO_AP_ATTRIBUTES_03", 4);
			entries[maxEntry++] = Texts.getIndexed("TXT_MENU_HERO_AP_ATTRIBUTES_03", 5);
			values[0] = 4683029;
			values[1] = HERO_MAGIC_DATA2[6];
			values[2] = HERO_MAGIC_DATA2[1];
			values[3] = HERO_MAGIC_DATA2[3];
			values[4] = HERO_MAGIC_DATA2[7];
			values[5] = HERO_MAGIC_DATA2[4];
		}
		else
		{
			entries[maxEntry++] = Texts.getIndexed("TXT_MENU_HERO_AP_ATTRIBUTES_02", 0);
			entries[maxEntry++] = Texts.getIndexed("TXT_MENU_HERO_AP_ATTRIBUTES_04", 1);
			entries[maxEntry++] = Texts.getIndexed("TXT_MENU_HERO_AP_ATTRIBUTES_04", 2);
			entries[maxEntry++] = Texts.getIndexed("TXT_MENU_HERO_AP_ATTRIBUTES_04", 3);
			entries[maxEntry++] = Texts.getIndexed("TXT_MENU_HERO_AP_ATTRIBUTES_04", 4);
			entries[maxEntry++] = Texts.getIndexed("TXT_MENU_HERO_AP_ATTRIBUTES_04", 5);
			entries[maxEntry++] = Texts.getIndexed("TXT_MENU_HERO_AP_ATTRIBUTES_04", 6);
			entries[maxEntry++] = Texts.getIndexed("TXT_MENU_HERO_AP_ATTRIBUTES_04", 7);
			entries[maxEntry++] = Texts.getIndexed("TXT_MENU_HERO_AP_ATTRIBUTES_04", 8);
			values[0] = 8877333;
			values[1] = HERO_MAGIC_DATA2[1];
			values[2] = HERO_MAGIC_DATA2[3];
			values[3] = HERO_MAGIC_DATA2[7];
			values[4] = HERO_MAGIC_DATA2[4];
			values[5] = HERO_MAGIC_DATA2[5];
			values[6] = HERO_MAGIC_DATA2[0];
			values[7] = HERO_MAGIC_DATA2[8];
			values[8] = HERO_MAGIC_DATA2[9];
		}
		// sort AP-list
		for(int i = 1; i < maxEntry - 1; i++)
		{
			String t = entries[i];
			int tmpInt = values[i];
			for(int j = i + 1; j < maxEntry; j++)
			{
				if(entries[j].compareTo(t) <= 0)
				{
					entries[i] = entries[j];
					entries[j] = t;
					t = entries[i];
					values[i] = values[j];
					values[j] = tmpInt;
					tmpInt = values[i];
				}
			}
		}
		// Allocated once but refreshed on every build, so the snapshot matches the values at the
		// moment this menu opens.
		if(OldHeroValues == null)
			OldHeroValues = new byte[Hero.HeroValues.length];
		System.arraycopy(Hero.HeroValues, 0, OldHeroValues, 0, OldHeroValues.length);
		title = Hero.HeroGetName(ActHero);
	}

	protected boolean onSelect()
	{
		// Low byte of the code is the offset; 21 gets a text indexed by hero slot, any other
		// offset the text at i-22.
		int i = values[actEntry] & 0xff;
		MenuHeroAPAttributes tmp = MenuHeroAPAttributes.CreateSingle(i);
		String s = tmp.firstEntry();
		// Without a first entry there is nothing to show, so nothing is pushed and false is
		// returned.
		if(s == null)
			return false;
		// Info is pushed above the attribute menu, so it shows first and closing it lands there.
		midlet.pushState(tmp);
		if(i == 21)
			midlet.pushState(MenuHeroInfoInfo.Create(Texts.getIndexed("TXT_MENU_HERO_AP_ATTRIBUTES_00", ActHero),
							Texts.getIndexed("TXT_MENU_HERO_INFO_INFO_AT0", ActHero)));
		else
			midlet.pushState(MenuHeroInfoInfo.Create(s, Texts.getIndexed("TXT_MENU_HERO_INFO_INFO_ZFP01", i - 22)));
		return true;
	}

	protected void onHelp()
	{
		midlet.pushState(MenuInfo.Create(entries[actEntry & 0xff], (values[actEntry & 0xff] & 0xff) == 21
						? Texts.getIndexed("TXT_MENU_HERO_INFO_INFO_AT0", ActHero)
						: Texts.getIndexed("TXT_MENU_HERO_INFO_INFO_ZFP01", (values[actEntry & 0xff] & 0xff) - 22)));
	}

	
	public void onBack()
	{
		if(OldHeroValues != null)
		{
			int j;
			// Scans 1536 bytes, four 384-byte hero blocks. On the first difference the snapshot is
			// renewed and the menu stays, so after changes a second back is needed to leave; the
			// renewal also raises the floor MenuHeroIncValues applies.
			for(j = 1535; j >= 0; j--)
			{
				if(OldHeroValues[j] != Hero.HeroValues[j])
				{
					System.arraycopy(Hero.HeroValues, 0, OldHeroValues, 0, OldHeroValues.length);
					return;
				}
			}
		}
		super.onBack();
	}

	protected void paintTitle(CLScreen g)
	{
		g.drawSprite(40, 42, Sprites.GFX_FACES, ActHero, 6);
		g.drawText(40 + Sprites.GFX_FACES.getWidth(ActHero) + 10, 48, title, 3, 6);
		// AP is read little-endian from bytes 37 and 38 of the hero block.
		int ap = Hero.HeroValues[ActHero * 384 + 37] & 0xff | Hero.HeroValues[ActHero * 384 + 38] << 8;
		g.drawText(600, 48,
						"" + ap + Texts.get("TXT_MENU_INGAME_RESULT_AP"), 3, 10);
	}

	protected void paintLine(CLScreen g, int y, int i)
	{
		int OffsetAkt = ActHero * 384;
		g.drawText(40, y, entries[i], 0, 6);
		// The code's low byte selects the value, drawn right-aligned at x 600.
		g.drawText(600, y, String.valueOf(Hero.HeroValues[OffsetAkt + (values[i] & 0xff)]), 0,
						10);
	}
}
