/*
 * Lists the saved accounts for the login picker, showing at most four. The first row is labelled
 * as the frequently used account. Each row's clear icon deletes that account from the properties
 * file in the app's files directory, removes it from the list passed to the constructor, and
 * refreshes the list. The adapter holds the caller's list itself, so removals change that list
 * too.
 */
package com.evravio.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evravio.sdk.entry.UserInfo;
import com.evravio.sdk.util.ResourceUtil;
import com.evravio.sdk.util.UserInfoFile;

import java.io.File;
import java.util.List;

public class AccountAdapter extends BaseAdapter {
	private Context context = null;
	private List<UserInfo> accounts = null;
	
	
	public AccountAdapter(Context context , List<UserInfo> accounts) {
		this.context = context;
		this.accounts = accounts;
	}

	@Override
	public int getCount() {
		// A null list gives 0 rows, and more than four accounts are capped at four. For example, 6
		// saved accounts produce 4 rows.
		int count = accounts == null ? 0 : accounts.size();
		return count > 4 ? 4 : count;
	}

	@Override
	public Object getItem(int position) {
		return accounts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		AccountHolder holder = null;
		final UserInfo user = accounts.get(position);
		if(convertView == null) {
			convertView = LayoutInflater.from(context).inflate(ResourceUtil.getResId(context, "layout", "fish_login_select_item"), null);
			holder = new AccountHolder();
			holder.clear = (ImageView) convertView.findViewById(
					ResourceUtil.getResId(context, "id", "fish_login_select_account_clear"));
			holder.name = (TextView) convertView.findViewById(
					ResourceUtil.getResId(context, "id", "fish_login_select_account_username"));
			convertView.setTag(holder);
		}else {
			holder = (AccountHolder)convertView.getTag();
		}
		
		// Phone-registered accounts are shown by mobile number; all others are shown by user name.
		String name = user.isPhoneReg() ? user.getMobile() : user.getUserName();
		if(position == 0) {
			holder.name.setText(name+" (经常登录)");
		}else {
			holder.name.setText(name);
		}
		
		// A new listener is attached on every bind, so a recycled row always deletes the position
		// it currently shows.
		holder.clear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The entry is deleted from the file first and then removed from the list, and
				// notifyDataSetChanged redraws the rows. With 5 accounts, removing one still
				// leaves 4 rows, and the former fifth account moves into view.
				UserInfoFile.open(context.getFilesDir() + File.separator
						+ "fish_user_info.properties")
				.delete(accounts.get(position), context);
				accounts.remove(position);
				AccountAdapter.this.notifyDataSetChanged();
			}
		});
		
		return convertView;
	}
	
	class AccountHolder {
		TextView name;
		ImageView clear;
	}

}
