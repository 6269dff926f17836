/*
 * Edits one hero byte between 0 and a limit taken from another byte of the same hero, then writes
 * it back. The constructor reads the current value into values[2] and, depending on which of
 * indices 380 to 383 is edited, sets the limit in values[3] and a mask in values[4]. Clicks on
 * rows 1 and 2 step the value, and row 4 confirms through onSelect, which clears the masked bytes,
 * stores the edited one and closes the menu.
 */
package org.velnora.dsa01.menus;

import org.velnora.dsa01.CLScreen;
import org.velnora.dsa01.Hero;
import org.velnora.dsa01.Sprites;
import org.velnora.dsa01.Texts;

class MenuHeroAnsage extends UpDownLimitOkBack
{
	MenuHeroAnsage(String text,String entries,int val)
	{
		super(132);
		// Each hero owns a 384-byte block of Hero.HeroValues, so base is where the acting hero's
		// block starts.
		int base=ActHero*384;
		this.entries=new String[64];
		values=new int[64];
		initMenu(null,true);
		
		this.entries[0]=Texts.get("TXT_MENU_HERO_ANSAGE_TEXT");
		this.entries[1]="";
		this.entries[2]="";
		this.entries[3]="";
		this.linesCentered=(1l<<4);
		this.entries[4]=Texts.get("TXT_MENU_HERO_ANSAGE_LEFT0");
		this.entries[5]="";
		this.entries[60]=Texts.get("TXT_MENU_HERO_ANSAGE_LEFT0");
		this.entries[61]=Texts.get("TXT_MENU_HERO_ANSAGE_LEFT1");
		this.entries[62]=Texts.get("TXT_MENU_HERO_ANSAGE_LEFT2");
		this.entries[63]=Texts.get("TXT_MENU_HERO_ANSAGE_LEFT3");
		
		title=text;
		maxEntry=initText(entries,6);
		// For any val other than 380 to 383 the limit and mask stay 0, so the value can only be
		// stepped down and nothing extra is cleared.
		this.values[1]=val;
		this.values[2]=Hero.HeroValues[base+val];
		// values[3] is the upper limit, values[4] the mask of announcements reset on confirm
		if (val==380)
		{
			// Half of byte 12, rounded down: a byte of 9 allows at most 4.
			this.values[3]=Hero.HeroValues[base+12]>>1;
			this.values[4]=1+2+4;
		}
		else if (val==381)
		{
			this.values[3]=Hero.HeroValues[base+13]-2;
			this.values[4]=1+2+4;
		}
		else if (val==382)
		{
			this.values[3]=Hero.HeroValues[base+21];
			this.values[4]=1+2+4+8;
		}
		else if (val==383)
		{
			this.values[3]=Hero.HeroValues[base+21];
			this.values[4]=4;
		}		
	}

	protected boolean onSelect()
	{
		int base=ActHero*384;
		// Clearing comes before the store, so the edited byte still ends up with the new value
		// even when it is one of the cleared ones; editing 380 clears 380 to 382, then writes the
		// chosen value to 380.
		if ((this.values[4]&1)!=0) Hero.HeroValues[base+380]=0;
		if ((this.values[4]&2)!=0) Hero.HeroValues[base+381]=0;
		if ((this.values[4]&4)!=0) Hero.HeroValues[base+382]=0;
		if ((this.values[4]&8)!=0) Hero.HeroValues[base+383]=0;
		Hero.HeroValues[base+values[1]]=(byte)values[2];
		
		midlet.popState();
		return (true);
	}

	protected void paintLine(CLScreen scr,int y, int i)
	{
		if (i==0)
		{
			int w=CLScreen.stringWidth("  00  ");
			scr.drawText(320,y+60,String.valueOf(values[2]),0,3);
			scr.drawText(320+280,y+60,"("+String.valueOf(values[3])+")",0,10);
			// Arrow frames change when the value sits at 0 or at the limit.
			int s=values[2]==0?3:2;
			scr.drawSprite((640-w)>>1,y+60,Sprites.GFX_MENU,s,10);
			s=values[2]==values[3]?1:0;
			scr.drawSprite((640+w)>>1,y+60,Sprites.GFX_MENU,s,6);
		}
		int x=40;
		int align=6;
		if ((linesCentered&1l<<i)!=0l)
		{
			x=320;
			align=3;
		}
		if ((smallFont&1l<<i)==0l) scr.drawText(x,y,entries[i],0,align);
		else scr.drawSmallText(x,y,entries[i],0,align);
	}
	
	protected void paintTitle(CLScreen scr)
	{
		super.paintTitle(scr);
		scr.drawSprite(40,42,Sprites.GFX_FACES,ActHero,6);
	}
	
	protected void onClickMain(int x,int y)
	{
		// Row index uses a 40-pixel pitch starting at y=86. The sign test comes before the
		// division because integer division would round small negatives to row 0. A click exactly
		// at x=320 changes nothing.
		int i=y-85-1+offset;
		if (i>=0)
		{
			i/=40;
			if (i==1||i==2)
			{
				if (x>320)
				{
					if (values[2]<values[3])
					{
						values[2]++;
						playSoundResponse();
					}
					else playSoundError();
				}
				else if (x<320)
				{
					if (values[2]>0)
					{
						values[2]--;
						playSoundResponse();
					}
					else playSoundError();
				}
			}
			else
			{
				if (i==4) playSound(onSelect());
				else playSoundError();
			}
		}
	}
}
