package com.syrevo.box.sdk.server.aidl;

/**
 * Pay notices of one app, in the form of IPayCallBack's result.
 */
interface ICommCallBack {
	void result(int state, String message);
}
