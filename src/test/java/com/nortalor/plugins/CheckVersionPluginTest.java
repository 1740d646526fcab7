/*
 * Tests the version plugin: it reads the manifest version name, and it checks the backend's
 * version record, which decides whether an update dialog is shown and how a refusal is handled.
 * The tests change host.backend.seed before the check to steer which case occurs.
 */
package com.nortalor.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.eslink.NewOutworkCloud.HostedAppTest;

import org.junit.Test;

public class CheckVersionPluginTest extends HostedAppTest {

    @Test
    public void getVersionGivesTheManifestVersionName() {
        assertEquals("OK 1.0.0", call("CheckVersionPlugin", "getVersion", "[]"));
    }

    private void checkVersion() {
        // Posts to the fake backend's check endpoint, with params as a JSON object encoded inside
        // a string, hence the double escaping. The immediate answer is always the same, whatever
        // the dialog does later.
        assertEquals("OK OK", call("CheckVersionPlugin", "checkVersion", "[{\"url\":\"" + host.backend.baseUrl()
                + "/app/checkVersion\",\"method\":\"post\",\"params\":\"{\\\"accountNo\\\":\\\"A1\\\"}\"}]"));
    }

    @Test
    public void checkVersionOffersTheNewerVersionAndDownloadsIt() {
        checkVersion();
        // The backend's newer version shows a dialog with its release notes and two buttons; the
        // notes keep their literal \n.
        assertEquals("dialog: 更新新版本 | 1. 优化定位上传\\n2. 修复已知问题 [立即升级] [以后再说]", host.last("dialog:"));
        host.clickDialog("positive");
        // Accepting the update downloads it, and a toast names the saved update.apk.
        assertTrue(host.last("toast:"), host.last("toast:").matches("toast: 下载完成：.*update.apk"));
    }

    @Test
    public void noDialogWhenTheAppIsUpToDate() {
        // Seeding the same version as the manifest, 1.0.0, means no dialog appears.
        host.backend.seed.getJSONObject("version").put("versionNo", "1.0.0");
        checkVersion();
        assertNull(host.last("dialog:"));
    }

    @Test
    public void aRefusedForcedUpdateAsksAgain() {
        // With updateType 3, declining must show the dialog a second time, so two dialog lines are
        // counted.
        host.backend.seed.getJSONObject("version").put("updateType", "3");
        checkVersion();
        host.clickDialog("negative");
        assertEquals(2, host.lines.stream().filter(l -> l.startsWith("dialog: 更新新版本")).count());
    }
}
