package com.nortalor.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.eslink.NewOutworkCloud.HostedAppTest;

import java.io.File;

import org.junit.Before;
import org.junit.Test;

/** The native web page's JavaScript interface, one job a test, on the page the app opens. */
public class NativePageTest extends HostedAppTest {

    @Before
    public void openPage() {
        host.exec("OpenNativePage", "openWebPage", "[{\"url\":\"file:///android_asset/www/index.html\",\"title\":\"缴费\"}]");
    }

    @Test
    public void alipayAnswersUnpaid() throws Exception {
        host.js("alipay", "{\"postPackage\":\"app_id=2015&biz_content=x\"}");
        assertEquals("page <- javascript:alipayCallback(false,\"用户中途取消\")", host.last("page <-"));
    }

    @Test
    public void webchatPayGoesToWeChatAndAnswersUnpaid() throws Exception {
        host.js("webchatPay", "{\"appid\":\"wx123\",\"noncestr\":\"n1\",\"partnerid\":\"p1\",\"prepayid\":\"wx2026\","
                + "\"package\":\"Sign=WXPay\",\"timestamp\":\"1700000000\",\"sign\":\"abc\"}");
        assertEquals("wechat: .plugin.wallet.pay.ui.PayEntryUI", host.last("wechat:"));
        assertEquals("closed: WXPayEntryActivity", host.last("closed:"));
        assertEquals("page <- javascript:webchatPayCallback(false,\"支付取消\")", host.last("page <-"));
    }

    @Test
    public void faceRecognitionAnswersTheIdentityCheck() throws Exception {
        host.js("faceRecognitionDoRecognize", "{\"bizToken\":\"T-1\",\"callBackId\":\"f1\"}");
        assertEquals("page <- javascript:resultCallBack({\"needRevese\":false,\"success\":false,"
                + "\"methodName\":\"faceRecognitionDoRecognize\",\"callBackId\":\"f1\",\"message\":\"人脸认证失败\"})", host.last("page <-"));
    }

    @Test
    public void postMessageUploadsTheTakenPhoto() throws Exception {
        host.js("postMessage", "{\"reqId\":\"r1\",\"uploadBeginCallback\":\"uploadBegin\",\"functionName\":\"f\",\"uploadUrl\":\""
                + host.backend.baseUrl() + "/app/file/upload\"}");
        assertEquals("popup: [拍照] [从相册选择] [取消]", host.last("popup:"));
        host.tap("拍照");
        host.picture(java.util.Collections.singletonList(picture("visit.jpg", 800, 600)));
        String answer = host.last("page <-");
        assertTrue(answer, answer.startsWith("page <- javascript:getImageCallback(true,'上传成功','" + host.backend.baseUrl() + "/files/"));
        assertEquals(1, host.backend.files.size() - 3);
    }

    @Test
    public void postMessageAnswersAFailedUploadAsFailed() throws Exception {
        for (String path : new String[]{"/nowhere", "/app/location/upload"}) {
            host.js("postMessage", "{\"reqId\":\"r2\",\"uploadBeginCallback\":\"uploadBegin\",\"functionName\":\"f\",\"uploadUrl\":\""
                    + host.backend.baseUrl() + path + "\"}");
            host.tap("拍照");
            host.picture(java.util.Collections.singletonList(picture("visit.jpg", 800, 600)));
            assertEquals("page <- javascript:getImageCallback(false,'上传失败',null,'r2')", host.last("page <-"));
        }
    }

    @Test
    public void aLinkToAnotherSiteOpensInTheBrowser() {
        android.webkit.WebView page = host.currentActivity().findViewById(com.eslink.NewOutworkCloud.R.id.webView);
        org.robolectric.Shadows.shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://news.example/today");
        host.settle();
        assertTrue(host.last("intent to another app:"), host.last("intent to another app:").contains("act=android.intent.action.VIEW dat=https://news.example/"));
    }

    @Test
    public void getBase64OfLocalImgAnswersThePickedPicture() throws Exception {
        host.js("getBase64OfLocalImg", "{\"maxSelection\":1,\"saveToPhotoAlbum\":\"0\",\"sourceType\":2,\"callBackId\":\"c1\"}");
        host.picture(java.util.Collections.singletonList(picture("meter.jpg", 1280, 960)));
        String answer = host.last("page <-");
        assertTrue(answer, answer.startsWith("page <- javascript:resultCallBack({\"needRevese\":false,\"data\":{\"photoOrigin\":\"album\",\"fileList\":[\"/9j/"));
        assertTrue(answer, answer.endsWith("\"success\":true,\"methodName\":\"getBase64OfLocalImg\",\"callBackId\":\"c1\",\"message\":\"操作成功\"})"));
    }

    @Test
    public void nfcScanGetInfoAnswersTheTagId() throws Exception {
        host.js("nfcScanGetInfo", "{\"callBackId\":\"n1\"}");
        host.nfc("v", "1000123[");
        assertEquals("page <- javascript:resultCallBack({\"needRevese\":false,\"data\":\"21436587090104E0\",\"success\":true,"
                + "\"methodName\":\"nfcScanGetInfo\",\"callBackId\":\"n1\",\"message\":\"NFC扫描成功\"})", host.last("page <-"));
    }

    @Test
    public void previewOfPdfAnswersThePressedButton() throws Exception {
        host.js("previewOfPdf", "{\"pdfUrl\":\"" + host.backend.baseUrl() + "/files/sample.pdf\",\"callBackId\":\"p1\","
                + "\"titleFlag\":\"1\",\"titleName\":\"合同\",\"buttonList\":[{\"btnName\":\"确认\",\"btnCallBackName\":\"onConfirm()\"}]}");
        assertEquals("screen: FilePreviewActivity", host.last("screen:"));
        host.tap("确认");
        assertEquals("page <- javascript:onConfirm()", host.last("page <-"));
    }

    @Test
    public void scanAnswersTheCode() throws Exception {
        host.camera(new File("stubs/device/sample-qr.png"));
        host.js("scan", "");
        assertEquals("page <- javascript:resultCallBack({\"needRevese\":false,\"data\":\"GS-100234\",\"success\":true,"
                + "\"methodName\":\"\",\"message\":\"获取成功\",\"deviceName\":\"\"})", host.last("page <-"));
    }

    @Test
    public void textToVoiceSpeaksTheText() throws Exception {
        host.js("textToVoiceDoTransform", "{\"appKey\":\"k\",\"token\":\"t\",\"text\":\"您好\"}");
        assertEquals("page <- javascript:resultCallBack({\"needRevese\":false,\"data\":\"\",\"success\":true,"
                + "\"methodName\":\"textToVoiceDoTransform\",\"message\":\"语音合成完成\"})", host.last("page <-"));
    }

    @Test
    public void voiceToTextAnswersWhatWasSaid() throws Exception {
        host.js("voiceToTextBegin", "{\"appKey\":\"k\",\"token\":\"t\"}");
        device.Microphone.say("燃气表读数一二三");
        host.js("voiceToTextEnd", "{\"callBackId\":\"v1\"}");
        assertEquals("page <- javascript:resultCallBack({\"needRevese\":false,\"data\":\"燃气表读数一二三\",\"success\":true,"
                + "\"methodName\":\"voiceToTextEnd\",\"callBackId\":\"v1\",\"message\":\"语音识别成功\"})", host.last("page <-"));
    }

    /** The page's card reader calls: the answer to the call with this callBackId. */
    private String reader(String method, String args) throws Exception {
        host.js(method, args);
        return host.last("page <-");
    }

    @Test
    public void theCardReaderCallsAnswerWithWhatTheReaderSays() throws Exception {
        host.reader("2000456");
        assertTrue(reader("initDeviceInner", "{\"cardType\":\"102\",\"callBackId\":\"k1\",\"timeOut\":10}"),
                host.last("page <-").contains("\"success\":true,\"methodName\":\"initDeviceInner\",\"callBackId\":\"k1\",\"message\":\"\",\"deviceName\":\"eslink-WD01\""));
        // the command strings the code hides are blank here: the card refuses what reaches it
        assertEquals("page <- javascript:resultCallBack({\"needRevese\":false,\"data\":\"\",\"success\":false,"
                + "\"methodName\":\"readCard\",\"callBackId\":\"k4\",\"message\":\"6700\"})",
                reader("readCard", "{\"cardType\":\"102\",\"zone\":1,\"offSet\":0,\"length\":20,\"callBackId\":\"k4\"}"));
        assertEquals("page <- javascript:resultCallBack({\"needRevese\":false,\"data\":\"\",\"success\":true,"
                + "\"methodName\":\"disConnect\",\"callBackId\":\"k7\",\"message\":\"连接断开\"})",
                reader("disConnect", "{\"callBackId\":\"k7\"}"));
    }

    @Test
    public void theCardIdeBridgeConnectsTheReaderAndRelaysApdus() throws Exception {
        host.reader("2000456");
        // FF01 connects the reader at this address, then the card answers through it
        host.ide("12", "FF01000011" + "44433A30443A33303A45353A31313A3032");
        assertEquals("cardide: 020002900090", host.last("cardide:"));
        host.ide("12", "0012000000");
        assertEquals("cardide: 1200060F0FFFFF900084", host.last("cardide:"));
    }

    @Test
    public void theCardIdeBridgeAnswersAShortFrameAndGoesOn() throws Exception {
        host.reader("2000456");
        try (java.net.Socket socket = new java.net.Socket("127.0.0.1", 9500)) {
            socket.setSoTimeout(5000);
            socket.getOutputStream().write(new byte[]{0x12, 0x00, 0x00});
            byte[] answer = new byte[6];
            assertEquals(6, socket.getInputStream().read(answer));
            assertEquals((byte) 0x95, answer[3]);
        }
        host.ide("12", "FF010000");
        assertEquals("cardide: 020002950792", host.last("cardide:"));
        host.ide("12", "FF01000011" + "44433A30443A33303A45353A31313A3032");
        assertEquals("cardide: 020002900090", host.last("cardide:"));
    }

    @Test
    public void aReaderSearchThatEndsByItselfAnswersOnce() throws Exception {
        host.reader("off");
        host.js("initDeviceInner", "{\"cardType\":\"102\",\"callBackId\":\"k1\",\"timeOut\":30000}");
        host.waitSeconds(31);
        assertEquals(1, host.lines.stream().filter(line -> line.startsWith("page <-") && line.contains("蓝牙搜索超时")).count());
    }

    @Test
    public void initDeviceIsRefusedByTheReaderAuthorisation() throws Exception {
        host.reader("1000123");
        assertEquals("page <- javascript:resultCallBack({\"needRevese\":false,\"data\":\"\",\"success\":false,\"methodName\":\"initDevice\","
                + "\"callBackId\":\"k0\",\"message\":\"设备未授权\"})",
                reader("initDevice", "{\"cardType\":\"4442\",\"appId\":\"A1\",\"callBackId\":\"k0\",\"timeOut\":10}"));
    }

    @Test
    public void closeWebPageClosesItAndOpenWebPageAnswers() throws Exception {
        // the loaded page reports its title; the title given to openWebPage stands in its place
        host.screen();
        assertEquals("screen: [返回] [缴费]", host.last("screen:"));
        host.js("closeWebPage", "");
        assertEquals("closed: NativePageActivity", host.last("closed:"));
        assertEquals("result: OpenNativePage openWebPage OK OK", host.last("result:"));
        // a page opened without a title shows its own, not the last page's
        host.exec("OpenNativePage", "openWebPage", "[{\"url\":\"file:///android_asset/www/index.html\"}]");
        host.screen();
        assertEquals("screen: [返回] [外勤云]", host.last("screen:"));
    }

    @Test
    public void printPrintsOnTheHprtPrinter() throws Exception {
        host.printer("HM-E300-A1");
        host.js("print", "{\"printerType\":\"00\",\"timeOut\":5,\"printContent\":[{\"content\":\"缴费凭证\",\"position\":1}]}");
        assertEquals("page <- javascript: printCallBack('{\"callBackId\":\"\",\"message\":\"打印完成\",\"success\":true}')", host.last("page <-"));
        assertTrue(printed(), printed().startsWith("[codepage 0][centre][not bold][size 1x1]缴费凭证\n"));
    }

    @Test
    public void printPrintsOnTheHnsPrinter() throws Exception {
        host.printer("SP200-01");
        host.js("print", "{\"printerType\":\"01\",\"timeOut\":5,\"printContent\":[{\"content\":\"缴费凭证\",\"position\":1}]}");
        assertEquals("page <- javascript: printCallBack('{\"callBackId\":\"\",\"message\":\"打印完成\",\"success\":true}')", host.last("page <-"));
        assertTrue(printed(), printed().startsWith("[init][centre][plain]缴费凭证\n"));
    }
}
