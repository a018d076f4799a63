/*
 * Looks up a resource id by name in the app's own package with getIdentifier, and finds a view by
 * that id. The first string is passed as the resource name and the second as its type.
 * getIdentifier returns 0 when nothing matches.
 */
package com.evravio.sdk.util;

import android.content.Context;
import android.view.View;

public class ResourceHelper {
    public static int getResourceId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static View findViewByName(View parent, Context context, String name, String type) {
        return parent.findViewById(getResourceId(context, name, type));
    }
}
