/*
 * Loads a bitmap for a URL on a ThreadManager worker and posts the result back through the
 * ImageView. The view is tagged with the URL first, so a late result for an older URL is dropped.
 * The two-URL variant hands the whole job to ApiClient.loadImagePair.
 */
package com.evravio.sdk.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.evravio.sdk.download.ThreadManager;

/** 网络图片加载：后台线程下载，回到 ImageView 所在线程显示 */
public class ImageLoader {

    private static ImageLoader instance;
    private final Context context;

    private ImageLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Only the first call's context is kept. Later contexts are ignored.
     */
    public static synchronized ImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoader(context);
        }
        return instance;
    }

    public static void load(Context context, String url, ImageView imageView) {
        getInstance(context).loadImage(url, imageView);
    }

    public void loadImage(final String url, final ImageView imageView) {
        if (TextUtils.isEmpty(url) || imageView == null) {
            return;
        }
        // If a view is asked for URL A and then URL B, A's bitmap arriving later fails the tag
        // check in the posted runnable and is discarded.
        imageView.setTag(url);
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Runs on the worker thread. A null bitmap leaves the view unchanged.
                final Bitmap bitmap = ApiClient.getInstance(context).downloadBitmap(url);
                imageView.post(new Runnable() {
                    @Override
                    public void run() {
                        // 列表复用的 ImageView 已换成别的图片时不再设置
                        if (bitmap != null && url.equals(imageView.getTag())) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    /** 普通/按下两张图片组成的图标 */
    public void loadImage(String normalUrl, String pressedUrl, ImageView imageView) {
        ApiClient.getInstance(context).loadImagePair(normalUrl, pressedUrl, imageView);
    }
}
