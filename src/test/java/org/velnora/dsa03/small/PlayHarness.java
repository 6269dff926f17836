package org.velnora.dsa03.small;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.nio.file.Files;

import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.velnora.account.AccountServer;
import org.velnora.dsa01.CLResourceManager;

import com.sun.net.httpserver.HttpServer;

/**
 * The start harness: starts Play and reads lines from the file named by -Dplay.script ("-" for
 * stdin), printing what each did. It does nothing in a plain test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayHarness
{
    @Test
    public void play() throws Exception
    {
        String script = System.getProperty("play.script");
        Assume.assumeTrue(script != null);
        // The account stand-in on a free loopback port, unless -Ddsa.server points elsewhere.
        if (System.getProperty("dsa.server") == null)
        {
            File folder = Files.createTempDirectory("accounts").toFile();
            HttpServer server = AccountServer.Start(0, folder);
            CLResourceManager.ServerURL = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            System.out.println("account stand-in at " + CLResourceManager.ServerURL + ", storing in " + folder);
        }
        Driver driver = new Driver();
        System.out.println("started -> " + driver.states());
        try (BufferedReader in = new BufferedReader(script.equals("-") ? new InputStreamReader(System.in) : new FileReader(script)))
        {
            for (String line; (line = in.readLine()) != null;)
            {
                String said = driver.run(line);
                if (!said.isEmpty())
                {
                    System.out.println(said);
                }
            }
        }
    }
}
