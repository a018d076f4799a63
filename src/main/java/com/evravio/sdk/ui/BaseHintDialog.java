/*
 * A Dialog whose style, layout and view ids are looked up by name at runtime with getIdentifier,
 * so it needs resources with those names in the host package. It shows a single action button by
 * default, or a two-button bottom row after showBottomAction, and callers set texts and click
 * listeners through the setters before show(). The back key and outside touches do not close it,
 * so a click listener or a call to dismiss() has to.
 */
package com.evravio.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 自定义对话框
 * 
 */
public class BaseHintDialog extends Dialog {

	public TextView tvTitleView;

	public TextView tvContentView;

	public TextView tvActionView;

	private ImageView closeView;

	private LinearLayout llActionView;

	public TextView bottomLeftView;

	public TextView bottomRightView;

	public BaseHintDialog(Context context) {
		// 设置style
		super(context, context.getResources().getIdentifier("fish_gift_dialog", "style", context.getPackageName()));
		init(context);
	}




	public void init(Context context) {

		// setContentView must come first, or the findViewById lookups below would find nothing.
		setContentView(context.getResources().getIdentifier("fish_base_dialog", "layout", context.getPackageName()));

		tvTitleView = (TextView) findViewById(context.getResources().getIdentifier("tv_title", "id", getContext().getPackageName()));
		tvContentView = (TextView) findViewById(context.getResources().getIdentifier("tv_content", "id", getContext().getPackageName()));
		tvActionView = (TextView) findViewById(context.getResources().getIdentifier("tv_action", "id", getContext().getPackageName()));
		closeView = (ImageView) findViewById(context.getResources().getIdentifier("iv_close", "id", getContext().getPackageName()));

		llActionView = (LinearLayout) findViewById(context.getResources().getIdentifier("ll_action", "id", getContext().getPackageName()));
		bottomLeftView = (TextView) findViewById(context.getResources().getIdentifier("tv_left", "id", getContext().getPackageName()));
		bottomRightView = (TextView) findViewById(context.getResources().getIdentifier("tv_right", "id", getContext().getPackageName()));

		// The close icon starts hidden; showCloseImage reveals it, and its listener below
		// dismisses the dialog.
		closeView.setVisibility(View.GONE);

		setCanceledOnTouchOutside(false);
		setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
				// Returning true for back consumes the key so the dialog stays open, while other
				// keys pass through as usual.
				return keyCode == KeyEvent.KEYCODE_BACK;
			}
		});

		closeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
	}

	public void setAction(String action) {
		tvActionView.setText(action);
	}

	/**
	 * Fills only the bottom row, which stays hidden until showBottomAction is called.
	 */
	public void setAction(String left, String right) {
		bottomLeftView.setText(left);
		bottomRightView.setText(right);
	}

	public void setActionClick(View.OnClickListener onClickListener) {
		tvActionView.setOnClickListener(onClickListener);
	}

	public void setBottomActionClick(View.OnClickListener left, View.OnClickListener right) {
		bottomLeftView.setOnClickListener(left);
		bottomRightView.setOnClickListener(right);
	}

	public void setContent(String content) {
		tvContentView.setText(content);
	}

	public void setTitle(String title) {
		tvTitleView.setText(title);
	}

	/**
	 * Switches from the single action view to the two-button row; no method here switches back.
	 */
	public void showBottomAction() {
		tvActionView.setVisibility(View.GONE);
		llActionView.setVisibility(View.VISIBLE);
	}

	public void showCloseImage() {
		closeView.setVisibility(View.VISIBLE);
	}


}
