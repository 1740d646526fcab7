/*
 * Tests image upload to the fake backend. The picture's bytes and form fields must arrive intact,
 * and delFlag removes the local file afterwards. An unknown URL gives an error answer whose JSON
 * has success false.
 */
package com.nortalor.plugins;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.eslink.NewOutworkCloud.HostedAppTest;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

public class ImageNewUploadPluginTest extends HostedAppTest {

    /**
     * Sends the photo path, the upload URL, an accountNo form field and delFlag true.
     */
    private String upload(File photo, String url) {
        return call("ImageNewUploadPlugin", "uploadImage", "[{\"photoPath\":\"" + photo + "\",\"uploadUrl\":\"" + url
                + "\",\"params\":{\"accountNo\":\"A1\"},\"delFlag\":true}]");
    }

    @Test
    public void theBackendStoresThePictureAndAnswersItsUrl() throws Exception {
        File photo = picture("visit.jpg", 64, 48);
        byte[] bytes = Files.readAllBytes(photo.toPath());
        String answer = upload(photo, host.backend.baseUrl() + "/app/file/upload");
        JSONObject resp = JSON.parseObject(answer.substring(3));
        // The backend's success code is 100000.
        assertEquals("100000", resp.getString("responseCode"));
        // The returned URL is absolute; cutting off baseUrl gives the key used in
        // host.backend.files.
        String path = resp.getJSONObject("result").getString("url").substring(host.backend.baseUrl().length());
        // The stored bytes must equal the file's bytes exactly, with no recompression.
        assertArrayEquals(bytes, host.backend.files.get(path));
        assertEquals("A1", host.backend.fileFields.get(path).get("accountNo"));
        assertTrue("delFlag removes the uploaded picture", !photo.exists());
    }

    @Test
    public void aFailedUploadIsAnError() throws Exception {
        // An unknown path on the backend makes the upload fail.
        String answer = upload(picture("visit.jpg", 64, 48), host.backend.baseUrl() + "/nowhere");
        assertTrue(answer, answer.startsWith("ERROR {"));
        // substring(6) drops "ERROR " to leave the JSON body.
        assertEquals(false, JSON.parseObject(answer.substring(6)).getBoolean("success"));
    }
}
