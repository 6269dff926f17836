/*
 * Runs a text event tied to a map position. When the trigger may fire, it marks the trigger, sets
 * the game status to 1030 and moves the cursor to the cell in trigger bytes 3 and 4. It then plans
 * a timed scroll there and pushes an Animator that shows the text from trigger byte 1. The trigger
 * array, the scroll and cursor fields of Game, and the midlet's state stack are all changed in
 * place.
 */
package org.velnora.dsa01.events;

import org.velnora.dsa01.Animator;
import org.velnora.dsa01.CLState;
import org.velnora.dsa01.EventAction;
import org.velnora.dsa01.Game;
import org.velnora.dsa01.MainMenu;

public class ActionTextPos extends EventAction
{
    public void handle(Game game, byte[] trigger, int triggerIndex, int status, boolean persistent, boolean giveXP, int xp)
    {
        // Don't forget to change this in ActionTextUnit.java!
        if ((!persistent) && ((status & 3) != 0) && ((status & 4) == 0) && (game.status == 0) &&
        		(game.actTurn % 2 == game.actPlayer) && (game.midlet != null) && (!(game.midlet.getState() instanceof MainMenu)))
        {
	        if (game.oldState != null)
	        {
	            game.oldState = null;
	            game.menuAction(Game.ACTION_RING, game.getUnit(game.cursorIndex), -1);
	        }
	
	        // Setting the high bit of the trigger's first byte marks it as fired.
	        trigger[triggerIndex] |= 0x80;        
	        
	        game.status = 1030;
	        
	        int actx = trigger[triggerIndex + 3];
	        int acty = trigger[triggerIndex + 4];
	        
	        game.scrollActTime = 0;
	        game.scrollFromX = game.getScreenX();
	        game.scrollFromY = game.getScreenY();
	        
	        game.cursorUserIndex = (trigger[triggerIndex + 2] & 0x80) != 0 ? Game.GetIndexOf(actx, acty) : game.cursorIndex;
	        game.setCursor(Game.GetIndexOf(actx, acty), false, true);
	        actx -= 3;
	        acty -= 5;
	        // The scroll target sits 3 cells left and 5 cells up of the position, at 84 pixels per
	        // cell; for example, position (10,12) scrolls to (588,588).
	        game.scrollToX = actx * 84;
	        game.scrollToY = acty * 84;
	        
	        if ((trigger[triggerIndex + 2] & 0x40) == 0)
	        {
		        game.eventsViewRect = Game.GetIndexOf(Math.max(actx, 0), Math.max(acty, 0)) 
		                | (Game.GetIndexOf(Math.max(actx, 0) + 7, Math.max(acty, 0) + 10) << 16);
	        }
	        game.showFOW();
	        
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
	
	        // The scroll time grows with the longer axis at 100 per 84 pixels and is capped at
	        // 2500. A 252-pixel move gives 300, which is under 500, so status 1030 shifts down to
	        // 4 and the screen jumps straight to the target.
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
