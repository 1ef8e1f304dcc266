package com.syrevo.box.sdk;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.syrevo.box.sdk.server.aidl.CommServiceAIDL;
import com.syrevo.box.sdk.server.aidl.ICommCallBack;
import com.syrevo.box.sdk.server.aidl.IPayCallBack;
import com.syrevo.box.sdk.server.aidl.PayServiceAIDL;
import com.syrevo.boxclient.common.util.SystemManage;
import com.syrevo.boxclient.common.util.log.LogUtil;

/**
 * Blocking pay client, plus an optional binding to CommService for payment notifications.
 */
public class SyrevoPay {
	private PayServiceAIDL payService = null;
	private String payInfo;
	private Activity activity;
	private String appId;

	private CommServiceAIDL commService;

	private boolean standAlone = false;// 是否是单机版本

	public SyrevoPay(Activity activity) {
		this.activity = activity;
		appId = SystemManage.getApplicationMetaData(activity,
				BoxConfig.SYREVO_APPID);
		String standAloneVer = SystemManage.getApplicationMetaData(activity,
				BoxConfig.SYREVO_STAND_ALONE_VER);
		// Any value of SYREVO_STAND_ALONE_VER counts as stand-alone; only its presence is
		// checked.
		standAlone = (standAloneVer != null);
	}

	ServiceConnection payConnection = new ServiceConnection() {
		@Override
		public final void onServiceDisconnected(ComponentName name) {
			Log.d("SyrevoPay", "onServiceDisconnected");
		}

		@Override
		public final void onServiceConnected(ComponentName name,
				IBinder boundService) {
			payService = PayServiceAIDL.Stub.asInterface(boundService);
			if (payService != null) {
				try {
					boundConnection = this;
					payService.pay(payInfo, standAlone, payCallback);
					return;
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
			// Reached when the binder cannot be wrapped or pay throws; the waiter is woken with an
			// error result.
			markServiceMissing(true);

		}

	};

	/**
	 * 执行支付方法
	 * 
	 * @param payInfo
	 *            支付信息
	 */
	public PayResult pay(String payInfo) {
		// The null return differs from the ERROR result given when the server is missing.
		if (appId == null || payInfo == null) {
			return null;
		}
		// Assumes payInfo is a JSON object ending in '}', after any trailing whitespace. Its last
		// character is cut and an appid member is appended, e.g. {"a":1} becomes
		// {"a":1,"appid":"X"} and {} becomes {"appid":"X"}. The check only looks for the quoted
		// appId anywhere in the text.
		if (!payInfo.contains("\"" + appId + "\"")) {
			payInfo = payInfo.trim();
			payInfo = payInfo.substring(0, payInfo.length() - 1);
			payInfo += (payInfo.trim().endsWith("{") ? "" : ",") + "\"appid\":\"" + appId
					+ "\"}";
			LogUtil.i("SyrevoPay", "pay:" + payInfo);
		}
		this.payInfo = payInfo;
		Intent it = new Intent();
		it.setAction("com.syrevo.box.sdk.server.PayService");
		it.setPackage(BoxConfig.SERVER_PACKAGE_NAME);
		payResult = new PayResult();
		// This call's own result: ERROR until the callback fills it, and kept when a later pay
		// replaces the field.
		PayResult callResult = payResult;
		callResult.status = BoxConfig.ERROR;
		if (!SystemManage.haveInstallApp(activity,
				BoxConfig.SERVER_PACKAGE_NAME)) {
			markServiceMissing(false);
		} else {
			if (boundConnection != null) {// 如果已经有连接的服务就取消掉先
				activity.unbindService(boundConnection);
				// Here the earlier waiter is woken before boundConnection is cleared; SyrevoLogin
				// clears it first.
				wakeWaiter();
				boundConnection = null;
			}
			// The lock is taken before binding so that no answer can notify before wait() starts.
			synchronized (sLock) {
				// 建立连接去调用支付服务
				activity.bindService(it, payConnection,
						Context.BIND_AUTO_CREATE);
				try {
					// Waits without a timeout until payCallback or markServiceMissing calls
					// notify.
					sLock.wait();
				} catch (InterruptedException ex) {
					Log.e("SyrevoPay", "pay interrupted", ex);
					boundConnection = null;
					activity.unbindService(payConnection);
					Thread.currentThread().interrupt();
				}
			}
		}
		return callResult;
	}

	/**
	 * 注册支付回调
	 * 
	 * @param callBack
	 *            支付结果返回
	 */
	public void registerPayNotify(final ICommCallBack callBack) {
		// The connection is reused, so a second register binds again with the first callBack it
		// captured.
		if (notifyConnection == null) {
			notifyConnection = new ServiceConnection() {

				@Override
				public final void onServiceDisconnected(ComponentName name) {
					Log.d("SyrevoPay", "onServiceDisconnected");
					commService = null;
				}

				@Override
				public final void onServiceConnected(ComponentName name,
						IBinder boundService) {
					commService = CommServiceAIDL.Stub
							.asInterface(boundService);
					if (commService != null) {
						try {
							Log.i("SyrevoPay",
									"callBack is null " + (callBack == null));
							commService.register(appId, callBack);
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					}
				}
			};
		}
		Intent intent = new Intent();
		intent.setAction("com.syrevo.box.sdk.server.CommService");
		intent.setPackage(BoxConfig.SERVER_PACKAGE_NAME);
		activity.bindService(intent, notifyConnection,
				Context.BIND_AUTO_CREATE);
	}

	private ServiceConnection notifyConnection;

	/**
	 * 取消注册支付回调
	 */
	public void unRegisterPayNotify() {
		if (commService != null) {
			try {
				commService.unRegister(appId);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		// Unbinding clears the field so a later register builds a new connection.
		if (notifyConnection != null) {
			activity.unbindService(notifyConnection);
			notifyConnection = null;
		}
	}

	/**
	 * 唤醒等待
	 */
	private static void wakeWaiter() {
		synchronized (sLock) {
			try {
				sLock.notify();
			} catch (Exception ew) {
				Log.e("SyrevoPay", ew.getMessage());
			}
		}
	}

	/**
	 * 等待支付结果的锁
	 */
	protected static final Object sLock = new Object();
	private PayResult payResult = null;

	/**
	 * 记录服务不存在
	 */
	private void markServiceMissing(boolean isBind) {
		payResult.message = BoxConfig.ERROR_SERVER_NOT_FIND;
		payResult.status = BoxConfig.ERROR;
		if (isBind) {
			boundConnection = null;
			activity.unbindService(payConnection);
			wakeWaiter();
		}
	}

	/**
	 * 永远只有一个服务在等待
	 */
	private static ServiceConnection boundConnection = null;
	/**
	 * 支付回调存根
	 */
	IPayCallBack.Stub payCallback = new IPayCallBack.Stub() {

		@Override
		public final void result(int state, String errorMessage)
				throws RemoteException {
			Log.i("SyrevoPay", "loginServiceConnection解除绑定 errorMessage:"
					+ errorMessage + " errorCode:" + state);
			boundConnection = null;
			activity.unbindService(payConnection);
			payResult.message = errorMessage;
			payResult.status = state;
			wakeWaiter();
		}
	};
}
