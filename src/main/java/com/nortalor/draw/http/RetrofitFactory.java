package com.nortalor.draw.http;

import com.nortalor.http.HttpManager;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The GIS backend's API, built by HttpManager for HttpUtilSetting.BASE_URL as it is at each call
 * (OpenNativePage may switch it between screens).
 */
public class RetrofitFactory {
    private final Class<?> api;

    private RetrofitFactory(Class<?> api) {
        this.api = api;
    }

    public static RetrofitFactory getInstance(Class<?> api) {
        return new RetrofitFactory(api);
    }

    public Object getHttpApi() {
        return HttpManager.shared(HttpUtilSetting.server(HttpUtilSetting.BASE_URL)).getAPI(api);
    }

    /** Sends the request on an io thread and hands the reply to the observer on the main thread. */
    public <T> void toSubscribe(Observable<T> observable, Observer<T> observer) {
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }
}
