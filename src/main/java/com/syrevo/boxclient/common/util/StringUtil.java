/*
 * Turns an exception's whole stack trace, as printStackTrace prints it, into one String.
 */
package com.syrevo.boxclient.common.util;

import java.io.PrintWriter;
import java.io.StringWriter;

public class StringUtil {

	/**
	 * The exception's stack trace as text.
	 */
	public static String getExceptionMsg(Exception e) {
		StringWriter writer = new StringWriter();
		e.printStackTrace(new PrintWriter(writer));
		return writer.toString();
	}
}
