/*
 * Declares one callback that receives a string tag when invoked.
 */
package com.nortalor.draw.x5;

public interface WebViewJavaScriptFunction {

    void onJsFunctionCalled(String tag);

}
