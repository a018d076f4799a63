/*
 * Generic item source for a wheel: item count, lookup by index, and reverse lookup of an item's
 * index.
 */
package com.evravio.sdk.ui.picker;

public interface WheelAdapter<T> {
	public int getItemsCount();

	public T getItem(int index);

	public int indexOf(T item);
}
