package com.eslink.NewOutworkCloud;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.eslink.console.AppHost;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Runs each test on the app as the console starts it: launcher activity, config.xml, bridge. */
@RunWith(RobolectricTestRunner.class)
public abstract class HostedAppTest {
    protected AppHost host;

    @Before
    public void startApp() throws Exception {
        host = new AppHost(null);
        host.start();
    }

    @After
    public void stopApp() {
        host.stop();
    }

    /** The user has allowed the app the location, as in the system settings. */
    protected void grantLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** A JPEG picture of the given size: blue above, green below. */
    protected static File picture(String name, int width, int height) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, y < height * 2 / 3 ? 0x4a90d9 : 0x2e7d32);
            }
        }
        File file = new File(Files.createTempDirectory("pictures").toFile(), name);
        ImageIO.write(image, "jpg", file);
        return file;
    }

    /** What the Bluetooth printer printed so far, one line each. */
    protected String printed() {
        StringBuilder printed = new StringBuilder();
        for (String line : host.lines) {
            if (line.startsWith("printed| ")) {
                printed.append(line.substring("printed| ".length())).append('\n');
            }
        }
        return printed.toString();
    }

    /** Calls the plugin through the bridge and gives the result line it sent back. */
    protected String call(String service, String action, String args) {
        int before = host.lines.size();
        host.exec(service, action, args);
        for (String line : host.lines.subList(before, host.lines.size())) {
            if (line.startsWith("result: " + service + " " + action + " ")) {
                return line.substring(("result: " + service + " " + action + " ").length());
            }
        }
        return null;
    }
}
