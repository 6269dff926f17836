package org.velnora.dsa01;

import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * Frames cut from a source sprite's image by a table of eight shorts a frame: source x, y, w, h,
 * then the target left, top, right, bottom relative to the anchor point. getWidth and getHeight
 * give the target's right and bottom.
 */
public class CLArraySprite implements ISprite
{
    protected final ISprite source;
    protected short[] table;

    public CLArraySprite(ISprite source, short[] table)
    {
        this.source = source;
        this.table = table;
    }

    protected short[] getTable()
    {
        return table;
    }

    public int getWidth(int frame)
    {
        return getTable()[frame * 8 + 6];
    }

    public int getHeight(int frame)
    {
        return getTable()[frame * 8 + 7];
    }

    public void load()
    {
        source.load();
    }

    public void unload()
    {
        source.unload();
    }

    public Bitmap getBitmap()
    {
        return source.getBitmap();
    }

    public void getRects(int frame, Rect src, Rect target)
    {
        short[] t = getTable();
        int i = frame * 8;
        src.set(t[i], t[i + 1], t[i] + t[i + 2], t[i + 1] + t[i + 3]);
        target.set(t[i + 4], t[i + 5], t[i + 6], t[i + 7]);
    }
}
