/*
 * Shows two radio-button groups for animation settings. Rows 1 to 3 write Options[41] and rows 5
 * to 7 write Options[40], both through ChangeOptions. Rows 0 and 4 are headings that ignore
 * selection and are drawn unindented.
 */
package org.velnora.dsa01.menus;

import org.velnora.dsa01.CLScreen;
import org.velnora.dsa01.Sprites;
import org.velnora.dsa01.Texts;

class MenuOptionsAnimation extends UpDownOkBack {

	public MenuOptionsAnimation() {
		super(182);
		
		entries = new String[20];
		options = new String[20];
		values = new int[20];
		
		initMenu("TXT_MENU_OPTIONS_ANIMATION_TITLE", true);

		maxEntry = 0;
		entries[maxEntry++] = Texts.get("TXT_MENU_OPTIONS_ANIM_0");
		entries[maxEntry++] = Texts.get("TXT_MENU_OPTIONS_ANIM_1");
		entries[maxEntry++] = Texts.get("TXT_MENU_OPTIONS_ANIM_2");
		entries[maxEntry++] = Texts.get("TXT_MENU_OPTIONS_ANIM_3");
		entries[maxEntry++] = Texts.get("TXT_MENU_OPTIONS_ANIM_4");
		entries[maxEntry++] = Texts.get("TXT_MENU_OPTIONS_ANIM_5");
		entries[maxEntry++] = Texts.get("TXT_MENU_OPTIONS_ANIM_6");
		entries[maxEntry++] = Texts.get("TXT_MENU_OPTIONS_ANIM_7");
	}

	protected boolean onSelect() {
		boolean play = false;
		if (actEntry >= 1 && actEntry < 4) {
			// The value stored is the row's position within its group; e.g. row 6 calls
			// ChangeOptions(40, 1).
			ChangeOptions(41, actEntry - 1);
			play = true;
		} else if (actEntry >= 5 && actEntry < 8) {
			ChangeOptions(40, actEntry - 5);
			play = true;
		} 
		return play;
	}

	protected void paintLine(CLScreen s, int yPos, int i) {
		int f = 0, xOfs = Sprites.GFX_MENU.getWidth(0) + 10;
		// Frame 22 marks the group's current value and 20 the others; the single & still works as
		// a logical and on booleans.
		if (i >= 1 & i < 4) {
			f = (Options[41] == i - 1) ? 1 : 0;
			s
					.drawSprite(40, yPos, Sprites.GFX_MENU, (f != 0) ? 22 : 20,
							6);
		} else if (i >= 5 & i < 8) {
			f = (Options[40] == i - 5) ? 1 : 0;
			s
					.drawSprite(40, yPos, Sprites.GFX_MENU, (f != 0) ? 22 : 20,
							6);
		} else
			xOfs = 0;
		s.drawText(40 + xOfs, yPos, entries[i], 0, 6);
	}
}
