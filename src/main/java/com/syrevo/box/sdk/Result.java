/*
 * Base outcome holding a public status code and message text.
 */
package com.syrevo.box.sdk;

public class Result {

    /**
     * 状态码
     */
    public int status;
    /**
     * 返回说明
     */
    public String message;
}
