/*
 * Shared constants: the metadata keys the SDK classes look up, the server package name, and the
 * error status and message put into results.
 */
package com.syrevo.box.sdk;

public class BoxConfig {
    /**
     * appId
     */
    public static final String SYREVO_APPID = "SYREVO_APPID";
    /**
     * 单机版本号
     */
    public static final String SYREVO_STAND_ALONE_VER = "SYREVO_STAND_ALONE_VER";
    /**
     * 服务的包名
     */
    public static final String SERVER_PACKAGE_NAME = "com.syrevo.box.sdk.server";
    /**
     * 错误返回
     */
    public static final int ERROR = -1;
    /**
     * 服务不存在
     */
    public static final String ERROR_SERVER_NOT_FIND = "服务不存在";
}
