/*
 * Toggle control for a stored notice on/off setting, shown as a voice-on or voice-off image. init
 * reads the stored flag from DeviceInfo and renders it. A click on either the image button or its
 * surrounding layout flips the in-memory state, and refreshNoticeView swaps the image and writes
 * the new value back through DeviceInfo, so the picture and the stored setting always change
 * together.
 */
package com.evravio.sdk.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.evravio.sdk.util.DeviceInfo;

public class NoticeView extends RelativeLayout implements View.OnClickListener {


	ImageButton  noticeView;
	private RelativeLayout rl_notice;
	private Drawable noticeImageOn;
	private Drawable noticeImageOff;
	/**
	 * Mirrors the stored setting; flipped by onClick and saved again on each refresh.
	 */
	boolean state;

	public NoticeView(Context context) {
		super(context);
		init(context);
	}

	public NoticeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public NoticeView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {

		LayoutInflater layoutInflater = LayoutInflater.from(getContext());
		layoutInflater.inflate(getResources().getIdentifier(
				"fish_hint_notify", "layout", getContext().getPackageName()),
				this);
		noticeView = (ImageButton) findViewById(getResources().getIdentifier(
				"ib_notice", "id", getContext().getPackageName()));
		rl_notice = (RelativeLayout) findViewById(getResources().getIdentifier(
				"rl_notice", "id", getContext().getPackageName()));
		// Both the button and its container share this listener, so a tap on either toggles.
		noticeView.setOnClickListener(this);
		rl_notice.setOnClickListener(this);
		noticeImageOn = context.getResources().getDrawable(
				getResources().getIdentifier("fish_voice_on", "drawable",
						context.getPackageName()));
		noticeImageOff = context.getResources().getDrawable(
				getResources().getIdentifier("fish_voice_off", "drawable",
						context.getPackageName()));
		
		// The stored value is written back immediately by refreshNoticeView, so construction also
		// persists the current state.
		state = DeviceInfo.isNoticeEnabled(context);
	
		refreshNoticeView(state);
	}
	
	/**
	 * The image and the stored flag are updated in one place, so neither can be changed without
	 * the other.
	 */
	private void refreshNoticeView(boolean state) {
		
		if (state) {
			noticeView.setImageDrawable(noticeImageOn);
			DeviceInfo.setNoticeEnabled(getContext(), true);
		} else {
			noticeView.setImageDrawable(noticeImageOff);
			DeviceInfo.setNoticeEnabled(getContext(), false);
		}
	}

	@Override
	public void onClick(View v) {
		
		// Only the two registered views toggle; any other view passed in is ignored.
		if (v == noticeView || rl_notice == v) {
			
			if (state) {
				
				state = false;
			} else {
				
				state = true;
			}
			
			// Passing the already flipped state both redraws the image and saves the new value.
			refreshNoticeView(state);
		}

	}
}
