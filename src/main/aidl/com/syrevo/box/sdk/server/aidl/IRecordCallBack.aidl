package com.syrevo.box.sdk.server.aidl;

/**
 * Answers handleComplete for one package, in the form of IPayCallBack's result.
 */
interface IRecordCallBack {
	void result(int state, String message);
}
