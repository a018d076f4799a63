/*
 * Builds notice windows in code: the constructor lays out a white vertical panel whose header
 * holds a centered bold title and a × at the right, above an empty body. newNoticeDialog and
 * NoticeAdDialog fill that body, building through onUiThread, which blocks the caller until the
 * main thread has made the dialog. Buttons call openUrl, which routes by urlType, and close, which
 * defers to the closeListener when one is given.
 */
package cn.callenia.common.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.callenia.control.CommonSdkMangerImpl;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * 融合层的文字公告框。可在子线程创建与显示：窗口总在主线程建立。
 * 关闭（右上角或无链接时的按钮）执行传入的 closeListener，未传时仅关闭公告。
 */
public class NoticeDialog extends Dialog {

	final Activity activity;
	final String url;
	final String urlType;
	final View.OnClickListener closeListener;
	/**
	 * Package-visible so the factories and the subclass can add their content views here.
	 */
	final LinearLayout body;

	NoticeDialog(Activity activity, String title, String url, String urlType, View.OnClickListener closeListener) {
		super(activity);
		this.activity = activity;
		this.url = url;
		this.urlType = urlType;
		this.closeListener = closeListener;
		// Window features must be requested before setContentView, so this call comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCanceledOnTouchOutside(false);
		// 停服公告的关闭会退出游戏，返回键不能绕过
		setCancelable(closeListener == null);

		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		// Minimum width is three fifths of the screen, so a 1080 px wide screen gives 648 px.
		root.setMinimumWidth(activity.getResources().getDisplayMetrics().widthPixels * 3 / 5);
		FrameLayout head = new FrameLayout(activity);
		TextView titleView = text(title, 18, Color.BLACK);
		titleView.setTypeface(Typeface.DEFAULT_BOLD);
		titleView.setGravity(Gravity.CENTER);
		head.addView(titleView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		TextView closeView = text("×", 22, Color.GRAY);
		closeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				close(v);
			}
		});
		head.addView(closeView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL));
		root.addView(head, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		body = new LinearLayout(activity);
		body.setOrientation(LinearLayout.VERTICAL);
		root.addView(body, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		setContentView(root);
	}

	/** 文字公告；url 非空时按钮为“查看详情” */
	public static Dialog newNoticeDialog(final Activity activity, final String url, final String title,
			final String content, final View.OnClickListener closeListener, final String urlType) {
		return onUiThread(activity, new Callable<Dialog>() {
			@Override
			public Dialog call() {
				final NoticeDialog dialog = new NoticeDialog(activity, title, url, urlType, closeListener);
				TextView contentView = dialog.text(content, 15, Color.DKGRAY);
				// Content is capped at half the screen height and scrolls inside, so a 1920 px
				// tall screen gives 960 px.
				contentView.setMaxHeight(activity.getResources().getDisplayMetrics().heightPixels / 2);
				contentView.setMovementMethod(new ScrollingMovementMethod());
				dialog.body.addView(contentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				TextView button = dialog.text(TextUtils.isEmpty(url) ? "好的, 我知道了" : "查看详情", 16, Color.rgb(0xff, 0x80, 0));
				button.setGravity(Gravity.CENTER);
				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// openUrl runs before close; with an empty url the button only closes, and
						// with a closeListener that listener runs instead of dismiss.
						dialog.openUrl();
						dialog.close(v);
					}
				});
				dialog.body.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				return dialog;
			}
		});
	}

	@Override
	public void show() {
		// Off the main thread, this posts itself to the UI thread and returns at once; the posted
		// call then takes the first branch.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			super.show();
		} else {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					show();
				}
			});
		}
	}

	void close(View v) {
		if (closeListener != null) {
			closeListener.onClick(v);
		} else {
			dismiss();
		}
	}

	/** url_type 为 "1" 时用外部浏览器打开，否则在 FishWebActivity 中打开 */
	void openUrl() {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		// The match is exact, so null or " 1" with a space opens in-app through
		// CommonSdkMangerImpl.openGmPage.
		if ("1".equals(urlType)) {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} else {
			CommonSdkMangerImpl.getInstance().openGmPage(activity, url);
		}
	}

	TextView text(String text, int sp, int color) {
		TextView view = new TextView(activity);
		// 12 dp of padding on every side, which is 36 px at density 3.0.
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, activity.getResources().getDisplayMetrics());
		view.setPadding(pad, pad, pad, pad);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
		view.setTextColor(color);
		// Null text shows as empty.
		view.setText(text == null ? "" : text);
		return view;
	}

	/** 在主线程执行并等待结果 */
	static <T> T onUiThread(Activity activity, Callable<T> callable) {
		// The task runs on the UI thread, and get blocks until it finishes; called from the UI
		// thread itself, runOnUiThread runs it at once, so get does not deadlock. Any failure,
		// including interruption, is rethrown as a RuntimeException.
		FutureTask<T> task = new FutureTask<T>(callable);
		activity.runOnUiThread(task);
		try {
			return task.get();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
