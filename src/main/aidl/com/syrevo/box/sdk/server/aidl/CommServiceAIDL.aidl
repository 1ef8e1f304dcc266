package com.syrevo.box.sdk.server.aidl;

import com.syrevo.box.sdk.server.aidl.ICommCallBack;

interface CommServiceAIDL {
	void register(String appId, ICommCallBack callBack);

	void unRegister(String appId);
}
