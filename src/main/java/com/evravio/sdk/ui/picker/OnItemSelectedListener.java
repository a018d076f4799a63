/*
 * Callback that receives the integer index of a selected item.
 */
package com.evravio.sdk.ui.picker;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
