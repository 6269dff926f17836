/*
 * Shows a wrapped confirmation text, a blank line and one choice. Picking that last line pops both
 * this screen and the menu below it.
 */
package org.velnora.dsa01.menus;

import org.velnora.dsa01.Texts;

class MenuHeroGPCancel extends UpDownLimitOkBack
{
	public MenuHeroGPCancel()
	{
		super(95);

		entries = new String[64];

		initMenu("TXT_MENU_HERO_GP_CANCEL_TITLE", true);

		// initText returns the wrapped line count n; ~((1 << n) - 1) clears the bits of those n
		// lines and sets every bit above.
		linesCentered = ~((1L << (maxEntry = initText(Texts.get("TXT_MENU_HERO_GP_CANCEL_TEXT"), 0))) - 1);
		entries[maxEntry++] = "";
		entries[maxEntry++] = Texts.get("TXT_MENU_HERO_GP_CANCEL_LEFT");
	}

	@Override
	protected boolean onSelect()
	{
		midlet.popState(); /* remove choice menu */
		midlet.popState();
		return true; /* now the parent menu is exposed */
	}

	@Override
	public void onClickMain(int x, int y)
	{
		y = y - 85 - 1 + offset;
		if (y >= 0)
		{
			// Lines are 40 pixels high and only the final entry, the choice, reacts.
			if ((y / 40) == maxEntry - 1)
				playSound(onSelect());
			else
				playSoundError();
		}
	}
}
