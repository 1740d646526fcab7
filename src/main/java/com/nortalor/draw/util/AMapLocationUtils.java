/*
 * Shares one AMap location client that gets a single high-accuracy fix for a caller. getInstance
 * builds the client on its first call, after flagging privacy consent. startLocation stores a
 * callback and starts the client, and onLocationChanged forwards the result, stops the client and
 * clears the callback. getMyLocationStyle builds the own-location marker style.
 */
package com.nortalor.draw.util;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.MyLocationStyle;
import com.eslink.NewOutworkCloud.R;

public class AMapLocationUtils implements AMapLocationListener {

    private static AMapLocationUtils singleton;
    /**
     * Set only by the first getInstance call; contexts passed later are ignored.
     */
    private static Context mContext;
    //声明AMapLocationClient类对象
    private AMapLocationClient mlocationClient;

    //声明AMapLocationClientOption对象
    private AMapLocationClientOption mLocationOption = null;

    private LocationCallback locationcallback;

    public static synchronized AMapLocationUtils getInstance(Context context) {
        if (singleton == null) {
            mContext = context;
            singleton = new AMapLocationUtils(context);
            return singleton;
        }
        return singleton;
    }

    private AMapLocationUtils(Context context) {
        // If building the client throws, the error is only printed and mlocationClient can stay
        // null, so startLocation would then throw a NullPointerException.
        try{
            MapsInitializer.updatePrivacyShow(context,true,true);
            MapsInitializer.updatePrivacyAgree(context,true);
            //初始化定位
            mlocationClient = new AMapLocationClient(context);
            //初始化定位参数
            mLocationOption = new AMapLocationClientOption();
            //设置定位回调监听
            mlocationClient.setLocationListener(this);
            //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // Together with the one-shot setting below, this asks for the latest fix instead of
            // the first one returned.
            mLocationOption.setOnceLocationLatest(true);
            //设置单次定位
            mLocationOption.setOnceLocation(true);
            //给定位客户端对象设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // After forwarding, the client is stopped and the callback dropped, so each callback
        // passed to startLocation gets at most one result; a fix that arrives with no callback set
        // is discarded.
        if(null != locationcallback){
            locationcallback.onLocationChanged(aMapLocation);
        }
        mlocationClient.stopLocation();
        locationcallback = null;
    }

    public void startLocation(LocationCallback locationcallback) {
        // Replaces any callback still waiting, so with overlapping calls only the last caller
        // receives the result.
        this.locationcallback = locationcallback;
        mlocationClient.startLocation();
    }

    public MyLocationStyle getMyLocationStyle() {
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.mylocation)));//设置小蓝点的图标
        // Alpha 0 makes the accuracy circle's border and fill invisible.
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));//设置圆形的边框颜色
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));//设置圆形的填充颜色
        myLocationStyle.interval(2000L); //设置连续定位模式下的定位间隔，只在连续定位模式下生效，单次定位模式下不会生效。单位为毫秒。
        //设置定位类型
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP_MR1){
            // Chooses one location type on API 22 and above and another below it.
            myLocationStyle.myLocationType(6);
        }else {
            myLocationStyle.myLocationType(0);
        }

        return myLocationStyle;
    }

    public interface LocationCallback{
        void onLocationChanged(AMapLocation aMapLocation);
    }

}
