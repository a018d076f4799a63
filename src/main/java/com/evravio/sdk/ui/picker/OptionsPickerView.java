/*
 * Shows two wheels and, when linkage is on, rebuilds the second wheel's adapter from options2Items
 * each time the first wheel settles on a new item. setPicker must come before setSelectOptions,
 * because until then the wheels have no adapter and any index is clamped to 0. The listener
 * receives both indices and 0 as the third.
 */
package com.evravio.sdk.ui.picker;

import android.content.Context;

import java.util.ArrayList;

/**
 * Two linked wheels: the second shows the list of options2Items that belongs to the first
 * wheel's selected item.
 */
public class OptionsPickerView<T> extends BasePickerView {
	private final WheelView wv_option1;
	private final WheelView wv_option2;
	private ArrayList<ArrayList<T>> mOptions2Items;
	private boolean linkage;
	private OnOptionsSelectListener optionsSelectListener;

	public OptionsPickerView(Context context) {
		super(context);
		wv_option1 = addWheel("options1", null);
		wv_option2 = addWheel("options2", null);
		wv_option1.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(int index) {
				if (linkage) {
					// Passes the second wheel's current index across the swap; setCurrentItem
					// clamps it, so index 5 in a new list of 3 items lands on 2.
					setOptions2(index, wv_option2.getCurrentItem());
				}
			}
		});
	}

	public void setPicker(ArrayList<T> options1Items, ArrayList<ArrayList<T>> options2Items, boolean linkage) {
		this.mOptions2Items = options2Items;
		this.linkage = linkage;
		wv_option1.setAdapter(new ArrayWheelAdapter<T>(options1Items));
		setOptions2(0, 0);
	}

	private void setOptions2(int option1, int option2) {
		// A first index past the end of options2Items, or no options2Items at all, gives the
		// second wheel an empty adapter.
		boolean has = mOptions2Items != null && option1 < mOptions2Items.size();
		wv_option2.setAdapter(new ArrayWheelAdapter<T>(has ? mOptions2Items.get(option1) : null));
		wv_option2.setCurrentItem(option2);
	}

	public void setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
		wv_option1.setCyclic(cyclic1);
		wv_option2.setCyclic(cyclic2);
	}

	public void setSelectOptions(int option1, int option2, int option3) {
		wv_option1.setCurrentItem(option1);
		if (linkage) {
			setOptions2(wv_option1.getCurrentItem(), option2);
		} else {
			wv_option2.setCurrentItem(option2);
		}
	}

	public void setOnoptionsSelectListener(OnOptionsSelectListener optionsSelectListener) {
		this.optionsSelectListener = optionsSelectListener;
	}

	@Override
	void onSubmit() {
		if (optionsSelectListener != null) {
			optionsSelectListener.onOptionsSelect(wv_option1.getCurrentItem(), wv_option2.getCurrentItem(), 0);
		}
	}

	public interface OnOptionsSelectListener {
		void onOptionsSelect(int options1, int option2, int options3);
	}
}
