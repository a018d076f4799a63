/*
 * Looks up a bottom slide animation by resource name in the host app's package, choosing the in or
 * out animation by a flag.
 */
package com.evravio.sdk.ui.picker;

import android.content.Context;
import android.view.Gravity;

public class PickerViewAnimateUtil {
    private static final int INVALID = -1;

    public static int getAnimationResource(Context context, int gravity, boolean animIn) {
        int resId = INVALID;
        // Only an exact Gravity.BOTTOM matches, so combined flags or any other gravity return -1.
        // A name that isn't found returns 0 from getIdentifier.
        switch (gravity) {
            case Gravity.BOTTOM:
                resId = animIn ? context.getResources().getIdentifier("fish_area_slide_in_bottom","anim", context.getPackageName()) : context.getResources().getIdentifier("fish_area_slide_out_bottom","anim", context.getPackageName());
                break;
        }
        return resId;
    }
}
