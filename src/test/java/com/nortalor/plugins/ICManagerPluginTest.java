/*
 * Tests the Bluetooth card reader plugin with readCard, writeCard and makeCard actions for card
 * types named by dllType. Each test sets up host.reader and calls the plugin. Results are checked
 * against the answer JSON, whose message can itself be a JSON string, and against raw card memory.
 * It also covers the refusals, the reader search timeout and the bridge that relays commands to
 * the reader.
 */
package com.nortalor.plugins;

import static org.junit.Assert.assertEquals;

import com.eslink.NewOutworkCloud.HostedAppTest;

import org.junit.Test;

public class ICManagerPluginTest extends HostedAppTest {

    /**
     * Each action posts baseUrl, dllType, areaCode and an empty ext; more is appended after the
     * ext field as-is, so it must start with a comma or be empty.
     */
    private String card(String action, String dllType, String more) {
        return call("ICManagerPlugin", action, "[{\"baseUrl\":\"" + host.backend.baseUrl() + "/\",\"dllType\":\"" + dllType
                + "\",\"areaCode\":\"330100\",\"ext\":\"\"" + more + "}]");
    }

    @Test
    public void readCardReadsA102CardWithItsServerKey() {
        host.reader("2000456");
        // On success, message holds the card data as an escaped JSON string inside the answer
        // JSON.
        assertEquals("OK {\"result\":true,\"message\":\"{\\\"gas\\\":0.00,\\\"orderCnt\\\":0,\\\"cardNo\\\":\\\"2000456\\\","
                + "\\\"orderTotal\\\":0.00}\"}", card("readCard", "HzGas102", ""));
    }

    @Test
    public void writeCardWritesTheOrderOnce() {
        host.reader("2000456");
        String order = ",\"priceInfo\":\"2.5\",\"orderAmount\":\"30.5\",\"orderCnt\":\"1\",\"orderTotal\":\"30.5\"";
        assertEquals("OK {\"result\":true,\"message\":\"写卡成功\"}", card("writeCard", "HzGas102", order));
        // order count 1, total 30.50 and 30.50 of gas, after the card number at 0x16
        assertEquals("0001" + "00000BEA" + "00000BEA", host.readerCardMemory(0x20, 10));
        // Sending the same order again is answered as already written, not written a second time.
        assertEquals("OK {\"result\":true,\"message\":\"已写卡\"}", card("writeCard", "HzGas102", order));
    }

    @Test
    public void writeCardWrites4442CardAfterTheServersKey() {
        host.reader("1000123");
        assertEquals("OK {\"result\":true,\"message\":\"写卡成功\"}",
                card("writeCard", "HzGas4442", ",\"orderAmount\":\"50\",\"orderCnt\":\"1\",\"orderTotal\":\"50\""));
        // The 4442 write uses the same layout as ICCardPlugin's: count 1, then 0x1388 = 5000
        // (50.00) twice.
        assertEquals("0001" + "00001388" + "00001388", host.readerCardMemory(0x2A, 10));
    }

    @Test
    public void makeCardIssuesANew102CardWithItsKey() {
        host.reader("blank 102");
        // Issuing a blank 102 card is answered as a password change.
        assertEquals("OK {\"result\":true,\"message\":\"修改密码成功\"}", card("makeCard", "HzGas102",
                ",\"cardNo\":\"2000456\",\"userNo\":\"U1\",\"orderAmount\":\"20\",\"orderCnt\":\"1\",\"orderTotal\":\"20\",\"orderDate\":\"20261217\""));
        assertEquals("0A01", host.readerCardMemory(0x10, 2));
        // Reading the new card back shows the issued order: gas 20.00 and orderCnt 1.
        assertEquals("OK {\"result\":true,\"message\":\"{\\\"gas\\\":20.00,\\\"orderCnt\\\":1,\\\"cardNo\\\":\\\"2000456\\\","
                + "\\\"orderTotal\\\":20.00}\"}", card("readCard", "HzGas102", ""));
    }

    @Test
    public void makeCardIssuesANew4442Card() {
        host.reader("blank 4442");
        assertEquals("OK {\"result\":true,\"message\":\"修改密码成功\"}", card("makeCard", "HzGas4442",
                ",\"cardNo\":\"1000123\",\"userNo\":\"U1\",\"orderAmount\":\"20\",\"orderCnt\":\"1\",\"orderTotal\":\"20\",\"orderDate\":\"20261217\""));
        // Seven bytes at 0x20 are checked after issuing the 4442 card.
        assertEquals("31303030313233", host.readerCardMemory(0x20, 7));
    }

    @Test
    public void makeCardSucceedsWhenTheCardAlreadyHasItsKey() {
        host.reader("blank 4442");
        // A different card number on a blank card gives success with no message.
        assertEquals("OK {\"result\":true}", card("makeCard", "HzGas4442",
                ",\"cardNo\":\"1000789\",\"userNo\":\"U2\",\"orderAmount\":\"20\",\"orderCnt\":\"1\",\"orderTotal\":\"20\",\"orderDate\":\"20261217\""));
    }

    @Test
    public void aCardTypeWithNoOperationIsAnswered() {
        host.reader("2000456");
        // HzGas1608 is a known name with no read operation, so the card type lookup fails.
        assertEquals("ERROR {\"result\":false,\"message\":\"卡类型获取失败\"}", card("readCard", "HzGas1608", ""));
    }

    @Test
    public void noCardInTheReaderFailsItsReset() {
        host.reader("empty");
        // With no card in the reader the card reset fails.
        assertEquals("ERROR {\"result\":false,\"message\":\"复位失败\"}", card("readCard", "HzGas4442", ""));
    }

    @Test
    public void aSearchThatFindsNoReaderEndsAndTheNextCallFindsIt() {
        host.reader("off");
        // With the reader off, the call stays pending and gives null.
        assertEquals(null, card("readCard", "HzGas102", ""));
        host.waitSeconds(40);
        // After 40 seconds the search ends and the pending call receives the search timeout.
        assertEquals("result: ICManagerPlugin readCard ERROR {\"result\":false,\"message\":\"蓝牙搜索超时\"}", host.last("result:"));
        host.reader("2000456");
        assertEquals("OK {\"result\":true,\"message\":\"{\\\"gas\\\":0.00,\\\"orderCnt\\\":0,\\\"cardNo\\\":\\\"2000456\\\","
                + "\\\"orderTotal\\\":0.00}\"}", card("readCard", "HzGas102", ""));
    }

    @Test
    public void anEmptyDllTypeIsRefused() {
        // An empty dllType is refused first, before any Bluetooth work.
        assertEquals("ERROR {\"result\":false,\"message\":\"动态库名字不能为空\"}", card("readCard", "", ""));
    }

    @Test
    public void aRefusedLocationPermissionIsAnswered() {
        host.answerPermissions(false);
        // Denied permissions give the location-permission error, since Bluetooth use needs
        // location here.
        assertEquals("ERROR {\"result\":false,\"message\":\"请到设置中开启应用定位权限，以方便使用蓝牙功能\"}", card("readCard", "HzGas102", ""));
    }

    @Test
    public void theCardIdeBridgeRelaysApdusToTheReader() throws Exception {
        host.reader("2000456");
        // readCard runs first so the reader has been found before the bridge is used.
        card("readCard", "HzGas102", "");
        // FF01 connects the reader at this address, then the card answers through it
        host.ide("12", "FF01000011" + "44433A30443A33303A45353A31313A3032");
        host.ide("12", "0012000000");
        // The reply arrives on a "cardide:" line, as a hex string.
        assertEquals("cardide: 1200060F0FFFFF900084", host.last("cardide:"));
    }
}
