/*
 * Callback interface whose single method receives one untyped object argument.
 */
package com.evravio.sdk.ui.picker;

public interface OnDismissListener {

    public void onDismiss(Object o);

}
