package org.velnora.dsa01;

/**
 * The game's Selector class.
 */
public class Selector extends CLState {

   /** The MIDlet using this instance of Selector. **/
   private CLMIDlet midlet;

   /** The game class. **/
   private Game game;

   /** The user action, choosen in a menu. **/
   private int userAction;

   /** The currently choosen unit. **/
   private int userUnit;

   /** The currently choosen attacker type **/
   private int userType;

   /** The currently choosen attacker index. **/
   private int userIndex;

   /** The client index delta. */
   private int userTypeDelta;

   /** The current index of the active type within the selcted types. **/
   private int actTypeIndex;

   /** The number of types to show. **/
   private int types;

   /**
    * Constructor.
    * 
    * @param game
    * @param userAction
    * @param unitNr
    * @param type
    * @param attacker
    * @param types
    * @param userTypeDelta
    */
   public Selector(Game game, int userAction, int unitNr, int type, int attacker, int types, int userTypeDelta) {
      this.game = game;
      this.userAction = userAction;
      this.userUnit = unitNr;
      this.userType = type;
      this.userIndex = attacker;
      this.userTypeDelta = userTypeDelta;
      this.types = types;
   }

   /**
    * Sets the selector's MIDlet.
    * 
    * @param midlet
    *           The game's MIDlet.
    */
   @Override
   public void setMIDlet(CLMIDlet midlet) {
      // The cursor stays hidden while the selector is open. actTypeIndex -1 means no ring is
      // selected.
      this.midlet = midlet;
      this.midlet.msPerFrame = 0;
      game.showCursor = false;
      actTypeIndex = -1;
   }

   /**
    * Executes the back operation.
    */
   void onBack() {
      midlet.popState();
      game.showCursor = true;
   }

   /**
    * Executes the select operation.
    */
   private void onSelect() {
      game.showCursor = true;
      // The type and unit are packed as unit + type * 224. Example: unit 5 with type 3 gives 677.
      game.menuAction(userAction, userUnit + ((userType + actTypeIndex * userTypeDelta) * Game.UNITS), userIndex);
   }

   /**
    * Updates the selector screen.
    * 
    * @param msPassed
    *           Milliseconds passed since last call.
    */
   @Override
   public void update(int msPassed) {
      midlet.getStateBefore(this).update(msPassed);
   }

   /**
    * Gets the selector's x center for paiting the ring at a given unit index.
    * 
    * @param index
    *           The index.
    * @return The x center.
    */
   private static int getRingX(int index) {
      // Doors use the ring position of their border type.
      index = Game.IsUnitTypeDoor(index) ? Game.GetBorderToDoor(index) : index;
      // The upper four bits of this entry push the ring 140 pixels left, up, right or down.
      // Opposite bits cancel each other out.
      int anglesMask = Game.Data[41124 + index] & 0xf0;
      int x = 0;
      int y = 0;
      if ((anglesMask & 0x10) != 0) {
         x -= 140;
      }
      if ((anglesMask & 0x20) != 0) {
         y -= 140;
      }
      if ((anglesMask & 0x40) != 0) {
         x += 140;
      }
      if ((anglesMask & 0x80) != 0) {
         y += 140;
      }
      // On diagonals each axis is scaled by 99/140, about 1/√2, so the ring stays about 140 pixels
      // from the centre. Example: left plus up gives x 320 - 99 = 221.
      if (x * y != 0) {
         x = (x * 99) / 140;
      }
      x += 320;
      return x;
   }

   /**
    * Gets the selector's y center for paiting the ring at a given unit index.
    * 
    * @param index
    *           The index.
    * @return The y center.
    */
   private static int getRingY(int index) {
      index = Game.IsUnitTypeDoor(index) ? Game.GetBorderToDoor(index) : index;
      int anglesMask = Game.Data[41124 + index] & 0xf0;
      int x = 0;
      int y = 0;
      if ((anglesMask & 0x10) != 0) {
         x -= 140;
      }
      if ((anglesMask & 0x20) != 0) {
         y -= 140;
      }
      if ((anglesMask & 0x40) != 0) {
         x += 140;
      }
      if ((anglesMask & 0x80) != 0) {
         y += 140;
      }
      if (x * y != 0) {
         y = (y * 99) / 140;
      }
      // The rings are centred on 320, 488.
      y += 26 + 462;
      return y;
   }

   @Override
   protected void pointerPressed(int x, int y) {

   }

   @Override
   protected void pointerDragged(int x, int y) {
      int type;
      for (int i = 0; i < types; i++) {
         type = userType + i * userTypeDelta;
         int dx = x - getRingX(type);
         int dy = y - getRingY(type);
         // The hit radius is 55 pixels. Comparing squared distances avoids a square root. The
         // first ring hit wins.
         if (dx * dx + dy * dy < 55 * 55) {
            actTypeIndex = i;
            return;
         }
      }
      // A drag outside every ring clears the selection.
      actTypeIndex = -1;
   }

   @Override
   protected void pointerReleased(int x, int y) {
      // The release position decides the selection, not the last drag position.
      pointerDragged(x, y);
      if (actTypeIndex >= 0) {
         playSoundResponse();
         onSelect();
      } else if (y < 868) {
         playSoundError();
         onBack();
      } else {
         // A miss on the button bar closes the selector and replays the tap on the state now on
         // top, so a bar button works in one tap.
         onBack();
         midlet.getState().pointerPressed(x, y);
         midlet.getState().pointerDragged(x, y);
         midlet.getState().pointerReleased(x, y);
      }
   }

   /**
    * Paints the selector screen.
    * 
    * @param screen
    *           The screen to paint on.
    */
   @Override
   public void paint(CLScreen screen) {
      // The underlying state is painted first so the rings overlay it.
      midlet.getStateBefore(this).paint(screen);
      int gClip;
      if (midlet.getState() == this) {
         if (actTypeIndex >= 0) {
            screen.setClip(26, 26, 614, 868 - 2);
            // The preview of the selected type is drawn at the attacker's tile, in main-view
            // pixels of 84 per tile.
            gClip = Game.GetXOf(userIndex) * 84 - game.screenDeltaX + 26;
            int gClip2 = Game.GetYOf(userIndex) * 84 - game.screenDeltaY + 26;
            game.paintUnitType(screen, gClip, gClip2, userType + actTypeIndex * userTypeDelta, 32, 0);
         }
         screen.setClip(0, 0, 640, 960);
         for (int i = 0; i < types; i++) {
            int type = userType + i * userTypeDelta;
            CLMenu.paintRing(screen, 3 | (type << 8), getRingX(type), getRingY(type));
         }
      }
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
