/*
 * Runs the value-raising menu as type 92. The title pool is shown in units of 20, capped by byte
 * 14 of the hero record. Continuing returns to the MenuHeroGPMenu below and selects its entry 1.
 */
package org.velnora.dsa01.menus;

import org.velnora.dsa01.CLScreen;
import org.velnora.dsa01.Hero;

class MenuHeroGPValues extends MenuHeroIncValues
{
	public MenuHeroGPValues()
	{
		super(92, -1);

		buttons[4] = 18;
	}

	@Override
	protected void paintTitle(CLScreen g)
	{
		final int pos = ActHero * 12 * 32;

		g.drawText(40, 48, title, entries[16] != null ? 1 : 3, 6);
		gp = ((int) Hero.HeroValues[(ActHero * 12 * 32) + 19] & 0xFF) | (((int) Hero.HeroValues[(ActHero * 12 * 32) + 20]) << 8);
		gp /= 20;
		// For example, a pool of 300 gives 15, and a byte 14 of 12 lowers it to 12.
		if (gp > Hero.HeroValues[pos + 14])
			gp = Hero.HeroValues[pos + 14];
		final int ap = ((int) Hero.HeroValues[pos + 37] & 0xFF) | (((int) Hero.HeroValues[pos + 38]) << 8);
		g.drawText(600, 48, "" + gp + entries[15], gp > 0 ? 2 : 1, 10);
	}

	@Override
	protected void onContinue()
	{
		midlet.popState();
		((MenuHeroGPMenu) midlet.getState()).select(1);
	}
}
