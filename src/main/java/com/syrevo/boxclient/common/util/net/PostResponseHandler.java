/*
 * Callback delivering a request's success flag and result string.
 */
package com.syrevo.boxclient.common.util.net;

public interface PostResponseHandler {

	void getResponse(boolean isSuccess, String result);
	
}
