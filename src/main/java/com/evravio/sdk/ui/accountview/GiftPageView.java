/*
 * Shows the account page's gift list and lets the user open a gift and claim it. On construction
 * the view inflates its layout and starts a background fetch; the result fills either a data stub
 * (two row lists) or a no-data stub. Tapping a row pushes one shared, reused detail view onto the
 * activity's stack. The detail's claim button either opens the gift's web page or runs a claim
 * request, guarded by the claiming flag, whose outcome is shown in one shared dialog. All layouts,
 * ids, drawables and colors are looked up by name at runtime with getIdentifier, and setActivity
 * must be called before any row or button is tapped, since both click handlers use the activity
 * field.
 */
package com.evravio.sdk.ui.accountview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evravio.sdk.AccountActivity;
import com.evravio.sdk.WebviewPageActivity;
import com.evravio.sdk.api.SdkApiClient;
import com.evravio.sdk.entry.GiftPackage;
import com.evravio.sdk.ui.BaseAccountView;
import com.evravio.sdk.ui.GiftDialog;
import com.evravio.sdk.util.ToastUitl;
import com.evravio.sdk.util.SdkLogger;

import org.json.JSONObject;

public class GiftPageView extends BaseAccountView
{

	public GiftPageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// Both constructors end here, so the gift fetch starts as soon as the view is built,
		// before setActivity is called; only the click handlers need the activity.
		initView(context);
	}

	public GiftPageView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initView(context);
	}

	LayoutInflater inflater;

	/**
	 * A new task object is created per load because an AsyncTask instance can be executed only
	 * once; its result comes back on the UI thread in onPostExecute.
	 */
	private void loadGiftList()
	{
		listTask = new GiftListTask();
		listTask.execute();
	}

	private void initView(Context context)
	{

		inflater = LayoutInflater.from(context);
		// With this view passed as the root, inflate attaches the layout to this view and returns
		// the root, so rootView is this view itself.
		rootView = inflater.inflate(getResources()
				.getIdentifier("fish_gifts", "layout", context.getPackageName()), this);
		loadGiftList();
	}

	public View rootView;
	public LinearLayout gameGiftLayout;
	public LinearLayout otherGiftLayout;
	public LinearLayout otherGiftContentLayout;
	ViewStub viewStub;
	GiftPackage giftData = null;
	private GiftListTask listTask;
	/**
	 * Set to true when a claim request starts and cleared in the finally block of
	 * GiftCodeTask.onPostExecute; while true, further claim taps only show a toast.
	 */
	boolean claiming;
	private GiftDialog giftDialog;

	/**
	 * A ViewStub can be inflated only once, so this method relies on running once per view;
	 * loadGiftList is called only from initView.
	 */
	private void showGiftList(Context context,
			GiftPackage giftPkg)
	{
		giftData = giftPkg;
		viewStub = (ViewStub) findViewById(getResources()
				.getIdentifier("viewstub_data", "id", context.getPackageName()));
		viewStub.inflate();

		gameGiftLayout = (LinearLayout) rootView
				.findViewById(getResources().getIdentifier("fish_ll_game_gift",
						"id", context.getPackageName()));
		otherGiftLayout = (LinearLayout) rootView
				.findViewById(getResources().getIdentifier("fish_ll_other_gift",
						"id", context.getPackageName()));
		otherGiftContentLayout = (LinearLayout) rootView
				.findViewById(getResources()
						.getIdentifier("fish_ll_other_gift_content", "id", context.getPackageName()));

		// The null check sits in the loop condition, so a null sdkPackages simply adds no rows.
		for (int i = 0; giftData.sdkPackages != null && i < giftData.sdkPackages.size(); i++)
		{
			GiftPackage gift = giftData.sdkPackages
					.get(i);
			View view = inflater.inflate(getResources().getIdentifier("fish_gifts_game_item", "layout", context.getPackageName()), null);
			view.setOnClickListener(new GiftDetailListener(gift));
			TextView name = (TextView) view
					.findViewById(getResources()
							.getIdentifier("fish_gift_name", "id", context.getPackageName()));
			TextView desc = (TextView) view
					.findViewById(getResources()
							.getIdentifier("fish_gift_detail", "id", context.getPackageName()));
			TextView next = (TextView) view
					.findViewById(getResources()
							.getIdentifier("fish_tv_next", "id", context.getPackageName()));
			name.setText(gift.name);
			// Content longer than 12 characters is cut to its first 11 plus an ellipsis; for
			// example, a 15-character text shows as 11 characters and "...", while a 12-character
			// text stays whole.
			String content = new String(gift.content);
			if (content.length() > 12)
			{
				content = content.substring(0, 11) + "...";
			}
			desc.setText(content);
			next.setText("剩余" + gift.leftCount + "个");
			gameGiftLayout.addView(view);
			// Only the last game row gets a transparent divider so the list ends without a
			// trailing line; with 3 gifts that is the row at i == 2.
			if (i == giftData.sdkPackages.size() - 1)
			{
				view.findViewById(getResources().getIdentifier("fish_line", "id", context.getPackageName())).setBackgroundColor(Color.TRANSPARENT);
			}

		}

		// The sqPackages list may be null or empty. In that case the whole "other gifts" section
		// is hidden instead of being left with no rows. A null sdkPackages adds no game gift rows.
		if (giftData.sqPackages != null && !giftData.sqPackages.isEmpty())
		{

			for (int i = 0; i < giftData.sqPackages.size(); i++)
			{

				GiftPackage gift = giftData.sqPackages
						.get(i);
				View view = inflater.inflate(getResources().getIdentifier("fish_gifts_game_item", "layout", context.getPackageName()), null);
				view.setOnClickListener(new GiftDetailListener(gift));
				TextView name = (TextView) view
						.findViewById(getResources()
								.getIdentifier("fish_gift_name", "id", context.getPackageName()));
				TextView desc = (TextView) view
						.findViewById(getResources()
								.getIdentifier("fish_gift_detail", "id", context.getPackageName()));
				// Other gift rows reuse the game item layout but show the arrow image instead of
				// the remaining-count text.
				ImageView next = (ImageView) view
						.findViewById(getResources()
								.getIdentifier("fish_iv_next", "id", context.getPackageName()));
				next.setVisibility(View.VISIBLE);
				name.setText(gift.name);
				String content = new String(gift.content);
				if (content.length() > 12)
				{
					content = content.substring(0, 11) + "...";
				}
				desc.setText(content);
				otherGiftContentLayout.addView(view);
				// The divider is cleared only on the row at index 5, the sixth row, whatever the
				// list size; with 3 rows no divider is cleared, and with 8 rows the sixth loses
				// its line while the last keeps it.
				if (i == 5)
				{
					view.findViewById(getResources().getIdentifier("fish_line", "id", context.getPackageName())).setBackgroundColor(Color.TRANSPARENT);
				}

			}
		} else
		{
			otherGiftLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Inflates the no-data stub instead of the data stub; the two are used one or the other,
	 * chosen in GiftListTask.onPostExecute.
	 */
	private void showEmptyView(Context context)
	{
		viewStub = (ViewStub) findViewById(getResources()
				.getIdentifier("viewstub_no_data", "id", context.getPackageName()));
		viewStub.inflate();
	}

	class GiftListTask extends AsyncTask<Void, String, GiftPackage>
	{

		@Override
		protected GiftPackage doInBackground(Void... params)
		{

			// The network call and parsing run on the background thread; only onPostExecute
			// touches views.
			return GiftPackage.parse(SdkApiClient.getInstance(
					getContext()).getPackages());
		}

		@Override
		protected void onPostExecute(GiftPackage result)
		{
			// A null result from parse, from a failed request or an unparseable response, is
			// shown the same way as an empty gift list.
			if (result == null)
			{
				showEmptyView(getContext());
			} else
			{
				// Null and size zero count as empty alike; the empty view appears only when both
				// lists are empty, so one non-empty list is enough to call showGiftList, which
				// handles an empty side itself.
				boolean isSdkEmpty = result.sdkPackages == null
						|| result.sdkPackages.size() == 0;
				boolean isSqEmpty = result.sqPackages == null
						|| result.sqPackages.size() == 0;
				if (isSdkEmpty && isSqEmpty)
				{
					showEmptyView(getContext());
				} else
				{
					showGiftList(getContext(), result);
				}

			}
		}

	}

	class GiftDetailListener implements OnClickListener
	{
		/**
		 * Each row gets its own listener holding its gift, so a tap opens that row's data in the
		 * shared detail view.
		 */
		GiftPackage gift = null;

		public GiftDetailListener(GiftPackage gift)
		{
			this.gift = gift;
		}

		@Override
		public void onClick(View v)
		{
			// getDetailView returns the same view object every time, rebinding its texts, so
			// pushing it shows the gift just tapped.
			activity.pushView2Stack(getDetailView(gift));
			activity.hideBottom();

		}
	}

	public View detailView;
	private TextView nameView;
	private TextView leftTimeView;
	private TextView numberView;
	private TextView contentView;
	private TextView moneyView;
	private TextView exchangeContentView;
	private TextView exchangeTimeView;
	private TextView stateView;
	public Button claimButton;
	private Drawable stateBackground;
	private Drawable stateOffBackground;
	private Drawable buttonBackground;
	private Drawable buttonOffBackground;
	private int stateColor;
	private int giftStateOffColor;

	/**
	 * On the first call the detail layout is inflated and its child views, drawables and colors
	 * are cached in fields; every call then rebinds all texts, visibilities and button state for
	 * the given gift, which matters because the one cached view is reused across gifts.
	 */
	public View getDetailView(GiftPackage gift)
	{
		if (detailView == null)
		{
			detailView = LayoutInflater.from(getContext()).inflate(getResources()
							.getIdentifier("fish_gifts_detail", "layout", getContext().getPackageName()), null);
			claimButton = (Button) detailView
					.findViewById(getResources()
							.getIdentifier("fish_btn_get_gift", "id", getContext().getPackageName()));
			nameView = (TextView) detailView
					.findViewById(getResources()
							.getIdentifier("fish_gift_name", "id", getContext().getPackageName()));
			leftTimeView = (TextView) detailView
					.findViewById(getResources()
							.getIdentifier("fish_beleft_time", "id", getContext().getPackageName()));
			numberView = (TextView) detailView
					.findViewById(getResources()
							.getIdentifier("fish_gift_number", "id", getContext().getPackageName()));
			contentView = (TextView) detailView
					.findViewById(getResources()
							.getIdentifier("fish_hint_gift_content", "id", getContext().getPackageName()));
			moneyView = (TextView) detailView
					.findViewById(getResources()
							.getIdentifier("fish_hint_gift_content_money", "id", getContext().getPackageName()));
			exchangeContentView = (TextView) detailView
					.findViewById(getResources()
							.getIdentifier("fish_hint_gift_duihuan_content", "id", getContext().getPackageName()));
			exchangeTimeView = (TextView) detailView
					.findViewById(getResources()
							.getIdentifier("fish_hint_gift_duihuan_time", "id", getContext().getPackageName()));
			stateView = (TextView) detailView
					.findViewById(getResources()
							.getIdentifier("fish_gift_state", "id", getContext().getPackageName()));
			stateBackground = getContext().getResources().getDrawable(getResources()
					.getIdentifier("fish_gift_game_detail_state", "drawable", getContext().getPackageName()));
			stateOffBackground = getContext().getResources()
					.getDrawable(getResources().getIdentifier("fish_gift_game_detail_state_off", "drawable", getContext().getPackageName()));
			buttonBackground = getContext().getResources()
					.getDrawable(getResources().getIdentifier("fish_base_btn_selector", "drawable", getContext().getPackageName()));
			buttonOffBackground = getContext().getResources()
					.getDrawable(getResources().getIdentifier("fish_gift_game_detail_button_off", "drawable", getContext().getPackageName()));
			stateColor = getContext().getResources()
					.getColor(getResources().getIdentifier("fish_gonelue_nav", "color", getContext().getPackageName()));
			giftStateOffColor = getContext().getResources().getColor(getResources().getIdentifier("fish_gift_state_off", "color", getContext().getPackageName()));
		}

		nameView.setText(gift.name);
		leftTimeView.setText(gift.startTime + "至" + gift.claimEnd);
		numberView.setText("剩余数量：" + gift.leftCount);
		contentView.setText(gift.content);
		moneyView.setText(gift.price + "元");
		exchangeContentView.setText(gift.claimDesc);
		exchangeTimeView.setText(gift.claimEnd);
		// A gift with a url is treated as a community gift: the state badge, the exchange section
		// and its two divider lines are hidden. Both branches set visibility explicitly so a gift
		// shown earlier cannot leave the reused view in the wrong state.
		if (!TextUtils.isEmpty(gift.url))
		{
			stateView.setVisibility(View.GONE);
			detailView.findViewById(getResources()
					.getIdentifier("fish_rl_gift_duihuan", "id", getContext().getPackageName())).setVisibility(View.GONE);
			detailView.findViewById(getResources().getIdentifier("fish_line6", "id", getContext().getPackageName())).setVisibility(View.GONE);
			detailView.findViewById(getResources().getIdentifier("fish_line5", "id", getContext().getPackageName())).setVisibility(View.GONE);
		} else
		{
			stateView.setVisibility(View.VISIBLE);
			detailView.findViewById(getResources()
					.getIdentifier("fish_rl_gift_duihuan", "id", getContext().getPackageName())).setVisibility(View.VISIBLE);
			detailView.findViewById(getResources().getIdentifier("fish_line6", "id", getContext().getPackageName())).setVisibility(View.VISIBLE);
			detailView.findViewById(getResources().getIdentifier("fish_line5", "id", getContext().getPackageName())).setVisibility(View.VISIBLE);
		}
		// Three button states: a url gives an enabled tutorial button; leftCount above zero with a
		// non-zero status gives an enabled claim button; anything else disables it. For example,
		// leftCount 5 with status 0 falls to the ended state.
		if (!TextUtils.isEmpty(gift.url))
		{
			claimButton.setText("领取社区礼包教程");
			claimButton.setBackgroundDrawable(buttonBackground);
			claimButton.setTextColor(Color.WHITE);
			claimButton.setEnabled(true);
		} else if (gift.leftCount > 0 && gift.status != 0)
		{
			stateView.setText("目前可领取");
			stateView.setTextColor(stateColor);
			stateView.setBackgroundDrawable(stateBackground);
			claimButton.setText("一键领取礼包");
			claimButton.setBackgroundDrawable(buttonBackground);
			claimButton.setTextColor(Color.WHITE);
			claimButton.setEnabled(true);
		} else
		{
			stateView.setText("礼包发放结束");
			stateView.setTextColor(giftStateOffColor);
			stateView.setBackgroundDrawable(stateOffBackground);
			claimButton.setText("抱歉，您来晚了，礼包已发完");
			claimButton.setBackgroundDrawable(buttonOffBackground);
			claimButton.setTextColor(Color.WHITE);
			claimButton.setEnabled(false);
		}
		// A fresh listener replaces the previous one on each bind, so the shared button always
		// acts on the gift just shown.
		claimButton.setOnClickListener(new GiftClaimListener(gift));
		return detailView;
	}

	AccountActivity activity;

	@Override
	public void setActivity(AccountActivity activity)
	{
		this.activity = activity;
	}

	class GiftCodeTask extends AsyncTask<GiftPackage, String, String>
	{

		@Override
		protected String doInBackground(GiftPackage... params)
		{
			// Only the first parameter is used; GiftClaimListener always passes exactly one gift.
			return SdkApiClient.getInstance(getContext()).receivePackage(
					params[0].id);
		}

		@Override
		protected void onPostExecute(String result)
		{
			try
			{
				// If the response is null or not valid JSON, the exception is caught below and the
				// failure dialog is shown.
				JSONObject json = new JSONObject(result);
				// a non-zero code means the claim request itself failed
				if (json.getInt("code") != 0)
				{
					showResultDialog("", "礼包领取失败",
							"当前领取礼包人数比较多\n建议您稍后再试一次", "我知道了");
					return;
				}
				// status 0: newly claimed; otherwise the user already holds this gift
				String claimJson = SdkApiClient.getInstance(getContext())
						.parseJsonData(result);
				JSONObject state = new JSONObject(claimJson);
				if (state.getInt("status") == 0)
				{
					showCopyDialog(state.getString("code"));
				} else
				{
					showResultDialog(state.getString("code"), "您已经领取过该礼包",
							"礼包每人只能领取一个哦\n以下是您的礼包码", "复制礼包码");
				}
			} catch (Exception e)
			{
				showResultDialog("", "礼包领取失败",
						"当前领取礼包人数比较多\n建议您稍后再试一次", "我知道了");
			} finally
			{
				// Clearing the flag in finally re-enables claiming after success, a server error
				// code or a parse failure alike.
				claiming = false;
			}
		}

	};

	class GiftClaimListener implements OnClickListener
	{

		GiftPackage gift = null;

		public GiftClaimListener(GiftPackage gift)
		{
			this.gift = gift;
		}

		@Override
		public void onClick(View v)
		{
			if (!TextUtils.isEmpty(gift.url) )
			{
				Intent intent=new Intent(activity,WebviewPageActivity.class);
				intent.putExtra("webview_url", gift.url);
				intent.putExtra("flag",1);
				// FLAG_ACTIVITY_NEW_TASK is set on the intent before the web page activity is
				// started from the account activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.startActivity(intent);
			}else{
				// Only one claim request runs at a time across all gifts, since the flag belongs
				// to this view, not to the gift.
				if (claiming)
				{
					ToastUitl.ToastMessage(activity, "礼包在领取中...");
					SdkLogger.logDebug("礼包在领取中。。。");
				} else
				{
					claiming = true;
					new GiftCodeTask().execute(gift);
				}
			}
			
			
		}

	}

	public void showCopyDialog(String code)
	{
		// The dialog is created by whichever of showCopyDialog or showResultDialog runs first, and
		// its copy handler is set only then; the handler from this method trims and always copies,
		// even empty text, while the one from showResultDialog dismisses without copying when the
		// code is empty.
		if (giftDialog == null)
		{
			giftDialog = new GiftDialog(getContext());
			giftDialog.setCopyCodeClick(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					String text = giftDialog.giftCodeView.getText().toString()
							.trim();
					ClipboardManager cmb = (ClipboardManager) getContext()
							.getSystemService(Context.CLIPBOARD_SERVICE);
					cmb.setText(text);
					ToastUitl.ToastMessage(getContext(), "复制内容：" + text);
					giftDialog.dismiss();
				}
			});
		}
		giftDialog.setCode(code);
		// The dialog is shared with showResultDialog, so its texts are set back for a new claim.
		giftDialog.setTitle("领取成功");
		giftDialog.setContent("以下是您的礼包码");
		giftDialog.setCloseText("复制礼包码");
		giftDialog.show();
	}

	public void showResultDialog(String code, String title, String content,
			String buttonText)
	{
		if (giftDialog == null)
		{
			giftDialog = new GiftDialog(getContext());
			giftDialog.setCopyCodeClick(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					String text = giftDialog.giftCodeView.getText().toString();
					if (TextUtils.isEmpty(text))
					{
						giftDialog.dismiss();
					} else
					{
						ClipboardManager cmb = (ClipboardManager) getContext()
								.getSystemService(Context.CLIPBOARD_SERVICE);
						cmb.setText(text);
						ToastUitl.ToastMessage(getContext(), "复制内容：" + text);
						giftDialog.dismiss();
					}

				}
			});
		}
		giftDialog.setCode(code);
		giftDialog.setTitle(title);
		giftDialog.setContent(content);
		// A null buttonText keeps whatever close text the shared dialog had from its previous use.
		if (buttonText != null)
		{
			giftDialog.setCloseText(buttonText);
		}

		giftDialog.show();
	}

}
