/*
 * A stand-in for the game's account server, which is not rebuilt. It takes the final games the
 * game uploads: POST /upload with the multipart fields campaign, id, gamename and file. The CRC32
 * at bytes 370..373 of the file (big-endian, computed with those four bytes zeroed) must match;
 * the file is then stored as FOLDER/ID/GAMENAME and 200 answered. A bad CRC or a missing field
 * answers 400. Start it on a loopback port:
 *
 *     java stubs/org/velnora/account/AccountServer.java PORT FOLDER
 */
package org.velnora.account;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.CRC32;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class AccountServer
{
    /** Starts the stand-in on the loopback port (0: a free one), storing under folder. */
    public static HttpServer Start(int port, File folder) throws IOException
    {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/upload", ex -> {
            try
            {
                answer(ex, upload(ex, folder));
            }
            catch (IOException e)
            {
                answer(ex, 500);
            }
        });
        server.start();
        return server;
    }

    private static int upload(HttpExchange ex, File folder) throws IOException
    {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (!"POST".equals(ex.getRequestMethod()) || type == null || !type.contains("boundary="))
        {
            return 400;
        }
        Map<String, String> parts = parts(ex.getRequestBody().readAllBytes(), type.substring(type.indexOf("boundary=") + 9));
        String id = parts.get("id"), name = parts.get("gamename"), file = parts.get("file");
        if (parts.get("campaign") == null || id == null || name == null || file == null
                || !id.matches("-?\\d+") || !name.matches("\\w+"))
        {
            return 400;
        }
        byte[] save = file.getBytes(StandardCharsets.ISO_8859_1);
        if (save.length < 374 || Crc(save) != ((save[370] & 0xff) << 24 | (save[371] & 0xff) << 16
                | (save[372] & 0xff) << 8 | save[373] & 0xff))
        {
            return 400;
        }
        File dir = new File(folder, id);
        dir.mkdirs();
        Files.write(new File(dir, name).toPath(), save);
        return 200;
    }

    /** The CRC32 of a savegame, computed with bytes 370..373 zeroed. */
    public static int Crc(byte[] save)
    {
        byte[] b = save.clone();
        b[370] = b[371] = b[372] = b[373] = 0;
        CRC32 crc = new CRC32();
        crc.update(b);
        return (int) crc.getValue();
    }

    /** The multipart parts by name; bytes kept one to one as ISO-8859-1 characters. */
    private static Map<String, String> parts(byte[] body, String boundary)
    {
        Map<String, String> parts = new HashMap<String, String>();
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split("--" + boundary))
        {
            int head = part.indexOf("\r\n\r\n"), name = part.indexOf("name=\"");
            if (head > 0 && name > 0 && name < head && part.endsWith("\r\n"))
            {
                parts.put(part.substring(name + 6, part.indexOf('"', name + 6)), part.substring(head + 4, part.length() - 2));
            }
        }
        return parts;
    }

    private static void answer(HttpExchange ex, int code) throws IOException
    {
        byte[] body = (code == 200 ? "stored" : "refused").getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody())
        {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException
    {
        Start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("account stand-in on port " + args[0] + ", storing in " + args[1]);
    }
}
