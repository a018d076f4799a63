/*
 * Provides an account-page form for editing the user's gender, occupation, birthday and
 * province/city, filled in at the start from the logged-in user held by AccountActivity. init
 * copies those fields, inflates the form and starts two background loads. The zone load fills the
 * shared static province and city lists and then, through the handler, sets up the area picker.
 * The job load rebuilds the occupation spinner. Spinner and picker callbacks write the choices
 * into instance fields, and the update button checks them, maps the gender label to "1" or "0" and
 * sends them with SaveUserInfo, which closes the view when the result code is zero.
 */
package com.evravio.sdk.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.evravio.sdk.AccountActivity;
import com.evravio.sdk.api.SdkApiClient;
import com.evravio.sdk.ui.picker.OptionsPickerView;
import com.evravio.sdk.ui.picker.TimePickerView;
import com.evravio.sdk.util.DialogHelper;
import com.evravio.sdk.util.SdkLogger;
import com.evravio.sdk.util.ToastUitl;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoUpdateView extends BaseAccountView implements View.OnClickListener {
	int color = 0;
	/**
	 * These lists are static, so every instance shares them and GetZone clears and refills them.
	 * cityItems.get(i) holds the cities of provinceItems.get(i).
	 */
	static ArrayList<Zone> provinceItems = new ArrayList<UserInfoUpdateView.Zone>();
	static ArrayList<ArrayList<Zone>> cityItems = new ArrayList<ArrayList<Zone>>();

	/**
	 * This becomes true only after the area picker has its data. Until then, tapping the area row
	 * shows a loading toast instead of the picker.
	 */
	private boolean isArealoaded;

	private Button updateView;
	private LinearLayout areaView;
	private LinearLayout birthdayView;

	private TextView tvZone;
	private TextView tvGender;
	private TextView tvBirthday;

	/**
	 * Stops a second submission: it is set just before SaveUserInfo starts and cleared in its
	 * onPostExecute.
	 */
	private boolean isSending;
	private Spinner jobSpinner;
	private Spinner genderSpinner;

	public OptionsPickerView pvOptions;
	public TimePickerView pvTime;

	private android.app.DatePickerDialog datePickerDialog;

	ArrayAdapter<String> adapterJob;
	private String[] genderItems = null;
	private String[] jobItems = null;

	/**
	 * These hold either the user's stored values or the current selections. gender starts as "0"
	 * or "1" from the user record, but after a spinner selection it holds the displayed label,
	 * which onClick converts back to a code.
	 */
	String gender = null;
	String job = null;
	String birthday = null;
	
	private String province=null;
	private String city=null;	
	/**
	 * Created without an explicit Looper, so it runs on the thread that constructs the view.
	 * GetZone posts to it once the static lists are refreshed.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			pvOptions.setPicker(provinceItems, cityItems, true);
			pvOptions.setCyclic(true, true, true);
			pvOptions.setSelectOptions(0, 0, 0);
			isArealoaded = true;
		}

	};

	public UserInfoUpdateView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);

	}

	public UserInfoUpdateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public UserInfoUpdateView(Context context) {
		super(context);
		init(context);
	}

	/**
	 * 判断生日是否早于今天
	 * 
	 * @param date
	 * @return
	 */
	private boolean checkDate(Date date) {
		boolean flag = false;
		Date cur_date = new Date();
		if (date.before(cur_date)) {
			SdkLogger.logDebug("早于今天");
			flag = true;
		} else {
			SdkLogger.logDebug("晚于今天");
			flag = false;
		}
		return flag;
	}

	private void init(Context context) {
		// This must run first, because the steps that fill in the form below read the fields it
		// copies.
		initUserInfo();
		LayoutInflater.from(getContext()).inflate(getResources().getIdentifier("fish_userinfo_update", "layout", getContext().getPackageName()), this);

		updateView = (Button) findViewById(getResources().getIdentifier("fish_update", "id", getContext().getPackageName()));
		areaView = (LinearLayout) findViewById(getResources().getIdentifier("fish_area", "id", getContext().getPackageName()));
		birthdayView = (LinearLayout) findViewById(getResources().getIdentifier("fish_birthday", "id", getContext().getPackageName()));

		tvBirthday = (TextView) findViewById(getResources().getIdentifier("fish_tv_birthday", "id", getContext().getPackageName()));
		tvZone = (TextView) findViewById(getResources().getIdentifier("fish_tv_zone", "id", getContext().getPackageName()));
		genderSpinner = (Spinner) findViewById(getResources().getIdentifier("fish_gender", "id", getContext().getPackageName()));

		jobSpinner = (Spinner) findViewById(getResources().getIdentifier("fish_job", "id", getContext().getPackageName()));

		updateView.setOnClickListener(this);
		areaView.setOnClickListener(this);
		birthdayView.setOnClickListener(this);
		if (birthday != null) {
			tvBirthday.setText(birthday);
		}
		// "0" counts as no value, the same as null. A city is shown only when a province is shown
		// with it.
		if(province!=null&&!province.equals("0")){
			tvZone.setText(province);
			if(city!=null&&!city.equals("0")){
				tvZone.setText(province+city);
			}
		}
		
		// Until GetJobs returns, the spinner offers only the user's current job; with no job it
		// has no adapter yet.
		if (job != null) {
			jobItems = new String[] { job };
			initJobData(jobItems);
		} 
		initGenderData();
		// pvOptions is created after these tasks start. That works because their results come back
		// on this thread only after init returns.
		new GetZone().execute();
		new GetJobs().execute();

		pvOptions = new OptionsPickerView(getContext());
		pvOptions.setTitle("选择城市" );
		pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int options1, int option2, int options3) {
				// Both are reset first, so a province with an empty city list shows only the
				// province name and leaves city empty instead of keeping the earlier choice.
				province = "";
				 city = "";
				// 返回的分别是三个级别的选中位置
				province = provinceItems.get(options1).getPickerViewText();
				if (!cityItems.get(options1).isEmpty() && cityItems.get(options1).get(option2) != null) {
					city = cityItems.get(options1).get(option2).getPickerViewText();
				}

				tvZone.setText(province + city);
			}
		});

		// 时间选择器
		pvTime = new TimePickerView(getContext(), TimePickerView.Type.YEAR_MONTH_DAY);
		pvTime.setTime(new Date());
		pvTime.setCyclic(false);
		pvTime.setCancelable(true);
		// 时间选择后回调
		pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {

			@Override
			public void onTimeSelect(Date date) {
				// A date that is not earlier than the current moment is rejected with a toast, and
				// the previous birthday stays in place.
				boolean isBirthday = checkDate(date);
				if (isBirthday) {
					birthday = getTime(date);
					tvBirthday.setText(birthday);
				} else {
					ToastUitl.ToastMessage(getContext(), "生日不能是未来哦");
				}

			};
		});

	}

	private void initGenderData() {
		// A stored "0" gives [女, 男] and "1" gives [男, 女], so the current gender is at position 0
		// and there is no placeholder. Any other value gets the "请选择" placeholder first, which
		// onClick rejects.
		if (!TextUtils.isEmpty(gender)) {
			genderItems = new String[2];
			if (gender.equals("0")) {//0女1男
				genderItems[0] = "女";
				genderItems[1] = "男";
			} else if (gender.equals("1")) {
				genderItems[0] = "男";
				genderItems[1] = "女";
			} else
			 {
				genderItems = new String[] { "请选择", "男", "女" };
			}
		} else {
			genderItems = new String[] { "请选择", "男", "女" };
		}
		ArrayAdapter<String> adapterGender = new ArrayAdapter<String>(getContext(), getResources().getIdentifier("fish_gender_item", "layout", getContext().getPackageName()), genderItems);
		adapterGender.setDropDownViewResource(getResources().getIdentifier("fish_spinner_dropdown_item", "layout", getContext().getPackageName()));
		genderSpinner.setAdapter(adapterGender);
		genderSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Stores the label, not a code; onClick maps it to "1" or "0" before saving.
				gender = genderItems[position];
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}

	private void initJobData(final String[] jobItems) {
		adapterJob = new ArrayAdapter<String>(getContext(), getResources().getIdentifier("fish_gender_item", "layout", getContext().getPackageName()), jobItems);
		adapterJob.setDropDownViewResource(getResources().getIdentifier("fish_spinner_dropdown_item", "layout", getContext().getPackageName()));
		jobSpinner.setAdapter(adapterJob);
		jobSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Reads the array passed in, so each call binds the listener to the list it
				// displays.
				job = jobItems[position];

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}

	private void initUserInfo() {
		// With no logged-in user every field stays null, and the form starts empty.
		if(AccountActivity.user==null){
			return;
		}
		if (AccountActivity.user.gender != null) {
			gender = AccountActivity.user.gender;
		}

		if ( AccountActivity.user.job != null) {
			job =  AccountActivity.user.job;
		}

		if ( AccountActivity.user.birthday != null) {
			birthday =  AccountActivity.user.birthday;
		}

		if ( AccountActivity.user.province != null) {
			province =   AccountActivity.user.province;
		}

		if ( AccountActivity.user.city != null) {
			city =AccountActivity.user.city;
		}

	}

	public String getTime(Date date) {
		// Gives a four-digit year, a two-digit month and a two-digit day joined by hyphens, which
		// is the string stored in birthday and sent to the server.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		return format.format(date);
	}

	@Override
	public void onClick(View view) {
		if (view == updateView) {
			if (isSending) {
				return;
			}
			
			if (gender == null || gender.equals("请选择")) {
				ToastUitl.ToastMessage(getContext(), "请选择性别");
				return;
			}
			if (job == null || job.equals("请选择")) {
				ToastUitl.ToastMessage(getContext(), "请选择职业");
				return;
			}
			// Accepts both labels and codes, because gender still holds the user's original "0" or
			// "1" if the spinner never reported a selection.
			if ((gender.equals("男") || gender.equals("1"))) {
				gender = "1";
			} else if(gender.equals("女")|| gender.equals("0")){
				gender = "0";
			}else{
				ToastUitl.ToastMessage(getContext(), "请选择性别");
				return;
			}
			isSending = true;
			new SaveUserInfo().execute();
		} else if (view == areaView) {
			if (isArealoaded) {
				pvOptions.show();
			} else {
				ToastUitl.ToastMessage(getContext(), "数据正在加载");
			}
		} else if (view == birthdayView) {
			pvTime.show();
		} else if (view == tvGender) {

		}

	}

	class Zone {
		String name;

		
		public String getPickerViewText() {
			return name;
		}
	}
	class SaveUserInfo extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			SdkApiClient client = SdkApiClient.getInstance(getContext());
			// province and city go out exactly as held, which may be null, "0" or empty when no
			// area was ever picked.
			return client.updateInfo(province, city, birthday, gender, job);
		}

		@Override
		protected void onPostExecute(String result) {
			if (loadDialog != null) {
				loadDialog.dismiss();
			}
			isSending = false;
			// A null result and a JSON parse error are both shown as a failed save. A non-zero
			// code first toasts the server's msg field.
			if (result == null) {
				showSaveUserinfoErr();
			} else {
				try {
					JSONObject jObj = new JSONObject(result);
					int code = jObj.getInt("code");
					if (code == 0) {
						showSaveUserinfoOk(new HintDialogCallback() {

							@Override
							public void dismiss() {
								// Runs when the success hint is dismissed and returns to the
								// previous account page.
								accountActivity.popViewFromStack();
								accountActivity.showBottom();
							}
						});
					} else {
						ToastUitl.ToastMessage(getContext(), jObj.getString("msg"));
						showSaveUserinfoErr();
					}

				} catch (JSONException e) {
					e.printStackTrace();
					showSaveUserinfoErr();
				}
			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadDialog = DialogHelper.showProgress(getContext(), "", false);
			loadDialog.show();
		}
	}

	class GetZone extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			String request = SdkApiClient.getInstance(getContext()).getZone();
			// The second call only extracts the data part of the first's response.
			return SdkApiClient.getInstance(getContext()).parseJsonData(request);
		}

		@Override
		protected void onPostExecute(String result) {
			if (result == null) {
				ToastUitl.ToastMessage(getContext(), "获取地区列表出错");
			} else {
				try {
					// The data is expected as an array of objects, each with a province string and
					// an optional city array of strings.
					JSONArray array = new JSONArray(result);
					ArrayList<Zone> provinceList = new ArrayList<UserInfoUpdateView.Zone>();
					ArrayList<ArrayList<Zone>> cityLists = new ArrayList<ArrayList<Zone>>();
					for (int i = 0; i < array.length(); i++) {
						StringBuffer log = new StringBuffer();
						JSONObject jsonObject = array.getJSONObject(i);
						String province = jsonObject.getString("province");
						log.append("province:" + province);
						Zone zone = new Zone();
						zone.name = province;

						if (jsonObject.has("city")) {// 城市列表
							ArrayList<Zone> cityList = new ArrayList<UserInfoUpdateView.Zone>();
							JSONArray citys = jsonObject.getJSONArray("city");
							for (int j = 0; j < citys.length(); j++) {
								String city = citys.getString(j);
								Zone subZone = new Zone();
								subZone.name = city;
								cityList.add(subZone);
							}
							// cityLists stays index-aligned with provinceList: each province adds exactly
							// one city list, empty when there is no "city" key.
							cityLists.add(cityList);
						} else {// 添加空数据
							cityLists.add(new ArrayList<UserInfoUpdateView.Zone>());
							log.append("\t sub province:" + province);
						}
						provinceList.add(zone);
					}
					// 静态列表在视图重建时会重复加载，先清空
					provinceItems.clear();
					cityItems.clear();
					provinceItems.addAll(provinceList);
					cityItems.addAll(cityLists);
					handler.sendEmptyMessage(0x123);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}
	}

	class GetJobs extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			String request = SdkApiClient.getInstance(getContext()).getOccupations();
			return SdkApiClient.getInstance(getContext()).parseJsonData(request);
		}

		@Override
		protected void onPostExecute(String result) {
			if (result == null) {
				ToastUitl.ToastMessage(getContext(), "获取职业列表出错");
			} else {
				try {
					JSONArray array = new JSONArray(result);
					// Without a current job the list starts with the placeholder, so server jobs
					// [A, B] become [请选择, A, B].
					if(TextUtils.isEmpty(job)){
						jobItems = new String[array.length()+1];
						jobItems[0] = "请选择";
						for (int i = 0; i < array.length(); i++) {
							jobItems[i+1] = array.getString(i);
						}
					}else{
						jobItems = new String[array.length()];
						for (int i = 0; i < array.length(); i++) {
							jobItems[i] = array.getString(i);
						}
						int count=0;
						String tmp=null;
						// Swaps the current job into the first position. If no entry matches,
						// the list grows by one so job leads and the first entry moves to the end.
						for(int i=0;i<jobItems.length;i++){
							if(jobItems[i].equals(job)){
								tmp=jobItems[0];
								count=i;
							}
						}
						if(tmp==null){
							jobItems=Arrays.copyOf(jobItems, jobItems.length+1);
							count=jobItems.length-1;
							jobItems[count]=job;
							tmp=jobItems[0];
						}
						jobItems[0]=job;
						jobItems[count]=tmp;
					}
					
					// Guards the rebuild so the spinner is not given an empty list.
					if (jobItems != null && jobItems.length > 0) {
						initJobData(jobItems);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

	}
}
