// Stand-in for the versionchecklib library (com.allenliu.versionchecklib, not served): the request parameters.
package com.allenliu.versionchecklib.core.http;

import java.util.LinkedHashMap;

public class HttpParams extends LinkedHashMap<String, Object> {
}
