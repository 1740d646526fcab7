/*
 * Tests the torch plugin: start asks for the camera permission and turns the torch on, stop turns
 * it off. Each step is checked through the host's logged lines.
 */
package com.nortalor.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.eslink.NewOutworkCloud.HostedAppTest;

import org.junit.Test;

public class FlashTest extends HostedAppTest {

    @Test
    public void startTurnsTheTorchOnAndStopTurnsItOff() {
        assertEquals("OK OK", call("Flash", "start", "[]"));
        // start is expected to request and get the CAMERA permission before it switches the torch.
        assertEquals("permission CAMERA granted", host.last("permission"));
        assertEquals("torch: on", host.last("torch:"));
        assertEquals("OK OK", call("Flash", "stop", "[]"));
        assertEquals("torch: off", host.last("torch:"));
    }

    @Test
    public void withoutTheCameraPermissionTheTorchStaysOff() {
        // With the permission denied, start gives no answer and no torch line is logged.
        host.answerPermissions(false);
        assertNull(call("Flash", "start", "[]"));
        assertNull(host.last("torch:"));
    }
}
