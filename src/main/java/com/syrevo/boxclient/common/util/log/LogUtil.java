/*
 * Static logging front end that forwards each call to a single Logger built on the log directory
 * under box on external storage.
 */
package com.syrevo.boxclient.common.util.log;

import android.os.Environment;

import java.io.File;

public class LogUtil {

    /**
     * These paths are computed once, when the class loads, from the external storage directory at
     * that moment.
     */
    private final static String boxDir = Environment.getExternalStorageDirectory().getAbsoluteFile() + File.separator + "box";
    private final static String logDir = boxDir + "/log";
    public final static String RELEASE_APP = boxDir + "/.release";
    private final static Logger logger = new Logger(logDir);

    public static void e(String tag, String msg) {
        logger.e(tag, msg);
    }

    public static void d(String tag, String msg) {
        logger.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        logger.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        logger.w(tag, msg);
    }

    public static void writeLog(String msg){
        logger.writeLog(msg);
    }

}
