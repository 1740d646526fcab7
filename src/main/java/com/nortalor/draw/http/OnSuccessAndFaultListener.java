package com.nortalor.draw.http;

public interface OnSuccessAndFaultListener {
    /** The whole reply envelope, as text. */
    void onSuccess(String result);

    void onFault(String errorMsg);
}
