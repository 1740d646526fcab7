package com.nortalor.draw.http;

import com.nortalor.base.BaseApplication;
import com.nortalor.draw.util.Config;
import com.nortalor.utils.SharePUtils;

/**
 * The GIS backend's address and the account that the map screen works for. OpenNativePage sets
 * BASE_URL from EnvTypeEnum; ModuleMain sets the account from its extras.
 */
public class HttpUtilSetting {
    public static String BASE_URL = Config.BASE_URL;
    public static String TOKEN;
    public static String MOBILE;
    public static String accountNo;
    public static String accountType;
    public static String channelType;

    /** Setting: a server that stands for the GIS hosts; each host becomes the first folder on it. */
    public static final String SP_GIS_SERVER = "gis_server";

    /** The address to use for a GIS or map page URL: itself, or under the gis_server setting. */
    public static String server(String url) {
        String server = (String) SharePUtils.getData(BaseApplication.getInstance(), SP_GIS_SERVER, "");
        return server.isEmpty() ? url : server + url.substring(url.indexOf("://") + 3);
    }
}
