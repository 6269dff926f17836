/*
 * Builds CLArraySprite's frame table lazily. The first getTable call inflates the asset file,
 * packs its bytes pairwise into shorts and caches them; later calls return the cached table. The
 * parent's getWidth, getHeight and getRects all read through getTable, so the file is read only
 * when a frame is first needed.
 */
package org.velnora.dsa01;

import java.util.zip.Inflater;

/**
 * Frames cut from a source sprite, their rectangles read from a zlib-deflated .dat file in the
 * assets: big-endian shorts, eight a frame as in CLArraySprite.
 */
public class CLDeflatedSprite extends CLArraySprite
{
    private final String file;

    public CLDeflatedSprite(ISprite source, String file)
    {
        super(source, null);
        this.file = file;
    }

    @Override
    protected short[] getTable()
    {
        if (table == null)
        {
            try
            {
                Inflater inflater = new Inflater();
                inflater.setInput(CLResourceManager.ReadAsset(file));
                java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                while (!inflater.finished())
                {
                    int n = inflater.inflate(buf);
                    // A truncated stream produces nothing while still wanting input. Breaking here
                    // stops the loop from spinning, and the table keeps whatever was inflated so
                    // far.
                    if (n == 0 && inflater.needsInput())
                    {
                        break;
                    }
                    out.write(buf, 0, n);
                }
                inflater.end();
                byte[] b = out.toByteArray();
                // An odd trailing byte is dropped.
                short[] t = new short[b.length / 2];
                for (int i = 0; i < t.length; i++)
                {
                    // Masking the low byte stops a value like 0x80 from sign-extending over the
                    // high byte; bytes 0x01, 0x2c give 300.
                    t[i] = (short) ((b[i * 2] << 8) | (b[i * 2 + 1] & 0xff));
                }
                table = t;
            }
            catch (java.util.zip.DataFormatException e)
            {
                throw new IllegalStateException(file, e);
            }
        }
        return table;
    }
}
