package com.nortalor.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.eslink.NewOutworkCloud.HostedAppTest;

import org.junit.Test;

public class NFCScanPluginTest extends HostedAppTest {

    @Test
    public void scanReadsTheUserNumberOfAnNfcVTag() {
        assertNull(call("NFCScanPlugin", "nfcScan", "[]"));
        host.nfc("v", "2000456[");
        assertEquals("result: NFCScanPlugin nfcScan OK {\"result\":\"21436587090104E0\",\"success\":true,"
                + "\"id\":\"2000456\",\"message\":\"NFC读取成功\"}", host.last("result:"));
    }

    @Test
    public void scanReadsTheUserNumberOfAMifareTag() {
        assertNull(call("NFCScanPlugin", "nfcScan", "[]"));
        host.nfc("mifare", "4000111[");
        assertEquals("result: NFCScanPlugin nfcScan OK {\"result\":\"5A3C1E70\",\"success\":true,"
                + "\"id\":\"4000111\",\"message\":\"NFC读取成功\"}", host.last("result:"));
    }

    @Test
    public void writePutsTheUserNumberOnTheTag() {
        assertNull(call("NFCScanPlugin", "nfcWrite", "[{\"id\":\"3000789\"}]"));
        host.nfc("mifare", "");
        assertEquals("nfc: the tag holds \"3000789[\"", host.last("nfc:"));
        assertNull(call("NFCScanPlugin", "nfcWrite", "[{\"id\":\"1000123\"}]"));
        host.nfc("v", "");
        assertEquals("nfc: the tag holds \"1000123[\"", host.last("nfc:"));
    }

    @Test
    public void closeStopsTakingTags() {
        assertNull(call("NFCScanPlugin", "nfcScan", "[]"));
        assertEquals("OK {\"success\":true,\"message\":\"关闭成功\"}", call("NFCScanPlugin", "nfcClose", "[]"));
        host.nfc("v", "1[");
        assertEquals("nfc: no screen takes the tag", host.last("nfc:"));
    }

    @Test
    public void aScanWithNoTagEndsAfterAMinute() {
        assertNull(call("NFCScanPlugin", "nfcScan", "[]"));
        host.waitSeconds(61);
        assertEquals("result: NFCScanPlugin nfcScan ERROR {\"success\":false,\"message\":\"未感应到NFC设备，请稍后重试\"}",
                host.last("result:"));
    }
}
