/*
 * Tests the image helper plugin: compressing a picture to a size limit, checking whether a file
 * exists, and deleting it. Each answer is checked as a whole string.
 */
package com.nortalor.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.eslink.NewOutworkCloud.HostedAppTest;

import org.junit.Test;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

public class ImageUtilsPluginTest extends HostedAppTest {

    @Test
    public void compressScalesToTheMaximumSizeAndReencodes() throws Exception {
        File big = picture("big.jpg", 2400, 1200);
        // scale 0.5 alone would give 1200×600, but the expected 1920×960 shows the size follows
        // the 1920 width limit, keeping the 2:1 ratio (1200 × 1920 / 2400 = 960).
        String answer = call("ImageUtilsPlugin", "imageCompress", "[{\"picUrl\":\"" + big + "\",\"scale\":0.5}]");
        assertTrue(answer, answer.startsWith("OK "));
        BufferedImage compressed = ImageIO.read(new File(answer.substring(3)));
        assertEquals(1920, compressed.getWidth());
        assertEquals(960, compressed.getHeight());
        // The compressed copy replaces the source, so the original file outside Pictures is gone.
        assertFalse("a picture outside Pictures is removed once compressed", big.exists());
    }

    @Test
    public void existAndDelete() throws Exception {
        File photo = picture("p.jpg", 32, 32);
        assertEquals("OK {\"isExist\":true,\"desc\":\"图片存在\"}", call("ImageUtilsPlugin", "imageExist", "[{\"imagePath\":\"" + photo + "\"}]"));
        // Deleting an existing file answers with its path in the success message.
        assertEquals("OK 删除图片：" + photo + "成功！", call("ImageUtilsPlugin", "imageDelete", "[{\"picUrl\":\"" + photo + "\"}]"));
        assertEquals("OK {\"isExist\":false,\"desc\":\"图片不存在\"}", call("ImageUtilsPlugin", "imageExist", "[{\"imagePath\":\"" + photo + "\"}]"));
        // Deleting the same path again fails, with a message that the file does not exist.
        assertEquals("ERROR 删除图片失败：" + photo + "不存在！", call("ImageUtilsPlugin", "imageDelete", "[{\"picUrl\":\"" + photo + "\"}]"));
        // An empty argument array is refused as empty input.
        assertEquals("ERROR 传入数据为空", call("ImageUtilsPlugin", "imageExist", "[]"));
    }
}
