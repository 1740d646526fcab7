/*
 * Declares package installs by business code or file path, downloads and uninstalls by package
 * name or list, and a callback that reports each install result by business code and result type.
 */
package cn.zenvavan.pos.sdk;

import java.util.List;

/**
 * 应用安装
 */
public interface InstallManager {

    void destory();

    boolean installPackage(String bizCode);

    boolean downloadPackage(List<String> pkName);

    boolean onlydownloadPackage(List<String> pkName);

    void setInstallCallback(InstallCallback updateCallback);

    boolean unInstallPackage(String pkName);

    boolean installPackageForPath(String path);

    interface InstallCallback {
        void getInstallResult(String bizCode, int type);
    }
}
