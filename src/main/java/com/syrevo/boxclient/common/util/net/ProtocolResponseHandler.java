package com.syrevo.boxclient.common.util.net;

/**
 * Like PostResponseHandler but passes both the decoded data and the raw text.
 */
public interface ProtocolResponseHandler {

	/**
	 * 
	 * @param isSuccess
	 * @param data 解密后的数据
	 * @param result 最原始的数据
	 */
	void getData(boolean isSuccess, String data, String result);
	
}
