/*
 * Shows an update notice dialog with a title, content text, an OK image button and a progress bar,
 * all taken from a layout that is looked up by name. The constructor inflates the layout and sets
 * both texts. Callers move the bar through setProgress and get OK clicks through the listener they
 * register; the dialog only forwards each click and does not close itself.
 */
package com.evravio.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evravio.sdk.util.ResourceHelper;

/**
 * 更新提示对话框.
 * 
 */
public class UpdateDialog extends Dialog implements View.OnClickListener {

	private View mView;
	/**标题*/
	private TextView tittle;
	/**内容*/
	private TextView content;
	public ProgressBar progressBar;
	
	public ImageView button;
	
	private android.view.View.OnClickListener listener;

	public UpdateDialog(Context context,String tittle,String content) {
		super(context);
		// The window background is transparent, so only the inflated layout's own background is visible.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		mView = getFatherView(context, "fish_notice_action", "layout");
		setContentView(mView);
		
		this.tittle = (TextView)ResourceHelper.findViewByName(mView, context, "fish_notice_action_title", "id");
		this.content = (TextView)ResourceHelper.findViewByName(mView, context, "fish_notice_action_content", "id");
		this.button = (ImageView)ResourceHelper.findViewByName(mView, context, "fish_notice_action_ok", "id");
		this.progressBar = (ProgressBar)ResourceHelper.findViewByName(mView, context, "fish_notice_action_progress", "id");
		button.setOnClickListener(this);
		
		this.tittle.setText(tittle);
		this.content.setText(content);
	}

	/****
	 * 父view
	 * @param context 上下文
	 * @param name 布局资源名
	 * @param type 资源类型
	 *  @return 父view
	 */
	public static View  getFatherView(Context context,String name,String type){
		// The view is inflated without a parent, so the layout parameters of its root take effect
		// only once setContentView attaches it.
		return LayoutInflater.from(context).inflate(getId(context, name, type), null);
	}
	
	/***
	 * 获得整型id
	 * @param context 上下文
	 * @param resName 资源名
	 * @param type 资源类型
	 *  @return 整型id
	 */
	public static int getId(Context context,String resName,String type){
		// getIdentifier returns 0 when no resource in the app's package matches the name and type,
		// and inflating id 0 throws.
		return context.getResources().getIdentifier(resName, type, context.getPackageName());
	}

	@Override
	public void onClick(View v) {
		// With no listener set, clicks do nothing.
		if (listener != null) {
			listener.onClick(v);
		} 
	}
	
	/**
	 * 设置点击事件
	 * */
	public void setBtOnclickListener(View.OnClickListener onclickListener) {
		this.listener = onclickListener;
	}

	/***
	 * 设置进度
	 * */
	public void setProgress(int progress) {
		// The value is measured against the progress bar's maximum as defined in the layout.
		progressBar.setProgress(progress);
	}
	
}
