/*
 * Declares the GIS backend's calls as Retrofit GET requests, each returning an RxJava Observable
 * of the raw ResponseBody, so parsing the envelope is left to the subscriber, such as
 * OnSuccessAndFaultSub. Methods with @Url take a path that the caller picks per device type, while
 * the others use fixed paths under app/ resolved against the base address of the Retrofit
 * instance. Optional filters are passed as @QueryMap entries or as nullable @Query strings, and
 * Retrofit leaves a null @Query out of the URL.
 */
package com.nortalor.draw.http;

import java.util.Map;

import io.reactivex.Observable;
import okhttp3.ResponseBody;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * The GIS backend. Each reply is the envelope {responseCode, message, result, args}.
 */
public interface HttpApi {
    /** A device's detail; the path depends on its type. */
    @GET
    Observable<ResponseBody> dotDetail(@Url String url, @Query("id") String id);

    /**
     * Registers a device at a caller-chosen path; every field travels as a query parameter of a
     * GET.
     */
    @GET
    Observable<ResponseBody> registDevice(@Url String url, @QueryMap Map<String, String> params);

    /**
     * Same shape as registDevice, used to change a device that is already registered.
     */
    @GET
    Observable<ResponseBody> updateDevice(@Url String url, @QueryMap Map<String, String> params);

    /**
     * All filters go in the map, so its keys must be the parameter names the server expects.
     */
    @GET("app/pipelineDetail")
    Observable<ResponseBody> pipelineDetail(@QueryMap Map<String, String> params);

    /** The pipelines (isSingle "0") or the devices on no pipeline (isSingle "1") in the bounds; empty bounds mean all. */
    @GET("app/devInfoByCoord")
    Observable<ResponseBody> devInfoByCoord(@Query("minLon") String minLon, @Query("maxLon") String maxLon,
                                            @Query("minLat") String minLat, @Query("maxLat") String maxLat,
                                            @Query("deviceCode") String deviceCode, @Query("zoom") String zoom,
                                            @Query("isFault") String isFault, @Query("isSingle") String isSingle,
                                            @Query("deviceType") String deviceType, @Query("isAll") String isAll);

    /**
     * Takes no parameters.
     */
    @GET("app/pipelineSumLength")
    Observable<ResponseBody> getPipelineSumLength();

    @GET("app/locationInfo")
    Observable<ResponseBody> locationInfo();

    /** Adds a node before ("0") or after the node of this id. */
    @GET("app/addNode")
    Observable<ResponseBody> addNode(@Query("id") String id, @Query("teamId") String teamId, @Query("lon") String lon,
                                     @Query("lat") String lat, @Query("position") String position);

    /**
     * force is sent as the text "true" or "false".
     */
    @GET("app/delNode")
    Observable<ResponseBody> delNode(@Query("id") String id, @Query("force") boolean force);

    /**
     * Statistics filters go as a free map of query parameters.
     */
    @GET("app/devStatistics")
    Observable<ResponseBody> devStatistics(@QueryMap Map<String, String> params);

    /**
     * Takes the query filters as a free map; its keys are sent unchanged as parameter names.
     */
    @GET("app/queryDevInfoTitle")
    Observable<ResponseBody> queryDevInfoTitle(@QueryMap Map<String, String> params);

    /**
     * Same map form as queryDevInfoTitle, returning the rows rather than the title.
     */
    @GET("app/queryDevInfoList")
    Observable<ResponseBody> queryDevInfoList(@QueryMap Map<String, String> params);

    /**
     * Paging is by pageSize and pageNo, both sent as strings; any null filter is dropped from the
     * query.
     */
    @GET("app/pipelineInfoList")
    Observable<ResponseBody> getPipelineInfoList(@Query("minLon") String minLon, @Query("maxLon") String maxLon,
                                                 @Query("minLat") String minLat, @Query("maxLat") String maxLat,
                                                 @Query("material") String material, @Query("deviceName") String deviceName,
                                                 @Query("pipelineType") String pipelineType, @Query("address") String address,
                                                 @Query("deviceCode") String deviceCode, @Query("pipeDiameter") String pipeDiameter,
                                                 @Query("pipeLevel") String pipeLevel, @Query("netType") String netType,
                                                 @Query("pageSize") String pageSize, @Query("pageNo") String pageNo);

    /** A device by its id or scanned code. */
    @GET("app/deviceDetail")
    Observable<ResponseBody> deviceDetail(@QueryMap Map<String, String> params);

    /**
     * Takes no parameters; the caller reads the envelope's result.
     */
    @GET("app/teamList")
    Observable<ResponseBody> teamList();

    @GET("app/allStaffList")
    Observable<ResponseBody> allStaffList();

    /**
     * Takes no parameters.
     */
    @GET("app/water/allDic")
    Observable<ResponseBody> waterallDic();
}
