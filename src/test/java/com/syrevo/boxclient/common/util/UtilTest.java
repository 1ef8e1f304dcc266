/*
 * Tests FileHelper, LogUtil, FileHandleContainer and BoxRequestHandle: reading properties, copying
 * an asset to a new path and deleting it, the log file's last line, the container's size limit,
 * and whether a handle reports its request finished or cancelled. The request test uses a local
 * HTTP server whose /slow path holds its reply until a latch is released, so a cancel can happen
 * while that request is still open.
 */
package com.syrevo.boxclient.common.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.sun.net.httpserver.HttpServer;
import com.syrevo.boxclient.common.util.file.FileHelper;
import com.syrevo.boxclient.common.util.log.LogUtil;
import com.syrevo.boxclient.common.util.net.BoxRequestHandle;
import com.syrevo.boxclient.common.util.net.FileHandleContainer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

import cz.msebera.android.httpclient.Header;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void filesAreReadCopiedAndDeleted() throws Exception {
		assertEquals("two", FileHelper.getProperties(
				new ByteArrayInputStream("one=1\ntwo=two".getBytes())).getProperty("two"));

		Context context = RuntimeEnvironment.getApplication();
		// new/dir does not exist yet, so the copy has to create the parent folders.
		File copy = new File(folder.getRoot(), "new/dir/copy.properties");
		assertTrue(FileHelper.copyFromAssetsToCard(context, "example.properties", copy.getPath()));
		try (InputStream asset = context.getAssets().open("example.properties")) {
			assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(copy.toPath()));
		}
		// A bare relative name makes the copy return false.
		assertFalse(FileHelper.copyFromAssetsToCard(context, "example.properties", "copy.properties"));

		assertTrue(FileHelper.deleteFile(copy.getPath()));
		assertFalse(copy.exists());
		// The second delete returns false because the file is already gone.
		assertFalse(FileHelper.deleteFile(copy.getPath()));
	}

	@Test
	public void logLinesAreWrittenUnderBoxLog() throws Exception {
		LogUtil.w("UtilTest", "line " + System.nanoTime());
		// The log file sits in log/log.txt beside the folder of RELEASE_APP, and the last line
		// carries the "W/tag: " prefix.
		File log = new File(new File(LogUtil.RELEASE_APP).getParent(), "log/log.txt");
		List<String> lines = Files.readAllLines(log.toPath());
		assertTrue(lines.get(lines.size() - 1).contains("W/UtilTest: line "));
	}

	@Test
	public void containerKeepsHandlesByUrlAndIsFullAboveFive() {
		FileHandleContainer container = FileHandleContainer.getInstance();
		BoxRequestHandle handle = new BoxRequestHandle();
		// The same handle is put under five URLs; isMax stays false at five entries and turns true
		// at the sixth.
		for (int i = 0; i < 5; i++) {
			container.put("http://box/" + i, handle);
		}
		assertFalse(container.isMax());
		container.put("http://box/5", handle);
		assertTrue(container.isMax());
		assertSame(handle, container.get("http://box/5"));
		container.remove("http://box/5");
		assertNull(container.get("http://box/5"));
		assertFalse(container.containsKey("http://box/5"));
		// Size counts URLs, so it is back to 5 after the remove.
		assertEquals(5, container.size());
	}

	@Test
	public void requestHandleReportsItsRequestsFinishOrCancel() throws Exception {
		BoxRequestHandle none = new BoxRequestHandle();
		// A handle with no request counts as finished and not cancelled.
		assertTrue(none.isFinished());
		assertFalse(none.isCancelled());

		CountDownLatch release = new CountDownLatch(1);
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// A cached pool lets /fast be answered while /slow waits on the latch.
		http.setExecutor(Executors.newCachedThreadPool());
		http.createContext("/", exchange -> {
			if (exchange.getRequestURI().getPath().equals("/slow")) {
				try {
					release.await();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
			exchange.sendResponseHeaders(200, 2);
			exchange.getResponseBody().write("ok".getBytes());
			exchange.close();
		});
		http.start();
		String url = "http://127.0.0.1:" + http.getAddress().getPort();
		AsyncHttpClient client = new AsyncHttpClient();
		// The responses are not checked, so one handler with empty callbacks serves both requests.
		TextHttpResponseHandler ignored = new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String text) {
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String text, Throwable e) {
			}
		};
		BoxRequestHandle fast = new BoxRequestHandle();
		fast.setmRequestHandle(client.get(url + "/fast", ignored));
		BoxRequestHandle slow = new BoxRequestHandle();
		slow.setmRequestHandle(client.get(url + "/slow", ignored));
		// The cancel happens while the server is still holding the /slow reply.
		slow.cancel(true);
		// Up to 500 rounds of 10 ms, idling the main looper so the client's callbacks can run.
		for (int i = 0; i < 500 && !(fast.isFinished() && slow.isCancelled()); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		// Releases the waiting handler so that stop does not cut it off mid-wait.
		release.countDown();
		http.stop(0);
		assertTrue(fast.isFinished());
		assertFalse(fast.isCancelled());
		assertTrue(slow.isCancelled());
	}
}
