/*
 * Runs a game's calls end to end on a Robolectric activity and prints each outcome: BottomNav
 * driven by box keys and a click, the SDK's login, pay, log and record calls, the file helpers,
 * the log file, and a tracked download. BoxServer.install must come before any SDK call, because
 * it registers the binders the SDK binds. Login and pay go through offMainThread because their
 * answer arrives on the main looper. Each registration or log call is followed by idling the main
 * looper, so the work posted there runs before the next step. The download's progress is kept in a
 * BoxRequestHandle stored in FileHandleContainer under its URL.
 */
package com.syrevo.box.example;

import static com.syrevo.box.sdk.server.BoxServer.offMainThread;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.syrevo.box.sdk.BoxConfig;
import com.syrevo.box.sdk.LoginResult;
import com.syrevo.box.sdk.PayResult;
import com.syrevo.box.sdk.SyrevoLog;
import com.syrevo.box.sdk.SyrevoLogin;
import com.syrevo.box.sdk.SyrevoPay;
import com.syrevo.box.sdk.SyrevoRecord;
import com.syrevo.box.sdk.server.BoxServer;
import com.syrevo.box.sdk.server.aidl.ICommCallBack;
import com.syrevo.box.sdk.server.aidl.IRecordCallBack;
import com.syrevo.boxclient.common.util.file.FileHelper;
import com.syrevo.boxclient.common.util.log.LogUtil;
import com.syrevo.boxclient.common.util.net.BoxRequestHandle;
import com.syrevo.boxclient.common.util.net.FileHandleContainer;
import com.syrevo.boxclient.control.BottomNav;
import com.syrevo.boxclient.event.BoxEventControl;
import com.syrevo.boxclient.event.OnBoxEventCallBack;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import cz.msebera.android.httpclient.Header;

/**
 * The library's example: a game that uses the SDK and the client's common code, run under
 * Robolectric with `mvn test -Dtest=BoxExample`. It prints each job's result and saves a PNG of
 * its screen to target/bottom_nav.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp")
public class BoxExample {

	@Test
	public void run() throws Exception {
		// setup() takes the activity through create, start and resume, so it has a window that can
		// be drawn later.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// What a game's manifest gives: <meta-data android:name="SYREVO_APPID" .../>
		Bundle metaData = new Bundle();
		// The meta-data is placed on the package info that the package manager returns, so a
		// meta-data lookup through the package manager finds this app id.
		metaData.putString(BoxConfig.SYREVO_APPID, "game-42");
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(
				activity.getPackageName()).applicationInfo.metaData = metaData;
		// Without install, login and pay give ERROR with ERROR_SERVER_NOT_FIND and bind nothing,
		// as BoxSdkTest checks.
		BoxServer server = new BoxServer();
		server.install(activity.getApplication());

		// BottomNav, driven by the box's keys
		final BottomNav nav = new BottomNav(activity, null);
		// The nav must be attached to the activity, so that activity.findViewById can reach
		// bottom_tv_3 further down.
		activity.setContentView(nav, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		nav.setNavText(BottomNav.NAV_INDEX_1, "Start");
		nav.setNavText(BottomNav.NAV_INDEX_2, "Shop");
		nav.setNavText(BottomNav.NAV_INDEX_3, "Help");
		nav.setNavText(BottomNav.NAV_INDEX_4, "Exit");
		// One label serves the pair of keys 5 and 6; setNavText writes it to bottom_tv_5_6.
		nav.setNavText(BottomNav.NAV_INDEX_5_6, "Move");
		nav.setNavText(BottomNav.NAV_INDEX_7_8, "Aim");
		nav.setTypeface(Typeface.DEFAULT_BOLD);
		// Hiding index 8 alone changes what getNavVisibility reports, so the line below prints
		// false; it is then made visible again for the screenshot.
		nav.setNavVisibility(BottomNav.NAV_INDEX_8, View.INVISIBLE);
		System.out.println("nav 8 visible: " + (nav.getNavVisibility(BottomNav.NAV_INDEX_8) == View.VISIBLE));
		nav.setNavVisibility(BottomNav.NAV_INDEX_8, View.VISIBLE);
		BoxEventControl events = new BoxEventControl();
		// BoxEventControl passes key downs to onKeyDownBoxEvent and key ups to onBoxEvent, and
		// both are forwarded to the nav here.
		events.registerEvent(new OnBoxEventCallBack() {
			@Override
			public void onBoxEvent(int keyCode) {
				nav.onBoxEvent(keyCode);
			}

			@Override
			public void onKeyDownBoxEvent(int keyCode) {
				nav.onKeyDownBoxEvent(keyCode);
			}
		});
		// The loop steps through every code from NAV1 to NAV4. Each key goes down and then up, so
		// its image turns pressed and then back to normal.
		for (int code = BoxEventControl.KEYCODE_NAV1; code <= BoxEventControl.KEYCODE_NAV4; code++) {
			events.keyDownEvent(code);
			events.keyUPEvent(code);
		}
		// Set after the key loop, so only the click and the key below can reach this listener.
		nav.setBottomNavEvent(new BottomNav.BottomNavEvent() {
			@Override
			public void onBoxEvent(int what) {
				System.out.println("nav clicked: " + what);
			}
		});
		// A click on an item's label sends that item's code, as a click on its image does.
		activity.findViewById(com.syrevo.client.common.R.id.bottom_tv_3).performClick();
		// Key down with no key up leaves item 2 showing its pressed image in the saved screen.
		events.keyDownEvent(BoxEventControl.KEYCODE_NAV2);
		// Lets pending layout run, so the decor view has a width and a height before the bitmap is
		// sized from them.
		shadowOf(Looper.getMainLooper()).idle();
		View screen = activity.getWindow().getDecorView();
		// Under GraphicsMode NATIVE the draw really renders, at the w640dp-h360dp size given in
		// @Config.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The path is relative to the working directory, which is the project root when Maven runs
		// the test.
		try (OutputStream png = new FileOutputStream("target/bottom_nav.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		}
		System.out.println("screen saved: target/bottom_nav.png");

		// Login and pay
		final SyrevoLogin login = new SyrevoLogin(activity);
		// login waits for a callback delivered on the main thread, so calling it on that thread
		// would block. The printed code is the hex MD5 of "game-42:1786000000:check-7", computed
		// by BoxServer.
		LoginResult loginResult = offMainThread(() -> login.login(1786000000L, "check-7"));
		System.out.println("login: status " + loginResult.status + ", code "
				+ loginResult.authorizationCode + ", " + loginResult.message);
		final SyrevoPay pay = new SyrevoPay(activity);
		// The notice is registered with CommService under the app id. The idle below lets the
		// binding finish before pay, so this pay's notice is delivered here.
		pay.registerPayNotify(new ICommCallBack.Stub() {
			@Override
			public void result(int state, String message) {
				System.out.println("pay notice: " + state + " " + message);
			}
		});
		shadowOf(Looper.getMainLooper()).idle();
		// The SDK adds the app id to the JSON, so server.payInfo ends with "appid":"game-42". The
		// status is 1 with "unpaid" because paid was never set.
		PayResult payResult = offMainThread(() -> pay.pay("{\"goods\":\"sword\",\"price\":6}"));
		System.out.println("pay: status " + payResult.status + ", " + payResult.message
				+ ", sent " + server.payInfo);
		pay.unRegisterPayNotify();

		// Start and exit log
		SyrevoLog log = new SyrevoLog(activity);
		// Per BoxSdkTest, start saves {appId, "1", "1"} and exit saves {appId, "5", null}; the
		// idles let each service call complete.
		log.startApp();
		shadowOf(Looper.getMainLooper()).idle();
		log.exitApp();
		shadowOf(Looper.getMainLooper()).idle();
		for (String[] entry : server.logs) {
			System.out.println("saved log: " + Arrays.toString(entry));
		}

		// Record
		File card = Environment.getExternalStorageDirectory();
		// The file exists, so the record answer is 0 with its path; the missing file below gets -1
		// with "no such file: " and its path.
		File video = new File(card, "record.mp4");
		Files.write(video.toPath(), new byte[] {1, 2, 3});
		SyrevoRecord record = new SyrevoRecord(activity);
		record.registerRecord(new IRecordCallBack.Stub() {
			@Override
			public void result(int state, String message) {
				System.out.println("record: " + state + " " + message);
			}
		});
		// The registration must complete before handleComplete, otherwise the server finds no
		// callback for this package and answers nothing.
		shadowOf(Looper.getMainLooper()).idle();
		record.handleComplete(video.getPath());
		record.handleComplete(new File(card, "missing.mp4").getPath());
		record.unRegisterRecord();

		// Files
		Properties properties = FileHelper.getProperties(activity.getAssets().open("example.properties"));
		System.out.println("asset properties: " + properties);
		// The parent folders do not exist yet; copyFromAssetsToCard creates them, as UtilTest
		// checks with a nested path.
		String copy = card + "/box/example/example.properties";
		System.out.println("copied to card: " + FileHelper.copyFromAssetsToCard(activity, "example.properties", copy)
				+ ", " + FileHelper.getProperties(new FileInputStream(copy)));
		System.out.println("deleted: " + FileHelper.deleteFile(copy));

		// Log file
		LogUtil.i("BoxExample", "the example ran");
		// LogUtil appends to box/log/log.txt under external storage. The last line is a timestamp
		// followed by "I/BoxExample: the example ran".
		List<String> lines = Files.readAllLines(new File(card, "box/log/log.txt").toPath());
		System.out.println("log file: " + lines.get(lines.size() - 1));

		// Download handle
		byte[] body = new byte[64 * 1024];
		Arrays.fill(body, (byte) 'x');
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/game.bin", exchange -> {
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		http.start();
		String url = "http://127.0.0.1:" + http.getAddress().getPort() + "/game.bin";
		final BoxRequestHandle handle = new BoxRequestHandle();
		// The handle holds the RequestHandle that get returns, so isFinished follows this request.
		handle.setmRequestHandle(new AsyncHttpClient().get(url,
				new FileAsyncHttpResponseHandler(new File(card, "game.bin")) {
					@Override
					public void onProgress(long bytesWritten, long totalSize) {
						handle.setBytesWritten((int) bytesWritten);
						handle.setTotalSize((int) totalSize);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, File file) {
						handle.setStatus("done " + statusCode + ", " + file.length() + " bytes");
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable e, File file) {
						handle.setErrorMessage(String.valueOf(e));
					}
				}));
		handle.setStart(true);
		// Stored under its URL, so the get further down returns this same handle.
		FileHandleContainer.getInstance().put(url, handle);
		// AsyncHttpClient posts its callbacks to the main looper, so the loop idles it until the
		// request is finished.
		while (!handle.isFinished()) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		// A final idle runs the callbacks that are still queued once the request reports finished,
		// so the status is set before it is printed.
		shadowOf(Looper.getMainLooper()).idle();
		BoxRequestHandle kept = FileHandleContainer.getInstance().get(url);
		System.out.println("download: " + kept.getBytesWritten() + " of " + kept.getTotalSize()
				+ ", " + kept.getStatus() + ", error " + kept.getErrorMessage());
		// Stops the server with no delay.
		http.stop(0);
	}
}
