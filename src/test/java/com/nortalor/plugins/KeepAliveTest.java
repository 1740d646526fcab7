package com.nortalor.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.eslink.NewOutworkCloud.HostedAppTest;
import com.nortalor.service.ForegroundService;

import org.junit.Test;

public class KeepAliveTest extends HostedAppTest {

    @Test
    public void trueStartsTheForegroundServiceAndFalseStopsIt() {
        assertEquals("OK true", call("KeepAlive", "keepAlive", "[\"true\"]"));
        assertTrue(ForegroundService.foregroundServiceIsRunning);
        assertEquals("notification: 外勤云 - 正在运行中...", host.last("notification:"));

        assertEquals("OK FALSE", call("KeepAlive", "keepAlive", "[\"FALSE\"]"));
        assertFalse(ForegroundService.foregroundServiceIsRunning);
        assertEquals("service stopped: ForegroundService", host.last("service stopped:"));
    }

    @Test
    public void otherValuesChangeNothing() {
        assertNull(call("KeepAlive", "keepAlive", "[\"maybe\"]"));
        assertFalse(ForegroundService.foregroundServiceIsRunning);
    }
}
