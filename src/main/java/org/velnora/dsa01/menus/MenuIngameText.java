package org.velnora.dsa01.menus;

/**
 * Base of the texts shown over a running game: a tap counts only once delay has run out.
 */
abstract class MenuIngameText extends Empty {
	/** Counts down from about 500 ms. */
	int delay = 500;

	MenuIngameText(int type) {
		super(type);
		entries = new String[384];
	}

	@Override
	public void update(int delta) {
		delay -= delta;
		super.update(delta);
	}

	/** Back leaves the text as a tap on its last page does. */
	@Override
	public void onBack() {
		while (midlet.getState() == this)
			onSelect();
	}
}
