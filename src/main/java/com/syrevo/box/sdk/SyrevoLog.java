/*
 * Reports app start and exit events to a core service in another app. Each public method builds a
 * new connection, binds the service by action and package, and, once connected, makes one saveLog
 * call with the appId and fixed codes before unbinding. Neither method waits for the answer: each
 * returns right after bindService, and the logging runs later in the connection callback. Both do
 * nothing when the appId metadata is missing.
 */
package com.syrevo.box.sdk;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.syrevo.boxclient.aidl.CoreServiceAIDL;
import com.syrevo.boxclient.common.util.SystemManage;

public class SyrevoLog {
	/**
	 * Set on each connect and cleared on disconnect; both methods' connections write to it.
	 */
	private CoreServiceAIDL service;
	private Activity activity;
	private String appId;

	public SyrevoLog(Activity activity) {
		this.activity = activity;
		this.appId = SystemManage.getApplicationMetaData(activity,
				BoxConfig.SYREVO_APPID);
	}

	public void startApp() {
		// Without the SYREVO_APPID metadata nothing is logged.
		if (appId == null) {
			return;
		}
		// Each call replaces the field; each callback unbinds its own connection.
		connection = new ServiceConnection() {

			@Override
			public final void onServiceDisconnected(ComponentName name) {
				service = null;
			}

			@Override
			public final void onServiceConnected(ComponentName name,
					IBinder boundService) {
				service = CoreServiceAIDL.Stub.asInterface(boundService);
				if (service != null) {
					try {
						service.saveLog(appId, "1", "1");
					} catch (RemoteException e) {
						e.printStackTrace();
					}
					// Unbinding follows saveLog whether or not the call throws.
					activity.unbindService(this);
				}
			}
		};
		Intent intent = new Intent();
		intent.setAction("com.syrevo.boxclient.service.CoreService");
		intent.setPackage("com.syrevo.boxclient");
		// The boolean from bindService is not checked, so when no matching service can be found
		// the call ends silently.
		activity.bindService(intent, connection, Context.BIND_AUTO_CREATE);

	}

	ServiceConnection connection;

	public void exitApp() {
		if (appId == null) {
			return;
		}
		connection = new ServiceConnection() {

			@Override
			public final void onServiceDisconnected(ComponentName name) {
				service = null;
			}

			@Override
			public final void onServiceConnected(ComponentName name,
					IBinder boundService) {
				service = CoreServiceAIDL.Stub.asInterface(boundService);
				if (service != null) {
					try {
						// Exit sends its own code and a null second value, unlike startApp.
						service.saveLog(appId, "5", null);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
					activity.unbindService(this);
				}
			}
		};
		Intent intent = new Intent();
		intent.setAction("com.syrevo.boxclient.service.CoreService");
		intent.setPackage("com.syrevo.boxclient");
		activity.bindService(intent, connection, Context.BIND_AUTO_CREATE);
	}

}
