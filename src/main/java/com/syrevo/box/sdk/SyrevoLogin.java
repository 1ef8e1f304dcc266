/*
 * Performs a blocking login through a bound service in the server package. login stores the time
 * and checkKey, binds the service, and waits on sLock. The connection then calls loginIn with
 * those values and the callback stub. The stub's answer, a failed connect, a newer login or an
 * interrupt ends the wait. Because sLock and boundConnection are static, every instance shares one
 * waiter slot.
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

import com.syrevo.box.sdk.server.aidl.ILoginCallBack;
import com.syrevo.box.sdk.server.aidl.LoginServiceAIDL;
import com.syrevo.boxclient.common.util.SystemManage;

public class SyrevoLogin {
	private LoginServiceAIDL loginService = null;
	private Activity activity;
	private String appId;
	/**
	 * 时间戳
	 */
	private long time;
	/**
	 * 校验串
	 */
	private String checkKey;
	/**
	 * 等待登录结果的锁
	 */
	protected static final Object sLock = new Object();

	protected static final Object sOutLock = new Object();

	public SyrevoLogin(Activity activity) {
		this.activity = activity;
		appId = SystemManage.getApplicationMetaData(activity,
				BoxConfig.SYREVO_APPID);
	}

	/**
	 * On connect it records itself as boundConnection and starts the remote login. A null binder
	 * or a RemoteException falls back to the service-missing path, which unbinds and wakes the
	 * waiter.
	 */
	ServiceConnection loginConnection = new ServiceConnection() {

		@Override
		public final void onServiceDisconnected(ComponentName name) {
			Log.d("SyrevoLogin", "onServiceDisconnected");
		}

		@Override
		public final void onServiceConnected(ComponentName name,
				IBinder boundService) {
			loginService = LoginServiceAIDL.Stub.asInterface(boundService);
			if (loginService != null) {
				try {
					boundConnection = this;
					loginService.loginIn(appId, time, checkKey, callback);
					return;
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
			markServiceMissing(true);
		}
	};

	/**
	 * 记录服务不存在
	 */
	private void markServiceMissing(boolean isBind) {
		// Writes into the current result. Only the isBind branch ends the wait, so pass true only
		// while a bind is active.
		result.status = BoxConfig.ERROR;
		result.authorizationCode = null;
		result.message = BoxConfig.ERROR_SERVER_NOT_FIND;
		if (isBind) {
			boundConnection = null;
			activity.unbindService(loginConnection);
			wakeWaiter();
		}
	}

	LoginResult result = null;

	/**
	 * 执行登录返回对象
	 * 
	 * @param time
	 *            时间戳
	 * @param checkKey
	 *            校验串
	 */
	public LoginResult login(long time, String checkKey) {
		this.time = time;
		this.checkKey = checkKey;
		Intent it = new Intent();
		it.setAction("com.syrevo.box.sdk.server.LoginService");
		it.setPackage(BoxConfig.SERVER_PACKAGE_NAME);
		result = new LoginResult();
		// This call's own result: ERROR until the callback fills it, and kept when a later login
		// replaces the field.
		LoginResult callResult = result;
		callResult.status = BoxConfig.ERROR;
		if (!SystemManage.haveInstallApp(activity,
				BoxConfig.SERVER_PACKAGE_NAME)) {
			// No bind exists here, so false skips the unbind and wake, and login returns the ERROR
			// result at once.
			markServiceMissing(false);
		} else {
			// The earlier waiter is woken and returns its own result, still ERROR.
			if (boundConnection != null) {// 如果已经有连接的服务就取消掉先
				activity.unbindService(boundConnection);
				boundConnection = null;
				wakeWaiter();
			}
			// 等待返回,(直到调用回调); the lock is taken before binding so that no answer can
			// notify before wait() starts.
			synchronized (sLock) {
				// 建立连接去调用登录服务
				activity.bindService(it, loginConnection,
						Context.BIND_AUTO_CREATE);
				try {
					// wait() releases sLock, so the callback's wakeWaiter can take it and notify.
					sLock.wait();
				} catch (InterruptedException ex) {
					Log.e("SyrevoLogin", "login interrupted", ex);
					boundConnection = null;
					activity.unbindService(loginConnection);
					// Restores the interrupt flag after unbinding so callers can still see it.
					Thread.currentThread().interrupt();
				}
			}
		}
		return callResult;
	}

	/**
	 * 唤醒等待
	 */
	private static void wakeWaiter() {
		synchronized (sLock) {
			try {
				// notify wakes a single thread waiting on sLock; since the lock is static, that
				// may be a login started from any instance.
				sLock.notify();
			} catch (Exception ew) {
				Log.e("SyrevoLogin", ew.getMessage());
			}
		}
	}

	/**
	 * 永远只有一个服务在等待
	 */
	private static ServiceConnection boundConnection = null;
	/**
	 * 登录回调对象
	 */
	ILoginCallBack.Stub callback = new ILoginCallBack.Stub() {

		@Override
		public final void result(int state, String authorizationCode,
				String errorMessage) throws RemoteException {
			Log.i("SyrevoLogin", "loginServiceConnection解除绑定");
			// Cleared before waking, so the next login does not try to unbind a connection that is
			// already finished.
			boundConnection = null;
			activity.unbindService(loginConnection);
			result.status = state;
			result.authorizationCode = authorizationCode;
			result.message = errorMessage;
			wakeWaiter();
		}
	};
}
