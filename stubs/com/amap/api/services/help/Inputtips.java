// Stand-in for the AMap search SDK's input tips (its cloud is not here): the places of places.json whose
// name or address holds the typed text.
package com.amap.api.services.help;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.Places;

import java.util.ArrayList;
import java.util.List;

public class Inputtips {
    /** AMap's code for a search that worked. */
    private static final int SUCCESS = 1000;

    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tips, int code);
    }

    private final InputtipsQuery query;
    private InputtipsListener listener;

    public Inputtips(Context context, InputtipsQuery query) {
        this.query = query;
    }

    public void setInputtipsListener(InputtipsListener listener) {
        this.listener = listener;
    }

    /** Searches on another thread and answers on the main one, as the SDK does. */
    public void requestInputtipsAsyn() {
        new Thread(() -> {
            List<Tip> tips = new ArrayList<>();
            String keyword = query.getKeyword() == null ? "" : query.getKeyword().trim();
            JSONArray places = Places.all();
            for (int i = 0; i < places.size() && !keyword.isEmpty(); i++) {
                JSONObject place = places.getJSONObject(i);
                if (place.getString("name").contains(keyword) || place.getString("address").contains(keyword)) {
                    Tip tip = new Tip();
                    tip.setID("P" + i);
                    tip.setName(place.getString("name"));
                    tip.setAddress(place.getString("address"));
                    tip.setPostion(new LatLonPoint(place.getDoubleValue("lat"), place.getDoubleValue("lon")));
                    tips.add(tip);
                }
            }
            new Handler(Looper.getMainLooper()).post(() -> {
                if (listener != null) {
                    listener.onGetInputtips(tips, SUCCESS);
                }
            });
        }).start();
    }
}
