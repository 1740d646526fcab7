package com.nortalor.utils.bluetooth;

/**
 * 打印机指令集: ESC 票据, TSC 标签, CPCL 便携
 */
public enum PrinterCommand {
    ESC, TSC, CPCL
}
