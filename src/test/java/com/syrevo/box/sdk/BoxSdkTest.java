/*
 * Tests SyrevoLogin, SyrevoPay, SyrevoLog and SyrevoRecord against the services BoxServer
 * registers, on an activity whose meta-data each test sets. Login and pay wait for an answer that
 * arrives on the main looper, so they run through offMainThread, or through answeredBeforeItWaits
 * for the case where the answer comes before the call waits. The lock helpers read ThreadMXBean to
 * see when a worker blocks on SyrevoLogin.sLock or SyrevoPay.sLock. Most tests end by checking
 * that no service connection is left bound.
 */
package com.syrevo.box.sdk;

import static com.syrevo.box.sdk.server.BoxServer.offMainThread;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.RemoteException;

import com.syrevo.box.sdk.server.BoxServer;
import com.syrevo.box.sdk.server.aidl.ICommCallBack;
import com.syrevo.box.sdk.server.aidl.ILoginCallBack;
import com.syrevo.box.sdk.server.aidl.IRecordCallBack;
import com.syrevo.box.sdk.server.aidl.LoginServiceAIDL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.management.LockInfo;
import java.lang.management.ManagementFactory;
import java.lang.management.ThreadMXBean;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BoxSdkTest {
	/**
	 * JUnit makes a new instance for each test, so payInfo, logs and the callback maps start empty
	 * every time.
	 */
	private final BoxServer server = new BoxServer();
	/**
	 * Holds each callback's answer as "state message", in the order the answers arrive.
	 */
	private final List<String> answers = new ArrayList<>();
	private Activity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** The game's meta-data, as key and value pairs. */
	private void metaData(String... entries) {
		// The bundle replaces any earlier meta-data. Entries alternate key and value; an odd count
		// throws at entries[i + 1].
		Bundle bundle = new Bundle();
		for (int i = 0; i < entries.length; i += 2) {
			bundle.putString(entries[i], entries[i + 1]);
		}
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(
				activity.getPackageName()).applicationInfo.metaData = bundle;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private boolean nothingBound() {
		// Empty only when every bind made so far has been undone.
		return shadowOf(activity.getApplication()).getBoundServiceConnections().isEmpty();
	}

	/** Starts the task on a worker and returns once the worker waits for, or on, the lock. */
	private static Thread startUntilAt(Object lockObject, Runnable task) throws Exception {
		Thread worker = new Thread(task);
		worker.start();
		ThreadMXBean threads = ManagementFactory.getThreadMXBean();
		LockInfo lock;
		// Polls every millisecond until the worker is blocked on, or waiting on, an object whose
		// identity hash matches the lock. If the worker never reaches that lock, the loop does not
		// end.
		do {
			Thread.sleep(1);
			lock = threads.getThreadInfo(worker.getId()).getLockInfo();
		} while (lock == null
				|| lock.getIdentityHashCode() != System.identityHashCode(lockObject));
		return worker;
	}

	/**
	 * Runs the call on a worker while holding its lock, so that the answer comes before the
	 * worker can wait; then lets the main looper run until the call is done, and fails if it
	 * still waits after 5 s.
	 */
	private static <T> T answeredBeforeItWaits(Object lockObject, Callable<T> call)
			throws Exception {
		FutureTask<T> task = new FutureTask<>(call);
		Thread worker;
		// The main thread holds the lock, so the worker runs the call up to its synchronized block
		// and blocks there. The idle, still under the lock, then delivers the connection and the
		// answer. Once the lock is released, the worker must find the answer already there instead
		// of waiting for it.
		synchronized (lockObject) {
			worker = startUntilAt(lockObject, task);
			idle();
		}
		// Up to 5000 rounds of idle plus 1 ms, which is about 5 s.
		for (int i = 0; i < 5000 && !task.isDone(); i++) {
			idle();
			Thread.sleep(1);
		}
		if (!task.isDone()) {
			// Interrupted so that a worker still waiting does not outlive the test.
			worker.interrupt();
			fail("the call still waits");
		}
		return task.get();
	}

	@Test
	public void loginReturnsTheServersAnswer() throws Exception {
		metaData(BoxConfig.SYREVO_APPID, "game");
		server.install(activity.getApplication());
		SyrevoLogin login = new SyrevoLogin(activity);
		LoginResult result = offMainThread(() -> login.login(5L, "key"));
		assertEquals(0, result.status);
		// The code is the MD5 hex that BoxServer computes from the app id, time and key.
		assertNotNull(result.authorizationCode);
		assertEquals("ok", result.message);
		assertTrue(nothingBound());
	}

	@Test
	public void loginReturnsWhenTheAnswerComesBeforeItWaits() throws Exception {
		metaData(BoxConfig.SYREVO_APPID, "game");
		server.install(activity.getApplication());
		SyrevoLogin login = new SyrevoLogin(activity);
		assertEquals("ok",
				answeredBeforeItWaits(SyrevoLogin.sLock, () -> login.login(5L, "key")).message);
	}

	@Test
	public void payReturnsWhenTheAnswerComesBeforeItWaits() throws Exception {
		metaData(BoxConfig.SYREVO_APPID, "game");
		server.install(activity.getApplication());
		SyrevoPay pay = new SyrevoPay(activity);
		assertEquals("unpaid",
				answeredBeforeItWaits(SyrevoPay.sLock, () -> pay.pay("{\"price\":6}")).message);
	}

	@Test
	public void pendingLoginEndsWithAnErrorWhenReplacedOrInterrupted() throws Exception {
		metaData(BoxConfig.SYREVO_APPID, "game");
		server.install(activity.getApplication());
		// A server that answers only the login whose time is 2.
		Intent intent = new Intent("com.syrevo.box.sdk.server.LoginService")
				.setPackage(BoxConfig.SERVER_PACKAGE_NAME);
		// Replaces the login binder, so the login with time 1 never gets an answer and stays
		// waiting.
		shadowOf(activity.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
				intent, new ComponentName(BoxConfig.SERVER_PACKAGE_NAME, "LoginService"),
				new LoginServiceAIDL.Stub() {
					@Override
					public void loginIn(String appId, long time, String checkKey,
							ILoginCallBack callback) throws RemoteException {
						if (time == 2L) {
							callback.result(0, "code", "ok");
						}
					}
				});
		SyrevoLogin login = new SyrevoLogin(activity);
		FutureTask<LoginResult> first = new FutureTask<>(() -> login.login(1L, "key"));
		startUntilAt(SyrevoLogin.sLock, first);
		idle();
		// A second login while the first is pending makes the first return ERROR; the second gets
		// the answer for time 2.
		LoginResult second = offMainThread(() -> login.login(2L, "key"));
		assertEquals(BoxConfig.ERROR, first.get(5, TimeUnit.SECONDS).status);
		assertEquals("ok", second.message);

		FutureTask<LoginResult> third = new FutureTask<>(() -> login.login(3L, "key"));
		// Interrupting a login that waits on sLock makes it return ERROR.
		startUntilAt(SyrevoLogin.sLock, third).interrupt();
		assertEquals(BoxConfig.ERROR, third.get(5, TimeUnit.SECONDS).status);
		// Lets the unbinds run before the check.
		idle();
		assertTrue(nothingBound());
	}

	@Test
	public void loginAndPayWithoutTheServerGiveError() {
		metaData(BoxConfig.SYREVO_APPID, "game");
		// No server is installed, so these return at once on the main thread without waiting.
		LoginResult login = new SyrevoLogin(activity).login(5L, "key");
		assertEquals(BoxConfig.ERROR, login.status);
		assertEquals(BoxConfig.ERROR_SERVER_NOT_FIND, login.message);
		PayResult pay = new SyrevoPay(activity).pay("{\"price\":6}");
		assertEquals(BoxConfig.ERROR, pay.status);
		assertEquals(BoxConfig.ERROR_SERVER_NOT_FIND, pay.message);
		assertTrue(nothingBound());
	}

	@Test
	public void payAddsTheAppIdAndReturnsTheUnpaidAnswer() throws Exception {
		metaData(BoxConfig.SYREVO_APPID, "game");
		server.install(activity.getApplication());
		SyrevoPay pay = new SyrevoPay(activity);
		PayResult result = offMainThread(() -> pay.pay("{\"price\":6}"));
		assertEquals("{\"price\":6,\"appid\":\"game\"}", server.payInfo);
		// State 1 because server.paid is false.
		assertEquals(1, result.status);
		assertEquals("unpaid", result.message);
		assertFalse(server.standAlone);
		offMainThread(() -> pay.pay("{\"appid\":\"game\"}"));
		assertEquals("{\"appid\":\"game\"}", server.payInfo);
	}

	@Test
	public void payIsStandAloneWhenTheGameGivesItsVersion() throws Exception {
		metaData(BoxConfig.SYREVO_APPID, "game", BoxConfig.SYREVO_STAND_ALONE_VER, "2");
		server.install(activity.getApplication());
		SyrevoPay pay = new SyrevoPay(activity);
		offMainThread(() -> pay.pay("{\"price\":6}"));
		assertTrue(server.standAlone);
	}

	@Test
	public void payWithoutAppIdOrPayInfoGivesNull() {
		server.install(activity.getApplication());
		// No meta-data means no app id, so pay returns null; the same happens below for a null
		// payInfo. Neither case binds.
		assertNull(new SyrevoPay(activity).pay("{\"price\":6}"));
		metaData(BoxConfig.SYREVO_APPID, "game");
		assertNull(new SyrevoPay(activity).pay(null));
		assertTrue(nothingBound());
	}

	@Test
	public void payNoticesReachTheRegisteredCallbackUntilUnregistered() throws Exception {
		metaData(BoxConfig.SYREVO_APPID, "game");
		server.install(activity.getApplication());
		// With paid set, the server answers 0 "paid", and it also sends the notice to the callback
		// registered for the appid in payInfo.
		server.paid = true;
		SyrevoPay pay = new SyrevoPay(activity);
		pay.registerPayNotify(new ICommCallBack.Stub() {
			@Override
			public void result(int state, String message) {
				answers.add(state + " " + message);
			}
		});
		// Lets the CommService registration finish before the first pay.
		idle();
		offMainThread(() -> pay.pay("{\"price\":6}"));
		// Only the notice lands in answers; the pay's own answer goes to the SDK.
		assertEquals("[0 paid]", answers.toString());
		pay.unRegisterPayNotify();
		offMainThread(() -> pay.pay("{\"price\":6}"));
		assertEquals(1, answers.size());
	}

	@Test
	public void startAndExitAreLoggedByTheBoxClient() {
		metaData(BoxConfig.SYREVO_APPID, "game");
		server.install(activity.getApplication());
		SyrevoLog log = new SyrevoLog(activity);
		log.startApp();
		idle();
		log.exitApp();
		idle();
		assertEquals(2, server.logs.size());
		assertArrayEquals(new String[] {"game", "1", "1"}, server.logs.get(0));
		// Start is saved as type "1" with value "1", exit as type "5" with a null value.
		assertArrayEquals(new String[] {"game", "5", null}, server.logs.get(1));
		assertTrue(nothingBound());
	}

	@Test
	public void withoutAppIdNothingIsLogged() {
		server.install(activity.getApplication());
		SyrevoLog log = new SyrevoLog(activity);
		log.startApp();
		log.exitApp();
		idle();
		assertTrue(server.logs.isEmpty());
		assertTrue(nothingBound());
	}

	@Test
	public void recordAnswersFromWhetherTheFileExistsUntilUnregistered() throws Exception {
		server.install(activity.getApplication());
		SyrevoRecord record = new SyrevoRecord(activity);
		record.registerRecord(new IRecordCallBack.Stub() {
			@Override
			public void result(int state, String message) {
				answers.add(state + " " + message);
			}
		});
		idle();
		File file = File.createTempFile("record", ".mp4");
		record.handleComplete(file.getPath());
		assertTrue(file.delete());
		record.handleComplete(file.getPath());
		// The first answer is 0 with the path because the file existed; after delete the answer is
		// -1. After unregister the server has no callback, so nothing more is added.
		assertEquals("0 " + file.getPath(), answers.get(0));
		assertTrue(answers.get(1).startsWith("-1 "));
		record.unRegisterRecord();
		record.handleComplete(file.getPath());
		assertEquals(2, answers.size());
		assertTrue(nothingBound());
	}
}
