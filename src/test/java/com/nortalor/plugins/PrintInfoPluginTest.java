package com.nortalor.plugins;

import static org.junit.Assert.assertEquals;

import com.eslink.NewOutworkCloud.HostedAppTest;

import org.junit.Test;

public class PrintInfoPluginTest extends HostedAppTest {

    @Test
    public void printsTheRowsOnTheTerminalsPrinter() {
        String rows = "[[{\"content\":\"燃气缴费凭证\",\"position\":1,\"size\":1,\"fontstyle\":1},"
                + "{\"content\":\"户号: 1000123\",\"cutoffline\":1},"
                + "{\"content\":\"" + host.backend.baseUrl() + "/files/sample-qr.png\",\"contenttype\":1},"
                + "{\"content\":\"1000123\",\"contenttype\":2,\"newlineNum\":2}]]";
        assertEquals("OK 打印完成", call("PrintInfoPlugin", "print", rows));
        assertEquals("[centre][large][bold]燃气缴费凭证\n户号: 1000123\n--------------------------------\n"
                + "[picture 200x200]\n[barcode 1000123]\n[feed 2 lines]\n", printed());
    }

    @Test
    public void noRowsIsRefused() {
        assertEquals("ERROR 打印数据为空", call("PrintInfoPlugin", "print", "[[]]"));
    }
}
