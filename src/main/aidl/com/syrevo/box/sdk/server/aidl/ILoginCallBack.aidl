package com.syrevo.box.sdk.server.aidl;

interface ILoginCallBack {
	void result(int state, String authorizationCode, String errorMessage);
}
