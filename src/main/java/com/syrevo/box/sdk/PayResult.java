/*
 * Pay outcome; it adds nothing to Result's status and message.
 */
package com.syrevo.box.sdk;

public class PayResult extends Result {

}
