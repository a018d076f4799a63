/*
 * Three names for one lookup; each passes name and type to ResourceHelper in the reverse order of
 * its own parameters.
 */
package com.evravio.sdk.util;

import android.content.Context;

public class ResourceUtil {

    public static int getResourceId(Context context, String type, String name) {
        return ResourceHelper.getResourceId(context, name, type);
    }

    public static int getResId(Context context, String type, String name) {
        return ResourceHelper.getResourceId(context, name, type);
    }

    public static int getIdentifier(Context context, String type, String name) {
        return ResourceHelper.getResourceId(context, name, type);
    }
}
