/*
 * Lists the two camera facings and maps between them by declaration order.
 */
package com.ralvira.camera;

public enum CameraDirection {
    CAMERA_BACK,
    CAMERA_FRONT;

    /**
     * Wraps around: CAMERA_BACK gives CAMERA_FRONT, and CAMERA_FRONT gives CAMERA_BACK.
     */
    public CameraDirection next() {
        int index = ordinal();
        int len = CameraDirection.values().length;
        return CameraDirection.values()[(index + 1) % len];
    }

    public static CameraDirection valueOf(int index) {
        // Any index other than 0 or 1 throws ArrayIndexOutOfBoundsException.
        return CameraDirection.values()[index];
    }

}
