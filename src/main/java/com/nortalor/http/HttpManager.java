/*
 * Keeps one manager per base URL, created on first request and cached in a static map, and hands
 * out API implementations from its Retrofit instance. Each instance parses JSON with a lenient
 * Jackson mapper and returns RxJava2 types.
 */
package com.nortalor.http;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.jackson.JacksonConverterFactory;

public class HttpManager {

    /**
     * Keyed by the exact URL string, so URLs that differ only in form get separate instances;
     * entries are never removed.
     */
    private static Map<String, HttpManager> map = new HashMap<>();


    private Retrofit retrofit;

    private HttpManager() {
    }

    private HttpManager(String url) {
        initConfig(url);
    }

    private void initConfig(String url) {
        ObjectMapper mapper = new ObjectMapper();
        // Unknown JSON fields are ignored instead of failing the whole response.
        mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
        mapper.enable(DeserializationFeature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT);
        retrofit = new Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(JacksonConverterFactory.create(mapper))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }


    /**
     * Synchronized so two threads asking for the same URL cannot create two managers.
     */
    public synchronized static HttpManager shared(String url) {
        if (map.get(url) == null) {
            HttpManager httpManager = new HttpManager(url);
            map.put(url, httpManager);
        }

        return map.get(url);
    }


    /**
     * Each call builds a new proxy for the interface over the shared Retrofit instance.
     */
    public <T> T getAPI(Class<T> clazz) {
        return retrofit.create(clazz);
    }
}
