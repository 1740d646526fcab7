/*
 * An RxJava observer that turns one GIS reply into a listener call, with an optional progress
 * dialog around the request. onStart shows the dialog if the three-argument constructor made one.
 * onNext reads the body once, parses it with fastjson and compares its responseCode with
 * Config.SUCCESS. onError and onComplete both close the dialog.
 */
package com.nortalor.draw.http;

import android.app.ProgressDialog;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.nortalor.draw.util.Config;

import io.reactivex.observers.DisposableObserver;
import okhttp3.ResponseBody;

/**
 * Hands a GIS reply to its listener: onSuccess with the envelope when its responseCode is
 * Config.SUCCESS, else onFault with the reply's message or the error's text. With showProgress a
 * waiting dialog shows until the reply.
 */
public class OnSuccessAndFaultSub extends DisposableObserver<ResponseBody> {
    private final OnSuccessAndFaultListener listener;
    private ProgressDialog progress;

    public OnSuccessAndFaultSub(OnSuccessAndFaultListener listener) {
        this.listener = listener;
    }

    public OnSuccessAndFaultSub(OnSuccessAndFaultListener listener, Context context, boolean showProgress) {
        this.listener = listener;
        // Without a context no dialog is made, so onStart and dismiss do nothing.
        if (showProgress && context != null) {
            progress = new ProgressDialog(context);
            progress.setMessage("加载中...");
        }
    }

    @Override
    protected void onStart() {
        if (progress != null) {
            progress.show();
        }
    }

    @Override
    public void onNext(ResponseBody body) {
        String text;
        JSONObject envelope;
        try {
            // body.string() can be read only once, so the text is kept and passed on unchanged.
            text = body.string();
            envelope = JSONObject.parseObject(text);
        } catch (Exception e) {
            listener.onFault(Config.COMMM_ERR);
            return;
        }
        // The constant comes first in equals, so a missing responseCode counts as failure instead
        // of throwing.
        if (Config.SUCCESS.equals(envelope.getString(Config.RESPONSECODE))) {
            listener.onSuccess(text);
        } else {
            String message = envelope.getString(Config.MESSAGE);
            listener.onFault(message == null ? Config.COMMM_ERR : message);
        }
    }

    @Override
    public void onError(Throwable e) {
        dismiss();
        // I/O failures such as no network or a timeout show Config.NET_ERR; any other error shows
        // its message, or "null" when it has none.
        listener.onFault(e instanceof java.io.IOException ? Config.NET_ERR : String.valueOf(e.getMessage()));
    }

    @Override
    public void onComplete() {
        dismiss();
    }

    private void dismiss() {
        // The isShowing check makes a second dismiss harmless.
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
    }
}
