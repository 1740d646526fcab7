/*
 * Tests gas card reading and writing for the 4442 and 102 card types against the host's fake card.
 * Writes are checked by reading card memory directly or by reading the card back through the
 * plugin. Answers carry success, message and, on reads, a data object.
 */
package com.nortalor.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.eslink.NewOutworkCloud.HostedAppTest;

import org.junit.Test;

public class ICCardPluginTest extends HostedAppTest {

    /**
     * operationFlag "0" reads and "1" writes; orderAmount is spliced in unquoted, so it must be a
     * JSON number.
     */
    private String card(String type, String flag, String amount) {
        return call("ICCardPlugin", "readAndWriteCard", "[{\"cardType\":\"" + type + "\",\"cardName\":\"hz\","
                + "\"areaCode\":\"330100\",\"operationFlag\":\"" + flag + "\",\"orderAmount\":" + amount + "}]");
    }

    @Test
    public void reads4442Card() {
        // Inserts a fake card with this number into the reader.
        host.gasCard("1000123");
        assertEquals("OK {\"success\":true,\"message\":\"读卡成功\",\"data\":{\"cardNo\":\"1000123\",\"orderAmount\":0,"
                + "\"orderCnt\":1,\"orderTotal\":0,\"meterAmount\":12.5,\"cardType\":\"4442\",\"cardName\":\"hz\","
                + "\"bigMeter\":\"0\"}} (keepCallback)", card("4442", "0", "0"));
    }

    @Test
    public void writes4442CardWithTheServersPassword() {
        host.gasCard("1000123");
        assertEquals("OK {\"success\":true,\"message\":\"写卡成功\"} (keepCallback)", card("4442", "1", "50"));
        // order count 1, total 50.00 and 50.00 of gas to load, at the card's data block
        assertEquals("0001" + "00001388" + "00001388", host.gasCardMemory(0x2A, 10));
    }

    @Test
    public void writes102CardAfterItsPasswordAndReadsItBack() {
        host.gasCard("2000456");
        assertEquals("OK {\"success\":true,\"message\":\"写卡成功\"} (keepCallback)", card("102", "1", "30.5"));
        String read = card("102", "0", "0");
        // After one write of 30.5, the plugin's read reports orderCnt 2 and orderTotal 30.5.
        assertTrue(read, read.contains("\"orderCnt\":2,\"orderTotal\":30.5,\"meterAmount\":3,\"cardType\":\"102\""));
    }

    @Test
    public void withNoCardInTheReaderAsksForOne() {
        // No gasCard call, so the card is missing and the user is asked to insert one.
        assertEquals("ERROR 请插入对应的IC卡 (keepCallback)", card("4442", "0", "0"));
    }

    @Test
    public void writingNeedsAnAmount() {
        host.gasCard("2000456");
        // A write with orderAmount 0 is refused.
        assertEquals("ERROR 请检查orderAmount (keepCallback)", card("102", "1", "0"));
    }
}
