/*
 * Event codes and the listener through which a printer reports how a print job ended.
 */
package cn.zenvavan.pos.sdk;

/**
 * 打印机事件: 0 打印完成, 1 缺纸, 2 过热, 其它为打印出错
 */
public interface IPrint {
    int EVENT_OK = 0;
    int EVENT_NO_PAPER = 1;
    int EVENT_HIGH_TEMP = 2;

    void setOnEventListener(OnEventListener listener);

    interface OnEventListener {
        void onEvent(int what, String info);
    }
}
