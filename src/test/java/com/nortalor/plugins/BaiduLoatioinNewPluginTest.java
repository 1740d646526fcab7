/*
 * Tests the plugin's one-shot position call and its timed upload loop against the hosted app's
 * fake GPS and backend. Each test grants location, sets a fix with host.gps, then drives the
 * plugin through call. The upload tests read what arrived at host.backend.fixes. They also advance
 * time with host.waitSeconds and check which services stop.
 */
package com.nortalor.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.eslink.NewOutworkCloud.HostedAppTest;
import com.nortalor.service.LocationService;

import org.junit.Test;
import org.robolectric.Robolectric;

public class BaiduLoatioinNewPluginTest extends HostedAppTest {

    /**
     * Builds the startLocation argument with a 30-second interval and the given account. It points
     * baseUrl at the fake backend with a trailing slash, so uploads land in host.backend.fixes.
     */
    private String start(String accountNo) {
        return call("BaiduLoatioinNewPlugin", "startLocation", "[{\"keepAlive\":true,\"locationInterval\":30,\"accountNo\":\""
                + accountNo + "\",\"accountType\":\"1\",\"baseUrl\":\"" + host.backend.baseUrl()
                + "/\",\"locationType\":0,\"startAndEndTime\":\"00:00-23:59\"}]");
    }

    @Test
    public void getCurrentPositionGivesOneFix() {
        grantLocation();
        host.gps(30.2700, 120.1550);
        String answer = call("BaiduLoatioinNewPlugin", "getCurrentPosition", "[{\"Type\":\"gcj02\",\"locationType\":0}]");
        // With locationType 0 the answer comes back shifted: the GPS fix 30.2700 is reported as
        // 30.2676, with locType 1 and radius 5.
        assertTrue(answer, answer.startsWith("OK {\"coords\":{\"locType\":1,\"latitude\":30.2676"));
        assertTrue(answer, answer.contains("\"radius\":5"));
        // 1 gives the position in GPS coordinates: the fix itself
        answer = call("BaiduLoatioinNewPlugin", "getCurrentPosition", "[{\"Type\":\"gcj02\",\"locationType\":1}]");
        // Either rounding of 30.2700 is accepted, since the unshifted fix may print one digit
        // lower.
        assertTrue(answer, answer.contains("\"latitude\":30.2700") || answer.contains("\"latitude\":30.2699"));
    }

    @Test
    public void startLocationUploadsEveryIntervalAndEndLocationStops() {
        grantLocation();
        host.gps(30.2700, 120.1550);
        start("A100");
        // Starting with keepAlive true is expected to post a foreground notification, checked by
        // its text.
        assertEquals("notification: 外勤云 - 正在运行中...", host.last("notification:"));
        host.waitSeconds(31);
        // After 31 seconds with a 30-second interval, two fixes are expected: one at start and one
        // after the first interval.
        assertEquals(2, host.backend.fixes.size());
        JSONObject fix = host.backend.fixes.getJSONObject(1);
        assertEquals("A100", fix.getString("accountNo"));
        // The uploaded latitude is the shifted value, 30.2677 against the GPS 30.2700, within
        // 1e-4.
        assertEquals(30.2677, fix.getDoubleValue("latitude"), 1e-4);

        assertEquals("OK 定位关闭 (keepCallback)", call("BaiduLoatioinNewPlugin", "endLocation", "[]"));
        assertTrue(host.lines.contains("service stopped: LocationService"));
        assertTrue(host.lines.contains("service stopped: LocalService"));
        // Waiting past another interval after endLocation must add nothing, so the count stays at
        // 2.
        host.waitSeconds(31);
        assertEquals(2, host.backend.fixes.size());
    }

    @Test
    public void aRestartedServiceGoesOnFromTheSavedSettings() {
        grantLocation();
        host.gps(30.2700, 120.1550);
        start("A200");
        // A fresh service instance gets a null intent, as a restart by the system would give it;
        // the settings saved by start are its only source for the account.
        LocationService restarted = Robolectric.buildService(LocationService.class).create().get();
        restarted.onStartCommand(null, 0, 2);
        host.settle();
        // Two fixes for A200 are expected, one from the first start and one from the restarted
        // service.
        assertEquals(2, host.backend.fixes.stream().filter(f -> "A200".equals(((JSONObject) f).getString("accountNo"))).count());
    }

    @Test
    public void anAccountIsRequired() {
        // An empty account number is refused at once with an error.
        assertEquals("ERROR accountNo为空", start(""));
    }
}
