package org.velnora.dsa01.menus;

import java.util.ArrayList;
import java.util.Collections;

import org.velnora.dsa01.CLResourceManager;
import org.velnora.dsa01.Game;
import org.velnora.dsa01.Hero;
import org.velnora.dsa01.Texts;

/**
 * The final games: saves of a finished campaign (final_CAMPAIGN_NAMEnn), by file name. A row
 * opens the game in MenuFinalGame.
 */
class MenuFinalGames extends UpDownOkBack {
	private String[] files;

	MenuFinalGames() {
		super(160);

		files = Files();
		entries = new String[Math.max(1, files.length)];
		values = new int[entries.length];

		initMenu("TXT_MENU_FINAL_GAMES_TITLE", true);

		for (maxEntry = 0; maxEntry < files.length; maxEntry++) {
			entries[maxEntry] = Name(files[maxEntry]);
		}
		if (maxEntry == 0) {
			entries[maxEntry] = Texts.get("TXT_MENU_FINAL_GAMES_NONE");
			values[maxEntry++] = -1;
		}
	}

	/** The final games of the campaign on the device, sorted. */
	static String[] Files() {
		ArrayList<String> list = new ArrayList<String>();
		for (String f : CLResourceManager.ListFiles()) {
			if (f.startsWith("final_" + Game.ACT_CAMPAIGN + "_")) {
				list.add(f);
			}
		}
		Collections.sort(list);
		return list.toArray(new String[list.size()]);
	}

	/** The slot after the highest one taken by a final game. */
	static int NextSlot() {
		int slot = 0;
		for (String f : Files()) {
			slot = Math.max(slot, Integer.parseInt(f.substring(f.length() - 2)) + 1);
		}
		return slot;
	}

	/** A final game's row: its game name and its number; final_3_Alrik01 gives "Alrik 2". */
	static String Name(String file) {
		String name = file.split("_")[2];
		return name.substring(0, name.length() - 2) + " " + (Integer.parseInt(file.substring(file.length() - 2)) + 1);
	}

	/** Selects the row of file and scrolls it into view. */
	void select(String file) {
		for (int i = 0; i < files.length; i++) {
			if (files[i].equals(file)) {
				actEntry = i;
				colors = new int[entries.length];
				colors[i] = 2;
				offset = Math.max(0, (i - 7) * getLineHeight());
			}
		}
	}

	protected boolean onSelect() {
		if (values[actEntry] < 0) {
			return false;
		}
		midlet.pushState(new MenuFinalGame(entries[actEntry], files[actEntry]));
		return true;
	}

	/** A final game loads its heroes over the device's own: leaving the list reads them again. */
	public void onBack() {
		Hero.Load();
		super.onBack();
	}
}
