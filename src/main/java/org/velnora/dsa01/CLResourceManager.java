package org.velnora.dsa01;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

/**
 * Files, assets, random numbers, the user's language, links and the account server.
 */
public class CLResourceManager
{
    private static final String[] LANGUAGES = { "de", "en", "fr", "es", "it", "nl", "pt" };

    /** The account server's address; the setting dsa.server points it elsewhere. */
    public static String ServerURL = System.getProperty("dsa.server", "http://localhost:8080/");

    /** Index of the user's language in de, en, fr, es, it, nl, pt; en when it is none of them. */
    public static int UserLanguage = 1;

    private static final java.util.Random random = new java.util.Random();

    private static Context context;

    public static void Init(Context c)
    {
        context = c;
        String lang = Locale.getDefault().getLanguage();
        for (int i = 0; i < LANGUAGES.length; i++)
        {
            if (LANGUAGES[i].equals(lang))
            {
                UserLanguage = i;
            }
        }
    }

    /** A random number from 0 to n - 1. */
    public static int Random(int n)
    {
        return random.nextInt(n);
    }

    /** The app file's bytes, or null when it can't be read. */
    public static byte[] ReadFile(String name)
    {
        try (InputStream in = context.openFileInput(name))
        {
            return readAll(in);
        }
        catch (IOException e)
        {
            return null;
        }
    }

    public static boolean WriteFile(String name, byte[] data)
    {
        try (OutputStream out = context.openFileOutput(name, Context.MODE_PRIVATE))
        {
            out.write(data);
            return true;
        }
        catch (IOException e)
        {
            return false;
        }
    }

    public static boolean DeleteFile(String name)
    {
        return context.deleteFile(name);
    }

    /** The names of the app files. */
    public static String[] ListFiles()
    {
        return context.fileList();
    }

    public static byte[] ReadAsset(String name)
    {
        try (InputStream in = context.getAssets().open(name))
        {
            return readAll(in);
        }
        catch (IOException e)
        {
            throw new IllegalStateException("missing asset " + name, e);
        }
    }

    /** The names of the files in an assets folder. */
    public static String[] ListAssets(String folder)
    {
        try
        {
            return context.getAssets().list(folder);
        }
        catch (IOException e)
        {
            return new String[0];
        }
    }

    static Bitmap ReadImage(String name)
    {
        byte[] b = ReadAsset(name);
        return BitmapFactory.decodeByteArray(b, 0, b.length);
    }

    public static void OpenURL(String url)
    {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Posts the fields and the file as multipart form data to the account server's URL + name.
     * Returns the response's bytes, or null on any failure.
     */
    public static byte[] InternetRequestFormFile(String name, String[] fields, String[] datas, byte[] file)
    {
        String boundary = "----dsa" + Long.toHexString(System.nanoTime());
        try
        {
            HttpURLConnection c = (HttpURLConnection) new URL(ServerURL + name).openConnection();
            c.setConnectTimeout(5000);
            c.setReadTimeout(10000);
            c.setDoOutput(true);
            c.setRequestMethod("POST");
            c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            for (int i = 0; i < fields.length; i++)
            {
                body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fields[i]
                        + "\"\r\n\r\n" + datas[i] + "\r\n").getBytes("UTF-8"));
            }
            body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"savegame\"\r\n"
                    + "Content-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
            body.write(file);
            body.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
            try (OutputStream out = c.getOutputStream())
            {
                body.writeTo(out);
            }
            if (c.getResponseCode() != 200)
            {
                return null;
            }
            try (InputStream in = c.getInputStream())
            {
                return readAll(in);
            }
        }
        catch (IOException e)
        {
            return null;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0;)
        {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
