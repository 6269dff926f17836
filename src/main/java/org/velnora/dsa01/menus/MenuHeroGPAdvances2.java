/*
 * Lists the active hero's entries from indices 0 to 8, skipping 3, whose flag bit is set in the
 * hero record. The title shows the hero's face. Selecting an entry or asking for help opens an
 * info screen with the text indexed by that entry's bit number.
 */
package org.velnora.dsa01.menus;

import org.velnora.dsa01.CLScreen;
import org.velnora.dsa01.Hero;
import org.velnora.dsa01.Sprites;
import org.velnora.dsa01.Texts;

class MenuHeroGPAdvances2 extends UpDownOkBack
{
	public MenuHeroGPAdvances2()
	{
		super(117);
		// Each hero's record is 12 * 32 = 384 bytes long, so hero 1 starts at byte 384.
		final int pos = ActHero * 12 * 32;

		entries = new String[12];
		values = new int[12];

		initMenu("TXT_MENU_HERO_GP_ADVANCES2_TITLE", true);

		int count = -1;
		for (int i = 0; i <= 8; i++)
			if (i != 3)
			{
				count++;
				// Bit i lies in byte 15 + i / 8 at position i mod 8, so i = 8 is bit 0 of byte 16.
				// count stays contiguous for text indexing even though index 3 is skipped.
				if ((Hero.HeroValues[pos + 15 + (i >> 3)] & (1 << (i & 7))) != 0)
				{
					entries[maxEntry] = Texts.getIndexed("TXT_MENU_HERO_GP_ADVANCES_0", count);
					values[maxEntry] = i;
					maxEntry++;
				}
			}
	}

	@Override
	protected boolean onSelect()
	{
		if (actEntry < maxEntry)
		{
			midlet.pushState(MenuInfo.Create(entries[actEntry], Texts.getIndexed("TXT_MENU_HERO_INFO_INFO_SF00", values[actEntry])));
			return true;
		}
		else
			return false;
	}

	@Override
	protected void onHelp()
	{
		if (actEntry >= 0)
			if ((actEntry & 0x0F) < 12)
				midlet.pushState(MenuInfo.Create(entries[actEntry & 0x0F], Texts.getIndexed("TXT_MENU_HERO_INFO_INFO_SF00", values[actEntry & 0x0F])));
	}

	@Override
	protected void paintTitle(CLScreen g)
	{
		super.paintTitle(g);

		g.drawSprite(40, 42, Sprites.GFX_FACES, ActHero, 6);
	}
}
