/*
 * Shows a single-choice list of strings in a styled dialog, rendered by a RadioAdapter bound to
 * one internal list. The first setData call creates the list and the adapter; later calls only
 * append to that same list, so notifyDataSetChanged must follow them for the rows to refresh.
 * setSelectPosition needs setData to have run first, because the adapter exists only after it.
 */
package com.evravio.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evravio.sdk.adapter.RadioAdapter;

import java.util.ArrayList;
import java.util.List;

public class ListDialog extends Dialog {

	private Context mContext;
	private ListView listView;
	private List<String> datas = null;
	private RadioAdapter adapter;
	/**
	 * Stays -1 until setSelectPosition is called.
	 */
	private int selectPosition = -1;
	
	public ListDialog(Context context) {
		super(context, context.getResources().getIdentifier("fish_gift_dialog",
				"style", context.getPackageName()));
		
		init(context);
	}

	private void init(Context context) {

		mContext = context;
		setContentView(context.getResources().getIdentifier(
				"fish_dialog_list", "layout", context.getPackageName()));

		listView = (ListView) findViewById(context.getResources()
				.getIdentifier("listview", "id",
						getContext().getPackageName()));
	}
	
	public void notifyDataSetChanged() {
		
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
	
	public void setData(List<String> data) {
		
		// Data is appended, never replaced: setData(["a"]) followed by setData(["b"]) leaves a, b
		// in the list.
		if (datas == null) {
			datas = new ArrayList<String>();
		}
		
		if (data != null) {
			datas.addAll(data);
		}
		
		// The adapter holds the datas list itself, so later appends reach it without rebinding.
		if (adapter == null) {
			adapter = new RadioAdapter(mContext, datas);
			listView.setAdapter(adapter);
		}
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {

		listView.setOnItemClickListener(onItemClickListener);
	}

	public void setSelectPosition(int which) {
		
		selectPosition = which;
		adapter.setSelected(selectPosition);
		adapter.notifyDataSetChanged();
	}
	
}
