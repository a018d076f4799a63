/*
 * A title-less dialog with a message and a frame animation, built from a layout, theme and ids
 * that ResourceUtil looks up by name. DialogHelper.showProgress sets the message, shows the dialog
 * and starts the animation. Its dismiss listener calls stopLoading.
 */
package com.evravio.sdk.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

class LoadingDialog extends Dialog {

    private TextView messageView;

    private AnimationDrawable loadingAnimation;

    public LoadingDialog(Context context) {
        // The theme and layout are resolved by name, so the layout must contain both ids used
        // below.
        super(context, ResourceUtil.getResourceId(context, "style", "FishDialog"));
        // Window features must be requested before setContentView adds the content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View contentView = LayoutInflater.from(context).inflate(ResourceUtil
                .getResourceId(context, "layout", "fish_loading"), null);
        messageView = (TextView) contentView.findViewById(ResourceUtil
                .getResourceId(context, "id", "fish_loading_message"));
        ImageView imageView = (ImageView) contentView.findViewById(ResourceUtil
                .getResourceId(context, "id", "fish_loading_img"));
        // If the image has no drawable this is null, and startLoading and stopLoading then do
        // nothing. Any other drawable type makes the cast throw.
        loadingAnimation = (AnimationDrawable) imageView.getDrawable();
        setContentView(contentView);
    }

    /**
     * 开始加载动画
     */
    void startLoading() {
        // The isRunning check makes repeated calls harmless.
        if (loadingAnimation != null && !loadingAnimation.isRunning()) {
            loadingAnimation.start();
        }
    }

    /**
     * 设置加载提示文字
     *
     * @param msg 提示信息
     */
    void setMessage(String msg) {
        messageView.setText(msg);
    }

    /**
     * 终止动画
     */
    void stopLoading() {
        // Checking isRunning lets the dismiss listener call this even when the animation never
        // started.
        if (loadingAnimation != null && loadingAnimation.isRunning()) {
            loadingAnimation.stop();
        }
    }
}
