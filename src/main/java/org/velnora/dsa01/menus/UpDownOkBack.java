/*
 * Base for a menu whose cursor wraps at both ends, with rows of getLineHeight() pixels and an
 * optional area below them. Tapping a row selects it. A drag may overshoot by 10 pixels and eases
 * back at one pixel per 30 ms once released.
 */
package org.velnora.dsa01.menus;

import org.velnora.dsa01.CLScreen;

abstract class UpDownOkBack extends Empty {
	private static final int MAX_OVERSCROLL_PIXEL=10;
	private static final int AUTO_SCROLL_SPEED=30;
	
	int offset=0;
	int[] colors;
	private int oldOffset=-1;
	private int msOffsetAnimation=0;

	UpDownOkBack(int menu) {
		super(menu);
	}

	@Override
	protected void onUp() {
		// Adding maxEntry keeps the operand non-negative, so from 0 with 4 entries the cursor goes
		// to 3.
		actEntry=(actEntry+maxEntry-1)%maxEntry;
	}

	@Override
	protected void onDown() {
		actEntry=(actEntry+1)%maxEntry;
	}
	
	protected void paintLine(CLScreen s, int y, int i) {
		int c=0;
		if (values!=null) if (values[i]<0) c=1;
		// When a colors array is set, it overrides the colour chosen from negative values.
		if (colors!=null) c=colors[i];
		if (entries!=null) if (i<entries.length) if (entries[i]!=null)
			s.drawText(320,y, entries[i], c, 3);
	}

	protected void paintAdditionalArea(CLScreen s, int y) {
	}
	
	protected int getLineHeight() {
		return 96;
	}
	
	@Override
	protected void paintMain(CLScreen s) {
		int h=getLineHeight();
		// y is the centre of the first row, and the extra area starts at the bottom edge of the
		// last row.
		int y=89+(getLineHeight()>>1)-offset;
		for (int i=0;i<maxEntry;i++) {
			paintLine(s,y,i);
			y+=h;
		}
		paintAdditionalArea(s,y-(getLineHeight()>>1));
	}

	@Override
	protected void onClickMain(int x, int y) {
		// Converts the tap to a content coordinate; with offset 0, y=300 gives 214/96=2, the third
		// row, which is then selected and confirmed.
		y=y-85-1+offset;
		if (y<0) return;
		int a=y/getLineHeight();
		if (a<maxEntry) {
			actEntry=a;
			playSound(onSelect());
		}
	}

	protected int additionalAreaHeight() {
		return 0;
	}
	
	private int getScrollMax() {
		// Ten 96-pixel rows give 960-784=176 pixels of scroll, and content that fits the screen
		// gives 0.
		return Math.max(0, getLineHeight()*maxEntry+additionalAreaHeight()-868+84);
	}

	@Override
	protected void updateDefault(int delta) {
		if (oldOffset<0) {
			msOffsetAnimation+=delta;
			if (offset<0) {
				offset=Math.min(0, offset+msOffsetAnimation/AUTO_SCROLL_SPEED);
				msOffsetAnimation=msOffsetAnimation%AUTO_SCROLL_SPEED;
			}
			else {
				int mo=getScrollMax();
				if (offset>mo) {
					offset=Math.max(mo, offset-msOffsetAnimation/AUTO_SCROLL_SPEED);
					msOffsetAnimation=msOffsetAnimation%AUTO_SCROLL_SPEED;
				}
			}
		}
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
		}
	}

	@Override
	protected void onScrollEnd(int offx, int offy) {
		oldOffset=-1;
		msOffsetAnimation=0;
	}

}
