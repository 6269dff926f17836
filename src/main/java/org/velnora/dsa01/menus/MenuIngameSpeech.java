/*
 * Shows a speaker's face with text in pages of six lines over the running game. Each select moves
 * to the next page, and after the last page it closes and restores the game cursor. It then lets
 * the game handle its pending events. The constructor wraps each '~'-separated reply into entries.
 * ofs records where each page starts, and ofs[parts] where the text ends.
 */
package org.velnora.dsa01.menus;

import org.velnora.dsa01.CLScreen;
import org.velnora.dsa01.CLState;
import org.velnora.dsa01.Game;
import org.velnora.dsa01.Overlay;
import org.velnora.dsa01.Sprites;
import org.velnora.dsa01.Texts;

public class MenuIngameSpeech extends MenuIngameText {
	private static final int LINES = 6;
	/**
	 * Page p spans entries ofs[p] up to ofs[p + 1], so 64 slots allow at most 63 pages.
	 */
	private int[] ofs = new int[0x40];
	private int part = 0;
	private int parts;

	public MenuIngameSpeech(String s, int face) {
		super(142);
		
		// A leading "([" prefix is dropped up to the first ':'.
		if (s.startsWith("(["))
			s = s.substring(s.indexOf(':') + 1);
		this.face = face;
		// Lines are narrowed by the face width so text does not run under the face.
		maxl -= Sprites.GFX_FACES.getWidth(0);

		String[] replies = s.split("~");
		for (int j = 0; j < replies.length; j++) {
			int line = maxEntry;
			maxEntry = initTextRepeated(replies[j], maxEntry, LINES);
			for (; line < maxEntry; line += LINES) {
				ofs[parts++] = line;
				ofs[parts] = maxEntry;
			}
		}
	}

	public void update(int delta) {
		// The game is updated first, so the scene behind the text keeps running.
		game.update(delta);
		super.update(delta);
	}

	protected boolean onSelect() {
		part++;
		if (part >= parts) {
			midlet.popStatePreserveKeys(true);
			game.showCursor = true;
			game.setCursor(game.cursorUserIndex, false, true);
			// The walk runs from the top state down to the game; each Overlay overwrites
			// cursorUserIndex, so the one nearest the game wins.
			for (CLState s = midlet.getState(); s != game; s = midlet.getStateBefore(s)) {
				if (s instanceof Overlay) {
					int set = ((Overlay) s).userValue % 224;
					game.cursorUserIndex = Game.GetIndexOf(game.unitValues[224 + set], game.unitValues[448 + set]);
				}
			}
			game.handleEvents(false, (game.actTurn % 2) != 0);
		}
		return true;
	}

	public void paint(CLScreen s) {
		// The state below is painted first so this frame and text cover it.
		midlet.getStateBefore(this).paint(s);

		s.setClip(0, 0, 640, 960);

		for (int j = Sprites.GFX_MENU_SET.getHeight(15); j < 960; j += Sprites.GFX_MENU_SET.getHeight(4)) {
			s.drawSprite(0, j, Sprites.GFX_MENU_SET, 4, 20);
			s.drawSprite(0, j, Sprites.GFX_MENU_SET, 5, 20);
		}
		for (int j = Sprites.GFX_MENU_SET.getHeight(1); j < 960; j += Sprites.GFX_MENU_SET.getHeight(3))
			s.drawSprite(0, j, Sprites.GFX_MENU_SET, 3, 20);
		s.drawSprite(0, 0, Sprites.GFX_MENU_SET, 1, 20);
		s.drawSprite(0, 960, Sprites.GFX_MENU_SET, 6, 36);

		s.drawSprite(0, 0, Sprites.GFX_MENU_SET, 15, 20);
		s.drawSprite(0, 0, Sprites.GFX_MENU_SET, 16, 20);
		s.drawSprite(0, 960, Sprites.GFX_MENU_SET, 17, 36);
		s.drawSprite(0, 960, Sprites.GFX_MENU_SET, 18, 36);

		int yPos = Sprites.GFX_MENU_SET.getHeight(1) + 20;
		s.drawSprite(26, yPos + 20, Sprites.GFX_FACES, face, 6);
		int xPos = 40 + Sprites.GFX_FACES.getWidth(0);

		// the first two lines are indented next to the face
		for (int i = 0, j = ofs[part]; j < ofs[part + 1]; j++, i++) {
			if (i >= 2)
				xPos = 40;
			s.drawSmallText(xPos, yPos, entries[j], 0, 6);
			yPos += 40;
		}
		// The continue prompt appears only once delay is negative; onClick uses the same test, so
		// taps during the delay are ignored.
		if (delay < 0)
			s.drawText(320, 912, Texts.get("TXT_MENU_INGAME_TEXT_LEFT"), 0, 3);
	}

	public void onClick(int x, int y) {
		if (delay < 0)
			playSound(onSelect());
	}
}
