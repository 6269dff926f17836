/*
 * Shows the acting hero's inventory menu with three choices that open the weapon, armour or extras
 * lists. Below them it prints carried weight against the maximum and the load values derived from
 * it. The three entry colours come from Hero checks against the second hero. When a second hero or
 * unit is set, leaving copies hero values back to the game units, unwinds the state stack down to
 * the game and starts a ring action for the acting hero.
 */
package org.velnora.dsa01.menus;

import org.velnora.dsa01.CLScreen;
import org.velnora.dsa01.Game;
import org.velnora.dsa01.Hero;
import org.velnora.dsa01.Sprites;
import org.velnora.dsa01.Texts;

public class MenuHeroExtrasMenu extends UpDownOkBack
{
	public MenuHeroExtrasMenu()
	{
		super(111);
		
		entries=new String[7];
		values=new int[3];
		
		initMenu("TXT_MENU_HERO_EXTRAS_MENU_TITLE",true);
		entries[0]=Texts.get("TXT_MENU_HERO_EXTRAS_MENU_0");
		entries[1]=Texts.get("TXT_MENU_HERO_EXTRAS_MENU_1");
		entries[2]=Texts.get("TXT_MENU_HERO_EXTRAS_MENU_2");
		entries[3]=Texts.get("TXT_MENU_HERO_EXTRAS_MENU_3");
		entries[4]=Texts.get("TXT_MENU_HERO_EXTRAS_MENU_4");
		entries[5]=Texts.get("TXT_MENU_HERO_EXTRAS_MENU_5");
		entries[6]=Texts.get("TXT_MENU_HERO_EXTRAS_MENU_6");
		// Only entries 0 to 2 are selectable lines; entries 3 to 6 are the labels drawn by
		// paintAdditionalArea.
		maxEntry=3;
		
		// Each value is later passed as the text colour of the matching line.
		values[0]=Hero.HeroHasWeaponsFor(ActHero,SecondHero);
		values[1]=Hero.HeroHasArmoursFor(ActHero,SecondHero);
		values[2]=Hero.HeroHasExtrasFor(ActHero,SecondHero);
	}
	
	protected boolean onSelect()
	{
		if (actEntry==0) midlet.pushState(new MenuHeroInvWeapons());
		else if (actEntry==1) midlet.pushState(new MenuHeroInvArmours());
		else if (actEntry==2) midlet.pushState(new MenuHeroInvExtras(0));
		return (true);
	}
	
	public void onBack()
	{
		midlet.popState();
		// This branch runs only when a game exists and a second hero or unit is set; the menu is
		// popped either way. The second hero is copied back only when set, the acting hero always,
		// and both copies happen before the stack is popped down to the game and the ring action
		// starts.
		if (game!=null&&(SecondHero>=0||SecondUnit>=0))
		{
			if (SecondHero>=0) game.copyHeroValues(SecondHero,game.getHeroUnit(SecondHero),false);
			game.copyHeroValues(ActHero,game.getHeroUnit(ActHero),false);
			while (midlet.getState()!=game) midlet.popState();
			game.menuAction(Game.ACTION_RING,game.getHeroUnit(ActHero),-1);
		}
	}
	
	protected int additionalAreaHeight()
	{
		return (288);
	}
	
	protected void paintLine(CLScreen scr,int y, int i)
	{
		scr.drawText(320,y,entries[i],values[i],3);
	}
	
	protected void paintAdditionalArea(CLScreen scr,int y)
	{
		int h=48;
		int Y=y+96;
		scr.drawText(40,Y,entries[3],0,20);
		int weight=Hero.HeroGetWeight(ActHero);
		int BEWeight=Hero.HeroGetBEWeight(ActHero);
		String s="/"+String.valueOf(Hero.HeroMaxWeight(ActHero));
		int w=CLScreen.stringWidth(s);
		scr.drawText(600,Y,s,0,24);
		// Weight is right-aligned to end one pixel left of the measured "/max" text so both read
		// as one figure. It takes colour 1 when the BE weight is above 0.
		scr.drawText(600-w-1,Y,String.valueOf(weight),BEWeight>0?1:0,24);
		Y+=h;
		
		scr.drawText(40,Y,entries[4],0,20);
		scr.drawText(600,Y,String.valueOf(BEWeight),0,24);
		
		int be=Hero.HeroGetEffectiveBE(ActHero,true);
		Y+=h;
		scr.drawText(40,Y,entries[5],0,20);
		scr.drawText(600,Y,String.valueOf(be),0,24);
		Y+=h;
		
		scr.drawText(40,Y,entries[6],0,20);
		// Hero 3 shows 0/be; every other hero splits be into halves, so be=5 gives 2/3.
		scr.drawText(600,Y,String.valueOf(ActHero!=3?(be>>1):0)+"/"+String.valueOf(ActHero!=3?((be+1)>>1):be),0,24);
	}
	
	protected void paintTitle(CLScreen scr)
	{
		super.paintTitle(scr);
		scr.drawSprite(40,42,Sprites.GFX_FACES,ActHero,6);
		if (SecondHero>=0)
		{
			// mirrored face of the second hero
			scr.drawSpriteScaled(600,42,-Sprites.GFX_FACES.getWidth(SecondHero),Sprites.GFX_FACES.getHeight(SecondHero),Sprites.GFX_FACES,SecondHero,10);
		}
	}
}
