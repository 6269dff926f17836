/*
 * Does the same work as the positional text event, but for a unit. Trigger byte 5 holds a unit
 * index, and the cursor and scroll go to that unit's current cell, read from game.unitValues. The
 * index is resolved lazily from the cell in bytes 3 and 4. The gating, scroll timing, view
 * rectangle and Animator handling are the same, so changes must be made in both files.
 */
package org.velnora.dsa01.events;

import org.velnora.dsa01.Animator;
import org.velnora.dsa01.CLState;
import org.velnora.dsa01.EventAction;
import org.velnora.dsa01.Game;
import org.velnora.dsa01.MainMenu;

public class ActionTextUnit extends EventAction
{
    public void handle(Game game, byte[] trigger, int triggerIndex, int status, boolean persistent, boolean giveXP, int xp)
    {
        // Don't forget to change this in ActionTextPos.java!
        if (trigger[triggerIndex + 5] == -1)
        {
        	trigger[triggerIndex + 5] = (byte)game.getUnit(Game.GetIndexOf(trigger[triggerIndex + 3], trigger[triggerIndex + 4]));
        }
        if ((!persistent) && ((status & 3) != 0) && ((status & 4) == 0) && (game.status == 0) 
        		&& (trigger[triggerIndex + 5] != -1) && (game.actTurn % 2 == game.actPlayer)
        		&& (game.midlet != null) && (!(game.midlet.getState() instanceof MainMenu)))
        {
            if (game.oldState != null)
            {
                game.oldState = null;
                game.menuAction(Game.ACTION_RING, game.getUnit(game.cursorIndex), -1);
            }

            trigger[triggerIndex] |= 0x80;
            
            game.status = 1030;
            
            // The unit's x and y are read from unitValues at offsets 224 and 448 plus the unsigned
            // unit index, so unit 5 reads slots 229 and 453.
            int actx = game.unitValues[224 + (trigger[triggerIndex + 5] & 0xff)];
            int acty = game.unitValues[448 + (trigger[triggerIndex + 5] & 0xff)];
                

            game.scrollActTime = 0;
            game.scrollFromX = game.getScreenX();
            game.scrollFromY = game.getScreenY();
        
            game.cursorUserIndex = (trigger[triggerIndex + 2] & 0x80) != 0 ? Game.GetIndexOf(actx, acty) : game.cursorIndex;
            game.setCursor(Game.GetIndexOf(actx, acty), false, true);
            actx -= 3;
            acty -= 5;
            game.scrollToX = actx * 84;
            game.scrollToY = acty * 84;

            if ((trigger[triggerIndex + 2] & 0x40) == 0)
	        {
		        // Packs the clamped top-left cell into the low 16 bits and the cell 7 right and 10
		        // down into the high bits. A target of (7,7) gives corners (7,7) and (14,17). Flag
		        // 0x40 in byte 2 leaves the rectangle unchanged.
		        game.eventsViewRect = Game.GetIndexOf(Math.max(actx, 0), Math.max(acty, 0)) 
		                | (Game.GetIndexOf(Math.max(actx, 0) + 7, Math.max(acty, 0) + 10) << 16);
	        }
            game.showFOW();

            // The low six bits of byte 2 give whole seconds, so the wait ranges from 0 to 63000.
            game.waitTimer = (trigger[triggerIndex + 2] & 0x3f) * 1000;
            game.showCursor = false;
                
            int x = game.scrollToX - game.scrollFromX;
            int y = game.scrollToY - game.scrollFromY;
            if (x < 0)
            {
            	x = -x;
            }
            if (y < 0)
            {
            	y = -y;
            }

            game.scrollMaxTime = (x >= y ? x : y) * 100 / 84;
            
            if (game.scrollMaxTime > 2500)
            { 
            	game.scrollMaxTime = 2500;
            }
            if (game.scrollMaxTime < 500)
            { 
            	game.status >>= 8; 
            	game.setScreenXY(game.scrollToX, game.scrollToY); 
            }
            
            // show text field in animator
            game.midlet.pushState(new Animator(game, 34, trigger[triggerIndex + 1], false));
            
            // other animations must not be restored
            CLState anim = game.midlet.getState();
            // Walks down from the top state, which is the new Animator, to game, and clears
            // isRestorable on every Animator on the way. This relies on game being somewhere on
            // the stack.
            while (anim != game)
            {
                if (anim instanceof Animator)
                {
                    ((Animator) anim).isRestorable = false;
                }
                anim = game.midlet.getStateBefore(anim);
            }        
        }
    }
}
