/*
 * Public entry point of the card SDK. The constructor builds a Bluetooth reader wired to a
 * ReaderEventListener. readCard, writeCard and makeCard store the callback, parameters and
 * operation type, then call reader.reset(); CardOperationTask reads those fields once the listener
 * reports the connection. Step results return through StepCallbackAdapter, move to the main thread
 * and pass through dispatchStep, which chooses between onStep and onResult. Only one operation's
 * state is held at a time, so a new call replaces the previous callback and parameters.
 */
package com.nortalor.cardreader.libruary;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.nortalor.cardreader.libruary.bluetooth.BluetoothSearcher;
import com.nortalor.cardreader.libruary.ble.WatchCardReader;
import com.nortalor.cardreader.libruary.entity.MakeCardParams;
import com.nortalor.cardreader.libruary.entity.MakeCardStep;
import com.nortalor.cardreader.libruary.entity.ReadWriteParams;
import com.nortalor.cardreader.libruary.entity.StepInfo;
import com.nortalor.cardreader.libruary.enums.Card102Step;
import com.nortalor.cardreader.libruary.enums.Card4442Step;
import com.nortalor.cardreader.libruary.enums.CardOptTypeEnum;
import com.nortalor.cardreader.libruary.enums.Step1608;
import com.nortalor.cardreader.libruary.impl.CardReaderApi;
import com.nortalor.cardreader.libruary.impl.ReadWriteCallBack;
import com.nortalor.cardreader.libruary.operation.CardOperation;

public class SdkManager {

    /**
     * Shared by all instances; posting to it moves step reports and card-type failures onto the
     * main thread.
     */
    static Handler mainHandler = new Handler(Looper.getMainLooper());
    // 蓝牙连接结果监听
    private BluetoothSearcher.SearchCallback bluetoothListener = new ReaderEventListener(this);

    // 单个步骤结果监听
    CardOperation.StepCallback stepListener = new StepCallbackAdapter(this);
    // 整个操作结果返回
    ReadWriteCallBack callBack;
    // Context
    Context context;
    // 卡片读写参数
    ReadWriteParams readParams;
    // 卡片制作参数
    MakeCardParams makeParams;
    // 读写设备实体
    CardReaderApi reader;

    CardOptTypeEnum optType;

    /**
     * 创建卡片操作SDK
     *
     * @param context 当前活动
     */
    public SdkManager(@Nullable Context context) {
        this.context = context;
        reader = createReader(context);
    }

    /**
     * 创建卡片操作SDK
     *
     * @param url     域名
     * @param context 当前活动
     */
    public SdkManager(@Nullable String url, @Nullable Context context) {
        this.context = context;
        if (!TextUtils.isEmpty(url)) ApiEndpoints.baseUrl = url;
        reader = createReader(context);
    }

    /**
     * Sets the reader field as a side effect as well as returning it; only the WATCH type builds a
     * reader.
     */
    private CardReaderApi createReader(Context context) {
        switch (CardReaderConfig.defaultReaderType) {
            case WATCH: {
                reader = new WatchCardReader(context, bluetoothListener);
            }
            break;
        }
        return reader;
    }

    /**
     * 反馈每个阶段运行的步骤成功或者失败
     *
     * @param stepInfo 每个运行阶段的记录
     */
    void dispatchStep(StepInfo stepInfo) {
        // Every step is stamped with the current operation type before it is routed.
        stepInfo.setCardOptTypeEnum(optType);

        // Failures always go to onStep with false. The listed 1608, 102, 4442 and MODIFY_PASSWORD
        // steps go to onResult with the read card info. Any other success goes to onStep with
        // true. For example, a successful Card4442Step.WriteCard ends in onResult.
        if (!stepInfo.isSuccess()) {
            if (callBack != null) {
                callBack.onStep(false, stepInfo.getMessage(), stepInfo.getStep());
            }
        } else if (Step1608.ParseReadCardData.toString().equals(stepInfo.getStep())
                || Step1608.WriteZone2Data.toString().equals(stepInfo.getStep())
                || Card102Step.GetReadCardInfo.toString().equals(stepInfo.getStep())
                || Card102Step.WriteCard.toString().equals(stepInfo.getStep())
                || Card4442Step.GetReadCardInfo.toString().equals(stepInfo.getStep())
                || Card4442Step.WriteCard.toString().equals(stepInfo.getStep())
                || MakeCardStep.MODIFY_PASSWORD.toString().equals(stepInfo.getStep())) {

            if (callBack != null) {
                callBack.onResult(true, stepInfo.getMessage(), stepInfo.getReadCardInfo());
            }

        } else {
            if (callBack != null && stepInfo != null) {
                callBack.onStep(true, stepInfo.getMessage(), stepInfo.getStep());
            }

        }
    }

    public boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    /**
     * 读取卡
     */
    public void readCard(ReadWriteParams param, ReadWriteCallBack callBack) {
        this.callBack = callBack;
        this.readParams = param;
        optType = CardOptTypeEnum.READ;
        // The fields are set before reset so that a task started afterwards reads this call's
        // params and type.
        reader.reset();
    }

    /**
     * 写卡
     */
    public void writeCard(@Nullable ReadWriteParams param, ReadWriteCallBack callBack) {
        this.callBack = callBack;
        optType = CardOptTypeEnum.WRITE;
        readParams = param;
        reader.reset();
    }

    /**
     * 制卡
     */
    public void makeCard(@Nullable MakeCardParams param, ReadWriteCallBack callBack) {
        this.callBack = callBack;
        optType = CardOptTypeEnum.MAKE;
        this.makeParams = param;
        reader.reset();
    }

    // 释放读写设备
    public void release() {
        CardReaderApi reader = this.reader;
        if (reader != null) reader.release();
    }
}
