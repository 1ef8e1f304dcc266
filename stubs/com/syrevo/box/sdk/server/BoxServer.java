package com.syrevo.box.sdk.server;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.syrevo.box.sdk.BoxConfig;
import com.syrevo.box.sdk.server.aidl.CommServiceAIDL;
import com.syrevo.box.sdk.server.aidl.ICommCallBack;
import com.syrevo.box.sdk.server.aidl.ILoginCallBack;
import com.syrevo.box.sdk.server.aidl.IPayCallBack;
import com.syrevo.box.sdk.server.aidl.IRecordCallBack;
import com.syrevo.box.sdk.server.aidl.LoginServiceAIDL;
import com.syrevo.box.sdk.server.aidl.PayServiceAIDL;
import com.syrevo.box.sdk.server.aidl.RecordServiceAIDL;
import com.syrevo.boxclient.aidl.CoreServiceAIDL;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * Stand-in, for the example and the tests only, for the other programs on the box that the SDK
 * binds: the box's server app (LoginService, PayService, CommService, RecordService) and the box
 * client's CoreService. Sign-in and billing are plain stand-ins: login answers 0 with a code
 * computed from its input, and billing answers unpaid unless a test's own call sets paid.
 */
public class BoxServer {
	public static final String CORE_PACKAGE_NAME = "com.syrevo.boxclient";

	/** Billing answers unpaid until a test sets this. */
	public boolean paid;
	/** The last payInfo and standAlone that reached PayService. */
	public String payInfo;
	public boolean standAlone;
	/** CommService: one pay notice callback per appId. */
	public final Map<String, ICommCallBack> payNotices = new HashMap<>();
	/** RecordService: one callback per package. */
	public final Map<String, IRecordCallBack> records = new HashMap<>();
	/** CoreService: every saveLog entry in order, as {appId, type, value}. */
	public final List<String[]> logs = new ArrayList<>();

	final LoginServiceAIDL.Stub loginService = new LoginServiceAIDL.Stub() {
		@Override
		public void loginIn(String appId, long time, String checkKey, ILoginCallBack callback)
				throws RemoteException {
			callback.result(0, md5(appId + ":" + time + ":" + checkKey), "ok");
		}
	};

	final PayServiceAIDL.Stub payService = new PayServiceAIDL.Stub() {
		@Override
		public void pay(String payInfo, boolean standAlone, IPayCallBack callback)
				throws RemoteException {
			BoxServer.this.payInfo = payInfo;
			BoxServer.this.standAlone = standAlone;
			int state = paid ? 0 : 1;
			String message = paid ? "paid" : "unpaid";
			callback.result(state, message);
			ICommCallBack notice = payNotices.get(appIdOf(payInfo));
			if (notice != null) {
				notice.result(state, message);
			}
		}
	};

	final CommServiceAIDL.Stub commService = new CommServiceAIDL.Stub() {
		@Override
		public void register(String appId, ICommCallBack callBack) {
			payNotices.put(appId, callBack);
		}

		@Override
		public void unRegister(String appId) {
			payNotices.remove(appId);
		}
	};

	final RecordServiceAIDL.Stub recordService = new RecordServiceAIDL.Stub() {
		@Override
		public void register(String packageName, IRecordCallBack callBack) {
			records.put(packageName, callBack);
		}

		@Override
		public void unRegister(String packageName) {
			records.remove(packageName);
		}

		@Override
		public void handleComplete(String packageName, String filePath) throws RemoteException {
			IRecordCallBack callBack = records.get(packageName);
			if (callBack == null) {
				return;
			}
			if (new File(filePath).exists()) {
				callBack.result(0, filePath);
			} else {
				callBack.result(-1, "no such file: " + filePath);
			}
		}
	};

	final CoreServiceAIDL.Stub coreService = new CoreServiceAIDL.Stub() {
		@Override
		public void saveLog(String appId, String type, String value) {
			logs.add(new String[] {appId, type, value});
		}
	};

	/**
	 * The host's part: puts the server package into the package manager and registers each
	 * service's binder for the intent that its client binds.
	 */
	public void install(Application application) {
		PackageInfo server = new PackageInfo();
		server.packageName = BoxConfig.SERVER_PACKAGE_NAME;
		shadowOf(application.getPackageManager()).installPackage(server);
		String prefix = BoxConfig.SERVER_PACKAGE_NAME;
		register(application, prefix, prefix + ".LoginService", loginService);
		register(application, prefix, prefix + ".PayService", payService);
		register(application, prefix, prefix + ".CommService", commService);
		register(application, prefix, prefix + ".RecordService", recordService);
		register(application, CORE_PACKAGE_NAME, CORE_PACKAGE_NAME + ".service.CoreService",
				coreService);
	}

	private static void register(Application application, String packageName, String action,
			IBinder binder) {
		Intent intent = new Intent().setAction(action).setPackage(packageName);
		shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(intent,
				new ComponentName(packageName, action), binder);
	}

	/**
	 * The host's part for login() and pay(), which wait for a callback that arrives on the main
	 * thread: the call runs on a worker, and the main looper runs only while the worker waits.
	 */
	public static <T> T offMainThread(Callable<T> call) throws Exception {
		FutureTask<T> task = new FutureTask<>(call);
		Thread worker = new Thread(task);
		worker.start();
		while (worker.isAlive()) {
			if (worker.getState() == Thread.State.WAITING) {
				shadowOf(Looper.getMainLooper()).idle();
			}
			Thread.sleep(1);
		}
		return task.get();
	}

	private static String appIdOf(String payInfo) {
		try {
			return new JSONObject(payInfo).optString("appid");
		} catch (JSONException e) {
			return null;
		}
	}

	private static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5")
					.digest(text.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
