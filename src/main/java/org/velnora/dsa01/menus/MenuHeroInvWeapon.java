package org.velnora.dsa01.menus;

import org.velnora.dsa01.Game;
import org.velnora.dsa01.Hero;
import org.velnora.dsa01.Texts;

/**
 * A weapon's figures from Data: damage, break factor, AT/PA modifiers, weight, the hero it is made
 * for and the KK it needs (red what ActHero lacks). With canEquip its last row takes it in hand;
 * a weapon the hero can't use is refused.
 */
class MenuHeroInvWeapon extends UpDownLimitOkBack {
	private final int id, slot;
	private final boolean canEquip;

	MenuHeroInvWeapon(int id, int slot, boolean canEquip) {
		super(124);
		this.id = id;
		this.slot = slot;
		this.canEquip = canEquip;
		entries = new String[10];
		values = new int[10];
		initMenu(null, true);
		title = Texts.getIndexed("TXT_WEAPON_00", id);
		int bonus = Game.Data[44540 + id];
		String[] figures = {
				Game.Data[44588 + id] + Texts.get("TXT_ACTION_IGNIFAXIUS_DICE") + (bonus > 0 ? "+" : "") + (bonus != 0 ? "" + bonus : ""),
				Game.Data[44732 + id] >= 0 ? "" + Game.Data[44732 + id] : "-",
				Game.Data[44636 + id] + "/" + Game.Data[44684 + id],
				"" + Game.Data[44780 + id],
				Hero.HeroGetName(Game.Data[44924 + id]),
				"" + Game.Data[44972 + id] };
		for (maxEntry = 0; maxEntry < figures.length; maxEntry++)
			entries[maxEntry] = Texts.getIndexed("TXT_MENU_HERO_INV_WEAPON_0", maxEntry) + figures[maxEntry];
		values[4] = Game.Data[44924 + id] != ActHero ? 1 : 0;
		values[5] = Hero.HeroValues[ActHero * 384 + 7] < Game.Data[44972 + id] ? 1 : 0;
		if (canEquip) {
			linesCentered = -1L << maxEntry;
			entries[maxEntry++] = "";
			entries[maxEntry++] = Texts.get("TXT_MENU_HERO_INV_WEAPON_EQUIP");
		}
	}

	static MenuHeroInvWeapon Create(int id, int slot, boolean canEquip) {
		return new MenuHeroInvWeapon(id, slot, canEquip);
	}

	protected boolean onSelect() {
		if (!canEquip || slot == Hero.HeroValues[ActHero * 384 + HERO_ACT_WEAPON] || !Hero.HeroCanUseWeapon(ActHero, id))
			return false;
		Hero.HeroSetActWeapon(ActHero, slot);
		midlet.popState();
		return true;
	}

	public void onClickMain(int x, int y) {
		int tmp = y - 85 - 1 + offset;
		if (tmp >= 0 && canEquip && tmp / 40 == maxEntry - 1)
			playSound(onSelect());
	}
}
