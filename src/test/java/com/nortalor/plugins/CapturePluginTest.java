/*
 * Tests the photo picker through its camera, album and error paths. A pickerImage call is started
 * with host.exec, and the chosen files are supplied afterwards with host.picture. The test then
 * reads the plugin's answer from the logged "result:" line. The watermark test reads the returned
 * file back with ImageIO and compares its pixels with the source picture.
 */
package com.nortalor.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.eslink.NewOutworkCloud.HostedAppTest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import javax.imageio.ImageIO;

public class CapturePluginTest extends HostedAppTest {

    /**
     * Asserts the "OK " prefix and parses the rest as a JSON object, so a failure message shows
     * the whole answer.
     */
    private JSONObject ok(String answer) throws Exception {
        assertTrue(answer, answer.startsWith("OK "));
        return new JSONObject(answer.substring(3));
    }

    @Test
    public void theCameraPhotoComesBackWithTheWatermark() throws Exception {
        File photo = picture("photo.jpg", 640, 480);
        // exec starts the call without waiting for an answer; the answer only comes once
        // host.picture supplies the photo.
        host.exec("CapturePlugin", "pickerImage", "[{\"maxSelection\":1,\"fileName\":\"visit1.jpg\",\"sourceType\":1,"
                + "\"watermark\":\"客户A\",\"watermarkFontSize\":40,\"watermarkColor\":\"#FF0000\"}]");
        host.picture(Collections.singletonList(photo));
        // Strips the log prefix from the last result line to get the plugin's answer.
        JSONObject result = ok(host.last("result: CapturePlugin pickerImage").substring("result: CapturePlugin pickerImage ".length()));
        assertEquals("camera", result.getString("photoOrigin"));
        BufferedImage marked = ImageIO.read(new File(result.getJSONArray("fileList").getString(0)));
        BufferedImage original = ImageIO.read(photo);
        boolean redText = false;
        // Scans the bottom-left 120×60 pixel box of the 640×480 photo for a red watermark pixel:
        // red channel above 180 and green below 100.
        for (int x = 0; x < 120 && !redText; x++) {
            for (int y = 420; y < 480 && !redText; y++) {
                int rgb = marked.getRGB(x, y);
                redText = ((rgb >> 16) & 0xff) > 180 && ((rgb >> 8) & 0xff) < 100;
            }
        }
        assertTrue("the watermark is drawn at the bottom left", redText);
        // The top-right pixel (600, 20) must be unchanged by the watermark; masking with 0xf0f0f0
        // keeps the top four bits of each channel, so small JPEG re-encoding changes are
        // tolerated.
        assertEquals(original.getRGB(600, 20) & 0xf0f0f0, marked.getRGB(600, 20) & 0xf0f0f0);
    }

    @Test
    public void theAlbumGivesAtMostMaxSelectionPictures() throws Exception {
        host.exec("CapturePlugin", "pickerImage", "[{\"maxSelection\":2,\"sourceType\":3}]");
        // Source type 3 opens a choice dialog; clicking "1" picks the album here.
        host.clickDialog("1");
        host.picture(Arrays.asList(picture("a.jpg", 64, 48), picture("b.jpg", 64, 48), picture("c.jpg", 64, 48)));
        String answer = host.last("result:").substring("result: CapturePlugin pickerImage ".length());
        JSONArray files = ok(answer).getJSONArray("fileList");
        // Three pictures are picked with maxSelection 2, so two are kept, and the second is b.jpg:
        // the order is kept and the extra picture is dropped from the end.
        assertEquals(2, files.length());
        assertTrue(files.getString(1).endsWith("b.jpg"));
    }

    @Test
    public void cancelAndAWrongSourceAreErrors() throws Exception {
        host.exec("CapturePlugin", "pickerImage", "[{\"maxSelection\":1,\"sourceType\":1}]");
        host.picture(Collections.emptyList());
        // An empty camera result is reported as a cancelled capture.
        assertEquals("result: CapturePlugin pickerImage ERROR 取消拍照", host.last("result:"));
        assertEquals("ERROR sourceType 值错误", call("CapturePlugin", "pickerImage", "[{\"sourceType\":4}]"));
        // The second-to-last log line must not be the capture screen, so an invalid sourceType is
        // refused before any screen opens.
        assertNotEquals("screen: CaptureTransparentActivity", host.lines.get(host.lines.size() - 2));
    }
}
