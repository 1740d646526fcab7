/*
 * Tests the local GPS plugin: the one-shot position in three coordinate types, its timeout without
 * the location permission, and how endLocation and a pending call interact. It also covers the
 * upload loop that posts fixes to the fake backend.
 */
package com.nortalor.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.eslink.NewOutworkCloud.HostedAppTest;

import org.json.JSONObject;
import org.junit.Test;

public class GeoLocalLocationPluginTest extends HostedAppTest {

    /**
     * Asks for one position of the given type with a 3000 ms timeout, then strips "OK " and the
     * keepCallback suffix to return the coords object.
     */
    private JSONObject position(String type) throws Exception {
        String answer = call("GeoLocalLocationPlugin", "getCurrentPosition", "[{\"Type\":\"" + type + "\",\"locationTimeout\":3000}]");
        return new JSONObject(answer.substring(3, answer.length() - " (keepCallback)".length())).getJSONObject("coords");
    }

    @Test
    public void getCurrentPositionConvertsTheGpsFix() throws Exception {
        grantLocation();
        host.gps(39.90872, 116.39748);
        JSONObject gcj = position("gcj02");
        // gcj02 moves the Beijing fix from 39.90872, 116.39748 to about 39.91012, 116.40372.
        assertEquals(39.91012, gcj.getDouble("latitude"), 1e-3);
        assertEquals(116.40372, gcj.getDouble("longitude"), 1e-3);
        JSONObject bd = position("baidu");
        // The baidu type moves it further, to about 39.9164, 116.4101, so it is checked separately
        // from gcj02.
        assertEquals(39.9164, bd.getDouble("latitude"), 1e-3);
        assertEquals(116.4101, bd.getDouble("longitude"), 1e-3);
        // wgs84 must return the raw fix exactly, within 1e-9.
        assertEquals(39.90872, position("wgs84").getDouble("latitude"), 1e-9);
    }

    @Test
    public void withoutTheLocationPermissionItTimesOut() {
        host.gps(39.90872, 116.39748);
        // grantLocation is skipped here, so even with a fix set the call ends in the timeout
        // error.
        assertEquals("ERROR 定位超时 (keepCallback)", call("GeoLocalLocationPlugin", "getCurrentPosition",
                "[{\"Type\":\"gcj02\",\"locationTimeout\":3000}]"));
    }

    @Test
    public void aPendingPositionAnswersItsOwnCall() {
        grantLocation();
        // With no fix and a 30000 ms timeout the call is still pending, so call gives null.
        assertNull(call("GeoLocalLocationPlugin", "getCurrentPosition", "[{\"Type\":\"gcj02\",\"locationTimeout\":30000}]"));
        assertEquals("OK 定位关闭 (keepCallback)", call("GeoLocalLocationPlugin", "endLocation", "[]"));
        // endLocation answers only itself; 31 seconds later the pending call still receives its
        // own timeout error.
        host.waitSeconds(31);
        assertEquals("result: GeoLocalLocationPlugin getCurrentPosition ERROR 定位超时 (keepCallback)", host.last("result:"));
    }

    @Test
    public void startLocationUploadsAndEndLocationStops() {
        grantLocation();
        host.gps(30.2700, 120.1550);
        // keepAlive false and locationType 1, with the fake backend as baseUrl.
        call("GeoLocalLocationPlugin", "startLocation", "[{\"keepAlive\":false,\"locationInterval\":30,\"accountNo\":\"G7\","
                + "\"accountType\":\"2\",\"baseUrl\":\"" + host.backend.baseUrl() + "/\",\"locationType\":1}]");
        // The first fix is uploaded right away, with no waiting, so exactly one is present.
        assertEquals(1, host.backend.fixes.size());
        assertEquals("G7", host.backend.fixes.getJSONObject(0).getString("accountNo"));
        // The uploaded latitude is shifted like gcj02, 30.2700 to 30.2677.
        assertEquals(30.2677, host.backend.fixes.getJSONObject(0).getDoubleValue("latitude"), 1e-4);
        assertEquals("OK 定位关闭 (keepCallback)", call("GeoLocalLocationPlugin", "endLocation", "[]"));
        assertTrue(host.lines.contains("service stopped: GeoLocationService"));
    }
}
