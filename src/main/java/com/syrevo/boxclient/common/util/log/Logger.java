/*
 * Sends each message to android.util.Log and appends it to log.txt in the given folder, as one
 * line with a timestamp and a level prefix such as "W/tag: ". writeLog logs under the tag "Logger"
 * and appends the message with no prefix.
 */
package com.syrevo.boxclient.common.util.log;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes each entry to android.util.Log and appends it as a line to log.txt in its folder.
 */
public class Logger {
	private final File file;

	public Logger(String dir) {
		this.file = new File(dir, "log.txt");
	}

	public void e(String tag, String msg) {
		Log.e(tag, msg);
		append("E/" + tag + ": " + msg);
	}

	public void d(String tag, String msg) {
		Log.d(tag, msg);
		append("D/" + tag + ": " + msg);
	}

	public void i(String tag, String msg) {
		Log.i(tag, msg);
		append("I/" + tag + ": " + msg);
	}

	public void w(String tag, String msg) {
		Log.w(tag, msg);
		append("W/" + tag + ": " + msg);
	}

	public void writeLog(String msg) {
		Log.i("Logger", msg);
		append(msg);
	}

	/**
	 * Synchronized so that lines written from several threads do not interleave. The folder is
	 * created when it is missing, and a write failure is logged rather than thrown.
	 */
	private synchronized void append(String line) {
		File dir = file.getParentFile();
		if (!dir.exists()) {
			dir.mkdirs();
		}
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
		try (FileWriter writer = new FileWriter(file, true)) {
			writer.write(time + " " + line + "\n");
		} catch (IOException e) {
			Log.e("Logger", e.getMessage());
		}
	}
}
