package com.nortalor.plugins;

import static org.junit.Assert.assertEquals;

import com.eslink.NewOutworkCloud.HostedAppTest;

import org.junit.Test;

public class CheckVersionPluginTest extends HostedAppTest {

    @Test
    public void getVersionGivesTheManifestVersionName() {
        assertEquals("OK 1.0.0", call("CheckVersionPlugin", "getVersion", "[]"));
    }
}
