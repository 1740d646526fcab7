/*
 * Tests the one-shot position call for its coordinate types, its address lookup and its timeout
 * when there is no fix. The answers have the form "OK {json} (keepCallback)", and the tests cut
 * that frame off before parsing.
 */
package com.nortalor.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.eslink.NewOutworkCloud.HostedAppTest;

import org.json.JSONObject;
import org.junit.Test;

public class BaiduLocationTest extends HostedAppTest {
    /**
     * Asks for gcj02 coordinates with 3000 ms timeouts for both the fix and the address lookup;
     * other tests swap the type with replace.
     */
    private static final String OPTIONS = "[{\"Type\":\"gcj02\",\"enableHighAccuracy\":true,\"locationTimeout\":3000,\"reGeocodeTimeout\":3000}]";

    @Test
    public void oneFixInGcj02WithTheNearestAddress() throws Exception {
        host.gps(30.2700, 120.1550);
        String answer = call("BaiduLocation", "getCurrentPosition", OPTIONS);
        // Drops the three-character "OK " prefix and the keepCallback suffix to leave the bare
        // JSON.
        JSONObject coords = new JSONObject(answer.substring(3, answer.length() - " (keepCallback)".length())).getJSONObject("coords");
        // The gcj02 result moves the fix by about -0.0023 in latitude (30.2700 to 30.2677) and
        // +0.0047 in longitude (120.1550 to 120.1597).
        assertEquals(30.2677, coords.getDouble("latitude"), 1e-4);
        assertEquals(120.1597, coords.getDouble("longitude"), 1e-4);
        assertEquals("浙江省杭州市拱墅区武林广场1号", coords.getString("address"));
    }

    @Test
    public void wgs84GivesTheGpsFixBack() throws Exception {
        host.gps(30.2700, 120.1550);
        String answer = call("BaiduLocation", "getCurrentPosition", OPTIONS.replace("gcj02", "wgs84"));
        JSONObject coords = new JSONObject(answer.substring(3, answer.length() - " (keepCallback)".length())).getJSONObject("coords");
        // With wgs84 the GPS values come back unchanged.
        assertEquals(30.2700, coords.getDouble("latitude"), 1e-4);
        assertEquals(120.1550, coords.getDouble("longitude"), 1e-4);
    }

    @Test
    public void withoutAFixTheCallTimesOutAndALaterCallAnswers() {
        // No fix has been set yet, so the 3000 ms timeout gives a timeout error.
        assertEquals("ERROR 定位超时 (keepCallback)", call("BaiduLocation", "getCurrentPosition", OPTIONS));
        host.gps(30.2700, 120.1550);
        // Empty options still give a position once a fix exists, so a timed-out call leaves the
        // plugin able to answer again.
        assertTrue(call("BaiduLocation", "getCurrentPosition", "[]").startsWith("OK {\"coords\""));
    }
}
