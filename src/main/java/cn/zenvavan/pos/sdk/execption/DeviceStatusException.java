/*
 * Unchecked exception that carries a message about the state of the device service.
 */
package cn.zenvavan.pos.sdk.execption;

/**
 * 设备服务状态异常
 */
public class DeviceStatusException extends RuntimeException {

    public DeviceStatusException(String message) {
        super(message);
    }
}
