/*
 * Shows a single image in a dialog styled by the FishDialog resource, capped at four fifths of the
 * screen height, and loads it through ImageLoader after the content is set. A tap opens
 * WebviewPageActivity with the detail address when one is given, and then closes the dialog either
 * way.
 */
package com.evravio.sdk.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.evravio.sdk.WebviewPageActivity;
import com.evravio.sdk.api.ImageLoader;

/** 初始化公告的图片弹框：点击图片打开公告详情并关闭弹框 */
class NoticeImageDialog extends Dialog {

    NoticeImageDialog(Context context, String imageUrl, final String detailUrl, String title) {
        super(context, ResourceUtil.getResourceId(context, "style", "FishDialog"));
        // Must come before setContentView, because window features can't be requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setTitle(title);
        ImageView image = new ImageView(context);
        image.setAdjustViewBounds(true);
        image.setMaxHeight(context.getResources().getDisplayMetrics().heightPixels * 4 / 5);
        image.setContentDescription(title);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(detailUrl)) {
                    Intent intent = new Intent(getContext(), WebviewPageActivity.class);
                    intent.putExtra("webview_url", detailUrl);
                    intent.putExtra("flag", 1);
                    getContext().startActivity(intent);
                }
                dismiss();
            }
        });
        setContentView(image);
        ImageLoader.load(context, imageUrl, image);
    }
}
