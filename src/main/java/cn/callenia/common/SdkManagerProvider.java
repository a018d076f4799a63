/*
 * Creates and caches one process-wide ISdkManager, which is always a new CommonSdkMangerImpl,
 * behind a synchronized getter.
 */
package cn.callenia.common;

import android.annotation.SuppressLint;
import android.content.Context;

import cn.callenia.control.CommonSdkMangerImpl;

public class SdkManagerProvider {

    public static String commonSdkVersion = null;
    public static String sdkVersion = null;

    private static ISdkManager sdkManager = null;

    @SuppressLint("NewApi")
    public synchronized static ISdkManager getSdkManager(Context context) {
        // Any exception from creation is printed and swallowed, leaving sdkManager null. That null
        // is returned, and the next call tries again.
        if (sdkManager == null) {
            try {
                sdkManager = createSdkManager(context, "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return sdkManager;
    }

    @SuppressLint("NewApi")
    private static ISdkManager createSdkManager(Context context,
                                                String version) throws Exception {
        return new CommonSdkMangerImpl();
    }

}
