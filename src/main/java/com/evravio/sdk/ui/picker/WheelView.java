/*
 * Keeps one scroll offset in pixels plus the settled selectedItem; drags move the offset directly,
 * while flings and releases start a runnable that repeats every 16 ms. Each step either slows the
 * fling or eases toward the nearest item, and once within a pixel settle fixes selectedItem and
 * notifies the listener only if it changed. In loop mode the offset wraps around the total height
 * and drawing wraps the indices; otherwise the offset is clamped between the first and last item.
 */
package com.evravio.sdk.ui.picker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.lang.reflect.Method;

/**
 * A wheel of items drawn on a Canvas; the item under the centre lines is the selected one.
 * Item i is centred when scrollY == i * itemHeight.
 */
public class WheelView extends View {
	private static final int VISIBLE_ITEMS = 7;

	private final GestureDetector gestureDetector;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float itemHeight;
	private WheelAdapter<?> adapter;
	private OnItemSelectedListener onItemSelectedListener;
	private boolean isLoop;
	private float scrollY;
	private int selectedItem;
	private float velocity;
	private float lastY;
	private final Runnable mover = new Runnable() {
		@Override
		public void run() {
			step();
		}
	};

	public WheelView(Context context) {
		super(context);
		float density = context.getResources().getDisplayMetrics().density;
		paint.setTextSize(18 * density);
		paint.setTextAlign(Paint.Align.CENTER);
		itemHeight = 40 * density;
		gestureDetector = new GestureDetector(context, new LoopViewGestureListener(this));
	}

	public void setAdapter(WheelAdapter<?> adapter) {
		this.adapter = adapter;
		setCurrentItem(0);
	}

	public void setCyclic(boolean cyclic) {
		isLoop = cyclic;
		invalidate();
	}

	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		onItemSelectedListener = listener;
	}

	/** Selects an index (kept in range) without notifying the listener. */
	public void setCurrentItem(int index) {
		removeCallbacks(mover);
		velocity = 0;
		// With no adapter, or an empty one, count() - 1 is -1, and the max with 0 leaves index 0.
		selectedItem = Math.max(0, Math.min(index, count() - 1));
		scrollY = selectedItem * itemHeight;
		invalidate();
	}

	public int getCurrentItem() {
		return selectedItem;
	}

	private int count() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	/** Fling: scrolls on with the given velocity (px/s), slowing down, then settles on an item. */
	void scrollBy(float velocityY) {
		removeCallbacks(mover);
		velocity = velocityY;
		post(mover);
	}

	private void moveBy(float dy) {
		int n = count();
		if (n == 0) {
			return;
		}
		scrollY += dy;
		if (isLoop) {
			// Wraps into [0, n * itemHeight); the second modulo makes a negative offset positive,
			// so with n 12 and itemHeight 40, scrollY -10 becomes 470.
			scrollY = ((scrollY % (n * itemHeight)) + n * itemHeight) % (n * itemHeight);
		} else {
			scrollY = Math.max(0, Math.min(scrollY, (n - 1) * itemHeight));
		}
		invalidate();
	}

	private void step() {
		// Above 100 px/s the wheel moves velocity / 60 per frame and loses 8% of its speed each
		// frame; below that it covers a third of the gap to the nearest item per frame until it is
		// within 1 px.
		if (Math.abs(velocity) > 100) {
			moveBy(-velocity / 60);
			velocity *= 0.92f;
		} else {
			velocity = 0;
			float d = Math.round(scrollY / itemHeight) * itemHeight - scrollY;
			if (Math.abs(d) > 1) {
				moveBy(d / 3);
			} else {
				settle();
				return;
			}
		}
		postDelayed(mover, 16);
	}

	private void settle() {
		int n = count();
		if (n == 0) {
			return;
		}
		int old = selectedItem;
		// The modulo brings a wrapped offset back into range; with n 12 and itemHeight 40, scrollY
		// 479 rounds to 12 and becomes item 0.
		selectedItem = ((Math.round(scrollY / itemHeight) % n) + n) % n;
		scrollY = selectedItem * itemHeight;
		invalidate();
		if (selectedItem != old && onItemSelectedListener != null) {
			onItemSelectedListener.onItemSelected(selectedItem);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean fling = gestureDetector.onTouchEvent(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			removeCallbacks(mover);
			velocity = 0;
			lastY = event.getY();
			// Stops a scrolling parent from taking over the vertical drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			moveBy(lastY - event.getY());
			lastY = event.getY();
			break;
		default:
			// Only when the gesture detector did not consume the release does the mover start
			// here, easing the wheel onto the nearest item.
			if (!fling) {
				post(mover);
			}
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				(int) (itemHeight * VISIBLE_ITEMS));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		paint.setColor(0xFFD5D5D5);
		canvas.drawLine(0, cy - itemHeight / 2, getWidth(), cy - itemHeight / 2, paint);
		canvas.drawLine(0, cy + itemHeight / 2, getWidth(), cy + itemHeight / 2, paint);
		int n = count();
		// Starts one row above the top visible slot and draws VISIBLE_ITEMS + 3 rows, so items cut
		// off at either edge are still drawn.
		int first = (int) Math.floor(scrollY / itemHeight) - VISIBLE_ITEMS / 2 - 1;
		for (int i = first; n > 0 && i <= first + VISIBLE_ITEMS + 2; i++) {
			int index = isLoop ? ((i % n) + n) % n : i;
			if (index < 0 || index >= n) {
				continue;
			}
			float y = cy + i * itemHeight - scrollY;
			paint.setColor(Math.abs(y - cy) < itemHeight / 2 ? 0xFF2A2A2A : 0xFFAFAFAF);
			// Subtracting half of descent plus ascent centres the glyphs vertically on y.
			canvas.drawText(getText(adapter.getItem(index)), cx, y - (paint.descent() + paint.ascent()) / 2, paint);
		}
	}

	/** The text of an item's getPickerViewText() (UserInfoUpdateView.Zone), else its string. */
	static String getText(Object item) {
		// Uses the item's public no-argument getPickerViewText when it has one; any failure,
		// including a missing method or a null item, falls back to String.valueOf, which gives
		// "null" for null.
		try {
			Method method = item.getClass().getMethod("getPickerViewText");
			method.setAccessible(true);
			return String.valueOf(method.invoke(item));
		} catch (Exception e) {
			return String.valueOf(item);
		}
	}
}
