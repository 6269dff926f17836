/*
 * Shows the magic effects on one unit as pages, one per active effect, and the continue action
 * moves to the next page. The constructor stores the unit, counts the pages and builds the first
 * one. Each continue increments values[10] and rebuilds the page. computeUnitMagic checks seven
 * sources in a fixed order: six slots of game.unitValues and the unit's support value. The page
 * index picks the n-th source that is present. Each page fills entries with labels and options[20]
 * onward with value strings, and the first character of each value string sets its colour when
 * drawn.
 */
package org.velnora.dsa01.menus;

import org.velnora.dsa01.CLScreen;
import org.velnora.dsa01.Texts;

public class MenuUnitMagic extends UpDownOkBack {
	public MenuUnitMagic(int unit) {
		super(148);

		// Page data lives in options[20] and above and in values[10] to values[12], so these
		// arrays are sized past the visible rows.
		entries=new String[10];
		values=new int[13];
		options=new String[30];
		initMenu(null, true);

		// values[10]: current page, values[11]: unit, values[12]: number of pages
		values[11]=unit;
		computeUnitMagic();
		// buttons[4] is set only when there is more than one page to cycle through.
		if (values[12]>1) buttons[4]=18;
	}
	
	@Override
	protected boolean onSelect() {
		midlet.popStatePreserveKeys(true);
		return true;
	}
	
	@Override
	protected void onContinue() {
		// The counter is not wrapped here; computeUnitMagic reduces it modulo the page count.
		values[10]++;
		computeUnitMagic();
	}

	@Override
	protected void paintLine(CLScreen s, int y, int i) {
		// A leading "+" or "*" gives colour 2 and a leading "-" gives colour 1; the "-" test comes
		// last, so it wins, and any other value keeps colour 0. Fields that are negated therefore
		// show in colour 1 when the stored value is positive.
		int c=(options[i+20].startsWith("+")?2:0);
		c=(options[i+20].startsWith("*")?2:c);
		c=(options[i+20].startsWith("-")?1:c);
		s.drawText(40, y, entries[i], 0, 6);
		s.drawText(600, y, options[i+20], c, 10);
	}

	private void computeUnitMagic() {
		int n=values[12];
		int unit=values[11];
		// The page count is computed only while values[12] is still zero and is then reused for
		// later pages; its seven tests follow the same order as the page blocks below.
		if (n==0) {
			if (game.unitValues[7392+unit]!=0) n++;
			if (game.unitValues[12320+unit]!=0) n++;
			if (game.unitValues[8736+unit]!=0) n++;
			if (game.unitValues[7840+unit]!=0) n++;
			if (game.unitValues[7616+unit]!=0) n++;
			if (game.unitValues[10080+unit]!=0) n++;
			if (game.isUnitSupported(unit)>0) n++;
			values[12]=n;
		}
				
		while (values[10]<0) values[10]+=n;
		n=values[10]%n;
		
		// Each block whose slot is nonzero takes one page index and decrements n when it is not
		// the page shown. For example, with only slot 12320 and support active, index 1 skips this
		// block, drops to 0 in the next one, and the support page is shown.
		if (game.unitValues[7392+unit]!=0) {
			if (n==0) {
				initMenu("TXT_MENU_UNIT_MAGIC_TITLE0", true);
				
				entries[0]=Texts.getIndexed("TXT_MENU_UNIT_MAGIC_TEXT00",0);
				entries[1]=Texts.getIndexed("TXT_MENU_UNIT_MAGIC_TEXT00",1);
				entries[2]=Texts.getIndexed("TXT_MENU_UNIT_MAGIC_TEXT00",2);
				entries[3]=Texts.getIndexed("TXT_MENU_UNIT_MAGIC_TEXT00",3);
				entries[4]=Texts.getIndexed("TXT_MENU_UNIT_MAGIC_TEXT00",4);
				actEntry=0;
				maxEntry=5;
				
				options[20]="*2";
				options[21]="+2";
				options[22]="-2";
				options[23]="+2";
				options[24]=String.valueOf(game.unitValues[7392+unit]);
				return;
			}
			n--;
		}

		if (game.unitValues[12320+unit]!=0) {
			if (n==0) {
				initMenu("TXT_MENU_UNIT_MAGIC_TITLE1", true);
				
				entries[0]=Texts.getIndexed("TXT_MENU_UNIT_MAGIC_TEXT10",0);
				entries[1]=Texts.getIndexed("TXT_MENU_UNIT_MAGIC_TEXT10",1);
				entries[2]=Texts.getIndexed("TXT_MENU_UNIT_MAGIC_TEXT10",2);
				entries[3]=Texts.getIndexed("TXT_MENU_UNIT_MAGIC_TEXT10",3);
				actEntry=0;
				maxEntry=4;
				
				int m=game.unitValues[12544+unit];
				// m is split into three near-equal parts that sum to m when m is zero or more; m=7
				// gives +3, +2, +2.
				options[20]="+"+String.valueOf((m+2)/3);
				options[21]="+"+String.valueOf((m+1)/3);
				options[22]="+"+String.valueOf((m+0)/3);
				options[23]=String.valueOf(game.unitValues[12320+unit]);
				return;
			}
			n--;
		}

		if (game.unitValues[8736+unit]!=0) {
			if (n==0) {
				initMenu("TXT_MENU_UNIT_MAGIC_TITLE2", true);
				
				entries[0]=Texts.getIndexed("TXT_MENU_UNIT_MAGIC_TEXT20",0);
				entries[1]=Texts.getIndexed("TXT_MENU_UNIT_MAGIC_TEXT20",1);
				entries[2]=Texts.getIndexed("TXT_MENU_UNIT_MAGIC_TEXT20",2);
				actEntry=0;
				maxEntry=3;
				
				options[20]=String.valueOf(-game.unitValues[8960+unit]);
				options[21]=String.valueOf(-game.unitValues[9184+unit]);
				options[22]=String.valueOf(game.unitValues[8736+unit]);
				return;
			}
			n--;
		}

		if (game.unitValues[7840+unit]!=0) {
			if (n==0) {
				initMenu("TXT_MENU_UNIT_MAGIC_TITLE3", true);
				
				entries[0]=Texts.getIndexed("TXT_MENU_UNIT_MAGIC_TEXT30",0);
				entries[1]=Texts.getIndexed("TXT_MENU_UNIT_MAGIC_TEXT30",1);
				actEntry=0;
				maxEntry=2;
				
				options[20]=String.valueOf(-game.unitValues[8064+unit])+Texts.get("TXT_MENU_UNIT_MAGIC_TEXT");
				options[21]=String.valueOf(game.unitValues[7840+unit]);
				return;
			}
			n--;
		}
		
		if (game.unitValues[7616+unit]!=0) {
			if (n==0) {
				initMenu("TXT_MENU_UNIT_MAGIC_TITLE4", true);
				
				entries[0]=Texts.getIndexed("TXT_MENU_UNIT_MAGIC_TEXT40",0);
				entries[1]=Texts.getIndexed("TXT_MENU_UNIT_MAGIC_TEXT40",1);
				actEntry=0;
				maxEntry=2;
				
				options[20]="+"+String.valueOf(game.unitValues[13664+unit]);
				options[21]=String.valueOf(game.unitValues[7616+unit]);
				return;
			}
			n--;
		}
		
		if (game.unitValues[10080+unit]!=0) {
			if (n==0) {
				initMenu("TXT_MENU_UNIT_MAGIC_TITLE5", true);
				
				entries[0]=Texts.getIndexed("TXT_MENU_UNIT_MAGIC_TEXT50",0);
				entries[1]=Texts.getIndexed("TXT_MENU_UNIT_MAGIC_TEXT50",1);
				actEntry=0;
				maxEntry=2;
				
				options[20]=Texts.get("TXT_MENU_UNIT_MAGIC_POISON")+Texts.get("TXT_MENU_UNIT_MAGIC_TEXT");
				options[21]=String.valueOf(game.unitValues[10080+unit]);
				return;
			}
			n--;
		}
		
		int supported=game.isUnitSupported(unit);
		if (supported>0) {
			if (n==0) {
				initMenu("TXT_MENU_UNIT_MAGIC_TITLE6", true);
				
				entries[0]=Texts.getIndexed("TXT_MENU_UNIT_MAGIC_TEXT60",0);
				actEntry=0;
				maxEntry=1;

				options[20]="+"+String.valueOf(supported)+"%";
				return;
			}
			n--;
		}
	}
}
