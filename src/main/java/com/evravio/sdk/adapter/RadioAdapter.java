/*
 * Shows a list of strings with a radio button per row, where at most the row at the selected index
 * is checked. An index of -1, the starting value, leaves every row unchecked. setSelected does not
 * refresh the list, so the caller must call notifyDataSetChanged for a change to appear.
 */
package com.evravio.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.List;

public class RadioAdapter extends BaseAdapter{
	/**
	 * -1 means nothing is selected. Any index outside 0..count-1 has the same effect, because no
	 * row matches it.
	 */
	int selected=-1;
	private List<String> items;
	private Context context;
	private LayoutInflater inflater;
	
	public RadioAdapter(Context context,List<String> items){
		this.context = context;
		this.items = items;
		inflater = LayoutInflater.from(this.context);
	}
	
	/**
	 * Does not check the range and does not notify, so rows already on screen keep their old check
	 * state until they are rebound.
	 */
	public void setSelected(int position){
		this.selected = position;
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RadioHolder holder;
		if(convertView==null){
			holder = new RadioHolder();
			convertView = inflater.inflate(context.getResources().getIdentifier("fish_dialog_list_item", "layout", context.getPackageName()), null);
			holder.text = (TextView) convertView.findViewById(context.getResources().getIdentifier("textview", "id", context.getPackageName()));
			holder.radio = (RadioButton) convertView.findViewById(context.getResources().getIdentifier("rb", "id", context.getPackageName()));
			convertView.setTag(holder);
		}else{
			holder = (RadioHolder) convertView.getTag();
		}
		holder.text.setText(items.get(position));
		// The checked state is set explicitly in both cases because a recycled row keeps the state
		// from its previous position.
		if(selected==position){
			holder.radio.setChecked(true);
		}else{
			holder.radio.setChecked(false);
		}
		return convertView;
	}
	
	class RadioHolder{
		TextView text;
		RadioButton radio;
	}

}
