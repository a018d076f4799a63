/*
 * Caches decoded bitmaps in a static map keyed by file path, so later calls for the same path get
 * the stored result without decoding again. It also wraps a bitmap in a drawable scaled for the
 * screen's density. loadBitmap holds the map's lock for both the lookup and the insert. The map is
 * public, so other code can read or change it without that lock. The density is read from the
 * window manager on the first toDrawable call and kept in a static field.
 */
package com.evravio.sdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class BitmapCache {
    private static int density;
    public static Map<String, Bitmap> bitmaps = new HashMap<String, Bitmap>();

    public static Bitmap loadBitmap(Context context, String cacheFile) {

        synchronized (bitmaps) {
            // containsKey, rather than a null check on get, means a stored null from a failed
            // decode is returned again without retrying.
            if (bitmaps.containsKey(cacheFile)) {
                return bitmaps.get(cacheFile);
            } else {
                InputStream inputStream = null;
                try {
                    File file = new File(cacheFile);
                    // A missing path or a directory returns null and is not cached, so a later
                    // call checks the file again.
                    if (!file.exists() || file.isDirectory()) {
                        return null;
                    }
                    Bitmap bt = BitmapFactory.decodeFile(cacheFile);
                    bitmaps.put(cacheFile, bt);
                    return bt;
                } catch (Exception e) {
                    // On an exception the caller gets a blank 50×50 RGB_565 bitmap instead of
                    // null. This placeholder is not cached.
                    return Bitmap.createBitmap(50, 50, Bitmap.Config.RGB_565);
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

    }

    /**
     * 将bitmap转换成Drawable（兼容不同屏幕密度和分辨率）
     *
     * @param context
     * @param icon
     * @return 兼容后的Drawable
     */
    public static Drawable toDrawable(Context context, Bitmap icon) {
        // Zero means the density has not been read yet. After the first read, the stored value is
        // reused.
        if (density == 0) {
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager wm = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(dm);
            density = dm.densityDpi;
        }
        BitmapDrawable bd = new BitmapDrawable(icon);
        // The target density is density × density / 240 (DENSITY_HIGH). For example, 480 dpi gives
        // 960, 240 gives 240, and 160 gives about 106, so the bitmap draws larger on denser
        // screens.
        bd.setTargetDensity((int) (density * (1.0f * density / DisplayMetrics.DENSITY_HIGH)));
        return bd;
    }
}
