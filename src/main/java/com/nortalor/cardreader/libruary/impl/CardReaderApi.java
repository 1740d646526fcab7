package com.nortalor.cardreader.libruary.impl;

import android.bluetooth.BluetoothDevice;

import com.nortalor.cardreader.libruary.entity.StepInfo;
import com.nortalor.cardreader.libruary.enums.ICCardTypeEnum;

public interface CardReaderApi {
    /***
     * 读取卡片 信息
     * @param iccParam
     * @return
     */
    StepInfo activateCard(ICCardTypeEnum iccParam);

    /***
     * 读取卡片 信息
     * @param iccParam
     * @param isReadCardNO
     * @param timeout
     * @param cmdMode
     * @return
     */
    StepInfo startReading(final ICCardTypeEnum iccParam, boolean isReadCardNO, int timeout, final int cmdMode);
    /***
     * 读取卡片 信息
     * @param iccParam
     * @param isReadCardNO
     * @param timeout
     * @param cmdMode
     * @param cmdCnt
     * @return
     */
    StepInfo startReadingWithTimeout(final ICCardTypeEnum iccParam, boolean isReadCardNO, final int timeout, final int cmdMode, int cmdCnt);
/***
     * 读取卡片 信息
     * @param iccParam
     * @param isReadCardNO
     * @param timeout
     * @param cmdMode
     * @param cmdCnt
     * @param key
     * @return
     */
    StepInfo startReadingWithKey(ICCardTypeEnum iccParam, boolean isReadCardNO, int timeout, final int cmdMode, int cmdCnt, String key);
    /**
     * 执行APDU卡片 命令
     * @param iccParam
     * @param mResetIC
     * @param cmdCnt
     * @param isNLine
     * @param aid
     * @return
     */
    StepInfo executeCommand(ICCardTypeEnum iccParam, boolean mResetIC, int cmdCnt, boolean isNLine, String aid);

    void reset();
    /***
     * 连接蓝牙
     * @param device 蓝牙终端
     * @return
     */
    boolean connect(BluetoothDevice device);

    /***
     * * 获取蓝牙终端
     * @return
     */
    BluetoothDevice getDevice();

    /**
     * 执行APDU卡片 命令
     * @param iccParam
     * @param mResetIC
     * @param cmdCnt
     * @param isNLine
     * @param aid
     * @return
     */
    StepInfo executeCommandAsync(ICCardTypeEnum iccParam, boolean mResetIC, int cmdCnt, boolean isNLine, String aid);
    /**
     * 获取最后一次状态
     * @return
     */
    StepInfo getLastStep();
    /**
     * 断开连接
     */
    void disconnect();
    /**
     * 释放所有接口和资源
     */
    void release();
}
