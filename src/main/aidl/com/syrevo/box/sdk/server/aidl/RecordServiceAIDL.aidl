package com.syrevo.box.sdk.server.aidl;

import com.syrevo.box.sdk.server.aidl.IRecordCallBack;

interface RecordServiceAIDL {
	void register(String packageName, IRecordCallBack callBack);

	void unRegister(String packageName);

	void handleComplete(String packageName, String filePath);
}
