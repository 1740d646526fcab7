/*
 * Tests the printing plugin: rows of text, picture, barcode and QR content are sent to a paired
 * printer, and the recorded command stream is read back with printed(). Other tests cover the
 * waiting states: one call at a time, the printer search timeout, and Bluetooth left off.
 */
package com.nortalor.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.eslink.NewOutworkCloud.HostedAppTest;

import org.junit.Test;

public class GpriterPluginTest extends HostedAppTest {

    @Test
    public void printsTheRowsOnThePairedPrinter() {
        // Names the fake paired printer the plugin is expected to find.
        host.printer("Printer_E7C5_01");
        // contenttype picks the kind of row: 0 text, 1 a picture fetched from the backend URL, 2 a
        // barcode, 3 a QR code.
        String rows = "[{\"content\":\"燃气缴费凭证\",\"contenttype\":0,\"position\":1,\"size\":1,\"fontstyle\":1},"
                + "{\"content\":\"" + host.backend.baseUrl() + "/files/sample-qr.png\",\"contenttype\":1},"
                + "{\"content\":\"1000123\",\"contenttype\":2},{\"content\":\"https://example.com/r/1\",\"contenttype\":3}]";
        assertEquals("OK 打印完成", call("GpriterPlugin", "printing", "[{\"timeOut\":5,\"contentList\":" + rows + "}]"));
        String printed = printed();
        // The centred (position 1), size-1, bold title maps to the centre, tall-wide and bold
        // font-B commands.
        assertTrue(printed, printed.contains("[init][centre][font B bold tall wide]燃气缴费凭证\n"));
        assertTrue(printed, printed.contains("[picture 200x200 dots"));
        // The barcode content is sent with a {B prefix before the digits.
        assertTrue(printed, printed.contains("[barcode {B1000123]"));
        assertTrue(printed, printed.contains("[QR https://example.com/r/1]"));
        // the print's own timer thread ends with it
        assertEquals(0, Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.isAlive() && t.getName().startsWith("MainActivity_sendContinuity_Timer")).count());
    }

    @Test
    public void aSearchThatEndsByItselfAnswersAndACallMeanwhileIsRefused() {
        // No printer is set, so the call stays pending and gives null.
        assertNull(call("GpriterPlugin", "printing", "[{\"timeOut\":30,\"contentList\":[{\"content\":\"a\"}]}]"));
        // A second call while the first is pending is refused at once.
        assertEquals("ERROR 正在打印...", call("GpriterPlugin", "printing", "[{\"contentList\":[{\"content\":\"b\"}]}]"));
        // discovery ends by itself after 12 seconds, before the call's own 30
        host.waitSeconds(13);
        // The search ends after 12 seconds, before the 30-second timeOut, and the pending call
        // receives the connection timeout.
        assertEquals("result: GpriterPlugin printing ERROR 连接打印机超时", host.last("result:"));
    }

    @Test
    public void bluetoothThatTheUserLeavesOffIsAnswered() throws Exception {
        // Turns off the shadow Bluetooth adapter so that the plugin has to ask the user to enable
        // it.
        org.robolectric.Shadows.shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        assertNull(call("GpriterPlugin", "printing", "[{\"contentList\":[{\"content\":\"a\"}]}]"));
        assertTrue(host.last("intent to another app:"), host.last("intent to another app:").contains("REQUEST_ENABLE"));
        // Answers the enable request with nothing, as a user who leaves Bluetooth off would.
        host.picture(java.util.Collections.emptyList());
        assertEquals("result: GpriterPlugin printing ERROR 蓝牙未打开", host.last("result:"));
    }

    @Test
    public void aSearchThatFindsNoPrinterTimesOutAndTheNextCallPrintsOnce() {
        // With timeOut 1 and no printer, the call times out after one second.
        assertNull(call("GpriterPlugin", "printing", "[{\"timeOut\":1,\"contentList\":[{\"content\":\"a\"}]}]"));
        host.waitSeconds(2);
        assertEquals("result: GpriterPlugin printing ERROR 连接打印机超时", host.last("result:"));
        host.printer("Printer_E7C5_01");
        assertEquals("OK 打印完成", call("GpriterPlugin", "printing", "[{\"contentList\":[{\"content\":\"b\"}]}]"));
        // The whole stream is compared, so this single print includes the status queries, the cash
        // drawer command and the 2-line feed; the failed call before it must have sent nothing.
        assertEquals("[status?][init][left][font B]b\n[cash drawer][feed 2 lines]\n[status?][status?]\n", printed());
    }

    @Test
    public void noRowsIsBadData() {
        host.printer("Printer_E7C5_01");
        // An empty contentList is refused even with a printer available.
        assertEquals("ERROR 数据异常", call("GpriterPlugin", "printing", "[{\"contentList\":[]}]"));
    }
}
