/*
 * Shows a dialog styled by the fish_gift_dialog resource, looked up by name at runtime; init adds
 * no content.
 */
package com.evravio.sdk.ui;

import android.app.Dialog;
import android.content.Context;

public class DatePickerDialog extends Dialog {

	public DatePickerDialog(Context context) {
		super(context, context.getResources().getIdentifier("fish_gift_dialog",
				"style", context.getPackageName()));
		
		init(context);
	}

	private void init(Context context) {

		
	}

}
