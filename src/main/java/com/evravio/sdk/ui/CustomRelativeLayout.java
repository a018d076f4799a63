/*
 * Adds a hidden underline image to a RelativeLayout and shows it only while a direct EditText
 * child has focus. The two-argument constructor, used when inflating from XML, creates the image
 * before the XML children are inflated and places it with only a vertical-centre rule.
 * onFinishInflate runs once all children are present and attaches a focus listener to each
 * EditText among them.
 */
package com.evravio.sdk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evravio.sdk.util.ResourceUtil;

/**
 * 登录注册界面的输入框下划线
 */
public class CustomRelativeLayout extends RelativeLayout {

    public CustomRelativeLayout(Context context) {
        super(context);
    }

    /**
     * Set only by the two-argument constructor; with the one-argument constructor it stays null.
     */
    private ImageView imageView;

    public CustomRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setBackgroundResource(ResourceUtil.getResourceId(context, "drawable", "fish_login_register_org_line"));
        imageView.setVisibility(View.INVISIBLE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Only CENTER_VERTICAL is set, so the image is placed against the layout itself and not
        // against any sibling.
        params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        addView(imageView, params);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only direct children are scanned, so an EditText nested deeper gets no listener. Setting
        // the listener replaces any focus listener the EditText already had.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof EditText) {
                EditText view = (EditText) child;
                view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            imageView.setVisibility(View.VISIBLE);
                        } else {
                            // INVISIBLE rather than GONE, so the image keeps its measured space
                            // while it is hidden.
                            imageView.setVisibility(View.INVISIBLE);
                        }
                    }
                });
            }
        }
    }
}
