package com.evlarex.doooly;

import com.evlarex.doooly.stub.StubServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The start: Robolectric hosts the app, against the backend set by -Ddoooly.server=URL or else the
 * stand-in (stubs/server) started here. Launches the launcher activity, runs the main looper in
 * real time and prints the screen (and saves target/screens/NNN.png) after each change, during a
 * wait too. Commands on standard input, one a line: tap TEXT-OR-ID, type ID TEXT, scroll
 * TEXT-OR-ID (swipes up the list holding it), pull TEXT-OR-ID (pulls it down), back, wait MS,
 * screen, relaunch (the app started again on this install), quit, and grant NAME (gives the app
 * android.permission.NAME, as the user would when asked).
 */
public class Start {

    public static void main(String[] args) throws Exception {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        System.setProperty("java.io.tmpdir", new File("target/tmp").getAbsolutePath());
        new File("target/tmp").mkdirs();
        // AMap's SDKs call home: keep this JVM off the outside network, the local backend reachable
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "9");
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", "9");
        System.setProperty("http.nonProxyHosts", "localhost|127.0.0.1");
        System.setProperty("doooly.start", "true");
        if (System.getProperty("doooly.server") == null) {
            StubServer server = StubServer.start(0);
            System.setProperty("doooly.server", server.url());
            System.out.println("(backend stand-in at " + server.url() + ")");
        }
        Result result = JUnitCore.runClasses(Session.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Session {

        private static final String EOF = "\u0000eof";

        @Test
        public void run() throws Exception {
            final LinkedBlockingQueue<String> commands = new LinkedBlockingQueue<>();
            Thread reader = new Thread(() -> {
                try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"))) {
                    for (String line; (line = in.readLine()) != null; ) {
                        commands.add(line.trim());
                    }
                } catch (Exception ignored) {
                    // no input: the session ends
                }
                commands.add(EOF);
            });
            reader.setDaemon(true);
            AppDriver app = new AppDriver();
            app.launch();
            reader.start();
            String shown = null;
            int shots = 0;
            long last = System.currentTimeMillis();
            long waitUntil = 0;
            while (true) {
                long now = System.currentTimeMillis();
                app.settle(now - last);
                last = now;
                for (String toast : app.takeToasts()) {
                    System.out.println("(toast) " + toast);
                }
                String screen = app.screen();
                if (!screen.equals(shown)) {
                    shown = screen;
                    File png = new File(String.format("target/screens/%03d.png", ++shots));
                    app.savePng(png);
                    System.out.print(screen);
                    System.out.println("   (" + png + ")");
                }
                if (System.currentTimeMillis() < waitUntil) {
                    Thread.sleep(20);
                    continue;
                }
                String command = commands.poll(50, java.util.concurrent.TimeUnit.MILLISECONDS);
                if (command == null || command.isEmpty()) {
                    continue;
                }
                if (command.equals(EOF) || command.equals("quit")) {
                    return;
                }
                String[] parts = command.split(" ", 3);
                switch (parts[0]) {
                    case "tap":
                        if (!app.tap(command.substring(4))) {
                            System.out.println("(nothing shown as " + command.substring(4) + ")");
                        }
                        break;
                    case "type":
                        if (parts.length < 3 || !app.type(parts[1], parts[2])) {
                            System.out.println("(no text field " + (parts.length > 1 ? parts[1] : "") + ")");
                        }
                        break;
                    case "grant":
                        app.grant("android.permission." + parts[1]);
                        break;
                    case "scroll":
                        if (!app.scroll(command.substring(7))) {
                            System.out.println("(nothing shown as " + command.substring(7) + ")");
                        }
                        break;
                    case "pull":
                        if (!app.pull(command.substring(5))) {
                            System.out.println("(nothing shown as " + command.substring(5) + ")");
                        }
                        break;
                    case "relaunch":
                        app = new AppDriver();
                        app.launch();
                        break;
                    case "back":
                        app.back();
                        break;
                    case "wait":
                        waitUntil = System.currentTimeMillis() + Long.parseLong(parts[1]);
                        break;
                    case "screen":
                        System.out.print(app.screen());
                        break;
                    default:
                        System.out.println("(commands: tap TEXT-OR-ID, type ID TEXT, scroll TEXT-OR-ID, pull TEXT-OR-ID, back, wait MS, screen, grant NAME, relaunch, quit)");
                }
                // the host's own time for a command is not the app's
                last = System.currentTimeMillis();
            }
        }
    }
}
