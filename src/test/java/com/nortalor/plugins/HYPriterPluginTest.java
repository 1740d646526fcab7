/*
 * Tests printing through several printer types chosen by prnDeviceType, each with its own printer
 * name and command format. The same three rows are sent each time, and printed() is compared for
 * titles, picture sizes, QR codes and cut-off lines. An unknown type and a search that finds
 * nothing are also covered.
 */
package com.nortalor.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.eslink.NewOutworkCloud.HostedAppTest;

import org.junit.Test;

public class HYPriterPluginTest extends HostedAppTest {

    /**
     * Three rows: a centred bold title, a picture and a QR code, the last two each followed by a
     * cut-off line (cutoffline 1), with a 5-second timeout.
     */
    private String print(String type) {
        String rows = "[{\"content\":\"燃气缴费凭证\",\"contenttype\":0,\"position\":1,\"size\":1,\"fontstyle\":1},"
                + "{\"content\":\"" + host.backend.baseUrl() + "/files/sample-qr.png\",\"contenttype\":1,\"cutoffline\":1},"
                + "{\"content\":\"https://example.com/r/1\",\"contenttype\":3,\"cutoffline\":1}]";
        return call("HYPriterPlugin", "printing", "[{\"prnDeviceType\":\"" + type + "\",\"timeOut\":5,\"contentList\":" + rows + "}]");
    }

    @Test
    public void hme300PrintsThroughTheHprtPrinter() {
        // Each type looks for a differently named printer, so the fake printer's name must suit
        // the type under test.
        host.printer("HM-E300-A1");
        assertEquals("OK 打印完成", print("HME300"));
        String printed = printed();
        assertTrue(printed, printed.startsWith("[codepage 0][centre][bold][size 2x2]燃气缴费凭证\n"));
        // The same picture prints at 104×104 dots here, but at 192×192 under HNS001, so size
        // checks are per type.
        assertTrue(printed, printed.contains("[picture 104x104 dots"));
        assertTrue(printed, printed.contains("[centre][QR https://example.com/r/1]\n"));
        // the picture's cutoff line follows it
        assertTrue(printed, printed.indexOf("[picture") < printed.indexOf("-----"));
    }

    @Test
    public void hns001PrintsTheRowsAsTheServiceEncodesThem() {
        host.printer("SP200-01");
        assertEquals("OK 打印完成", print("HNS001"));
        String printed = printed();
        assertTrue(printed, printed.startsWith("[init][centre][bold tall wide]燃气缴费凭证\n"));
        assertTrue(printed, printed.contains("[picture 192x192 dots"));
        // Under HNS001 the QR code is followed by a reset to plain text and a 32-dash line.
        assertTrue(printed, printed.contains("[QR https://example.com/r/1]\n[plain]--------------------------------\n"));
    }

    @Test
    public void xprinterUsesTheSameServiceOnAPrinterNamedPrinter() {
        // The XPRINTER type is expected to produce the same header as HNS001, on a printer named
        // "printer-P200".
        host.printer("printer-P200");
        assertEquals("OK 打印完成", print("XPRINTER-XP-P200"));
        assertTrue(printed().startsWith("[init][centre][bold tall wide]燃气缴费凭证\n"));
    }

    @Test
    public void spiritPrintsThroughItsSdk() {
        host.printer("T9 BT Printer");
        assertEquals("OK 打印完成", print("SPIRIT"));
        String printed = printed();
        assertTrue(printed, printed.contains("[font A][size 2x2][bold][centre]燃气缴费凭证"));
        assertTrue(printed, printed.contains("[picture 104x104 dots"));
        assertTrue(printed, printed.contains("[centre][QR https://example.com/r/1]\n"));
        // As with HME300, the cut-off line must follow the picture.
        assertTrue(printed, printed.indexOf("[picture") < printed.indexOf("-----"));
    }

    @Test
    public void anUnknownPrinterTypeIsRefused() {
        // A type outside the supported list is refused at once, before any search.
        assertEquals("ERROR 未接入该打印机协议,请与管理员确认", print("EPSON"));
    }

    @Test
    public void aSearchThatFindsNoPrinterTimesOut() {
        // With no printer and timeOut 1, the search timeout answers before the empty contentList
        // is ever checked.
        assertNull(call("HYPriterPlugin", "printing", "[{\"prnDeviceType\":\"HNS001\",\"timeOut\":1,\"contentList\":[]}]"));
        host.waitSeconds(2);
        assertEquals("result: HYPriterPlugin printing ERROR 蓝牙搜索超时", host.last("result:"));
        // a discovery that ends by itself, before the call's own timeout, answers the same
        assertNull(call("HYPriterPlugin", "printing", "[{\"prnDeviceType\":\"HNS001\",\"timeOut\":30,\"contentList\":[]}]"));
        // Here the search stops by itself within 13 seconds, before the 30-second timeout, and
        // gives the same error.
        host.waitSeconds(13);
        assertEquals("result: HYPriterPlugin printing ERROR 蓝牙搜索超时", host.last("result:"));
        // Exactly two result lines over both calls, so no pending call is answered twice.
        assertEquals(2, host.lines.stream().filter(line -> line.startsWith("result: HYPriterPlugin")).count());
    }
}
