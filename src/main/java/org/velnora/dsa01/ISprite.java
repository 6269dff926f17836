package org.velnora.dsa01;

import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * A set of frames cut from one image.
 */
public interface ISprite
{
    int getWidth(int frame);

    int getHeight(int frame);

    void load();

    void unload();

    /** The image the frames are cut from, loaded when needed. */
    Bitmap getBitmap();

    /** The frame's rectangle in the image, and its box relative to the anchor's top left. */
    void getRects(int frame, Rect source, Rect target);
}
