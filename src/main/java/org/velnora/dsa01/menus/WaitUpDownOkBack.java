package org.velnora.dsa01.menus;

import org.velnora.dsa01.CLScreen;
import org.velnora.dsa01.Texts;

/**
 * An UpDownOkBack that first shows a wait text, then runs worker() once and becomes the menu.
 */
abstract class WaitUpDownOkBack extends UpDownOkBack {
	private boolean waitPainted, worked;

	WaitUpDownOkBack(int menu) {
		super(menu);
	}

	/** Fills the menu; runs once after the wait text has been painted. */
	protected abstract void worker();

	@Override
	public void update(int delta) {
		if (!worked) {
			if (waitPainted) {
				worked = true;
				worker();
			}
		} else {
			super.update(delta);
		}
	}

	@Override
	public void paint(CLScreen screen) {
		if (worked) {
			super.paint(screen);
		} else {
			paintBackground(screen);
			screen.drawText(320, 480, Texts.get("TXT_MENU_WAIT"), 0, 3);
			waitPainted = true;
		}
	}
}
