/*
 * Input dialog for a limit amount, styled and laid out from resources looked up by name in the
 * host package. Neither the back key nor a touch outside closes it, and the close icon starts
 * hidden, so the caller must hide it from an action listener. It offers either a single action
 * text or, after showBottomAction, a left/right pair; getLimit returns the typed text for the
 * caller to check.
 */
package com.evravio.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 输入限额的对话框
 */
public class SetLimitDialog extends Dialog {
    public TextView tvTitleView;
    public EditText etContentView;
    public TextView tvActionView;

    public TextView bottomLeftView;
    public TextView bottomRightView;

    private ImageView closeView;
    private LinearLayout llActionView;

    public SetLimitDialog(Context context) {
        super(context, context.getResources().getIdentifier("fish_gift_dialog", "style", context.getPackageName()));
        this.init(context);
    }

    /**
     * Raw field text, possibly empty or non-numeric; no parsing happens here.
     */
    public String getLimit() {
        return etContentView.getText().toString();
    }

    public void init(Context context) {
        this.setContentView(context.getResources().
                getIdentifier("fish_set_limit_dialog", "layout", context.getPackageName()));
        this.tvTitleView = (TextView) this.findViewById(context.getResources().
                getIdentifier("tv_title", "id", this.getContext().getPackageName()));
        this.etContentView = (EditText) this.findViewById(context.getResources().
                getIdentifier("tv_content", "id", this.getContext().getPackageName()));
        this.tvActionView = (TextView) this.findViewById(context.getResources().
                getIdentifier("tv_action", "id", this.getContext().getPackageName()));
        this.closeView = (ImageView) this.findViewById(context.getResources().
                getIdentifier("iv_close", "id", this.getContext().getPackageName()));
        this.llActionView = (LinearLayout) this.findViewById(context.getResources().
                getIdentifier("ll_action", "id", this.getContext().getPackageName()));
        this.bottomLeftView = (TextView) this.findViewById(context.getResources().
                getIdentifier("tv_left", "id", this.getContext().getPackageName()));
        this.bottomRightView = (TextView) this.findViewById(context.getResources().
                getIdentifier("tv_right", "id", this.getContext().getPackageName()));
        this.closeView.setVisibility(View.GONE);
        this.setCanceledOnTouchOutside(false);
        this.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true for the back key, on both press and release, consumes it so the
                // dialog stays open; other keys pass through.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }

                return false;
            }
        });
    }

    /**
     * Overloads Dialog.setTitle(CharSequence) rather than overriding it: a String argument selects
     * this version, which writes to the layout's title view instead of the window title.
     */
    public void setTitle(String title) {
        this.tvTitleView.setText(title);
    }

    public void setAction(String action) {
        this.tvActionView.setText(action);
    }

    /**
     * Sets only the labels; the pair becomes visible through showBottomAction, which also hides
     * the single action.
     */
    public void setAction(String left, String right) {
        this.bottomLeftView.setText(left);
        this.bottomRightView.setText(right);
    }

    public void showCloseImage() {
        this.closeView.setVisibility(View.VISIBLE);
    }

    /**
     * Only the single action gets this listener; the left/right pair uses setBottomActionClick.
     */
    public void setActionClick(View.OnClickListener listener) {
        this.tvActionView.setOnClickListener(listener);
    }

    public void showBottomAction() {
        this.tvActionView.setVisibility(View.GONE);
        this.llActionView.setVisibility(View.VISIBLE);
    }

    public void setBottomActionClick(View.OnClickListener left, View.OnClickListener right) {
        this.bottomLeftView.setOnClickListener(left);
        this.bottomRightView.setOnClickListener(right);
    }
}
