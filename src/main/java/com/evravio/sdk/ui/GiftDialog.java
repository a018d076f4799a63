/*
 * Presents a gift code in a styled dialog whose style, layout and views are looked up by resource
 * name in the host package at runtime. The constructor inflates the layout and binds the views.
 * Callers then fill in the title, content, code and copy-view text through the setters and attach
 * their own click handler to the copy view. Touches outside the window do nothing, so the close
 * icon, which calls dismiss, and the standard dialog cancel paths are what close it.
 */
package com.evravio.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class GiftDialog extends Dialog {

	public TextView giftCodeView;
	public TextView title;
	public TextView content;
	TextView copyCodeView;
	private ImageView closeView;
	
	public GiftDialog(Context context) {
		super(context, context.getResources().getIdentifier("fish_gift_dialog",
				"style", context.getPackageName()));
		
		init(context);
	}

	public void init(Context context) {

		setContentView(context.getResources().getIdentifier(
				"fish_dialog_gift", "layout", context.getPackageName()));

		copyCodeView = (TextView) findViewById(context.getResources()
				.getIdentifier("copy_code", "id",
						getContext().getPackageName()));
		
		title = (TextView) findViewById(context.getResources()
				.getIdentifier("title", "id",
						getContext().getPackageName()));
		
		content = (TextView) findViewById(context.getResources()
				.getIdentifier("content", "id",
						getContext().getPackageName()));

		giftCodeView = (TextView) findViewById(context.getResources()
				.getIdentifier("gift_code", "id",
						getContext().getPackageName()));
		
		closeView = (ImageView) findViewById(context.getResources()
				.getIdentifier("iv_close", "id",
						getContext().getPackageName()));

		// A stray tap beside the window therefore cannot close the dialog before the code is
		// copied.
		setCanceledOnTouchOutside(false);
		
		// The close icon is the only view wired here; the copy view stays inert until
		// setCopyCodeClick supplies a listener.
		closeView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				dismiss();
			}
		});
	}
	
	/**
	 * Writes to the copy-code view, the same view that setCopyCodeClick makes clickable.
	 */
	public void setCloseText(String text) {
		
		copyCodeView.setText(text);
	}

	public void setCode(String code) {
		
		giftCodeView.setText(code);
	}
	
	public void setContent(String contentText) {
		
		content.setText(contentText);
	}

	public void setCopyCodeClick(View.OnClickListener clickListener) {
		
		copyCodeView.setOnClickListener(clickListener);
	}

	public void setTitle(String titleText) {

		title.setText(titleText);
	}

}
