package org.velnora.dsa01.menus;

import org.velnora.dsa01.CLScreen;
import org.velnora.dsa01.Hero;
import org.velnora.dsa01.Sprites;
import org.velnora.dsa01.Texts;

/**
 * One hero's entries: level up, combat skill, attack, parade, equipment, special abilities, and
 * for the mage and the elf their spells. Leaving it outside a mission saves the heroes.
 */
public class MenuHeroInfoMenu extends UpDownOkBack {
	public MenuHeroInfoMenu() {
		this(116);
	}

	MenuHeroInfoMenu(int type) {
		super(type);
		entries = new String[7];
		initMenu(null, true);
		title = Hero.HeroGetName(ActHero);
		// Nothing is being given from here.
		SecondHero = -1;
		SecondUnit = -1;
		for (maxEntry = 0; maxEntry < (ActHero >= 2 ? 7 : 6); maxEntry++)
			entries[maxEntry] = Texts.getIndexed("TXT_MENU_HERO_INFO_MENU_0", maxEntry);
	}

	protected boolean onSelect() {
		if (actEntry == 0)
			midlet.pushState(new MenuHeroIncMenu(null));
		else if (actEntry == 1)
			midlet.pushState(new MenuHeroInfoAdvances(null));
		else if (actEntry == 2)
			midlet.pushState(new MenuHeroShowATPA(true));
		else if (actEntry == 3)
			midlet.pushState(new MenuHeroShowATPA(false));
		else if (actEntry == 4)
			midlet.pushState(new MenuHeroExtrasMenu());
		else if (actEntry == 5)
			midlet.pushState(new MenuHeroGPAdvances2());
		else
			midlet.pushState(new MenuHeroInfoAdvances(Texts.get("TXT_MENU_HERO_AP_ATTRIBUTES_TITLE3")));
		return true;
	}

	public void onBack() {
		Hero.HeroUpdateATPA(ActHero);
		// in a mission the heroes are saved when it is won
		if (game == null)
			Hero.Save();
		super.onBack();
	}

	protected void paintTitle(CLScreen s) {
		s.drawSprite(40, 42, Sprites.GFX_FACES, ActHero, 6);
		s.drawText(40 + Sprites.GFX_FACES.getWidth(ActHero) + 10, 48, title, 3, 6);
		int ap = Hero.HeroValues[ActHero * 384 + 19] & 0xff | (Hero.HeroValues[ActHero * 384 + 20] & 0xff) << 8;
		s.drawText(600, 48, ap + Texts.get("TXT_MENU_INGAME_RESULT_AP"), ap > 0 ? 2 : 1, 10);
	}
}
