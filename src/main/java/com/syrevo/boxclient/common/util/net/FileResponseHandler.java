/*
 * Callbacks reporting a file transfer's start, progress and final outcome.
 */
package com.syrevo.boxclient.common.util.net;

public interface FileResponseHandler {

	void onStart();

	void onProgress(int writtenLength, int totalSize);

	void onComplete(boolean isSuccess, String message);
	
}
