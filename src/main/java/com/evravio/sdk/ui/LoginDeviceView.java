/*
 * Shows the current device's name and icon, then lists the account's login devices fetched in the
 * background. init inflates the layout, chooses an Apple or Android icon from the device name and
 * starts LoadLoginDeviceData. Its doInBackground fetches JSON through SdkApiClient and parses it
 * with parseJson, and onPostExecute, on the UI thread, inflates one row per device into the parent
 * layout. When the result is null or empty, the "more" section and its separator are hidden
 * instead. Both icon drawables are loaded once in init and shared by the header and every row.
 */
package com.evravio.sdk.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evravio.sdk.api.SdkApiClient;
import com.evravio.sdk.util.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginDeviceView extends RelativeLayout {

	LayoutInflater layoutInflater;
	TextView currentDeviceView;
    private LinearLayout layout;
    private LinearLayout llMore;
    int color = 0;
    /**
     * Loaded in init before the task starts, then reused for the header icon and each list row.
     */
    private Drawable drApple, drAndroid;

	public LoginDeviceView(Context context) {
		super(context);
		
		init(context);
	}

	public LoginDeviceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		init(context);
	}

	public LoginDeviceView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		
		init(context);
	}
	
	private void init(Context context) {

		// Kept as a field because onPostExecute inflates the device rows with it later.
		layoutInflater = LayoutInflater.from(getContext());

        // Passing this as the root attaches the inflated layout to this view, so the findViewById
        // calls below find its children.
        layoutInflater.inflate(
                getResources().getIdentifier("fish_login_device", "layout",
                        getContext().getPackageName()), this);

        currentDeviceView = (TextView) findViewById(getResources()
                .getIdentifier("fish_current_device", "id", getContext().getPackageName()));
        
        layout = (LinearLayout) findViewById(getResources()
                .getIdentifier("fish_parent", "id", getContext().getPackageName()));
        
        llMore = (LinearLayout) findViewById(getResources()
                .getIdentifier("fish_ll_more", "id", getContext().getPackageName()));

        drApple = context.getResources().getDrawable(getResources().getIdentifier("fish_login_device_iphone", "drawable", getContext().getPackageName()));
        drAndroid = context.getResources().getDrawable(getResources().getIdentifier("fish_login_device_android", "drawable", getContext().getPackageName()));
        
        ImageView iconImage = (ImageView) findViewById(getResources()
                .getIdentifier("fish_drvice_icon", "id", getContext().getPackageName()));
        
        String deviceName = DeviceInfo.getDeviceName();
        if (isAppleDevice(deviceName)) {
        	
        	iconImage.setImageDrawable(drApple);
        	
        } else {
        	iconImage.setImageDrawable(drAndroid);
		}
        
        currentDeviceView.setText(deviceName);
        
        // Runs on each construction, so each instance makes its own request; the rows are added
        // later on the UI thread.
        new LoadLoginDeviceData().execute();
        
	}
	
	private boolean isAppleDevice(String deviceName) {
		
		// Case-sensitive match on two spellings only: "My iPhone" and "iphone 8" match, "IPHONE X"
		// does not.
		return deviceName.contains("iphone") || deviceName.contains("iPhone");
	}

	class LoadLoginDeviceData extends AsyncTask<Void, Void, List<MyDevice>> {


		@Override
		protected List<MyDevice> doInBackground(Void... params) {

			SdkApiClient client = SdkApiClient.getInstance(getContext());
			String json = client.getLoginDevices();
			// A null response or malformed JSON gives null here, which onPostExecute handles the
			// same way as an empty list.
			return parseJson(json);
		}
		
        @Override
        protected void onPostExecute(List<MyDevice> datas) {
            
            if (datas != null && !datas.isEmpty()) {

            	for (int i = 0; i < datas.size(); ++i) {
            		
            		// Inflated without a parent, so addView later attaches each row with the
            		// parent layout's default parameters.
            		View v = layoutInflater.inflate(getResources()
            				.getIdentifier("fish_login_device_item", "layout", getContext().getPackageName()), null);

            		TextView deviceView = (TextView) v.findViewById(getResources()
            				.getIdentifier("fish_hint_device", "id", getContext().getPackageName()));

            		TextView timeView = (TextView) v.findViewById(getResources()
            				.getIdentifier("fish_hint_time", "id", getContext().getPackageName()));
            		
            		ImageView iconImage = (ImageView) v.findViewById(getResources()
            				.getIdentifier("fish_icon", "id", getContext().getPackageName()));
            		
            		deviceView.setText(datas.get(i).name);
            		timeView.setText(datas.get(i).time);
            		
            		if (isAppleDevice(datas.get(i).name)) {
						iconImage.setImageDrawable(drApple);
					} else {
						iconImage.setImageDrawable(drAndroid);
					}
            		
            		// Rows are appended after any children already in the parent, in the order the
            		// server returned them.
            		layout.addView(v);
				}
            } else {
            	// Empty or failed result: the "more" block and its divider line are hidden rather
            	// than left showing no rows.
            	llMore.setVisibility(View.GONE);
				findViewById(getResources().getIdentifier("fish_line_more", "id", getContext().getPackageName())).setVisibility(View.GONE);
			}
        }
	}
	
	/**
	 * One parsed entry; name and time are copied from the JSON as display text and not
	 * interpreted.
	 */
	class MyDevice {
		
		String name;
		String time;
		
	}
	
	/**
	 * Expects a JSON array of objects with string fields name and time;
	 * [{"name":"iPhone","time":"t"}] yields one MyDevice. Null input returns null and an empty
	 * array returns an empty list. Any parse error, including a missing key, drops entries already
	 * parsed and returns null.
	 */
	public List<MyDevice> parseJson(String json) {
		
		List<MyDevice> datas = null;
		
		try {
			if (json != null) {
				
				datas = new ArrayList<LoginDeviceView.MyDevice>();
				
				JSONArray jsonArray = new JSONArray(json);
				for (int i = 0; i < jsonArray.length(); ++i) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					MyDevice myDevice = new MyDevice();
					myDevice.name = jsonObject.getString("name");
					myDevice.time = jsonObject.getString("time");
					datas.add(myDevice);
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			datas = null;
		}
		
		return datas;
	}
}
