package com.syrevo.box.sdk.server.aidl;

import com.syrevo.box.sdk.server.aidl.ILoginCallBack;

interface LoginServiceAIDL {
	void loginIn(String appId, long time, String checkKey, ILoginCallBack callback);
}
