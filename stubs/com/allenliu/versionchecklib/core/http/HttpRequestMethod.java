// Stand-in for the versionchecklib library (com.allenliu.versionchecklib, not served): how the version request is sent.
package com.allenliu.versionchecklib.core.http;

public enum HttpRequestMethod {
    POST
}
