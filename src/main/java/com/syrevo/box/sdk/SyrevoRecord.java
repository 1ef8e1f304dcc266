/*
 * Connects the app to a record service in the server package and relays calls to it, using the
 * app's package name as the key. registerRecord binds and, once connected, registers the callback.
 * handleComplete forwards a file path, and unRegisterRecord unregisters and unbinds. Calls made
 * while recordService is null are dropped without error, so handleComplete takes effect only
 * between connect and disconnect.
 */
package com.syrevo.box.sdk;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.syrevo.box.sdk.server.aidl.IRecordCallBack;
import com.syrevo.box.sdk.server.aidl.RecordServiceAIDL;
import com.syrevo.boxclient.common.util.SystemManage;

public class SyrevoRecord {
	private RecordServiceAIDL recordService;
	private Activity activity;
	private String packageName;

	public SyrevoRecord(Activity activity) {
		this.activity = activity;
		this.packageName = SystemManage.getPackageName(activity);
	}

	/**
	 * 注册回调
	 * 
	 * @param callBack
	 *            结果返回
	 */
	public void registerRecord(final IRecordCallBack callBack) {
		// The connection is built once. Later calls rebind it with the callBack captured by the
		// first call, until unRegisterRecord clears it.
		if (connection == null) {
			connection = new ServiceConnection() {

				@Override
				public final void onServiceDisconnected(ComponentName name) {
					Log.d("SyrevoRecord", "onServiceDisconnected");
					recordService = null;
				}

				@Override
				public final void onServiceConnected(ComponentName name,
						IBinder boundService) {
					recordService = RecordServiceAIDL.Stub
							.asInterface(boundService);
					if (recordService != null) {
						try {
							Log.i("SyrevoRecord",
									"callBack is null " + (callBack == null));
							recordService.register(packageName, callBack);
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					}
				}
			};
		}
		Intent intent = new Intent();
		intent.setAction("com.syrevo.box.sdk.server.RecordService");
		intent.setPackage(BoxConfig.SERVER_PACKAGE_NAME);
		// Each call binds again, even when already connected.
		activity.bindService(intent, connection, Context.BIND_AUTO_CREATE);
	}

	private ServiceConnection connection;

	/**
	 * 处理完成时通知服务文件路径
	 */
	public void handleComplete(String filePath) {
		if (recordService != null) {
			try {
				recordService.handleComplete(packageName, filePath);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * 取消注册回调
	 */
	public void unRegisterRecord() {
		if (recordService != null) {
			try {
				recordService.unRegister(packageName);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		if (connection != null) {
			activity.unbindService(connection);
			// Cleared so the next registerRecord builds a connection that captures its new
			// callback.
			connection = null;
		}
	}
}
