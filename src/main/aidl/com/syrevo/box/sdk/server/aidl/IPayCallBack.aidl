package com.syrevo.box.sdk.server.aidl;

interface IPayCallBack {
	void result(int state, String errorMessage);
}
