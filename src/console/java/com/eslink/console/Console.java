package com.eslink.console;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

/**
 * Starts the app under Robolectric as the launcher does and plays the web page's part, one command a line,
 * from a file named on the command line or from standard input:
 * <pre>
 *   Service action [json args]   calls the plugin through the Cordova bridge, as cordova.exec does
 *   js method argument           calls the current screen's JavaScript interface, as its page would
 *   dialog positive|negative|n   clicks a button, or item n, of the dialog on top
 *   picture [a.jpg b.jpg ...]    the camera or gallery the app asked answers with these pictures (none: cancel)
 *   camera [picture.png]         points the camera at a picture (or at nothing)
 *   gps lat lon | gps off        the device's GPS gets a fix (WGS-84), or is switched off
 *   say words                    what the microphone hears from now on (speech recognition)
 *   printer name | printer off   a paired Bluetooth printer of this name is on near the phone, or none;
 *                                what it prints is shown as "printed|" lines, its commands in brackets
 *   gascard number | gascard out the POS terminal's reader holds the gas card of this number (card server's data), or none
 *   nfc v|mifare [text]         holds an NFC tag (ISO 15693 or MIFARE Classic) with this text to the phone
 *   reader number|blank 102|blank 4442|empty|off   the BLE card reader near the phone, and the card in it
 *   ide nad apdu                 plays the CardIDE tool: sends the APDU (hex) to the app's bridge on port 9500
 *   page url [title]             opens the app's native web page (NativePageActivity) as OpenNativePage would
 *   tap text                     taps the shown button (or text) with this text, on the screen or a popup
 *   wait seconds                 lets time pass on the device
 *   get /path                    prints what the backend replacement answers to a GET
 *   permissions grant|deny       how the user answers permission requests (grant at start)
 *   back                         presses back
 *   quit
 * </pre>
 * In a line, {backend} stands for the backend replacement's base URL.
 */
public class Console {
    public static void main(String[] args) {
        if (args.length > 0) {
            // a property, not a field: the session runs in Robolectric's own class loader
            System.setProperty("console.script", args[0]);
        }
        Result result = new JUnitCore().run(Session.class);
        for (Failure failure : result.getFailures()) {
            failure.getException().printStackTrace();
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** The app's run: a Robolectric "test" so that the app gets its Android host. */
    @RunWith(RobolectricTestRunner.class)
    public static class Session {
        @Test
        public void run() throws Exception {
            String script = System.getProperty("console.script");
            PrintStream out = new PrintStream(System.out, true, StandardCharsets.UTF_8);
            AppHost host = new AppHost(out);
            host.start();
            try (BufferedReader in = new BufferedReader(script != null
                    ? new FileReader(script, StandardCharsets.UTF_8)
                    : new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                String line;
                while ((line = in.readLine()) != null) {
                    line = line.trim();
                    if (line.isEmpty() || line.startsWith("#")) {
                        continue;
                    }
                    if (script != null) {
                        out.println("> " + line);
                    }
                    if (line.equals("quit") || line.equals("exit")) {
                        break;
                    }
                    try {
                        command(host, line.replace("{backend}", host.backend.baseUrl()));
                    } catch (Exception e) {
                        out.println("failed: " + e);
                    }
                }
            } finally {
                host.stop();
            }
        }

        private static void command(AppHost host, String line) throws Exception {
            String[] words = line.split("\\s+", 3);
            switch (words[0]) {
                case "back":
                    host.back();
                    break;
                case "js":
                    host.js(words[1], words.length > 2 ? words[2] : "");
                    break;
                case "camera":
                    host.camera(words.length > 1 ? new java.io.File(words[1]) : null);
                    break;
                case "gps":
                    boolean off = "off".equals(words[1]);
                    host.gps(off ? null : Double.valueOf(words[1]), off ? null : Double.valueOf(words[2]));
                    break;
                case "say":
                    device.Microphone.say(line.substring(4).trim());
                    break;
                case "printer":
                    host.printer("off".equals(words[1]) ? null : line.substring(8).trim());
                    break;
                case "gascard":
                    host.gasCard("out".equals(words[1]) ? null : words[1]);
                    break;
                case "nfc":
                    host.nfc(words[1], words.length > 2 ? words[2] : "");
                    break;
                case "reader":
                    host.reader(line.substring(7).trim());
                    break;
                case "ide":
                    host.ide(words[1], words[2].replace(" ", ""));
                    break;
                case "tap":
                    host.tap(line.substring(4).trim());
                    break;
                case "type":
                    host.type(words[1], words.length > 2 ? words[2] : "");
                    break;
                case "screen":
                    host.screen();
                    break;
                case "map":
                    host.tapMap(Double.parseDouble(words[1]), Double.parseDouble(words[2]));
                    break;
                case "wait":
                    host.waitSeconds(Integer.parseInt(words[1]));
                    break;
                case "get":
                    host.get(words[1]);
                    break;
                case "picture":
                    java.util.List<java.io.File> pictures = new java.util.ArrayList<>();
                    for (String name : line.split("\\s+")) {
                        if (!name.equals("picture")) {
                            pictures.add(new java.io.File(name));
                        }
                    }
                    host.picture(pictures);
                    break;
                case "permissions":
                    host.answerPermissions(!"deny".equals(words[1]));
                    break;
                case "dialog":
                    host.clickDialog(words.length > 1 ? words[1] : "positive");
                    break;
                default:
                    if (words.length < 2) {
                        host.print("usage: Service action [json args]");
                    } else {
                        host.exec(words[0], words[1], words.length > 2 ? words[2] : "[]");
                    }
            }
        }
    }
}
