/*
 * Base for a scrollable menu of 40-pixel rows whose cursor stops at the ends instead of wrapping.
 * A drag may overshoot by up to 10 pixels and then eases back. The start of a drag sets oldOffset
 * as its anchor. While no drag is active, updateDefault moves the offset back into the range 0 to
 * getScrollMax().
 */
package org.velnora.dsa01.menus;

import org.velnora.dsa01.CLScreen;
import org.velnora.dsa01.Sprites;

abstract class UpDownLimitOkBack extends Empty {
	private static final int MAX_OVERSCROLL_PIXEL=10;
	private static final int AUTO_SCROLL_SPEED=30;

	long linesCentered=0;
	int offset=0;
	private int oldOffset=-1;
	private int msOffsetAnimation=0;

	private boolean scrolledToEnd=false;

	UpDownLimitOkBack(int menu) {
		super(menu);
	}

	@Override
	protected void onUp() {
		if (actEntry>0) actEntry--;
	}

	@Override
	protected void onDown() {
		// The cursor advances only while nine rows remain below it, so with 12 entries it stops at
		// 3, and with 9 or fewer it never moves.
		if (actEntry+9<maxEntry) actEntry++;
		if (actEntry+9>=maxEntry) if (!scrolledToEnd) scrolledToEnd=true;
	}

	protected void paintLine(CLScreen s, int y, int i) {
		int c=0;
		if (values!=null)
			if (i<values.length)
				if (values[i]!=0) c=1;
		int x=(i<2?600-maxl:40);
		int f=6;
		// Bit i of linesCentered selects centred font 3 for row i, and bit i of smallFont selects
		// small text for it.
		if ((linesCentered>>i&1)!=0) {
			x=320;
			f=3;
		}
		if ((smallFont>>i&1)==0) s.drawText(x, y, entries[i], c, f);
		else s.drawSmallText(x, y, entries[i], c, f);
	}

	@Override
	protected void paintMain(CLScreen s) {
		int y=87+20-offset;
		if (face>=0) s.drawSprite(26, y+20, Sprites.GFX_FACES, face, 6);
		for (int i=0;i<maxEntry;i++) {
			paintLine(s,y,i);
			y+=40;
		}
	}

	protected int getScrollMax() {
		int mo=40*maxEntry;
		if (linesCentered!=0) mo+=40+16;
		// Content height minus 783 visible pixels; 25 rows give 1000-783=217.
		return Math.max(0, mo-868+84+1);
	}

	@Override
	protected void updateDefault(int delta) {
		int mo=getScrollMax();
		if (oldOffset<0) {
			msOffsetAnimation+=delta;
			if (offset<0) {
				// The offset moves one pixel per 30 ms of accumulated time and the remainder is
				// kept: an offset of -10 after 100 ms becomes -7, with 10 ms left over.
				offset=Math.min(0, offset+msOffsetAnimation/AUTO_SCROLL_SPEED);
				msOffsetAnimation=msOffsetAnimation%AUTO_SCROLL_SPEED;
			}
			else if (offset>mo) {
				offset=Math.max(mo, offset-msOffsetAnimation/AUTO_SCROLL_SPEED);
				msOffsetAnimation=msOffsetAnimation%AUTO_SCROLL_SPEED;
			}
		}
		if (mo<=0) if (!scrolledToEnd) scrolledToEnd=true;
		displayCounter+=delta-1;
		if (displayCounter>2000) if (!scrolledToEnd) scrolledToEnd=true;
	}

	@Override
	protected void onScrollStart() {
		oldOffset=Math.max(offset, 0);
	}

	@Override
	protected void onScroll(int offx, int offy) {
		int mo=getScrollMax();
		if (mo>0) {
			offset=Math.min(mo+MAX_OVERSCROLL_PIXEL,Math.max(-MAX_OVERSCROLL_PIXEL,oldOffset-offy));
			if (!scrolledToEnd) if (offset>=mo) scrolledToEnd=true;
		}
	}

	@Override
	protected void onScrollEnd(int offx, int offy) {
		oldOffset=-1;
		msOffsetAnimation=0;
	}

}
