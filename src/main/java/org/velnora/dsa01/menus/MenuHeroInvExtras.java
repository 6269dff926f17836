package org.velnora.dsa01.menus;

import org.velnora.dsa01.CLScreen;
import org.velnora.dsa01.Hero;
import org.velnora.dsa01.Sprites;

/**
 * ActHero's extras, entry first selected first. While giving (SecondHero set) a tap gives one to
 * SecondHero; else there is nothing to do with it here.
 */
class MenuHeroInvExtras extends UpDownOkBack {
	MenuHeroInvExtras(int first) {
		super(126);
		initMenu("TXT_MENU_HERO_INV_EXTRAS_TITLE", true);
		MenuHeroInvArmours.ListSlots(this, HERO_EXTRAS, "TXT_EXTRAS_00");
		actEntry = first;
	}

	protected boolean onSelect() {
		if (SecondHero < 0)
			return false;
		Hero.HeroMoveItem(ActHero, HERO_EXTRAS, values[actEntry], SecondHero);
		midlet.popState();
		midlet.pushState(new MenuHeroInvExtras(0));
		return true;
	}

	protected void paintLine(CLScreen s, int y, int i) {
		int e = Hero.HeroValues[ActHero * 384 + HERO_EXTRAS + values[i]];
		s.drawSprite(40, y, Sprites.GFX_EXTRAS, e - 1, 6);
		s.drawText(40 + Sprites.GFX_EXTRAS.getWidth(e - 1) + 20, y, entries[i], 0, 6);
	}

	protected void paintTitle(CLScreen s) {
		super.paintTitle(s);
		MenuHeroInvArmours.PaintFaces(s);
	}
}
