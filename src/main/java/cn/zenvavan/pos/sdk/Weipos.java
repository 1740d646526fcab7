package cn.zenvavan.pos.sdk;

import android.content.Context;

/**
 * POS 终端系统服务的入口: 初始化后取设备信息, 各能力的管理器和点阵打印机
 */
public interface Weipos {

    void init(Context context, OnInitListener listener);

    /** 设备信息 JSON: deviceType, en, mCode */
    String getDeviceInfo();

    /** 能力管理器, 如 GasCardManager.class; 终端不支持时为 null */
    <T> T getService(Class<T> clazz);

    LatticePrinter openLatticePrinter();

    void destroy();

    boolean isInit();

    interface OnInitListener {
        void onInitOk();

        void onError(String message);

        void onDestroy();
    }
}
