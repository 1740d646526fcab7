package com.nortalor.plugins;

import static org.junit.Assert.assertEquals;

import com.eslink.NewOutworkCloud.HostedAppTest;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

public class QRcodePluginTest extends HostedAppTest {

    @Test
    public void scanGivesTheTextOfTheCodeInFrontOfTheCamera() throws Exception {
        BitMatrix code = new QRCodeWriter().encode("GS-100234", BarcodeFormat.QR_CODE, 120, 120);
        BufferedImage picture = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 120; x++) {
            for (int y = 0; y < 120; y++) {
                picture.setRGB(x, y, code.get(x, y) ? 0 : 0xffffff);
            }
        }
        File file = File.createTempFile("code", ".png");
        ImageIO.write(picture, "png", file);

        host.exec("QRcodePlugin", "scan", "[]");
        assertEquals("screen: CaptureActivity", host.last("screen:"));
        host.camera(file);
        assertEquals("result: QRcodePlugin scan OK GS-100234", host.last("result:"));
    }

    @Test
    public void backFromTheScannerSaysTheUserReturned() {
        host.exec("QRcodePlugin", "scan", "[]");
        host.back();
        assertEquals("result: QRcodePlugin scan OK 用户手动返回", host.last("result:"));
    }
}
