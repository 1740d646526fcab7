// Stand-in for the AMap search SDK's cloud (not here): a small local list of places (places.json), searched
// on this machine.
package com.amap.api.services.core;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public final class Places {
    private static JSONArray places;

    private Places() {
    }

    public static synchronized JSONArray all() {
        if (places == null) {
            try (InputStream in = Places.class.getResourceAsStream("/com/amap/api/services/places.json")) {
                places = JSON.parseArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return places;
    }

    /** The place nearest to the point. */
    public static JSONObject nearest(LatLonPoint point) {
        JSONObject best = null;
        double bestDistance = Double.MAX_VALUE;
        for (int i = 0; i < all().size(); i++) {
            JSONObject place = all().getJSONObject(i);
            double dLat = place.getDoubleValue("lat") - point.getLatitude();
            double dLon = (place.getDoubleValue("lon") - point.getLongitude()) * Math.cos(Math.toRadians(point.getLatitude()));
            double distance = dLat * dLat + dLon * dLon;
            if (distance < bestDistance) {
                bestDistance = distance;
                best = place;
            }
        }
        return best;
    }
}
