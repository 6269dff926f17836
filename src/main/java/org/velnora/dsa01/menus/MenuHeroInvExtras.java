package org.velnora.dsa01.menus;

import org.velnora.dsa01.CLScreen;
import org.velnora.dsa01.Hero;
import org.velnora.dsa01.Sprites;
import org.velnora.dsa01.Texts;

/**
 * ActHero's extras, entry first selected first. While giving (SecondHero set) a tap gives one to
 * SecondHero; else there is nothing to do with it here.
 */
class MenuHeroInvExtras extends UpDownOkBack {
	MenuHeroInvExtras(int first) {
		super(126);
		int base = ActHero * 384;
		entries = new String[32];
		// the slot of each entry
		values = new int[32];
		initMenu("TXT_MENU_HERO_INV_EXTRAS_TITLE", true);
		for (int i = 0; i < HERO_SLOTS; i++)
			if (Hero.HeroValues[base + HERO_EXTRAS + i] != 0) {
				values[maxEntry] = i;
				entries[maxEntry++] = Texts.getIndexed("TXT_EXTRAS_00", Hero.HeroValues[base + HERO_EXTRAS + i]);
			}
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
		s.drawSprite(40, 42, Sprites.GFX_FACES, ActHero, 6);
		if (SecondHero >= 0)
			s.drawSpriteScaled(600, 42, -Sprites.GFX_FACES.getWidth(SecondHero), Sprites.GFX_FACES.getHeight(SecondHero),
					Sprites.GFX_FACES, SecondHero, 10);
	}
}
