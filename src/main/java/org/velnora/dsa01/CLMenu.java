/*
 * Implements a pop-up ring menu that is drawn over the game screen. Callers fill up to eleven
 * entries with add or addSorted, may call sort, and push the menu as the active state; setMIDlet
 * then clears the hover state. Each entry sits at the same index in five parallel arrays: label,
 * action code, info panel, ring sprite code and sort key. paint and update first forward to the
 * state below, then draw the rings at POSITIONS, a label for whatever is hovered, and the
 * five-button bottom bar. A drag only records which ring or button is under the finger; a release
 * repeats that hit test and then dispatches to game, and onBackKey pops every state above game.
 */
package org.velnora.dsa01;

public class CLMenu extends CLState
{
	//--------------------------------------------------------------------------

	public static final int RING_ATTACK				= 0;
	/**
	 * Ring codes are frame indices into Sprites.GFX_RINGMENU once masked with 0x7f. Several names
	 * share one value (EXIT/CLOSE, IGNIFAXIUS/BRAZORAGH, FULMINICTUS/TAIRACH,
	 * OGERRUF/TRANSVERSALIS), so they draw the same frame and take the same branch in paintRing.
	 */
	public static final int RING_MOVE 				= 1;
	public static final int RING_MAGIC				= 2;
	public static final int RING_EMPTY				= 3;
	public static final int RING_HEAL_UNCONSCIOUS	= 4;
	public static final int RING_TAKE				= 5;
	public static final int RING_USE				= 6;
	public static final int RING_GIVE				= 7;
	public static final int RING_OPEN_DOOR			= 8;
	public static final int RING_CLOSE_DOOR			= 9;
	public static final int RING_HERO				= 10;
	public static final int RING_CLOSE				= 11;	
	public static final int RING_EXIT				= RING_CLOSE;
	public static final int RING_BUILD				= 12;
	public static final int RING_REPAIR				= 13;
	public static final int RING_DESTROY			= 14;
	public static final int RING_IGNIFAXIUS			= 15;
	public static final int RING_BRAZORAGH			= 15;
	public static final int RING_BALSAM				= 16;
	public static final int RING_BALSAM_NUMBER		= 17;
	public static final int RING_BALSAM_COMPLETE	= 18;
	public static final int RING_ARMATRUTZ			= 19;
	public static final int RING_AXXELERATUS		= 20;
	public static final int RING_BLITZ				= 21;
	public static final int RING_CORPOFRIGO			= 22;
	public static final int RING_FALKENAUGE			= 23;
	public static final int RING_FULMINICTUS		= 24;
	public static final int RING_TAIRACH			= 24;
	public static final int RING_SKELETTARIUS		= 25;
	public static final int RING_OGERRUF			= 26;
	public static final int RING_TRANSVERSALIS		= 26;
	public static final int RING_DIFFICULTY			= 30;	
	public static final int RING_CHEAT_EVENTS		= 30;
	public static final int RING_CHEAT_KI			= 8;
	public static final int RING_CHEAT_KI_TURN		= 6;
	public static final int RING_CHEAT_TASKS		= 7;
	/**
	 * Packed code: the low 7 bits, 3, select RING_BUILD_ICON. paintRing reads v = ringType >> 8 =
	 * 0x040000, whose upper half is nonzero, so it draws GFX_EXTRAS frame (0x040000 >> 16) - 1 =
	 * 3. RING_HEAL likewise gives frame 0.
	 */
	public static final int RING_ASTRAL				= 0x04000003;
	public static final int RING_HEAL				= 0x01000003;
	public static final int RING_UNDO_MOVE			= 31;
	public static final int RING_BUILD_ICON			= 3;
	public static final int RING_MISSION_GOAL		= 29;
	public static final int RING_MINIMAP			= 28;
	public static final int RING_WORKER				= 32;
	public static final int RING_TURN				= 27;
	public static final int RING_UNIT_TURN			= 27;
	public static final int RING_WARRIOR			= 33;
	public static final int RING_RAM				= 34;
	public static final int RING_MAGE				= 36;
	public static final int RING_ARCHER				= 35;
	public static final int RING_CATAPULT			= 37;
	public static final int RING_SAVE				= 38;
	public static final int RING_DISABLED			= 39;
	
	//--------------------------------------------------------------------------
	// positions and parameters

	static final int RING_RADIUS		= 55;

	/**
	 * Eleven (x, y) offsets from the ring centre. The first seven lie on a circle of radius about
	 * 140, clockwise from the top (99 is about 140 divided by the square root of 2). The next
	 * three form a row at y = 240, and the last pair, at top-left, is kept for the final entry.
	 * The array length also sets the menu capacity at 11.
	 */
	public static final int POSITIONS[] =
	{
		 0, -140,
		 99,  -99,
		140,    0,
		 99,  99,
		 0,   140,
		-99,  99,
		-140,  0,
		 0,    240,
		-100,  240,
		100,   240,
		-99,  -99
	};	
	
	//--------------------------------------------------------------------------
	private String strings[]; 
	/**
	 * Codes passed to game.menuAction. A negative code marks a disabled entry: selecting it only
	 * plays the error sound, and its label is drawn with text style 1.
	 */
	public int actions[]; 
	/**
	 * infoArea is the fallback panel painted while no ring is hovered.
	 */
	private InfoArea infos[], infoArea;
	private int rings[];
	private int sorts[];
	/**
	 * entries counts the filled slots. userValue is handed to game.menuAction and is checked with
	 * game.unitCanAct when the menu closes.
	 */
	public int entries, userValue, unit;
	/**
	 * actEntry is the hovered entry index, or -1. actButton is -1 for none, 0 to 4 for an enabled
	 * bottom button, and that number plus 10 for the same button when it is unavailable.
	 */
	private int actEntry, actButton;
	private Game game;
	private CLMIDlet midlet; 

	//--------------------------------------------------------------------------
	public CLMenu(Game game, int userValue, int unit)
	{
		// There is one slot per POSITIONS pair. All five arrays share this length, so one index
		// addresses one entry in each.
		int len = POSITIONS.length >> 1;
		this.game  = game;
		strings = new String[len];
		actions = new int[len];
		infos   = new InfoArea[len];
		rings   = new int[len];
		sorts   = new int[len];
		this.userValue = userValue;
		this.unit = unit;
	}

	//--------------------------------------------------------------------------
	public void addSorted(int ring, String str, int action, InfoArea info, int sort)
	{
		// Once all 11 slots are full, further entries are dropped silently.
		if (entries >= strings.length) return;
		strings  [entries] = str;
		actions  [entries] = action;
		infos    [entries] = info;
		rings    [entries] = ring;
		sorts    [entries] = sort;
		entries++;
	}

	//--------------------------------------------------------------------------
	public void add(int ring, String str, int action, InfoArea info)
	{
		// Plain adds get key 0, so after sort they come ahead of entries added with positive keys.
		addSorted(ring, str, action, info, 0);
	}
	
	//--------------------------------------------------------------------------
	boolean compareSwap(int i, int j)
	{
		// The strict > leaves equal keys in place, which keeps the sort stable: entries with the
		// same key stay in insertion order. All five arrays are swapped together so that each
		// index still describes one entry.
		if (sorts[i] > sorts[j])
		{
			String text = strings[i];
			int action = actions[i];
			InfoArea info = infos[i];
			int ring = rings[i];
			int sort = sorts[i];
			strings[i] = strings[j];
			actions[i] = actions[j];
			infos[i] = infos[j];
			rings[i] = rings[j];
			sorts[i] = sorts[j];
			strings[j] = text;
			actions[j] = action;
			infos[j] = info;
			rings[j] = ring;
			sorts[j] = sort;
			return true;
		}
		else
			return false;
	}
	
	//--------------------------------------------------------------------------
	public void sort()
	{
		// Bubble sort by ascending key: each outer pass carries the largest remaining key to
		// position i. For example, keys [2, 0, 1] become [0, 2, 1] and then [0, 1, 2] within the
		// first pass. addSorted never sorts by itself, so callers call this after filling the
		// menu.
		for (int i = entries - 1; i > 0; i--)
			for (int j = 0; j < i; j++)
				compareSwap(j, j+1);
	}
	
	//--------------------------------------------------------------------------
	@Override
	public void setMIDlet(CLMIDlet m)
	{
		midlet = m;
		midlet.msPerFrame = 0;
		// Nothing is hovered when the menu opens, so paint shows infoArea and no label.
		actEntry = -1;
		actButton = -1;
		// Computed once per activation. It picks both the label of button 4 and which action a
		// release on it performs.
		game.showEndOfTurnButton = !game.isNextUntouchedUnit(true);
	}

	//--------------------------------------------------------------------------
	public void setInfoArea(InfoArea ia)
	{
		infoArea = ia;
	}
	
	//--------------------------------------------------------------------------
	private void onSelect()
	{
		// actEntry is a valid index here, because pointerReleased only calls this after the hit
		// test has set it.
		if(actions[actEntry]>=0) {
			playSoundResponse();		
			game.menuAction(actions[actEntry], userValue, -1);
		}
		else
			playSoundError();		
	}

	//--------------------------------------------------------------------------
	
	@Override
	public void update(int deltaT)
	{
		// The menu is drawn over the state below it, so that state keeps updating. Here a missing
		// state is skipped.
		CLState before = midlet.getStateBefore(this);
		if (before != null)
			before.update(deltaT);

		// Only the hovered entry's panel is animated, and only while the menu is on top.
		if (midlet.getState() == this)
			if ((entries > 0) && (actEntry >= 0))
				infos[actEntry].update(deltaT);
	}
	
	/**
	 * ringType packs three fields. Bits 0 to 6 pick the GFX_RINGMENU frame. Bit 7 (0x80) marks the
	 * ring disabled, which draws a RING_DISABLED frame on top. Bits 8 and up carry a value v that
	 * some ring kinds show as text or as an icon.
	 */
	static void paintRing(CLScreen s, int ringType, int x, int y)
	{
		boolean enabled = (ringType & 0x80) == 0;
		s.drawSprite(x, y, Sprites.GFX_RINGMENU, (ringType & 0x7f), 3);
		
		// Masking after v is read lets the comparisons below ignore the disabled bit; for example,
		// 0x80 | RING_BALSAM_NUMBER still matches RING_BALSAM_NUMBER.
		int v = ringType >> 8; ringType &= 0x7f;
		
		if (ringType == RING_IGNIFAXIUS) {
			if (v > 0) {
				// A v of zero draws no text, so only the bare ring shows.
				s.drawText(x, y, Integer.toString(v) + Texts.get("TXT_ACTION_IGNIFAXIUS_DICE"), 0, 3);
			}
		} else if (ringType == RING_BALSAM_NUMBER) {
			if (v > 0) {
				s.drawText(x, y, Integer.toString(v), 0, 3);
			}
		} else if (ringType == RING_ARMATRUTZ) {
			if (v > 0) {
				s.drawText(x, y, Integer.toString(v), 0, 3);
			}
		} else if (ringType == RING_BUILD_ICON) {
			// The upper 16 bits of v choose the mode. Zero means a unit preview, with the type in
			// bits 0 to 7 and the level in bits 8 to 15; anything else means an extras sprite.
			// Example: GetUnitProduceIcon(7) returns 0x703, so v = 7, unit type 7, level 0.
			if ((v & 0xFFFF0000) == 0) {
				int unitType = v & 0xff;
				int level = v >> 8;
				if (unitType != 0) {
					Game.paintUnitTypeWithOffset(s, x-42, y-42, unitType, Constants.SIZE * 32 + 8 * level, 0, true, 0, 0);	
				}
			} else {
				// The frame is the upper half minus one, so an upper half of 1 selects frame 0.
				s.drawSprite(x, y, Sprites.GFX_EXTRAS, (v >> 16) - 1, 3);
			}			
		}
		if (!enabled) {
			s.drawSprite(x, y, Sprites.GFX_RINGMENU, RING_DISABLED, 3);
		}
	}
	
	//--------------------------------------------------------------------------
	@Override
	public void paint(CLScreen s)
	{
		// The state below is painted first so the menu appears over it. Unlike in update, it is
		// used here without a null check.
		midlet.getStateBefore(this).paint(s);
		
		if (midlet.getState() != this) return;
		if (entries == 0) return;

		// Searches up to three saved states for the first Overlay, stopping at a null slot, and
		// lets it draw its line for the cursor tile.
		if (game.oldState != null) {
			CLState z = game.oldState[0];
			if ((z != null) && !(z instanceof Overlay)) {
				z = game.oldState[1];
				if ((z != null) && !(z instanceof Overlay))
					z = game.oldState[2];
			}
			if (z instanceof Overlay)
				((Overlay)z).paintLine(s, game.cursorIndex);
		}
		
		// While the finger is over a ring, that entry's panel replaces the default infoArea.
		if (actEntry >= 0)
			infos[actEntry].paint(s);
		else if (infoArea != null)
			infoArea.paint(s);

		s.setClip(0, 0, Constants.SCREEN_WIDTH, Constants.SCREEN_HEIGHT);
		for (int i = 0; i < entries; i++) {
			int x = POSITIONS[i + i    ];
			int y = POSITIONS[i + i + 1];
			// the last entry always takes the last slot, undo move takes the left one
			if (i == entries - 1) {
				x = POSITIONS[POSITIONS.length - 1 - 1];
				y = POSITIONS[POSITIONS.length - 1    ];
			} else if (rings[i] == RING_UNDO_MOVE) {
				x = POSITIONS[12];
				y = POSITIONS[13];
			}
			// Ring centres are x + 320 and y + 488. pointerDragged subtracts the same 320 and 488,
			// so both places must change together. Example: entry 0 is drawn at (320, 348).
			paintRing(s, rings[i], Constants.SCREEN_WIDTH / 2 + x, y + 26 + 462);
		}		

		// The parchment and separator appear only while something is hovered, as a backing for the
		// label.
		if ((actEntry >= 0) || (actButton >= 0)) {
			s.drawSprite(0, Sprites.GFX_MENU_SET.getHeight(0), Sprites.GFX_MENU_SET, Constants.MENUGFX_PARCHMENT, 20);
			s.drawSprite(0, 0, Sprites.GFX_MENU_SET, Constants.MENUGFX_RINGMENU_SEPARATOR, 20);			
		}
		if (actEntry >= 0) {
			// The label is centred horizontally, at half the summed heights of GFX_MENU_SET frame
			// 0 and the separator.
			s.drawText(Constants.SCREEN_WIDTH / 2, (Sprites.GFX_MENU_SET.getHeight(0) + Sprites.GFX_MENU_SET.getHeight(Constants.MENUGFX_RINGMENU_SEPARATOR)) / 2, strings[actEntry], (actions[actEntry] < 0) ? 1 : 0, 3);
		} else {
			// Button 0 and the disabled codes 10 to 14 get no label.
			if (actButton == 1) {
				s.drawText(Constants.SCREEN_WIDTH / 2, (Sprites.GFX_MENU_SET.getHeight(0) + Sprites.GFX_MENU_SET.getHeight(Constants.MENUGFX_RINGMENU_SEPARATOR)) / 2, Texts.get("TXT_ACTION_MOVEMENT_RANGE"), 0, 3);
			} else if (actButton == 2) {
				s.drawText(Constants.SCREEN_WIDTH / 2, (Sprites.GFX_MENU_SET.getHeight(0) + Sprites.GFX_MENU_SET.getHeight(Constants.MENUGFX_RINGMENU_SEPARATOR)) / 2, Texts.get("TXT_ACTION_EXIT"), 0, 3);
			} else if (actButton == 3) {
				s.drawText(Constants.SCREEN_WIDTH / 2, (Sprites.GFX_MENU_SET.getHeight(0) + Sprites.GFX_MENU_SET.getHeight(Constants.MENUGFX_RINGMENU_SEPARATOR)) / 2, Texts.get("TXT_ACTION_ATTACK_RANGE"), 0, 3);
			} else if (actButton == 4) {
				if (game.showEndOfTurnButton) {
					s.drawText(Constants.SCREEN_WIDTH / 2, (Sprites.GFX_MENU_SET.getHeight(0) + Sprites.GFX_MENU_SET.getHeight(Constants.MENUGFX_RINGMENU_SEPARATOR)) / 2, Texts.get("TXT_ACTION_END_TURN"), 0, 3);
				} else {
					s.drawText(Constants.SCREEN_WIDTH / 2, (Sprites.GFX_MENU_SET.getHeight(0) + Sprites.GFX_MENU_SET.getHeight(Constants.MENUGFX_RINGMENU_SEPARATOR)) / 2, Texts.get("TXT_ACTION_NEXT_UNIT"), 0, 3);				
				}
			}
		}
	}
		
	//--------------------------------------------------------------------------

	@Override
	protected void pointerPressed(int x, int y) {
	}

	/**
	 * Shared hit test for drag and release. It clears the hover state, then checks the rings in
	 * entry order using the same slot rules as paint. Only when no ring is within RING_RADIUS (55)
	 * does it test the bottom button bar.
	 */
	@Override
	protected void pointerDragged(int x, int y) {
		actEntry = -1;
		actButton = -1;
		// Converts to ring-centred coordinates. Example: a touch at (320, 400) becomes (0, -88);
		// against entry 0 at (0, -140), dy = 52 and 2704 < 3025, so entry 0 is hovered.
		x -= Constants.SCREEN_WIDTH  / 2;
		y -= 488;
		for (int i = 0; i < entries; i++) {
			int dx = x - POSITIONS[i + i    ];
			int dy = y - POSITIONS[i + i + 1];
			if (i == entries - 1) {
				dx = x - POSITIONS[POSITIONS.length - 1 - 1];
				dy = y - POSITIONS[POSITIONS.length - 1    ];
			} else if (rings[i] == RING_UNDO_MOVE) {
				dx = x - POSITIONS[12];
				dy = y - POSITIONS[13];
			}
			if ((dx * dx + dy * dy) < (RING_RADIUS * RING_RADIUS)) {
				actEntry = i;
				return;
			}
		}		
		// Converts back to screen coordinates for the bar test.
		x += Constants.SCREEN_WIDTH  / 2;
		y += 488;
		// Only touches at or below MENU_LINE2_Y (868) can reach the buttons.
		if (y >= Constants.MENU_LINE2_Y) {
			int i = 0;
			// Picks the button column. The boundary between buttons i and i+1 lies halfway between
			// the right edge of button i (its left x plus the width of GFX_BUTTONS frame 0) and
			// the left x of button i+1. The 1000 entry puts the last boundary past the 640-pixel
			// screen, so on-screen touches give 0 to 4.
			for (; (i < Constants.MENU_BUTTON_X.length - 1) && (x >= (Constants.MENU_BUTTON_X[i + 1] + Constants.MENU_BUTTON_X[i] + Sprites.GFX_BUTTONS.getWidth(0)) / 2); i++);
			// Each button stores its index when the game allows it for the cursor tile, and index
			// + 10 otherwise, so that a release plays the error sound.
			if (i == 0) {
				if (game.checkInfo(game.cursorIndex))
					actButton = 0;
				else
					actButton = 10;
			} else if (i == 1) {
				if (game.checkMovementRange(game.cursorIndex))
					actButton = 1;
				else
					actButton = 11;
			} else if (i == 2) {
				// With Game.KI_ALL set, the exit button is disabled.
				actButton = (Game.KI_ALL) ? 12 : 2;
			} else if (i == 3) {
				if (game.checkAttackRange(game.cursorIndex))
					actButton = 3;
				else
					actButton = 13;
			} else if ((Game.KI_ALL) || ((game.getNextUntouchedUnit(game.cursorIndex) < 0) && (!game.showEndOfTurnButton))) {
				actButton = 14;
			} else {
				actButton = 4;
			}
		}		
	}
	
	@Override
	protected void pointerReleased(int x, int y) {
		// The hit is recomputed at the release point, so what lies under the finger there is what
		// gets acted on.
		pointerDragged(x, y);
		if (actEntry >= 0) {
			onSelect();		
		} else if (actButton == 0) {
			playSoundResponse();
			game.onInfo();
		} else if (actButton == 1) {
			playSoundResponse();
			game.onMovementRange();
		} else if (actButton == 2) {
			playSoundResponse();
			game.menuAction(Game.ACTION_EXIT, -1, -1);
		} else if (actButton == 3) {
			playSoundResponse();
			game.onAttackRange();
		} else if (actButton == 4) {
			playSoundResponse();
			if (game.showEndOfTurnButton) {
				game.onEndOfTurn();
			} else {
				game.onNextUnit();
				// These are the same finishing steps that onBackKey applies to a unit that can no
				// longer act.
				if (!game.unitCanAct(userValue)) {
					game.unitValues[9632 + userValue]++;
					game.setUnitAnim(userValue);
					game.unitsClose();
				}
			}
		} else if (actButton >= 10) {
			// Disabled button: only the error sound plays.
			playSoundError();
		} else {
			// The release hit neither a ring nor a button. If it fell on the map area, this tries
			// to reopen the menu for a unit there.
			if (y < Constants.MENU_LINE2_Y) {
				// The map area has a 26-pixel margin and shows 7 x 10 tiles of 84 pixels; adding
				// the scroll offsets turns this into map pixels. Example: a release at (110, 300)
				// with no scroll gives px 84 and py 274, which is tile (1, 3).
				int px = x - 26;
				int py = y - 26;
				if ((px >= 0) && (py >= 0) && (px < Constants.FIELD_WIDTH * 7) && (py < Constants.FIELD_HEIGHT * 10)) {
					px += game.screenDeltaX;
					py += game.screenDeltaY;
					int tileX = px / Constants.FIELD_WIDTH;
					int tileY = py / Constants.FIELD_HEIGHT;
					if ((tileX >= 0) && (tileY >= 0) && (tileX < game.mapWidth) && (tileY < game.mapHeight)) {	
						int index = Game.GetIndexOf(tileX, tileY);
						int unit = game.getUnit(index);
						if (unit >= 0) {
							// Only units of the active player count; their party numbers equal
							// actPlayer + 1.
							if (game.getUnitParty(unit) == game.actPlayer + 1) {
								// The menu built here only tests whether the unit has any entries.
								// If it has, this menu closes and the selection is repeated at the
								// new cursor through game.onSelect.
								if (game.createUnitMenu(unit, new InfoArea(game)).entries > 0) {
									onBackKey();
									game.setCursor(index, false, true);
									game.onSelect();
								}
							}
						}
					}
				}		
			}
		}
	}
	
	//--------------------------------------------------------------------------
	
	public void onBackKey()
	{
		playSoundResponse();	
		// Clears the saved states that the overlay search in paint reads.
		game.oldState = null;
		// Pops every state above game, not only this menu.
		while (midlet.getState() != game)
			midlet.popState();
		// A unit that can no longer act has its unitValues counter incremented, its animation set
		// and unitsClose called.
		if (!game.unitCanAct(userValue)) {
			game.unitValues[9632 + userValue]++;
			game.setUnitAnim(userValue);
			game.unitsClose();
		}
	}
	
	//--------------------------------------------------------------------------
	
	public static int GetUnitProduceIcon(int unitType)
	{
		// The default code is RING_BUILD_ICON with the unit type in bits 8 and up, which paintRing
		// draws as a unit preview. For the listed type pairs, the Game.Data value at 33255 +
		// unitType, when 0 or 1, selects a dedicated ring frame instead. Example: type 2 with
		// value 0 gives RING_WARRIOR, and type 2 with value 1 keeps 0x203.
		int p = RING_BUILD_ICON | (unitType << 8);
		if (Game.Data[33255 + unitType] == 0) {
			if ((unitType == 1) || (unitType == 35)) p = RING_WORKER;
			else if ((unitType == 6) || (unitType == 40)) p = RING_MAGE;
			else if ((unitType == 2) || (unitType == 36)) p = RING_WARRIOR;
			else if ((unitType == 3) || (unitType == 37)) p = RING_ARCHER;
		} else if (Game.Data[33255 + unitType] == 1) {
			if ((unitType == 4) || (unitType == 38)) p = RING_RAM;
			else if ((unitType == 5) || (unitType == 39)) p = RING_CATAPULT;
		}
		return p;
	}
	
	//--------------------------------------------------------------------------
	
	@Override
	public void onPause()
	{
		// Pause and resume are forwarded to the state below the menu, with no null check.
		midlet.getStateBefore(this).onPause();
	}
	
	//--------------------------------------------------------------------------
	
	@Override
	public void onResume()
	{
		midlet.getStateBefore(this).onResume();
	}
	
	//--------------------------------------------------------------------------

}
