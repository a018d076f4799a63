/*
 * Serves a list to a WheelView by index; a null list becomes an empty one, so the count is zero
 * and the wheel shows nothing.
 */
package com.evravio.sdk.ui.picker;

import java.util.ArrayList;
import java.util.List;

class ArrayWheelAdapter<T> implements WheelAdapter<T> {
	private final List<T> items;

	ArrayWheelAdapter(List<T> items) {
		this.items = items == null ? new ArrayList<T>() : items;
	}

	@Override
	public int getItemsCount() {
		return items.size();
	}

	@Override
	public T getItem(int index) {
		return items.get(index);
	}

	@Override
	public int indexOf(T item) {
		return items.indexOf(item);
	}
}
