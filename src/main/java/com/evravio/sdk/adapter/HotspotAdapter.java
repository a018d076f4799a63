/*
 * Fills a list of hot topics. Each row is a vertical LinearLayout that is emptied and rebuilt on
 * every getView. An entry with sub-topics gets the group layout plus one row per sub-topic; any
 * other entry gets the single-item layout. Clicks go through the listener set by setListener. A
 * main item reports onItemClick and a sub-topic reports onSubItemClick. The listener is read at
 * click time, so it can be set after rows are bound.
 */
package com.evravio.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evravio.sdk.api.ApiClient;
import com.evravio.sdk.entry.Hotspot;

import java.util.List;

public class HotspotAdapter extends BaseAdapter{
	LayoutInflater inflater;
	List<Hotspot> items;
	Context context;
	HotspotListener listener;
	
	public HotspotAdapter(Context context,List<Hotspot> items){
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.items = items;
	}
	
	/**
	 * Inflates a new layout on every call and adds it to the row container. Only the content area
	 * is clickable, and a failed cover load is ignored.
	 */
	private void bindHotspotItem(View container, final Hotspot item){
		View convertView = inflater.inflate(context.getResources().getIdentifier("fish_hotspot_item_new", "layout", context.getPackageName()), null);
		final TextView tvDate = (TextView) convertView.findViewById(context.getResources().getIdentifier("fish_tv_date", "id", context.getPackageName()));
		final TextView tvTitle = (TextView) convertView.findViewById(context.getResources().getIdentifier("fish_tv_title", "id", context.getPackageName()));
		final TextView tvContent = (TextView) convertView.findViewById(context.getResources().getIdentifier("fish_tv_content", "id", context.getPackageName()));
		final TextView tvTweetDate = (TextView) convertView.findViewById(context.getResources().getIdentifier("fish_tv_tweetDate", "id", context.getPackageName()));
		final ImageView ivCover = (ImageView) convertView.findViewById(context.getResources().getIdentifier("fish_iv_cover", "id", context.getPackageName()));
		final LinearLayout llItem  = (LinearLayout) convertView.findViewById(context.getResources().getIdentifier("fish_ll_container", "id", context.getPackageName()));
		final LinearLayout llContent = (LinearLayout) convertView.findViewById(context.getResources().getIdentifier("fish_ll_content","id",context.getPackageName()));
		tvDate.setText(item.getDate());
		tvTitle.setText(item.getTitle());
		tvContent.setText(item.getDesc());
		tvTweetDate.setText(item.getParentDate());
		try{
			ApiClient.getInstance(context).loadImage(item.getCover(), ivCover);//调用加载图片
		}catch(Exception ex){
			//ignore..
		}
		llContent.setOnClickListener(new ItemClickListener(item));
		((LinearLayout) container).addView(convertView);
	}
	
	/**
	 * Only the cover area fires the item click. In the sub-list, each sub-topic row comes after a
	 * divider, so n sub-topics add 2n children to llItem.
	 */
	private void bindHotspotGroup(View container,final Hotspot item){
		View convertView = inflater.inflate(context.getResources().getIdentifier("fish_hotspot_item", "layout", context.getPackageName()), null);
		final TextView tvDate = (TextView) convertView.findViewById(context.getResources().getIdentifier("fish_tv_date", "id", context.getPackageName()));
		final TextView tvTitle = (TextView) convertView.findViewById(context.getResources().getIdentifier("fish_tv_title", "id", context.getPackageName()));
		final ImageView ivCover = (ImageView) convertView.findViewById(context.getResources().getIdentifier("fish_iv_cover", "id", context.getPackageName()));
		final LinearLayout llItem  = (LinearLayout) convertView.findViewById(context.getResources().getIdentifier("fish_ll_container", "id", context.getPackageName()));
		final RelativeLayout llRl = (RelativeLayout) convertView.findViewById(context.getResources().getIdentifier("fish_rl_cover", "id", context.getPackageName()));
		tvDate.setText(item.getDate());
		tvTitle.setText(item.getTitle());
		try{
			ApiClient.getInstance(context).loadImage(item.getCover(), ivCover);//调用加载图片
		}catch(Exception ex){
			//ignore...
		}
		llRl.setOnClickListener(new ItemClickListener(item));
		// Clears any children the inflated layout itself contains before the sub-topic rows are
		// added.
		llItem.removeAllViews();//清空子元素
		
		if(item.getSubHotspots()!=null){
			for(int i=0;i<item.getSubHotspots().size();i++){
				Hotspot subItem = item.getSubHotspots().get(i);
				View line = new View(context);
				// The divider height is 1 raw pixel, not dp, and it spans the full width.
				line.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,1));
				line.setBackgroundColor(context.getResources().getColor(context.getResources().getIdentifier("fish_line","color",context.getPackageName())));
				llItem.addView(line);
				
				View subView = inflater.inflate(context.getResources().getIdentifier("fish_hotspot_item_subitem", "layout", context.getPackageName()), null);
				final TextView tvTitleSub = (TextView) subView.findViewById(context.getResources().getIdentifier("fish_tv_sub_title", "id", context.getPackageName()));
				final ImageView ivIcon =  (ImageView) subView.findViewById(context.getResources().getIdentifier("fish_iv_sub_icon", "id", context.getPackageName()));
				final LinearLayout llIt = (LinearLayout) subView.findViewById(context.getResources().getIdentifier("fish_ll_sub", "id", context.getPackageName()));
				tvTitleSub.setText(subItem.getTitle());
				// A sub-topic click reports the sub-item itself, not its parent.
				llIt.setOnClickListener(new SubItemClickListener(subItem));
				try{
					ApiClient.getInstance(context).loadImage(subItem.getCover(), ivIcon);//调用加载图片
				}catch(Exception ex){
					// Unlike the other image loads in this adapter, a failure here prints its
					// stack trace instead of being ignored silently.
					ex.printStackTrace();
				}

				llItem.addView(subView);
			}
		}

		((LinearLayout) container).addView(convertView);
	}
	
	public void setListener(HotspotListener listener){
		this.listener = listener;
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
		Hotspot hotspot = items.get(position);//对应index
		// The holder carries no views and serves only as the tag. The real reuse is of the
		// container itself.
		if(convertView==null){
			HotspotHolder holder = new HotspotHolder();
			convertView = new LinearLayout(context);
			convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,AbsListView.LayoutParams.WRAP_CONTENT));
			((LinearLayout)convertView).setOrientation(LinearLayout.VERTICAL);
			convertView.setTag(holder);//设置convertView
		}else{
			HotspotHolder holder = (HotspotHolder) convertView.getTag();
		}
		((LinearLayout)convertView).removeAllViews();//清空所有view
		// The group layout is used only for a non-empty sub-list. A null or empty sub-list falls
		// back to the single-item layout.
		if((hotspot.getSubHotspots()!=null)&& hotspot.getSubHotspots().size()>0){
			bindHotspotGroup(convertView, hotspot);
		}else{
			bindHotspotItem(convertView,hotspot);
		}
		return convertView;
	}
	class ItemClickListener implements View.OnClickListener{
		Hotspot item;
		public ItemClickListener(Hotspot item){
			this.item = item;
		}
		@Override
		public void onClick(View v) {
			// With no listener set, the click is dropped.
			if(listener!=null){
				listener.onItemClick(item);
			}
		}
	}
	class SubItemClickListener implements View.OnClickListener{
		Hotspot item;
		public SubItemClickListener(Hotspot item){
			this.item = item;
		}
		@Override
		public void onClick(View v) {
			if(listener!=null){
				listener.onSubItemClick(item);
			}
		}
	}
	public interface HotspotListener{
		void onItemClick(Hotspot hotspot);
		void onSubItemClick(Hotspot hotspot);
	}
	class HotspotHolder{
		
	}
}
