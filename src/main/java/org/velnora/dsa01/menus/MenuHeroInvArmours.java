package org.velnora.dsa01.menus;

import org.velnora.dsa01.CLScreen;
import org.velnora.dsa01.Game;
import org.velnora.dsa01.Hero;
import org.velnora.dsa01.MainMenu;
import org.velnora.dsa01.Sprites;
import org.velnora.dsa01.Texts;

/**
 * ActHero's armours with RS and BE. A tap puts one on; while giving (SecondHero set) it goes to
 * SecondHero, the worn one after MenuHeroInvGiveAct.
 */
class MenuHeroInvArmours extends UpDownOkBack {
	MenuHeroInvArmours() {
		super(125);
		initMenu("TXT_MENU_HERO_INV_ARMOURS_TITLE", true);
		ListSlots(this, HERO_ARMOURS, "TXT_ARMOUR_00");
	}

	/** Lists ActHero's filled slots from first on (armours or extras) by the names from key on. */
	static void ListSlots(MainMenu m, int first, String key) {
		int base = ActHero * 384 + first;
		m.entries = new String[32];
		// the slot of each entry
		m.values = new int[32];
		for (int i = 0; i < HERO_SLOTS; i++)
			if (Hero.HeroValues[base + i] != 0) {
				m.values[m.maxEntry] = i;
				m.entries[m.maxEntry++] = Texts.getIndexed(key, Hero.HeroValues[base + i]);
			}
	}

	protected boolean onSelect() {
		int base = ActHero * 384;
		int slot = values[actEntry];
		if (SecondHero >= 0) {
			if (slot == Hero.HeroValues[base + HERO_ACT_ARMOUR])
				midlet.pushState(new MenuHeroInvGiveAct(slot, 1, Texts.get("TXT_MENU_HERO_INV_GIVE_ACT_ARMOUR")));
			else {
				Hero.HeroMoveItem(ActHero, HERO_ARMOURS, slot, SecondHero);
				midlet.popState();
				midlet.pushState(new MenuHeroInvArmours());
			}
			return true;
		}
		if (slot == Hero.HeroValues[base + HERO_ACT_ARMOUR])
			return false;
		Hero.HeroValues[base + HERO_ACT_ARMOUR] = (byte) slot;
		Hero.HeroUpdateATPA(ActHero);
		return true;
	}

	protected void paintLine(CLScreen s, int y, int i) {
		int base = ActHero * 384;
		int a = Hero.HeroValues[base + HERO_ARMOURS + values[i]];
		s.drawSprite(40, y, Sprites.GFX_ARMORS, a - 1, 6);
		int x = 40 + Sprites.GFX_ARMORS.getWidth(a - 1) + 10;
		// frame 18 marks the worn armour
		s.drawSprite(x, y, Sprites.GFX_MENU, values[i] == Hero.HeroValues[base + HERO_ACT_ARMOUR] ? 18 : 16, 6);
		s.drawText(x + Sprites.GFX_MENU.getWidth(0) + 10, y, entries[i], 0, 6);
		s.drawSmallText(600, y, Texts.get("TXT_INFOAREA_RS") + Hero.HeroValues[base + HERO_ARMOUR_RS + values[i]]
				+ Texts.get("TXT_INFOAREA_BE") + Game.Data[45100 + a], 0, 10);
	}

	protected void paintTitle(CLScreen s) {
		super.paintTitle(s);
		PaintFaces(s);
	}

	/** ActHero's face at the left; while giving, SecondHero's mirrored at the right. */
	static void PaintFaces(CLScreen s) {
		s.drawSprite(40, 42, Sprites.GFX_FACES, ActHero, 6);
		if (SecondHero >= 0)
			s.drawSpriteScaled(600, 42, -Sprites.GFX_FACES.getWidth(SecondHero), Sprites.GFX_FACES.getHeight(SecondHero),
					Sprites.GFX_FACES, SecondHero, 10);
	}
}
