/*
 * Shows a feed of hot items in a single pull-to-load list. Construction inflates the layout, wraps
 * items in an adapter and loads page 1, and each pull-down sets loadingMore and loads the next
 * page. The first load appends its items and scrolls to the bottom, while pulled pages are
 * inserted at the front. The handler then refreshes the adapter and closes the pull indicator. The
 * page counter advances after every result, empty or not.
 */
package com.evravio.sdk.ui.accountview;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evravio.sdk.AccountActivity;
import com.evravio.sdk.WebviewPageActivity;
import com.evravio.sdk.adapter.HotspotAdapter;
import com.evravio.sdk.api.SdkApiClient;
import com.evravio.sdk.entry.Hotspot;
import com.evravio.sdk.pull.listview.XCPullToLoadMoreListView;
import com.evravio.sdk.ui.BaseAccountView;
import com.evravio.sdk.util.ToastUitl;
import com.evravio.sdk.util.SdkLogger;

import java.util.ArrayList;
import java.util.List;

public class HotPageView extends BaseAccountView {
    public View rootView;
    Context context;
    AccountActivity activity;
    XCPullToLoadMoreListView pullListView;
    ListView listView;
    private TextView emptyHint;

    private List<Hotspot> items = new ArrayList<Hotspot>();

    private HotspotAdapter adapter;

    /**
     * The next page to request. showItems raises it after each result, so if page 3 comes back
     * empty, the next pull asks for 4.
     */
    private int page = 1;

    private HotLoadTask loadTask;

    /**
     * Read when a result arrives, not when the request starts. It is false only for the first load
     * and stays true after the first pull.
     */
    private boolean loadingMore;
    
    public HotPageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    public HotPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * Message 0 refreshes the rows and closes the pull indicator; message 1 only closes the
     * indicator.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                adapter.notifyDataSetChanged();
                pullListView.onRefreshComplete();
            } else if (msg.what == 1) {
                pullListView.onRefreshComplete();
            }
        }
    };

    class HotLoadTask extends AsyncTask<Void, Void, List<Hotspot>> {
        protected List<Hotspot> fetchItems(Void... params) {
            // Reads the page field on the background thread when the task runs.
            return Hotspot.parseList(SdkApiClient.getInstance(getContext()).getTweets(page));
        }

        protected void showItems(List<Hotspot> newItems) {
            if (newItems != null && newItems.size() != 0) {
                if (loadingMore) {
                    // Example: items are [a, b] and a pull returns [c, d], so the list becomes [c,
                    // d, a, b].
                    items.addAll(0, newItems);
                } else {
                    items.addAll(newItems);
                }
                if (loadingMore) {
                    handler.sendEmptyMessage(0);
                } else {
                    adapter.notifyDataSetChanged();
                    // Selecting the row count scrolls the first load's rows to the bottom of the
                    // list.
                    listView.setSelection(adapter.getCount());
                }
            } else {
                // An empty page 1 shows only the empty hint; an empty later page also shows a
                // last-page toast.
                if (page != 1) {
                    SdkLogger.logDebug("已经是最后一页了");
                    ToastUitl.ToastMessage(getContext(), "已经是最后一页了");
                }
                // The pull indicator is closed even when nothing was added.
                handler.sendEmptyMessage(1);
            }
            page++;
            if (items != null && items.size() != 0) {
                emptyHint.setVisibility(View.GONE);
            } else {
                emptyHint.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected List<Hotspot> doInBackground(Void... params) {
            return fetchItems();
        }

        @Override
        protected void onPostExecute(List<Hotspot> newItems) {
            showItems(newItems);
        }
    }

    private void loadPage() {
        loadTask = new HotLoadTask();
        loadTask.execute();
    }

    private void initViews(Context context) {
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(getResources().getIdentifier("fish_hotspot", "layout", context.getPackageName()), this);
                
        pullListView = (XCPullToLoadMoreListView) rootView.findViewById(getResources().getIdentifier("fish_list", "id", context.getPackageName()));
        if (emptyHint == null) {
            emptyHint = (TextView) rootView.findViewById(getResources().getIdentifier("fish_hint1", "id", this.context.getPackageName()));
        }

        listView = pullListView.getListView();
        adapter = new HotspotAdapter(getContext(), items);
        adapter.setListener(new HotspotAdapter.HotspotListener() {
            @Override
            public void onItemClick(Hotspot hotspot) {
            	// activity must be set through setActivity before a tap; item and sub-item taps
            	// both open the item's URL.
            	Intent intent = new Intent(activity, WebviewPageActivity.class);
                intent.putExtra("webview_url", hotspot.getUrl());
                intent.putExtra("flag", 1);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            }

            @Override
            public void onSubItemClick(Hotspot hotspot) {
            	Intent intent = new Intent(activity, WebviewPageActivity.class);
                intent.putExtra("webview_url", hotspot.getUrl());
                intent.putExtra("flag", 1);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            }
        });

        listView.setAdapter(adapter);
        listView.setSelection(adapter.getCount());

        pullListView.setOnRefreshListener(new XCPullToLoadMoreListView.OnRefreshListener() {
            @Override
            public void onPullDownLoadMore() {
                // Set before the load starts, so the result of this request is inserted at the
                // front.
                loadingMore = true;
                loadPage();
            }
        });
        // The first load runs with loadingMore false, so its items are appended and the list
        // scrolls to the end.
        loadingMore = false;
        loadPage();
    }
    
    @Override
    public void setActivity(AccountActivity activity) {
    	this.activity = activity;
    }
}
