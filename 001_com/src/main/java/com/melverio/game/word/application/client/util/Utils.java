package com.melverio.game.word.application.client.util;

import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;

import org.apache.mina.core.buffer.IoBuffer;

public class Utils {

    /**
     * Both coders are static and shared by every caller.
     */
    private final static CharsetEncoder encoder = Charset.forName("UTF-8")
            .newEncoder();

    private final static CharsetDecoder decoder = Charset.forName("UTF-8")
            .newDecoder();

    /**
     * UTF-8 byte length, not char count; for example "é" gives 2, not 1.
     */
    public static int getUTF8StringByteCount(String value) {
        try {
            return value.getBytes("UTF-8").length;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static void writeUTF8String(IoBuffer buffer, String value) {
        try {
            // The field size equals the encoded length, so the whole string is written with no
            // padding or length prefix.
            buffer.putString(value, getUTF8StringByteCount(value), encoder);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static String getUTF8String(IoBuffer buffer) {
        try {
            return buffer.getString(decoder);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Accepts Integer, Double or String. A Double is truncated toward zero, so 2.9 gives 2. Any
     * other type throws ClassCastException.
     */
    public static int parseInt(Object str) {
        if (str instanceof Integer)
            return ((Integer) str).intValue();

        if (str instanceof Double) {
            double temp = ((Double) str).doubleValue();
            return (int) temp;
        }
        return Integer.parseInt((String) str);
    }

    /**
     * Same rules as parseInt, widened to long.
     */
    public static long parseLong(Object str) {
        if (str instanceof Integer)
            return ((Integer) str).intValue();

        if (str instanceof Double) {
            double temp = ((Double) str).doubleValue();
            return (long) temp;
        }
        return Long.parseLong((String) str);
    }

    /**
     * Same rules as parseInt; Double is narrowed to float.
     */
    public static float parseFloat(Object str) {
        if (str instanceof Integer)
            return ((Integer) str).intValue();

        if (str instanceof Double) {
            double temp = ((Double) str).doubleValue();
            return (float) temp;
        }
        return Float.parseFloat((String) str);
    }

    /**
     * Returns null, not "", for a null or empty array; null elements print as "null".
     */
    public static String implode(String separator, Object[] array) {
        if (array == null || array.length == 0)
            return null;

        int size = array.length;
        if (size == 1)
            return String.valueOf(array[0]);

        StringBuilder sb = new StringBuilder(String.valueOf(array[0]));
        for (int index = 1; index < size; index++) {
            sb.append(separator).append(array[index]);
        }

        return sb.toString();
    }

    public static int getCurrentTime() {
        // Seconds since the epoch, cut to int.
        return (int) (System.currentTimeMillis() / 1000);
    }

    public static void print(String msg) {
        System.out.println(msg);
    }
}
