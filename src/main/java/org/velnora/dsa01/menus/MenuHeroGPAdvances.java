/*
 * Lets the acting hero buy or give back special advances with GP, each advance being one bit in a
 * bit set that starts at the hero's byte 15. The constructor picks a list of bit numbers by hero
 * and keeps them in values, with names from entry 0 upward and labels at entries 9, 10, 12 and 15.
 * The GP pool lives in bytes 19 and 20 as a low/high count in units of 20, so onSelect and
 * paintTitle divide it by 20. paintLine draws each cost against the gp that paintTitle last
 * computed.
 */
package org.velnora.dsa01.menus;

import org.velnora.dsa01.CLScreen;
import org.velnora.dsa01.Hero;
import org.velnora.dsa01.Sprites;
import org.velnora.dsa01.Texts;

class MenuHeroGPAdvances extends UpDownOkBack
{
	/**
	 * GP left, cached by paintTitle and read by paintLine.
	 */
	private int gp;
	
	public MenuHeroGPAdvances()
	{
		super(93);
		this.entries=new String[17];
		values=new int[13];

		initMenu("TXT_MENU_HERO_GP_ADVANCES_TITLE1",true);
		// Heroes 0 and 1 get their own lists; any other hero, including 3, gets the general list
		// of eight.
		if (ActHero==0)
		{
			this.entries[maxEntry++]=Texts.getIndexed("TXT_MENU_HERO_GP_ADVANCES_3",0);
			this.entries[maxEntry++]=Texts.getIndexed("TXT_MENU_HERO_GP_ADVANCES_3",1);
			this.entries[maxEntry++]=Texts.getIndexed("TXT_MENU_HERO_GP_ADVANCES_3",2);
			this.entries[maxEntry++]=Texts.getIndexed("TXT_MENU_HERO_GP_ADVANCES_3",3);
			this.entries[maxEntry++]=Texts.getIndexed("TXT_MENU_HERO_GP_ADVANCES_3",4);
			values[0]=4;
			values[1]=5;
			values[2]=6;
			values[3]=7;
			values[4]=8;
		}
		else if (ActHero==1)
		{
			this.entries[maxEntry++]=Texts.getIndexed("TXT_MENU_HERO_GP_ADVANCES_4",0);
			this.entries[maxEntry++]=Texts.getIndexed("TXT_MENU_HERO_GP_ADVANCES_4",1);
			this.entries[maxEntry++]=Texts.getIndexed("TXT_MENU_HERO_GP_ADVANCES_4",2);
			this.entries[maxEntry++]=Texts.getIndexed("TXT_MENU_HERO_GP_ADVANCES_4",3);
			values[0]=5;
			values[1]=6;
			values[2]=7;
			values[3]=8;
		}
		else
		{
			this.entries[maxEntry++]=Texts.getIndexed("TXT_MENU_HERO_GP_ADVANCES_0",0);
			this.entries[maxEntry++]=Texts.getIndexed("TXT_MENU_HERO_GP_ADVANCES_0",1);
			this.entries[maxEntry++]=Texts.getIndexed("TXT_MENU_HERO_GP_ADVANCES_0",2);
			this.entries[maxEntry++]=Texts.getIndexed("TXT_MENU_HERO_GP_ADVANCES_0",3);
			this.entries[maxEntry++]=Texts.getIndexed("TXT_MENU_HERO_GP_ADVANCES_0",4);
			this.entries[maxEntry++]=Texts.getIndexed("TXT_MENU_HERO_GP_ADVANCES_0",5);
			this.entries[maxEntry++]=Texts.getIndexed("TXT_MENU_HERO_GP_ADVANCES_0",6);
			this.entries[maxEntry++]=Texts.getIndexed("TXT_MENU_HERO_GP_ADVANCES_0",7);
			values[0]=0;
			values[1]=1;
			values[2]=2;
			values[3]=4;
			values[4]=5;
			values[5]=6;
			values[6]=7;
			values[7]=8;
		}
		this.entries[12]=Texts.get("TXT_MENU_HERO_GP_ADVANCES_LEFT3");
		this.entries[15]=Texts.get("TXT_MENU_HERO_GP_ADVANCES_TITLE2");
		this.entries[10]=Texts.get("TXT_MENU_HERO_GP_ADVANCES_LEFT2");
		this.entries[9]=Texts.get("TXT_MENU_HERO_GP_ADVANCES_LEFT1");
		buttons[4]=18;
	}
	
	protected boolean onSelect()
	{
		int base=ActHero*384;
		// Bit number of the chosen advance: its byte is base+15+(val>>3) and its mask 1<<(val&7).
		int val=values[actEntry];
		int base_gp=4;
		if (val==8) base_gp=4;
		if (val==4) base_gp=6;
		if (val==7) base_gp=3;
		if (val==6) base_gp=7;
		// Advance 5 cannot be toggled for hero 3; paintLine shows it with a cost of 0 and the
		// unaffordable frame.
		if (val==5)
		{
			base_gp=5;
			if (ActHero==3) return (false);
		}
		int gain=0;
		// Adding subtracts base_gp and also charges and sets any missing prerequisite. If the pool
		// would go negative, it returns false before anything is written.
		if ((Hero.HeroValues[base+15+(val>>3)]&(1<<(val&7)))==0)
		{
			//add
			gain=-base_gp+((Hero.HeroValues[384*ActHero+19]&0xff)|(Hero.HeroValues[384*ActHero+20]<<8))/20;
			if (gain<0) return (false);
			// Advance 7 needs advance 6. With 15 GP and bit 6 clear, 15-3-7 leaves 5 GP, and both
			// bits get set.
			if (val==7)
			{
				if ((Hero.HeroValues[base+15]&0x40)==0)
				{
					gain-=7;
					if (gain<0) return (false);
					Hero.HeroValues[base+15]^=0x40;
				}
				Hero.HeroValues[base+15]^=0x80;
			}
			else if (val==1)
			{
				if ((Hero.HeroValues[base+15]&1)==0)
				{
					gain-=4;
					if (gain<0) return (false);
					Hero.HeroValues[base+15]^=1;
				}
				Hero.HeroValues[base+15]^=2;
			}
			else if (val==2)
			{
				if ((Hero.HeroValues[base+15]&1)==0)
				{
					gain-=8;
					if (gain<0) return (false);
					Hero.HeroValues[base+15]^=1;
					Hero.HeroValues[base+15]^=2;
				}
				else if ((Hero.HeroValues[base+15]&2)==0)
				{
					gain-=4;
					if (gain<0) return (false);
					Hero.HeroValues[base+15]^=2;
				}
				Hero.HeroValues[base+15]^=4;
			}
			else Hero.HeroValues[base+15+(val>>3)]^=(1<<(val&7));
		}
		else
		{
			//remove
			gain=base_gp+((Hero.HeroValues[384*ActHero+19]&0xff)|(Hero.HeroValues[384*ActHero+20]<<8))/20;
			if ((val==6)&&((Hero.HeroValues[base+15]&0x80)!=0))
			{
				gain+=3;
				Hero.HeroValues[base+15]^=0x80;
			}
			if ((val==0)&&((Hero.HeroValues[base+15]&2)!=0))
			{
				gain+=4;
				Hero.HeroValues[base+15]^=2;
			}
			if (((val==0)||(val==1))&&((Hero.HeroValues[base+15]&4)!=0))
			{
				gain+=4;
				Hero.HeroValues[base+15]^=4;
			}

			Hero.HeroValues[base+15+(val>>3)]^=(1<<(val&7));
		}
		// Written back as gain*20 in low and high bytes, so the raw pool becomes a multiple of 20.
		Hero.HeroValues[384*ActHero+19]=(byte)(gain*20);
		Hero.HeroValues[384*ActHero+20]=(byte)((gain*20)>>8);
		return (true);
	}
	
	protected void onContinue()
	{
		// The state beneath must be a MenuHeroGPMenu, or the cast throws.
		midlet.popState();
		((MenuHeroGPMenu)midlet.getState()).select(2);
	}
	
	protected void onHelp()
	{
		// The help text is indexed by the advance's bit number, not by its line.
		midlet.pushState(MenuInfo.Create(entries[actEntry&0xf],Texts.getIndexed("TXT_MENU_HERO_INFO_INFO_SF00",values[actEntry&0xf])));
	}
	
	protected void paintTitle(CLScreen scr)
	{
		int base=ActHero*384;
		scr.drawText(40,48,title,entries[16]!=null?1:3,6);
		gp=((Hero.HeroValues[384*ActHero+19]&0xff)|(Hero.HeroValues[384*ActHero+20]<<8))/20;
		if ((type==92)&&(gp>Hero.HeroValues[base+14])) gp=Hero.HeroValues[base+14];
		int ap=(Hero.HeroValues[384*ActHero+37]&0xff)|(Hero.HeroValues[384*ActHero+38]<<8);
		scr.drawText(600,48,""+gp+entries[15],gp>0?2:1,10);
	}

	protected void paintLine(CLScreen scr,int y,int i)
	{
		// Each 192-pixel line puts the name 48 above y and the cost 48 below it.
		y-=48;
		int base=ActHero*384;
		scr.drawText(40+280,y,entries[i],0,3);
		y+=96;
		int val=values[i];
		int s=8;
		int h=1;
		// Sprite frame is 8, plus 2 when owned and plus 1 when gp is below the cost. Owned
		// advances get cost 0, so they never count as unaffordable.
		if ((Hero.HeroValues[base+15+(val>>3)]&(1<<(val&7)))!=0)
		{
			s+=2;
			h=0;
		}
		if (val==0)
		{
			int c=4*h;
			if (gp<c) s++;
			scr.drawText(600,y,"4"+entries[15],gp<c?1:0,10);
		}
		else if (val==1)
		{
			int c=0;
			if ((Hero.HeroValues[base+15]&1)!=0) c=4*h;
			else c=8*h;
			if (gp<c) s++;
			scr.drawText(600,y,"+4"+entries[15],gp<c?1:0,10);
		}
		else if (val==2)
		{
			int c=0;
			if ((Hero.HeroValues[base+15]&2)!=0) c=4*h;
			else if ((Hero.HeroValues[base+15]&1)!=0) c=8*h;
			else c=12*h;
			if (gp<c) s++;
			scr.drawText(600,y,"+4"+entries[15],gp<c?1:0,10);
		}
		else if (val==4)
		{
			int c=6*h;
			if (gp<c) s++;
			scr.drawText(600,y,"6"+entries[15],gp<c?1:0,10);
		}
		else if (val==5)
		{
			int c=5*h;
			if ((gp<c)||(ActHero==3)) s++;
			scr.drawText(600,y,(ActHero==3?"0":"5")+entries[15],gp<c?1:0,10);
		}
		else if (val==8)
		{
			int c=4*h;
			if (gp<c) s++;
			scr.drawText(600,y,"4"+entries[15],gp<c?1:0,10);
		}
		else if (val==6)
		{
			int c=7*h;
			if (gp<c) s++;
			scr.drawText(600,y,"7"+entries[15],gp<c?1:0,10);
		}
		else if (val==7)
		{
			int c=0;
			if ((Hero.HeroValues[base+15]&0x40)!=0) c=3*h;
			else c=10*h;
			if (gp<c) s++;
			scr.drawText(600,y,"+3"+entries[15],gp<c?1:0,10);
		}
		
		scr.drawSprite(177+143,y,Sprites.GFX_MENU,s,3);
	}
	
	protected int getLineHeight() { return (192); }
	
	protected void onClickMain(int x,int y)
	{
		int hh=getLineHeight();
		int i=y-85-1+offset;
		if (i>=0)
		{
			int i0=i%hh;
			i/=hh;
			if (i<maxEntry)
			{
				// upper half of a line opens the help, lower half toggles the advance
				if (i0<96)
				{
					actEntry=i;
					onHelp();
					playSoundResponse();
				}
				else
				{
					actEntry=i;
					playSound(onSelect());
				}
			}
		}
	}
}
