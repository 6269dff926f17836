package org.velnora.dsa01.menus;

import org.velnora.dsa01.Game;
import org.velnora.dsa01.Hero;
import org.velnora.dsa01.Texts;

/**
 * The main menu: new campaign, continue campaign, heroes, final games, options, more games and
 * the app store. Back leaves the app.
 */
public class MenuMain extends UpDownOkBack {

	public MenuMain() {
		super(1);

		entries = new String[7];
		values = new int[7];

		initMenu("TXT_MENU_MAIN_TITLE", false);

		for (maxEntry = 0; maxEntry < 7; maxEntry++) {
			entries[maxEntry] = Texts.getIndexed("TXT_MENU_MAIN_0", maxEntry);
		}
		// Continue needs a saved campaign, the heroes need heroes.
		values[1] = Game.HasCampaign() ? 0 : -1;
		values[2] = HeroesPresent() ? 0 : -1;
	}

	static boolean HeroesPresent() {
		return Hero.HeroValues[40] != 0 || Hero.HeroValues[424] != 0 || Hero.HeroValues[808] != 0
				|| Hero.HeroValues[1192] != 0;
	}

	protected boolean onSelect() {
		if (values[actEntry] < 0) {
			return false;
		}
		switch (actEntry) {
		case 0:
			if (HeroesPresent()) {
				midlet.pushState(new MenuDeleteHero(false, 0));
			} else {
				midlet.pushState(new MenuDeleteHeroDelete(false, 0));
			}
			break;
		case 1:
			Game.ContinueCampaign(midlet);
			break;
		case 2:
			midlet.pushState(new MenuHeros());
			break;
		case 3:
			midlet.pushState(new MenuFinalGames());
			break;
		case 4:
			midlet.pushState(new MenuOptionsAnimation());
			break;
		case 5:
			midlet.pushState(new MenuAdvertise());
			break;
		default:
			midlet.pushState(new MenuAppStore());
		}
		return true;
	}

	@Override
	public void onBack() {
		midlet.popAllStates();
	}
}
