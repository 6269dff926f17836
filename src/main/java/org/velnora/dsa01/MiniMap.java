package org.velnora.dsa01;

/**
 * The game's minimap class.
 */
public class MiniMap extends CLState {

   /** For timing the animations. */
   private int timer;

   /** The map top-left corner position on x. */
   private int screenX;

   /** The map top-left corner position on y. */
   private int screenY;

   /** Height of the minimap, in pixels. */
   private int height;

   /** Width of the minimap, in pixels. */
   private int width;

   /** The game on which the minimap is being shown. */
   private Game game;

   /** The MIDlet using this instance of MiniMap. */
   private CLMIDlet midlet;

   /** X position of the screen at the beginning of a drag action. */
   private int originalScreenX;

   /** Y position of the screen at the beginning of a drag action. */
   private int originalScreenY;

   /**
    * Constructor
    * 
    * @param game
    *           The game on which the minimap is to be shown.
    */
   public MiniMap(Game game) {
      this.game = game;
      // Each map tile takes 21 by 21 pixels on the minimap, so the minimap spans 21 pixels per
      // tile in each direction.
      this.width = 21 * game.mapWidth;
      this.height = 21 * game.mapHeight;
      setPosition();
   }

   /**
    * Sets the minimap's position on screen.
    */
   private void setPosition() {
      // Main-view tiles are 84 pixels, so this turns the main-view centre (3.5 tiles right, 5
      // tiles down) into a minimap pixel. Example: screenDeltaX 840 gives (840 + 294) / 84 * 21 =
      // 273.
      int x = (game.screenDeltaX + 294) / 84 * 21;
      int y = (game.screenDeltaY + 420) / 84 * 21;

      // The visible area is 588 by 842 pixels. A wider map is centred on the view and clamped to
      // 0..width-588.
      if (width > 614 - 26) {
         screenX = Math.min(Math.max(x - ((614 - 26) / 2), 0), width - (614 - 26));
      } else {
         // A narrower map gets a negative offset so it is centred. Example: width 420 gives -84,
         // so the map starts at x 110.
         screenX = (width - (614 - 26)) / 2;
      }

      if (height > 868 - 26) {
         screenY = Math.min(Math.max(y - ((868 - 26) / 2), 0), height - (868 - 26));
      } else {
         screenY = (height - (868 - 26)) / 2;
      }
   }

   /**
    * Sets the minimap's MIDlet.
    * 
    * @param midlet
    *           The game's MIDlet.
    */
   @Override
   public void setMIDlet(CLMIDlet midlet) {
      this.midlet = midlet;
      this.midlet.msPerFrame = 0;
   }

   /**
    * Handles button click events.
    * 
    * @param x
    * @param y
    */
   @Override
   protected void onClick(int x, int y) {
      playSoundResponse();
      // Taps at or below 868 are on the button bar and close the minimap.
      if (y >= 868) {
         midlet.popState();
      } else if (x >= 26 && x < 614 && y >= 26 && y < 868) {
         x = x - 26 + screenX;
         y = y - 26 + screenY;
         int posX = x / 21;
         int posY = y / 21;
         // The clamp keeps taps in the margin of a small, centred map on a valid tile.
         posX = Math.min(Math.max(posX, 0), game.mapWidth - 1);
         posY = Math.min(Math.max(posY, 0), game.mapHeight - 1);
         game.setCursor(Game.GetIndexOf(posX, posY), true, false);
         // Subtracting 3 and 5 tiles puts the tapped tile at the centre of the 7 by 10 tile main
         // view.
         game.setScreenXY((posX - 3) * 84, (posY - 5) * 84);
         // The minimap is re-centred on the new view position.
         setPosition();
      }
   }

   @Override
   protected void onScrollStart() {
      // Scroll deltas are measured from the drag start, so the start offsets are saved here.
      originalScreenX = screenX;
      originalScreenY = screenY;
   }

   /**
    * Handles screen scrolling.
    * 
    * @param dx
    *           Relative delta on x.
    * @param dy
    *           Relative delta on y.
    */
   @Override
   protected void onScroll(int dx, int dy) {
      // An axis is scrollable only when the map is larger than the view, using the same clamp
      // range as setPosition.
      if (width > 614 - 26) {
         screenX = Math.min(Math.max(originalScreenX - dx, 0), width - (614 - 26));
      }
      if (height > 868 - 26) {
         screenY = Math.min(Math.max(originalScreenY - dy, 0), height - (868 - 26));
      }
   }

   /**
    * Updates the current state.
    * 
    * @param msPassed
    *           Milliseconds passed since last call.
    */
   @Override
   public void update(int msPassed) {
      // The state underneath keeps running. The blink timer only advances while the minimap is on
      // top.
      midlet.getStateBefore(this).update(msPassed);
      if (midlet.getState() == this) {
         this.timer += msPassed; // Add time passed to timer.
      }
   }

   /**
    * Paints the minimap screen.
    * 
    * @param screen
    *           The screen to paint on.
    */
   @Override
   public void paint(CLScreen screen) {
      if (game != null) {
         game.displayCounter = 0;
      }
      screen.setClip(0, 0, 640, 960);
      screen.drawFilledRect(0, 0, 640, 960, 0xff000000);

      for (int y = Sprites.GFX_MENU_SET.getHeight(13); y < 960; y += Sprites.GFX_MENU_SET.getHeight(4)) {
         screen.drawSprite(0, y, Sprites.GFX_MENU_SET, 4, 20);
         screen.drawSprite(0, y, Sprites.GFX_MENU_SET, 5, 20);
      }
      screen.drawSprite(0, 0, Sprites.GFX_MENU_SET, 0, 20);
      screen.drawSprite(0, 960, Sprites.GFX_MENU_SET, 7, 36);
      screen.drawSprite(0, 0, Sprites.GFX_MENU_SET, 13, 20);
      screen.drawSprite(0, 0, Sprites.GFX_MENU_SET, 14, 20);
      screen.drawSprite(0, 960, Sprites.GFX_MENU_SET, 11, 36);
      screen.drawSprite(0, 960, Sprites.GFX_MENU_SET, 12, 36);

      // Tiles and units are clipped to the map area inside the frame.
      screen.setClip(26, 26, 614, 868);

      int indexValues = 0;
      int indexMapValues = 0;
      for (int y = 0; y < game.mapHeight; y++) {
         // Rows are 32 entries apart, so mapWidth must not exceed 32.
         indexMapValues = y << 5;
         for (int x = 0; x < game.mapWidth; x++) {
            // A tile is drawn only when this player's bit is set in the layer at 2048. Undrawn
            // tiles stay black.
            if ((game.mapValues[2048 + indexMapValues] & (1 << game.actPlayer)) != 0) {
               indexValues = game.mapValues[0 + indexMapValues];
               if ((game.mapValues[2048 + indexMapValues] & (4 << game.actPlayer)) == 0) {
                  indexValues += 48; // shaded ground tile
               }
               screen.drawSpriteScaled(26 - screenX + x * 21, 26 - screenY + y * 21, 21, 21, Sprites.GFX_GROUND,
                     indexValues, 20);
            }
            indexMapValues++;
         }
      }

      // Units blink: they are drawn for the first 1000 ms of every 2000 ms.
      if (timer % 2000 < 1000) { // Mini-Map units
         ISprite set;
         ISprite acolyteSilver = Sprites.GFX_MINIMAP_UNITS;
         ISprite acolyteGold = Sprites.GFX_MINIMAP_UNITS2;
         int unitIndex;
         // Unit fields are blocks of 224 entries. Walking down draws lower indices last, so they
         // end up on top.
         for (unitIndex = 223; unitIndex >= 0; unitIndex--) {
            if (game.unitValues[0 + unitIndex] > 0) {
               int gridX = game.unitValues[224 + unitIndex];
               int gridY = game.unitValues[448 + unitIndex];
               int index = Game.GetIndexOf(gridX, gridY);
               // A unit is shown if its tile has this player's 4-shifted bit, or if its entry at
               // 12768 is nonzero.
               if ((game.mapValues[2048 + index] & (4 << game.actPlayer)) != 0
                     || game.unitValues[12768 + unitIndex] != 0) { // Minimap position
                  set = acolyteSilver;
                  // Units of other parties turn gold only when their entry at 6944 is zero.
                  if (game.getUnitParty(unitIndex) != (game.actPlayer + 1)) {
                     if (game.unitValues[6944 + unitIndex] == 0) {
                        set = acolyteGold;
                     }
                  } else if (Game.IsUnitTypeHero(game.unitValues[0 + unitIndex]) >= 0) {
                     // A hero that can neither attack nor move is gold, unless it has some spell
                     // from 12 down to 0 that it can still cast.
                     if (!game.unitCanAttack(unitIndex) && !game.unitCanMove(unitIndex)) {
                        set = acolyteGold;// hero without ap
                        if (Game.Data[42027 + game.unitValues[0 + unitIndex]] != (byte) 0) {
                           byte heromagter = Game.Data[42027 + game.unitValues[0 + unitIndex]];
                           if (game.unitValues[6720 + unitIndex] > 0) { // hero with ap
                              int spell = 12;
                              do {
                                 if ((Game.Data[44514 + spell] & heromagter) != (byte) 0) {
                                    if (game.getUnitZfP(unitIndex, spell) != 0) { // find magic
                                       if (game.unitCanMagic(unitIndex, 68 + spell, null)) {
                                          set = acolyteSilver;
                                          break;
                                       }
                                    }
                                 }
                                 spell--;
                              } while (spell >= 0);
                           }
                        }
                     }
                  } else {
                     if ((game.unitValues[9632 + unitIndex] & 0x7f) != 0) {
                        set = acolyteGold; // pet without ap
                     }
                  }

                  screen.drawSprite(26 + 21 * gridX - screenX, 26 + 21 * gridY - screenY, set,
                        game.unitValues[0 + unitIndex], 20);
               }
            }
         }
      }
      int _x = 26 - screenX;
      int _y = 26 - screenY;
      // A one-pixel white outline is drawn just outside the map's edges.
      screen.drawFilledRect(_x - 1, _y - 1, _x - 1, _y + game.mapHeight * 21, 0xFFFFFFff);
      screen.drawFilledRect(_x + game.mapWidth * 21, _y - 1, _x + game.mapWidth * 21, _y + game.mapHeight * 21,
            0xffffffff);
      screen.drawFilledRect(_x - 1, _y - 1, _x + game.mapWidth * 21, _y - 1, 0xffffffff);
      screen.drawFilledRect(_x - 1, _y + game.mapHeight * 21, _x + game.mapWidth * 21, _y + game.mapHeight * 21,
            0xffffffff);
      // The yellow frame is 147 by 210 pixels, which matches the 7 by 10 tiles of the main view.
      _x = game.getScreenX() / 84 * 21 + 26 - screenX;
      _y = game.getScreenY() / 84 * 21 + 26 - screenY;
      screen.drawFilledRect(_x, _y, _x, _y + 210 - 1, 0xffffff00);
      screen.drawFilledRect(_x + 147 - 1, _y, _x + 147 - 1, _y
            + 210 - 1, 0xffffff00);
      screen.drawFilledRect(_x, _y, _x + 147 - 1, _y, 0xffffff00);
      screen.drawFilledRect(_x, _y + 210 - 1, _x + 147 - 1, _y
            + 210 - 1, 0xffffff00);

      screen.setClip(0, 0, 640, 960);
      // The cancel button sits in the bottom bar that onClick treats as "close".
      screen.drawSprite(MENU_BUTTON_X[4], 874, Sprites.GFX_BUTTONS, 3, 20); // cancel
   }

   /**
    * Called when the MIDlet pauses.
    */
   @Override
   public void onPause() {
      midlet.getStateBefore(this).onPause();
   }

   /**
    * Called when the MIDlet resumes.
    */
   @Override
   public void onResume() {
      midlet.getStateBefore(this).onResume();
   }

}
