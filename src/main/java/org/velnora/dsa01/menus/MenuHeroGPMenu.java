package org.velnora.dsa01.menus;

import org.velnora.dsa01.CLScreen;
import org.velnora.dsa01.Game;
import org.velnora.dsa01.Hero;
import org.velnora.dsa01.Sprites;
import org.velnora.dsa01.Texts;

/**
 * Hero creation of ActHero: attributes, special abilities, energies, done. Done goes on to the next
 * hero; after the last one the heroes are present and saved, and the campaign starts. Back asks
 * MenuHeroGPCancel.
 */
class MenuHeroGPMenu extends UpDownOkBack {
	MenuHeroGPMenu() {
		super(90);
		entries = new String[4];
		initMenu(null, true);
		title = Hero.HeroGetName(ActHero);
		for (maxEntry = 0; maxEntry < 4; maxEntry++)
			entries[maxEntry] = Texts.getIndexed("TXT_MENU_HERO_GP_MENU_0", maxEntry);
	}

	/** Opens the entry; the continue buttons of entries 0 and 1 come here with the next one. */
	void select(int entry) {
		actEntry = entry;
		if (entry == 0)
			midlet.pushState(new MenuHeroGPValues());
		else if (entry == 1)
			midlet.pushState(new MenuHeroGPAdvances());
		else if (entry == 2)
			midlet.pushState(new MenuHeroGPAttributes(94));
		else {
			Hero.HeroUpdateATPA(ActHero);
			midlet.popState();
			if (ActHero < 3) {
				ActHero++;
				midlet.pushState(new MenuHeroGPMenu());
			} else {
				for (int i = 0; i < 4; i++)
					Hero.HeroValues[i * 384 + HERO_PRESENT] = 1;
				Hero.Save();
				Game.StartMission(midlet, midlet.startMissionId);
			}
		}
	}

	protected boolean onSelect() {
		select(actEntry);
		return true;
	}

	public void onBack() {
		midlet.pushState(new MenuHeroGPCancel());
	}

	protected void paintTitle(CLScreen s) {
		s.drawSprite(40, 42, Sprites.GFX_FACES, ActHero, 6);
		s.drawText(40 + Sprites.GFX_FACES.getWidth(ActHero) + 10, 48, title, 3, 6);
		int gp = (Hero.HeroValues[ActHero * 384 + 19] & 0xff | (Hero.HeroValues[ActHero * 384 + 20] & 0xff) << 8) / 20;
		s.drawText(600, 48, gp + Texts.get("TXT_MENU_HERO_GP_VALUES_TITLE2"), gp > 0 ? 2 : 1, 10);
	}
}
