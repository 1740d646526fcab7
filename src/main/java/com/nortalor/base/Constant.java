/*
 * Holds shared string constants: SharedPreferences keys and location mode codes, plus two public
 * static values that are not final: an error code and a length limit.
 */
package com.nortalor.base;

public class Constant {
    //SharedPreferences key值
    public final static String SP_LOCATIONSERVICE = "location_service";
    public final static String SP_LOCATIONTYPE = "location_type";
    public final static String SP_BASEURL = "base_url";
    public final static String SP_LOCATIONINTERVAL = "location_insterval";
    public final static String SP_ACCOUNTNO = "account_no";
    public final static String SP_ACCOUNTTYPE = "account_type";


    /*
     * 定位模式
     * */
    public final static String LOCATION_MODE_GAODE = "1";
    public final static String LOCATION_MODE_GEO = "2";
    public final static String LOCATION_MODE_STOP = "0";

    public static String ERROR_CODE = "9999";
    /**
     * 1024 * 1024 evaluates to 1,048,576. Any code can reassign this field and ERROR_CODE at run
     * time.
     */
    public static long MAX_VALUE_LENGTH = 1024 * 1024;

}
