/*
 * Declares a terminal logger with the usual five levels, plus handling of zipped log files:
 * listing their names, zipping one file and deleting its source, and zipping cached logs.
 */
package cn.zenvavan.pos.sdk;

import java.util.List;

/**
 * 终端日志
 */
public interface Logger {

    void destory();

    void v(String tag, String message);

    void d(String tag, String message);

    void i(String tag, String message);

    void w(String tag, String message);

    void e(String tag, String message);

    List<String> queryZipLogFileNames();

    void zipLogFileAndDelOrg(String fileName);

    void zipLogCached();
}
