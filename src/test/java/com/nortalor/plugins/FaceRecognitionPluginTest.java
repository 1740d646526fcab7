/*
 * Tests the face check plugin. A run with a token opens the recording screen and ends with a
 * failure reported through the result line; an empty token is refused at once.
 */
package com.nortalor.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.eslink.NewOutworkCloud.HostedAppTest;

import org.junit.Test;

public class FaceRecognitionPluginTest extends HostedAppTest {

    @Test
    public void theUnlicensedLivenessCheckEndsTheVerificationAsFailed() {
        // The call is started with exec because its answer arrives only after the recording screen
        // has finished.
        host.exec("FaceRecognitionPlugin", "faceRecognition", "[{\"bizToken\":\"T-123\"}]");
        assertTrue(host.lines.contains("screen: ActionRecordActivity"));
        assertEquals("toast: 网络异常，请重试！", host.last("toast:"));
        assertEquals("result: FaceRecognitionPlugin faceRecognition ERROR {\"success\":false,\"message\":\"身份认证失败!\"}",
                host.last("result:"));
    }

    @Test
    public void aBizTokenIsRequired() {
        // An empty bizToken is refused without opening any screen, with the error wrapped in a
        // success/message JSON.
        assertEquals("ERROR {\"success\":false,\"message\":\"请求参数[bizToken]为空，请检查后再试!\"}",
                call("FaceRecognitionPlugin", "faceRecognition", "[{\"bizToken\":\"\"}]"));
    }
}
