/*
 * Login outcome: the shared status and message plus an authorization code.
 */
package com.syrevo.box.sdk;

public class LoginResult extends Result {
    /**
     * 授权码
     */
    public String authorizationCode;
}
