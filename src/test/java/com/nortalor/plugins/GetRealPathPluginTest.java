/*
 * Tests path resolution for a mixed list: a content URI is turned into a compressed file copy,
 * while a plain file path is returned unchanged and in the same position.
 */
package com.nortalor.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.eslink.NewOutworkCloud.HostedAppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

public class GetRealPathPluginTest extends HostedAppTest {

    @Test
    public void contentUrisBecomeCompressedFilesAndPathsStay() throws Exception {
        // The photo is placed in the app's external files directory so FileProvider can build a
        // content URI for it.
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
        File photo = new File(dir, "shot.jpg");
        Files.copy(picture("shot.jpg", 64, 48).toPath(), photo.toPath());
        // The authority must match the app's configured provider, or getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(RuntimeEnvironment.getApplication(), "com.eslink.NewOutworkCloud.fileprovider", photo);
        String answer = call("GetRealPathPlugin", "getRealPath", "[{\"uriList\":[\"" + uri + "\",\"" + photo + "\"]}]");
        JSONArray paths = JSON.parseArray(answer.substring(3));
        // The URI entry resolves to a new file under compressCache that keeps the original name.
        assertTrue(paths.getString(0), paths.getString(0).matches(".*/compressCache/.*shot.jpg"));
        assertTrue(new File(paths.getString(0)).isFile());
        // The plain path comes back exactly as given.
        assertEquals(photo.getPath(), paths.getString(1));
    }
}
