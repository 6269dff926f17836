/*
 * Every frame has the same size, the image's size divided by the grid. getWidth, getHeight and
 * getRects go through getBitmap, which loads the PNG on its first call; unload drops it, so the
 * next use reads the file again.
 */
package org.velnora.dsa01;

import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * A PNG from the assets cut into a grid of cols x rows frames, loaded on first use.
 */
public class CLSprite implements ISprite
{
    private final int cols, rows;
    private final String file;
    private Bitmap bitmap;

    public CLSprite(int cols, int rows, String file)
    {
        this.cols = cols;
        this.rows = rows;
        this.file = file;
    }

    public int getWidth(int frame)
    {
        // The frame number plays no part: all frames are the same size.
        return getBitmap().getWidth() / cols;
    }

    public int getHeight(int frame)
    {
        return getBitmap().getHeight() / rows;
    }

    public void load()
    {
        if (bitmap == null)
        {
            bitmap = CLResourceManager.ReadImage(file);
        }
    }

    public void unload()
    {
        bitmap = null;
    }

    public Bitmap getBitmap()
    {
        load();
        return bitmap;
    }

    public void getRects(int frame, Rect source, Rect target)
    {
        int w = getWidth(frame), h = getHeight(frame);
        // Frames are numbered row by row. With 4 columns, frame 5 sits in column 1, row 1; the
        // modulo wraps numbers past the last row back to the top.
        int x = (frame % cols) * w, y = (frame / cols % rows) * h;
        source.set(x, y, x + w, y + h);
        // The target starts at 0, 0, so drawSprite's anchor offset sets the frame's top-left
        // corner.
        target.set(0, 0, w, h);
    }
}
