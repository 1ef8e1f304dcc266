package com.syrevo.boxclient.aidl;

/**
 * The box client's core service: keeps the start and exit log of each app.
 */
interface CoreServiceAIDL {
	void saveLog(String appId, String type, String value);
}
