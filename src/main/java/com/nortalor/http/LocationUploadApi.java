/*
 * Retrofit declaration of the location report: a form-encoded POST to app/location/upload,
 * relative to the base address, sending account, coordinates and report time as fields, with the
 * reply parsed as LocationUploadResp.
 */
package com.nortalor.http;

import com.nortalor.entity.LocationUploadResp;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 位置上报接口
 */
public interface LocationUploadApi {
    @FormUrlEncoded
    @POST("app/location/upload")
    Call<LocationUploadResp> upload(@Field("accountNo") String accountNo, @Field("accountType") String accountType,
                                    @Field("latitude") double latitude, @Field("longitude") double longitude,
                                    @Field("locationTime") String locationTime);
}
