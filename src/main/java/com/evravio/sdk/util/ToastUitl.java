/*
 * Shows short messages with Toast. Two overloads use LENGTH_SHORT, one of them taking a string
 * resource id, and the third passes the caller's duration straight to Toast.makeText.
 */
package com.evravio.sdk.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUitl {
    public static void ToastMessage(Context context, int id) {
        Toast.makeText(context, id, Toast.LENGTH_SHORT).show();
    }

    public static void ToastMessage(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void ToastMessage(Context context, String msg, int time) {
        Toast.makeText(context, msg, time).show();
    }
}
