/*
 * Fills a list of guide and news articles. Each row shows the title, read count, date, content,
 * author name and avatar, plus up to three content images. Rows are recycled through a view
 * holder, and layout and view ids are looked up by name at run time. bindImages sets all three
 * image slots on every bind, so a recycled row never keeps images from its previous article.
 */
package com.evravio.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evravio.sdk.api.ApiClient;
import com.evravio.sdk.api.ImageLoader;
import com.evravio.sdk.entry.NewsArticle;

import java.util.List;

/**
 * 攻略和资讯列表
 */
public class GonglueAdapter extends BaseAdapter{
	LayoutInflater inflater;
	List<NewsArticle> items;
	Context context;
	public GonglueAdapter(Context context,List<NewsArticle> items){
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.items = items;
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
		NewsArticle article = items.get(position);
		GonglueHolder holder;
		// Resolving ids by name is costly, so it happens only when a new row is inflated. Recycled
		// rows take their views from the tag.
		if(convertView==null){
			holder = new GonglueHolder();
			convertView = inflater.inflate(context.getResources().getIdentifier("fish_gonglue_item", "layout", context.getPackageName()), null);
			holder.title = (TextView) convertView.findViewById(context.getResources().getIdentifier("fish_title", "id", context.getPackageName()));
			holder.reader = (TextView) convertView.findViewById(context.getResources().getIdentifier("fish_reader", "id", context.getPackageName()));
			holder.time = (TextView) convertView.findViewById(context.getResources().getIdentifier("fish_time", "id", context.getPackageName()));
			holder.content = (TextView) convertView.findViewById(context.getResources().getIdentifier("fish_content", "id", context.getPackageName()));
			holder.userName = (TextView) convertView.findViewById(context.getResources().getIdentifier("fish_user_name", "id", context.getPackageName()));
			holder.image1 = (ImageView) convertView.findViewById(context.getResources().getIdentifier("fish_images_1", "id", context.getPackageName()));
			holder.image2 = (ImageView) convertView.findViewById(context.getResources().getIdentifier("fish_images_2", "id", context.getPackageName()));
			holder.image3 = (ImageView) convertView.findViewById(context.getResources().getIdentifier("fish_images_3", "id", context.getPackageName()));
			holder.avatar = (ImageView) convertView.findViewById(context.getResources().getIdentifier("fish_user_avart", "id", context.getPackageName()));
			convertView.setTag(holder);
		}else{
			holder = (GonglueHolder) convertView.getTag();
		}
		
		holder.title.setText(article.title);
		holder.reader.setText(article.readCount);
		holder.time.setText(article.date);
		holder.content.setText(article.content);
		
		// Names longer than 7 characters are cut to their first 6 plus "...". A 9-character name
		// shows as 6 characters followed by "...", while a name of exactly 7 characters is shown
		// whole.
		if(article.author.length()>7){
			String nick = article.author.substring(0, 6)+"...";
			holder.userName.setText(nick);
		}else{
			holder.userName.setText(article.author);
		}
		// The avatar loads through ImageLoader, while the content images below load through
		// ApiClient.loadImage.
		ImageLoader.load(context, article.headImageUrl, holder.avatar);

		
		bindImages(article,holder.image1,holder.image2,holder.image3);
		return convertView;
	}
	/**
	 * Sets every slot's visibility in every branch: 1 URL shows one image, 2 show two, and 3 or
	 * more show all three. A null or empty array hides all three.
	 */
	private void bindImages(NewsArticle article,ImageView image1,ImageView image2,ImageView image3){
		if(article.imageUrls!=null && article.imageUrls.length>0){
			switch(article.imageUrls.length){
			case 1:
				image1.setVisibility(View.VISIBLE);
				image2.setVisibility(View.GONE);
				image3.setVisibility(View.GONE);
				break;
			case 2:
				image1.setVisibility(View.VISIBLE);
				image2.setVisibility(View.VISIBLE);
				image3.setVisibility(View.GONE);
				break;
			case 3:
			default:
				image1.setVisibility(View.VISIBLE);
				image2.setVisibility(View.VISIBLE);
				image3.setVisibility(View.VISIBLE);
				break;
		} 
			
			// The switch covers only indices 0 to 2, so with 5 URLs the last two are skipped.
			for(int i=0;i<article.imageUrls.length;i++){
				switch(i){
					case 0:
						ApiClient.getInstance(context).loadImage(article.imageUrls[i], image1);					
					break;
					case 1:
						ApiClient.getInstance(context).loadImage(article.imageUrls[i], image2);
					break;
					case 2:
						ApiClient.getInstance(context).loadImage(article.imageUrls[i], image3);
					break;
				}
			}
		}else{
			image1.setVisibility(View.GONE);
			image2.setVisibility(View.GONE);
			image3.setVisibility(View.GONE);
		}
	}
	class GonglueHolder{
		TextView title;
		TextView reader;
		TextView time;
		TextView userName;
		TextView content;
		ImageView image1;
		ImageView image2;
		ImageView image3;
		ImageView avatar;
	}
}
