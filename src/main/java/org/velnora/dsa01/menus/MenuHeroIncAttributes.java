/*
 * Runs the attribute menu as type 106 with table prices. A choice of 0 or more shrinks it to that
 * single attribute row. Its title shows the raw pool, not divided by 20, since table prices are
 * charged against it.
 */
package org.velnora.dsa01.menus;

import org.velnora.dsa01.CLScreen;
import org.velnora.dsa01.Hero;

class MenuHeroIncAttributes extends MenuHeroGPAttributes
{
	MenuHeroIncAttributes(int choice)
	{
		super(106);

		if (choice >= 0)
		{
			values[0] = choice;
			entries[0] = entries[choice];
			maxEntry = 1;
			actEntry = 0;
		}
	}

	@Override
	protected void paintTitle(CLScreen g)
	{
		g.drawText(40, 48, title, entries[11] != null ? 1 : 3, 6);
		gp = ((int) Hero.HeroValues[(ActHero * 12 * 32) + 19] & 0xFF) | (((int) Hero.HeroValues[(ActHero * 12 * 32) + 20]) << 8);
		final int ap = ((int) Hero.HeroValues[(ActHero * 12 * 32) + 37] & 0xFF) | (((int) Hero.HeroValues[(ActHero * 12 * 32) + 38]) << 8);
		g.drawText(600, 48, "" + gp + entries[15], gp > 0 ? 2 : 1, 10);
	}
}
