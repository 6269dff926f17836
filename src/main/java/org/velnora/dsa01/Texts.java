/*
 * Maps text keys to strings read from the texts.txt asset, which is loaded lazily on the first
 * lookup. A key with no text comes back as the key itself.
 */
package org.velnora.dsa01;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;

/**
 * The game's texts: one English file in the assets, KEY=text a line.
 */
public class Texts
{
    private static HashMap<String, String> texts;

    public static String get(String key)
    {
        if (texts == null)
        {
            load();
        }
        String s = texts.get(key);
        return s != null ? s : key;
    }

    /** The text whose key's trailing number is key's plus i, written with as many digits. */
    public static String getIndexed(String key, int i)
    {
        int end = key.length(), start = end;
        while (start > 0 && Character.isDigit(key.charAt(start - 1)))
        {
            start--;
        }
        // The trailing digits keep their width: KEY_00 with i 12 gives KEY_12. A key with no
        // trailing digits makes parseInt throw.
        String n = Integer.toString(Integer.parseInt(key.substring(start, end)) + i);
        while (n.length() < end - start)
        {
            n = "0" + n;
        }
        return get(key.substring(0, start) + n);
    }

    public static StringBuilder append(StringBuilder sb, String key)
    {
        return sb.append(get(key));
    }

    private static void load()
    {
        HashMap<String, String> map = new HashMap<String, String>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                new ByteArrayInputStream(CLResourceManager.ReadAsset("texts.txt")), "UTF-8")))
        {
            for (String line; (line = in.readLine()) != null;)
            {
                int eq = line.indexOf('=');
                // Skips lines that have no '=', start with '=', or start with '#'. Everything
                // after the first '=' is kept, so a text may itself contain '='.
                if (eq > 0 && !line.startsWith("#"))
                {
                    map.put(line.substring(0, eq), line.substring(eq + 1));
                }
            }
        }
        catch (IOException e)
        {
            throw new IllegalStateException(e);
        }
        // Set only after the whole file has been read, so a failed read leaves texts null and the
        // next get tries again.
        texts = map;
    }
}
