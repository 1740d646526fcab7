// Stand-in for the ralvira camera library's agent (not served): its log switch.
package com.ralvira.camera;

public class CustomCameraAgent {
    public static boolean isShowLog = false;
}
