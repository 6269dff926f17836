/*
 * Hub menu for the active hero with up to five actions, each pushing its own submenu. Opening it
 * and going back both copy the whole hero array into OldHeroValues. The raising menus use that
 * copy as the floor for taking points back. The title shows the face, name and raw pool.
 */
package org.velnora.dsa01.menus;

import org.velnora.dsa01.CLScreen;
import org.velnora.dsa01.Hero;
import org.velnora.dsa01.Sprites;
import org.velnora.dsa01.Texts;

class MenuHeroIncMenu extends UpDownOkBack
{
	MenuHeroIncMenu(String title)
	{
		super(112);

		init();

		if (title != null)
		{
			// A title goes two slots after the last action, leaving a blank row between; padding
			// and title rows carry value 1000, so selecting them leads to onBack.
			entries[maxEntry + 1] = title;
			maxEntry += 2;
			rightText = null;
		}
		else
			buttons[0] = 3;
	}

	private void init()
	{
		entries = new String[8];
		values = new int[8];

		initMenu(null, false);

		for (int i = 4; i >= 0; i--)
		{
			values[i] = i;
			entries[i] = Texts.getIndexed("TXT_MENU_HERO_INC_MENU_0", i);
		}
		entries[5] = "";
		entries[6] = "";
		values[5] = 1000;
		values[6] = 1000;
		maxEntry = 5;

		title = Hero.HeroGetName(ActHero);

		if(OldHeroValues == null)
		{
			OldHeroValues = new byte[Hero.HeroValues.length];
		}
		/* Kopie des Helden */
		System.arraycopy(Hero.HeroValues, 0, OldHeroValues, 0, OldHeroValues.length);

		// Heroes 0 and 1 lose the fifth action: slot 4 becomes the blank padding with value 1000
		// and the count drops to 4.
		if (ActHero < 2)
		{
			entries[4] = entries[5];
			values[4] = values[5];
			maxEntry--;
		}
	}

	@Override
	protected boolean onSelect()
	{
		// Values 0 to 4 choose the submenu; any other value, such as the 1000 of padding and title
		// rows, behaves like back.
		if (values[actEntry] == 0) midlet.pushState(new MenuHeroIncValues(118, -1)); else if (values[actEntry] == 1) midlet.pushState(new MenuHeroIncAttributes(-1)); else if (values[actEntry] == 2) midlet.pushState(new MenuHeroAPAdvances(false)); else if (values[actEntry] == 3) midlet.pushState(MenuHeroAPAttributes.CreateContinue(false)); else if (values[actEntry] == 4) midlet.pushState(MenuHeroAPAttributes.CreateAll(false, Texts.get("TXT_MENU_HERO_AP_ATTRIBUTES_TITLE3"))); else
			onBack();
		return true;
	}

	@Override
	public void onBack()
	{
		/* Kopie des Helden */
		System.arraycopy(Hero.HeroValues, 0, OldHeroValues, 0, OldHeroValues.length);

		if(game != null)
			game.copyAllHeroValues(false);

		midlet.popState();
	}

	@Override
	protected void paintTitle(CLScreen g)
	{
		g.drawSprite(40, 42, Sprites.GFX_FACES, ActHero, 6);
		g.drawText(40 + Sprites.GFX_FACES.getWidth(ActHero) + 10, 48, title, 3, 6);
		int gu = ((int) Hero.HeroValues[(ActHero * 12 * 32) + 19] & 0xFF) | (((int) Hero.HeroValues[(ActHero * 12 * 32) + 20]) << 8);
		int ap = ((int) Hero.HeroValues[(ActHero * 12 * 32) + 37] & 0xFF) | (((int) Hero.HeroValues[(ActHero * 12 * 32) + 38]) << 8);
		g.drawText(600, 48, "" + gu + Texts.get("TXT_MENU_INGAME_RESULT_AP"), gu > 0 ? 2 : 1, 10);
	}
}
