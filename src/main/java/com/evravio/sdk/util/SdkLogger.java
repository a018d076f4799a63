/*
 * Writes debug logs through android.util.Log and turns the argument into text. null becomes
 * "null", and arrays, including primitive ones read by reflection, become their simple type name
 * with their elements in brackets. Anything else uses string concatenation. logDebug uses a fixed
 * tag, logDebugTagged uses the caller's, and enabled turns both off.
 */
package com.evravio.sdk.util;

import android.util.Log;

import java.lang.reflect.Array;

public class SdkLogger {

    /**
     * Public and mutable, and checked on every call, so setting it to false silences both methods
     * at once.
     */
    public static boolean enabled = true;

    /**
     * Log a message at DEBUG level with simple formatting.
     *
     * @param object the object to stringify
     */
    public static void logDebug(Object object) {
        if (!enabled) {
            return;
        }
        String msg;
        if (object == null) {
            msg = "null";
        } else {
            Class<?> clazz = object.getClass();
            if (clazz.isArray()) {
                // For example, int[]{1, 2} gives "int[] [ 1, 2 ]". Array.get boxes primitive
                // elements, and nested arrays show their own toString rather than their contents.
                StringBuilder sb = new StringBuilder(clazz.getSimpleName());
                sb.append(" [ ");
                int len = Array.getLength(object);
                for (int i = 0; i < len; i++) {
                    if (i != 0) {
                        sb.append(", ");
                    }
                    sb.append(Array.get(object, i));
                }
                sb.append(" ]");
                msg = sb.toString();
            } else {
                // Concatenating with "" calls the object's toString.
                msg = "" + object;
            }
        }
        Log.d("fish_sdk", msg);
    }


    public static void logDebugTagged(Object object, String tag) {
        if (!enabled) {
            return;
        }
        String msg;
        if (object == null) {
            msg = "null";
        } else {
            Class<?> clazz = object.getClass();
            if (clazz.isArray()) {
                StringBuilder sb = new StringBuilder(clazz.getSimpleName());
                sb.append(" [ ");
                int len = Array.getLength(object);
                for (int i = 0; i < len; i++) {
                    if (i != 0) {
                        sb.append(", ");
                    }
                    sb.append(Array.get(object, i));
                }
                sb.append(" ]");
                msg = sb.toString();
            } else {
                msg = "" + object;
            }
        }
        Log.d(tag, msg);
    }

}
