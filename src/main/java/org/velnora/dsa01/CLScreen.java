/*
 * The states paint into a fixed 640 x 960 buffer through one shared canvas. serviceRepaints resets
 * that canvas to its base state, has the top state paint, then invalidates the view; onDraw then
 * stretches the whole buffer over the view. anchorX and anchorY turn the anchor bits into top-left
 * positions for sprites and text. setClip always restores to the base save before clipping, so
 * each clip replaces the previous one.
 */
package org.velnora.dsa01;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.View;

/**
 * The game's screen: a 640 x 960 back buffer that the states paint into and onDraw scales to
 * the view. Anchors are J2ME's: 1 HCENTER, 2 VCENTER, 4 LEFT, 8 RIGHT, 16 TOP, 32 BOTTOM.
 */
public class CLScreen extends View implements Constants
{
    /**
     * drawText picks a colour by colour & 3; colour 3 is drawn in fake bold as well.
     */
    private static final int[] COLOURS = { 0xff000000, 0xffb00000, 0xff0030a0, 0xff5a2a00 };

    private static final Paint TEXT = new Paint(Paint.ANTI_ALIAS_FLAG);
    private static final Paint SMALL = new Paint(Paint.ANTI_ALIAS_FLAG);

    static
    {
        TEXT.setTextSize(MENU_FONT_HEIGHT_TEXT * 3 / 4);
        TEXT.setTypeface(Typeface.SERIF);
        SMALL.setTextSize(MENU_FONT_HEIGHT_TEXT * 3 / 5);
        SMALL.setTypeface(Typeface.SERIF);
    }

    public final Bitmap buffer = Bitmap.createBitmap(SCREEN_WIDTH, SCREEN_HEIGHT, Bitmap.Config.ARGB_8888);

    CLMIDlet midlet;

    private final Canvas canvas = new Canvas(buffer);
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Rect src = new Rect(), dst = new Rect(), view = new Rect();

    public CLScreen(Context context)
    {
        super(context);
    }

    public static int stringWidth(String s)
    {
        return (int) TEXT.measureText(s);
    }

    public static int smallStringWidth(String s)
    {
        return (int) SMALL.measureText(s);
    }

    public static int stringHeight()
    {
        return MENU_FONT_HEIGHT_TEXT;
    }

    public void setClip(int left, int top, int right, int bottom)
    {
        // Dropping every earlier save first makes the new clip replace the old one instead of
        // narrowing it.
        canvas.restoreToCount(1);
        canvas.save();
        canvas.clipRect(left, top, right, bottom);
    }

    /** Fills the rectangle; both corners are inclusive. */
    public void drawFilledRect(int x1, int y1, int x2, int y2, int argb)
    {
        paint.setColor(argb);
        // The + 1 makes the far corner inclusive: (0, 0) to (639, 959) fills all 640 x 960 pixels.
        canvas.drawRect(Math.min(x1, x2), Math.min(y1, y2), Math.max(x1, x2) + 1, Math.max(y1, y2) + 1, paint);
    }

    public void drawSprite(int x, int y, ISprite sprite, int frame, int anchor)
    {
        sprite.getRects(frame, src, dst);
        x = anchorX(x, sprite.getWidth(frame), anchor);
        y = anchorY(y, sprite.getHeight(frame), anchor);
        // getRects gives the target relative to the anchor point; this offset moves it to its
        // place on the screen.
        dst.offset(x, y);
        paint.setColor(0xff000000);
        canvas.drawBitmap(sprite.getBitmap(), src, dst, paint);
    }

    /** Draws the frame scaled to w x h; a negative w mirrors it. */
    public void drawSpriteScaled(int x, int y, int w, int h, ISprite sprite, int frame, int anchor)
    {
        sprite.getRects(frame, src, dst);
        x = anchorX(x, Math.abs(w), anchor);
        y = anchorY(y, h, anchor);
        canvas.save();
        canvas.translate(x, y);
        if (w < 0)
        {
            // Scaling by a negative factor flips x around the origin. Shifting by -w (the positive
            // width) keeps the mirrored frame in the same box: with w = -40, x 0..40 maps to
            // 40..0.
            canvas.translate(-w, 0);
        }
        canvas.scale(w / (float) sprite.getWidth(frame), h / (float) sprite.getHeight(frame));
        canvas.drawBitmap(sprite.getBitmap(), src, dst, paint);
        // Undoes the translate and scale but keeps the clip set by setClip.
        canvas.restore();
    }

    public void drawText(int x, int y, String s, int colour, int anchor)
    {
        drawText(TEXT, x, y, s, colour, anchor);
    }

    public void drawSmallText(int x, int y, String s, int colour, int anchor)
    {
        drawText(SMALL, x, y, s, colour, anchor);
    }

    private void drawText(Paint p, int x, int y, String s, int colour, int anchor)
    {
        if (s == null)
        {
            return;
        }
        p.setColor(COLOURS[colour & 3]);
        p.setFakeBoldText(colour == 3);
        Paint.FontMetricsInt m = p.getFontMetricsInt();
        x = anchorX(x, (int) p.measureText(s), anchor);
        // Height runs from ascent to descent. Subtracting the negative ascent moves y from the
        // box's top to the baseline that canvas.drawText expects.
        y = anchorY(y, m.descent - m.ascent, anchor) - m.ascent;
        canvas.drawText(s, x, y, p);
    }

    private static int anchorX(int x, int w, int anchor)
    {
        // With anchor 17 (HCENTER | TOP), a width of 100 at x 320 gives a left edge of 270; anchor
        // 20 leaves x as it is.
        return (anchor & 1) != 0 ? x - w / 2 : (anchor & 8) != 0 ? x - w : x;
    }

    private static int anchorY(int y, int h, int anchor)
    {
        return (anchor & 2) != 0 ? y - h / 2 : (anchor & 32) != 0 ? y - h : y;
    }

    /** Paints the top state into the buffer now and shows it. */
    public void serviceRepaints()
    {
        CLState s = midlet == null ? null : midlet.getState();
        if (s != null)
        {
            // Clears any clip left by the last paint, so it cannot cut this frame.
            canvas.restoreToCount(1);
            s.paint(this);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas c)
    {
        view.set(0, 0, getWidth(), getHeight());
        // A null source draws the whole buffer, scaled with bitmap filtering to the view's size.
        c.drawBitmap(buffer, null, view, paint);
    }
}
