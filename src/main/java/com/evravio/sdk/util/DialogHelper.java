/*
 * Creates, configures and shows the SDK's dialogs, then returns each one so the caller can dismiss
 * it. The loading dialog starts its animation after it is shown and stops it when dismissed. The
 * tip dialogs differ only by two flags passed to TipsDialog. The notice dialog shows an image and
 * can be closed with back but not by touching outside it.
 */
package com.evravio.sdk.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.evravio.sdk.ui.TipsDialog;

public class DialogHelper {

    public static Dialog showProgress(Context context, String msg, boolean cancelable) {
        final LoadingDialog dialog = new LoadingDialog(context);
        dialog.setMessage(msg);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(false);
        // The animation is stopped on every kind of dismissal, including a cancel from the back
        // key when cancelable is true.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                dialog.stopLoading();
            }
        });
        dialog.show();
        dialog.startLoading();
        return dialog;
    }


    private static TipsDialog showTips(Activity activity, boolean isClose, boolean isCancel,
                                String title, String content,
                                String positiveText, String cancelText) {
        TipsDialog tips = null;
        // Only an activity that exists and is not finishing gets a configured, shown dialog.
        if(activity != null && !activity.isFinishing()){
            tips = new TipsDialog(activity, isClose, isCancel);
            tips.setTitleText(title);
            tips.setContentText(content);
            tips.setActionText(positiveText);
            tips.setCancelText(cancelText);
            tips.show();
        }else{
            // A null or finishing activity still gets a TipsDialog object, but it is never
            // configured or shown, so callers receive an unshown dialog instead of null.
            tips = new TipsDialog(activity, isClose, isCancel);
        }
        return tips;
    }


    /**
     * The arguments move into the private method's order: msg becomes the title, btnTitle the
     * content, front the action text and cancel the cancel text. Both flags are true.
     */
    public static TipsDialog showTips(Activity context, String msg, String btnTitle, String front, String cancel) {
        return showTips(context, true, true, msg, btnTitle, front, cancel);
    }


    public static TipsDialog showTipsOnlyNoClose(Activity activity, String msg, String btnTitle, String front, String cancel) {
        // Same mapping as showTips, with isClose false and isCancel true.
        return showTips(activity, false, true, msg, btnTitle, front, cancel);
    }


    public static TipsDialog showTipsOnlyNoCancel(Activity activity, String msg, String btnTitle, String front) {
        // isCancel is false and the cancel text is empty.
        return showTips(activity, true, false, msg, btnTitle, front, "");
    }

    public static TipsDialog showTipsNoCloseAndNoCancel(Activity activity, String msg, String btnTitle, String front) {
        // Both flags are false and the cancel text is empty.
        return showTips(activity, false, false, msg, btnTitle, front, "");
    }


    public static Dialog showNoticeAdDialog(Context context, String imageUrl, String detailUrl, String
            title) {
        NoticeImageDialog dialog = new NoticeImageDialog(context, imageUrl,detailUrl,title);
        // The dialog can be cancelled with back but not by touching outside it.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }
}
