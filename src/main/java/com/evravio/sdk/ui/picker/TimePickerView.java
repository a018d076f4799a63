/*
 * Fills the year wheel with 1900 to 2100 and the month wheel with 1 to 12, and works with indices
 * as offsets, so year index 0 is 1900 and month index 0 is January. Whenever the year or month
 * wheel settles, the day wheel is rebuilt for that month's length while keeping the day index
 * where it fits. The calendar field keeps the time of day from setTime; onSubmit copies it and
 * overwrites the date, seconds and milliseconds.
 */
package com.evravio.sdk.ui.picker;

import android.content.Context;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Year / month / day wheels; the day wheel follows the days of the selected month. The chosen
 * Date keeps the time of day given to setTime.
 */
public class TimePickerView extends BasePickerView {
	public enum Type {
		YEAR_MONTH_DAY
	}

	private static final int START_YEAR = 1900, END_YEAR = 2100;
	private final WheelView wv_year;
	private final WheelView wv_month;
	private final WheelView wv_day;
	private final Calendar calendar = Calendar.getInstance();
	private OnTimeSelectListener timeSelectListener;

	public TimePickerView(Context context, Type type) {
		super(context);
		wv_year = addWheel("year", "年");
		wv_month = addWheel("month", "月");
		wv_day = addWheel("day", "日");
		wv_year.setAdapter(new ArrayWheelAdapter<Integer>(range(START_YEAR, END_YEAR)));
		wv_month.setAdapter(new ArrayWheelAdapter<Integer>(range(1, 12)));
		OnItemSelectedListener daysFollow = new OnItemSelectedListener() {
			@Override
			public void onItemSelected(int index) {
				setDays(wv_day.getCurrentItem());
			}
		};
		wv_year.setOnItemSelectedListener(daysFollow);
		wv_month.setOnItemSelectedListener(daysFollow);
		setTime(null);
	}

	private static ArrayList<Integer> range(int from, int to) {
		ArrayList<Integer> list = new ArrayList<Integer>();
		for (int i = from; i <= to; i++) {
			list.add(i);
		}
		return list;
	}

	private void setDays(int dayIndex) {
		Calendar c = Calendar.getInstance();
		c.clear();
		// Calendar months are 0-based, matching the month wheel's index; year index 124 with month
		// index 1 gives February 2024, whose 29 days fill the wheel.
		c.set(START_YEAR + wv_year.getCurrentItem(), wv_month.getCurrentItem(), 1);
		wv_day.setAdapter(new ArrayWheelAdapter<Integer>(range(1, c.getActualMaximum(Calendar.DAY_OF_MONTH))));
		// Clamped by setCurrentItem, so day 31 chosen before switching to April becomes day 30.
		wv_day.setCurrentItem(dayIndex);
	}

	/** Selects the date's year, month and day; null means now. */
	public void setTime(Date date) {
		calendar.setTime(date == null ? new Date() : date);
		// A year outside 1900 to 2100 is clamped to the nearest end by setCurrentItem.
		wv_year.setCurrentItem(calendar.get(Calendar.YEAR) - START_YEAR);
		wv_month.setCurrentItem(calendar.get(Calendar.MONTH));
		setDays(calendar.get(Calendar.DAY_OF_MONTH) - 1);
	}

	public void setCyclic(boolean cyclic) {
		wv_year.setCyclic(cyclic);
		wv_month.setCyclic(cyclic);
		wv_day.setCyclic(cyclic);
	}

	public void setOnTimeSelectListener(OnTimeSelectListener timeSelectListener) {
		this.timeSelectListener = timeSelectListener;
	}

	@Override
	void onSubmit() {
		if (timeSelectListener != null) {
			Calendar c = (Calendar) calendar.clone();
			c.set(START_YEAR + wv_year.getCurrentItem(), wv_month.getCurrentItem(), wv_day.getCurrentItem() + 1);
			c.set(Calendar.SECOND, 0);
			c.set(Calendar.MILLISECOND, 0);
			timeSelectListener.onTimeSelect(c.getTime());
		}
	}

	public interface OnTimeSelectListener {
		void onTimeSelect(Date date);
	}
}
