/*
 * Shows a modal tips dialog with a title, content text, a confirm action and optional close and
 * cancel controls, with its style, layout and views looked up by name at runtime. The constructor
 * inflates the layout, finds each view, hides the optional controls and wires the click handlers.
 * The setters fill in text and register callbacks, and can run before or after showing because
 * each handler reads its listener field only when clicked. Each button cancels the dialog if it is
 * showing and then notifies its own listener.
 */
package com.evravio.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.evravio.sdk.util.ResourceUtil;

public class TipsDialog extends Dialog {
	private static final String CUSTOM_DIALOG_STYLE = "FishDialog";

	private TextView title;
	private TextView content;
	private TextView action;
	private ImageView close;
	private TextView cancel;

	private TipsActionListener actionListener;
	private TipsCancelListener cancelListener;
	private TipsCloseListener closeListener;

	/**
	 * Both flags are unboxed, so neither may be null. When the cancel button is hidden, the
	 * divider next to the action is hidden too, so the action stands alone.
	 */
	public TipsDialog(Context context, Boolean isShowClose, Boolean isShowCancel) {
		super(context, ResourceUtil.getResourceId(context, "style", CUSTOM_DIALOG_STYLE));
		// Together with the back-key handling below, this means only the buttons or code can close
		// the dialog.
		setCanceledOnTouchOutside(false);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(LayoutInflater.from(context).inflate(ResourceUtil.getResourceId(context, "layout", "fish_dialog_tips"), null));
		close = (ImageView) findViewById(ResourceUtil.getResourceId(context, "id", "fish_dialog_close"));
		title = (TextView) findViewById(ResourceUtil.getResourceId(context, "id", "fish_dialog_title"));
		content = (TextView) findViewById(ResourceUtil.getResourceId(context, "id", "fish_dialog_content"));
		action = (TextView) findViewById(ResourceUtil.getResourceId(context, "id", "fish_dialog_action"));
		ImageView actionLine = (ImageView) findViewById(ResourceUtil.getResourceId(context, "id", "fish_dialog_action_line"));
		cancel = (TextView) findViewById(ResourceUtil.getResourceId(context, "id", "fish_dialog_cancel"));
		if (!isShowClose) {
			close.setVisibility(View.GONE);
		}
		if (!isShowCancel) {
			cancel.setVisibility(View.GONE);
			actionLine.setVisibility(View.GONE);
		}

		close.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View view) {
				if (isShowing())
					cancel();
				if (closeListener != null) {
					closeListener.onClose();
				}
			}
		});

		action.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View view) {
				if (isShowing())
					cancel();
				if (actionListener != null) {
					actionListener.onConfirm();
				}
			}
		});
		
		cancel.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View view) {
				if (isShowing())
					cancel();
				if (cancelListener != null) {
					cancelListener.onCancel();
				}
			}
		});
	}

	/**
	 * Consuming the back key here keeps it from cancelling the dialog; every other key goes to the
	 * default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent keyevent) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		} else {
			return super.onKeyDown(keyCode, keyevent);
		}
	}

	/**
	 * A null or empty argument keeps the text from the layout; the same rule holds for the other
	 * text setters.
	 */
	public void setActionText(String action) {
		if (!TextUtils.isEmpty(action)) {
			this.action.setText(action);
		}
	}

	public void setCancelText(String text) {
		if (!TextUtils.isEmpty(text)) {
			this.cancel.setText(text);
		}
	}

	public void setContentText(String contentText) {
		if (!TextUtils.isEmpty(contentText)) {
			// Html.fromHtml turns tags and entities into plain text, toString drops the styling,
			// and trim removes the whitespace that block tags can leave around the text.
			this.content.setText(Html.fromHtml(contentText).toString().trim());
		}
	}

	/**
	 * This overloads Dialog's own cancel-listener setter because the parameter type differs, so
	 * Dialog's cancel listener is left untouched and this callback fires only from the cancel
	 * button.
	 */
	public void setOnCancelListener(TipsCancelListener listener) {
		this.cancelListener = listener;
	}

	public void setOnCloseListener(TipsCloseListener listener) {
		this.closeListener = listener;
	}

	public void setOnConfirmListener(TipsActionListener listener) {
		this.actionListener = listener;
	}

	public void setTitleText(String titleText) {
		if (!TextUtils.isEmpty(titleText)) {
			this.title.setText(titleText);
		}
	}

	public static interface TipsActionListener {
		public void onConfirm();
	}

	public static interface TipsCancelListener {
		public void onCancel();
	}

	public static interface TipsCloseListener {
		public void onClose();
	}
}
