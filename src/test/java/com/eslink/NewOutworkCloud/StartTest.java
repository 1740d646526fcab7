/*
 * Starts the hosted app and checks that the launcher activity is MainActivity and that each
 * configured plugin entry loads as an instance of its declared class.
 */
package com.eslink.NewOutworkCloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginEntry;
import org.junit.Test;

public class StartTest extends HostedAppTest {

    @Test
    public void launcherStartsAndEveryConfiguredPluginLoads() {
        assertTrue(host.currentActivity() instanceof MainActivity);
        int plugins = 0;
        for (PluginEntry entry : host.pluginManager().getPluginEntries()) {
            CordovaPlugin plugin = host.pluginManager().getPlugin(entry.service);
            assertNotNull(entry.service, plugin);
            assertEquals(entry.pluginClass, plugin.getClass().getName());
            plugins++;
        }
        // At least two plugins are required, so a configuration that loads none or only one fails.
        assertTrue(plugins > 1);
    }
}
