/*
 * Builds the picker's view tree in code once per instance, adds it to the activity's content frame
 * on show and takes it out again on dismiss. OptionsPickerView and TimePickerView add their wheels
 * with addWheel in their constructors and report the result in onSubmit, which runs only from the
 * confirm button, before dismissal. The showing flag stops repeated show or dismiss calls, and the
 * shared remover detaches the root either at once or after the exit animation. show casts the
 * context to Activity, so it must be one.
 */
package com.evravio.sdk.ui.picker;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shows the picker as an overlay on the activity's content: a dimmed background with, at the
 * bottom, a bar (取消 / title / 确定) above a row of wheels.
 */
public abstract class BasePickerView {
	protected final Context context;
	private final FrameLayout rootView;
	private final LinearLayout contentContainer;
	private final LinearLayout wheelsLayout;
	private final TextView tvTitle;
	private boolean showing;
	private boolean cancelable;
	/**
	 * Detaches rootView from whatever parent holds it and does nothing when it has none; it runs
	 * directly, or is posted to run after the exit animation.
	 */
	private final Runnable remover = new Runnable() {
		@Override
		public void run() {
			if (rootView.getParent() != null) {
				((ViewGroup) rootView.getParent()).removeView(rootView);
			}
		}
	};

	BasePickerView(Context context) {
		this.context = context;
		float density = context.getResources().getDisplayMetrics().density;
		rootView = new FrameLayout(context);
		rootView.setBackgroundColor(0x60000000);
		rootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (cancelable) {
					dismiss();
				}
			}
		});
		contentContainer = new LinearLayout(context);
		contentContainer.setOrientation(LinearLayout.VERTICAL);
		contentContainer.setBackgroundColor(0xFFFFFFFF);
		// Clickable so that taps inside the white panel are consumed here and never reach
		// rootView's listener, which would dismiss a cancelable picker.
		contentContainer.setClickable(true);
		rootView.addView(contentContainer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

		LinearLayout bar = new LinearLayout(context);
		bar.setBackgroundColor(0xFFF5F5F5);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		View btnCancel = addText(bar, "取消", "btnCancel", 0);
		tvTitle = addText(bar, "", "tvTitle", 1);
		View btnSubmit = addText(bar, "确定", "btnSubmit", 0);
		// The bar is 44 dp tall; at density 3 that is 132 px.
		contentContainer.addView(bar, LinearLayout.LayoutParams.MATCH_PARENT, (int) (44 * density));
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSubmit();
				dismiss();
			}
		});

		wheelsLayout = new LinearLayout(context);
		wheelsLayout.setGravity(Gravity.CENTER_VERTICAL);
		contentContainer.addView(wheelsLayout, LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Weight 0 makes a side button that wraps its text, in blue at 16 sp; weight 1 makes the
	 * title, which takes all remaining width between the two buttons.
	 */
	private TextView addText(LinearLayout parent, String text, String tag, int weight) {
		TextView tv = new TextView(context);
		int pad = (int) (15 * context.getResources().getDisplayMetrics().density);
		tv.setPadding(pad, 0, pad, 0);
		tv.setGravity(Gravity.CENTER);
		tv.setTextSize(weight == 0 ? 16 : 18);
		tv.setTextColor(weight == 0 ? 0xFF057DFF : 0xFF000000);
		tv.setText(text);
		tv.setTag(tag);
		parent.addView(tv, new LinearLayout.LayoutParams(weight == 0 ? LinearLayout.LayoutParams.WRAP_CONTENT : 0,
				LinearLayout.LayoutParams.MATCH_PARENT, weight));
		return tv;
	}

	/** Adds a wheel (found by its tag) to the row, followed by an optional unit label. */
	WheelView addWheel(String tag, String label) {
		WheelView wheel = new WheelView(context);
		wheel.setTag(tag);
		// Width 0 with weight 1 makes all wheels share the row equally, while unit labels keep
		// their natural width.
		wheelsLayout.addView(wheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		if (label != null) {
			TextView tv = new TextView(context);
			tv.setText(label);
			tv.setTextSize(18);
			tv.setTextColor(0xFF2A2A2A);
			wheelsLayout.addView(tv);
		}
		return wheel;
	}

	/** Called when 确定 is clicked, before the picker dismisses. */
	abstract void onSubmit();

	public void setTitle(String title) {
		tvTitle.setText(title);
	}

	/** Whether a click on the dimmed area outside the picker dismisses it. */
	public void setCancelable(boolean isCancelable) {
		cancelable = isCancelable;
	}

	public void show() {
		if (showing) {
			return;
		}
		showing = true;
		// A show soon after dismiss would leave the posted remover pending; cancelling it and
		// removing rootView now stops that removal from detaching the new picker, and avoids
		// adding a view that still has a parent, which addView rejects with an exception.
		rootView.removeCallbacks(remover);
		remover.run();
		ViewGroup decorView = (ViewGroup) ((Activity) context).getWindow().getDecorView()
				.findViewById(android.R.id.content);
		decorView.addView(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		Animation in = loadAnimation(true);
		if (in != null) {
			contentContainer.startAnimation(in);
		}
	}

	public boolean isShowing() {
		return showing;
	}

	public void dismiss() {
		if (!showing) {
			return;
		}
		showing = false;
		Animation out = loadAnimation(false);
		if (out == null) {
			remover.run();
		} else {
			contentContainer.startAnimation(out);
			// The root stays attached while the exit animation plays and is removed once its
			// duration has passed; a show that comes first cancels this.
			rootView.postDelayed(remover, out.getDuration());
		}
	}

	private Animation loadAnimation(boolean animIn) {
		// A resource id of 0 or less means no animation, and then show and dismiss act at once.
		int res = PickerViewAnimateUtil.getAnimationResource(context, Gravity.BOTTOM, animIn);
		return res > 0 ? AnimationUtils.loadAnimation(context, res) : null;
	}
}
