/*
 * Holds static helpers: UTF-8 reads and writes on MINA buffers, lenient number conversion of
 * values that may arrive as Integer, Double or String, string joining, and epoch seconds. print
 * sends output to stdout when the command is "test" and to log4j otherwise. It reads the command
 * that RobotThread.parseCmd records in UserDataManager.
 */
package com.melverio.game.word.application.client.util;

import com.melverio.game.word.main.UserDataManager;

import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;

import org.apache.log4j.Logger;
import org.apache.mina.core.buffer.IoBuffer;

public class Utils {

	private static final Logger logger = Logger.getLogger(Utils.class);

	/**
	 * One encoder and one decoder are shared by every call on every thread.
	 */
	private static final CharsetEncoder encoder = Charset.forName("UTF-8")
			.newEncoder();
	private static final CharsetDecoder decoder = Charset.forName("UTF-8")
			.newDecoder();

	public static int getUTF8StringByteCount(String sourceText) {
		try {
			// This counts bytes, not characters: "ab" gives 2, and "é" alone also gives 2.
			return sourceText.getBytes("UTF-8").length;
		} catch (Exception e) {
			// UTF-8 is a standard charset, so the checked encoding exception cannot occur here.
			throw new RuntimeException(e);
		}
	}

	public static void writeUTF8String(IoBuffer buf, String sourceText) {
		try {
			// The field size is exactly the encoded length, so MINA adds no padding, and no length
			// or terminator is written.
			buf.putString(sourceText, getUTF8StringByteCount(sourceText),
					encoder);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static String getUTF8String(IoBuffer buf) {
		try {
			// MINA reads up to a NUL byte or to the buffer's limit.
			return buf.getString(decoder);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static int parseInt(Object value) {
		if (value instanceof Integer) {
			return (Integer) value;
		} else if (value instanceof Double) {
			// Doubles are truncated toward zero: 3.9 gives 3 and -3.9 gives -3.
			return ((Double) value).intValue();
		}
		// Any other type, such as Long, fails the String cast; null reaches Integer.parseInt and
		// throws NumberFormatException.
		return Integer.parseInt((String) value);
	}

	public static long parseLong(Object value) {
		if (value instanceof Integer) {
			return (Integer) value;
		} else if (value instanceof Double) {
			return ((Double) value).longValue();
		}
		return Long.parseLong((String) value);
	}

	public static float parseFloat(Object value) {
		if (value instanceof Integer) {
			return (Integer) value;
		} else if (value instanceof Double) {
			return ((Double) value).floatValue();
		}
		// A null value makes Float.parseFloat throw NullPointerException.
		return Float.parseFloat((String) value);
	}

	public static String implode(String glue, Object[] pieces) {
		// Null or empty input returns null rather than an empty string.
		if (pieces == null || pieces.length == 0)
			return null;
		int l = pieces.length;
		if (l == 1)
			return String.valueOf(pieces[0]);
		StringBuilder sb = new StringBuilder(String.valueOf(pieces[0]));
		for (int i = 1; i < l; ++i) {
			// Pieces are turned to text by append, so implode(",", {1, null, 3}) gives "1,null,3".
			sb.append(glue).append(pieces[i]);
		}
		return sb.toString();
	}

	public static int getCurrentTime() {
		// The int can hold epoch seconds only up to 2147483647.
		return (int) (System.currentTimeMillis() / 1000l);
	}
	
	
	
	public static void print(String msg) {
		// With "test", output shows on the console even when log4j is not configured.
		if (UserDataManager.getInstance().getCommand().equals("test")) {
			System.out.println(msg);
		} else {
			logger.info(msg);
		}
		
	}

}
