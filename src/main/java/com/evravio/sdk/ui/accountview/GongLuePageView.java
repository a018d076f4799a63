/*
 * Shows strategy articles in three tabs, each a list page in a ViewPager, with one list per
 * article type (1, 2 and 3 for tabs 0, 1 and 2). setupPage keys each type's entry list, adapter
 * and hint view in three maps, so the page-load task can find them by type alone. Construction
 * inflates the layout, builds the three pages, highlights tab 0 and starts one background load of
 * page 1 per type. When a list comes to rest at its last row, that type's page counter is raised
 * and the next page is loaded. Results are appended to that type's list, and an empty result rolls
 * the counter back. Tab clicks and swipes both go through selectTab, so the highlight follows the
 * visible page.
 */
package com.evravio.sdk.ui.accountview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.evravio.sdk.AccountActivity;
import com.evravio.sdk.WebviewPageActivity;
import com.evravio.sdk.adapter.GonglueAdapter;
import com.evravio.sdk.api.SdkApiClient;
import com.evravio.sdk.entry.NewsArticle;
import com.evravio.sdk.ui.BaseAccountView;
import com.evravio.sdk.util.SdkLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 攻略 view
 */
public class GongLuePageView extends BaseAccountView {
    private TextView tabJinghua;
    private TextView tabXinshou;
    private TextView tabJinjie;
    private View lineJinghua;
    private View lineXinshou;
    private View lineJinjie;
    /**
     * setOnClickListener below stores the listener here instead of passing it to the View
     * superclass.
     */
    View.OnClickListener clickListener;
    /**
     * Set through setActivity; list-row clicks start activities through it, so it must be set
     * before a row is tapped.
     */
    AccountActivity activity;
    
    LayoutInflater inflater;
    ViewPager viewPager = null;

    /**
     * Position i holds the page for tab i, from 0 to 2, and the pager adapter's count is this
     * list's size.
     */
    ArrayList<View> pages = new ArrayList<View>();

    /**
     * Keyed by type 1 to 3. The adapter and the entry list for a type share one list object, so
     * appending to the list and then notifying the adapter shows the new rows.
     */
    private Map<Integer, GonglueAdapter> adapters = new HashMap<Integer, GonglueAdapter>();
    private Map<Integer, List<NewsArticle>> entryLists = new HashMap<Integer, List<NewsArticle>>();
    private Map<Integer, View> hintViews = new HashMap<Integer, View>();

    
    /**
     * Last page requested per type; starts at 1 and is incremented before the request is made. A
     * failed or empty load sets it back, unless a later page was requested since, so the next
     * gesture asks for that page again.
     */
    private int pageJinghua = 1;
    private int pageXinshou = 1;
    private int pageJinjie = 1;
    private PageLoadTask loadTask;
    
    public GongLuePageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    public GongLuePageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void setupViewPager() {
        //ViewPager需要一个PagerAdapter
        viewPager.setAdapter(new PagerAdapter() {
            //销毁视图
            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // The view is removed from the pager but kept in pages, so instantiateItem can add
                // the same instance back later.
                container.removeView(pages.get(position));
            }

            //获取视图的数量
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public int getItemPosition(Object object) {
                return super.getItemPosition(object);
            }

            //创建视图
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(pages.get(position));
                // The page view itself serves as the item key, and isViewFromObject matches it by
                // identity.
                return pages.get(position);
            }

            //判断对象是否为view
            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int page) {
                selectTab(page);
            }
        });
    }
    
    private void selectTab(int index) {
    	// The accent colour is looked up by resource name on every call.
    	int color = getContext().getResources().getColor(getResources().getIdentifier("fish_gonelue_nav", "color", getContext().getPackageName()));
    	// The chosen tab gets the accent colour for text and underline, and the other two get
    	// black text and a transparent underline; an index outside 0 to 2 changes nothing.
    	switch (index) {
		case 0:
			tabJinghua.setTextColor(color);
			lineJinghua.setBackgroundColor(color);
			
			tabXinshou.setTextColor(Color.BLACK);
			// A transparent background colour clears the underline.
			lineXinshou.setBackgroundColor(Color.TRANSPARENT);
			tabJinjie.setTextColor(Color.BLACK);
			lineJinjie.setBackgroundColor(Color.TRANSPARENT);
			break;
		case 1:
			tabXinshou.setTextColor(color);
			lineXinshou.setBackgroundColor(color);
			
			tabJinghua.setTextColor(Color.BLACK);
			lineJinghua.setBackgroundColor(Color.TRANSPARENT);
			tabJinjie.setTextColor(Color.BLACK);
			lineJinjie.setBackgroundColor(Color.TRANSPARENT);
			break;
		case 2:
			tabJinjie.setTextColor(color);
			lineJinjie.setBackgroundColor(color);
			
			tabXinshou.setTextColor(Color.BLACK);
			lineXinshou.setBackgroundColor(Color.TRANSPARENT);
			tabJinghua.setTextColor(Color.BLACK);
			lineJinghua.setBackgroundColor(Color.TRANSPARENT);
			break;

		default:
			break;
		}
    }
    
    private void loadPage(int page, int type) {
        // The field holds only the newest task. Earlier tasks are not cancelled here and still
        // deliver their results, so at startup three loads run at once.
        loadTask = new PageLoadTask(page, type);
        loadTask.execute();
	}
    
    private void initViews(Context context) {
        inflater = LayoutInflater.from(context);
        // With this view as the root, the layout's views become its children, so the findViewById
        // calls below can find them.
        inflater.inflate(getResources().getIdentifier("fish_gonglue", "layout", context.getPackageName()), this);
        viewPager = (ViewPager) findViewById(getResources().getIdentifier("fish_viewpager", "id", context.getPackageName()));

        tabJinghua = (TextView) findViewById(getResources().getIdentifier("fish_tv_jinghua", "id", context.getPackageName()));
        tabXinshou = (TextView) findViewById(getResources().getIdentifier("fish_tv_xinshou", "id", context.getPackageName()));
        tabJinjie = (TextView) findViewById(getResources().getIdentifier("fish_tv_jinjie", "id", context.getPackageName()));
        
        lineJinghua = findViewById(getResources().getIdentifier("fish_line_jinghua", "id", context.getPackageName()));
        lineXinshou = findViewById(getResources().getIdentifier("fish_line_xinshou", "id", context.getPackageName()));
        lineJinjie = findViewById(getResources().getIdentifier("fish_line_jinjie", "id", context.getPackageName()));

        tabJinghua.setOnClickListener(new TabClickListener(0));
        tabXinshou.setOnClickListener(new TabClickListener(1));
        tabJinjie.setOnClickListener(new TabClickListener(2));

        // Three separate inflations of one layout give three independent trees, each with its own
        // hint and list.
        View jinghuaPage = inflater.inflate(getResources().getIdentifier("fish_gonglue_page", "layout", context.getPackageName()), null);
        View xinshouPage = inflater.inflate(getResources().getIdentifier("fish_gonglue_page", "layout", context.getPackageName()), null);
        View jinjiePage = inflater.inflate(getResources().getIdentifier("fish_gonglue_page", "layout", context.getPackageName()), null);

        // Types are tab index plus one; the scroll listener and the load task switch on these
        // values.
        setupPage(context, jinghuaPage, 1);
        setupPage(context, xinshouPage, 2);
        setupPage(context,jinjiePage, 3);

        this.pages.add(jinghuaPage);
        this.pages.add(xinshouPage);
        this.pages.add(jinjiePage);

        setupViewPager();
        
        selectTab(0);
        
        // Each counter is still 1 here, so these calls request page 1 without raising the counter.
        loadPage(pageJinghua, 1);
        loadPage(pageXinshou, 2);
        loadPage(pageJinjie, 3);
    }

    private void setupPage(Context context, View page, int type) {
        // The same list instance is stored in entryLists and wrapped by the adapter, and the click
        // listener below reads rows from it by position.
        final List<NewsArticle> entries = new ArrayList<NewsArticle>();
        this.entryLists.put(type, entries);

        TextView hintView = (TextView) page.findViewById(getResources().getIdentifier("fish_hint1", "id", this.getContext().getPackageName()));
        this.hintViews.put(type, hintView);

        ListView listview = (ListView) page.findViewById(getResources().getIdentifier("fish_gonelue_listview", "id", this.getContext().getPackageName()));
        final GonglueAdapter adapter = new GonglueAdapter(context, entries);
        this.adapters.put(type, adapter);
        // The tag tells the shared scroll-listener code which type, and so which counter, this
        // list belongs to.
        listview.setTag(type);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(activity, WebviewPageActivity.class);
                intent.putExtra("webview_url", entries.get(position).url);
                // Passes the flag extra 1 with the URL. NEW_TASK is set on the intent before it is
                // started through the activity.
                intent.putExtra("flag", 1);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            }
        });
        listview.setOnScrollListener(new ListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Fires once per gesture, when the scroll comes to rest with the last row visible.
                // An empty list also matches, since -1 equals -1.
                if (scrollState == SCROLL_STATE_IDLE && absListView.getLastVisiblePosition() == absListView.getCount() - 1) {
                    int type = (Integer) absListView.getTag();
                    int page = 0;
                    switch (type) {
                        case 1:
                            // Example: after the first load pageJinghua is 1, so the first gesture
                            // that reaches the bottom makes it 2 and requests page 2.
                            page = ++pageJinghua;
                            break;
                        case 2:
                            page = ++pageXinshou;
                            break;
                        case 3:
                            page = ++pageJinjie;
                            break;
                    }
                    // Nothing here waits for an earlier request of the same type, so two quick
                    // gestures at the bottom ask for pages 3 and then 4.
                    loadPage(page, type);
                }
            }
        });
    }
    
    @Override
    public void setActivity(AccountActivity activity) {
    	this.activity = activity;
    }
    
    @Override
    public void setOnClickListener(View.OnClickListener listener) {
    	// Because super is not called, the listener is not registered for clicks on this view
    	// itself.
    	this.clickListener = listener;
    }
    
    /**
     * Tab index 0 to 2 is used both as the highlight index and as the pager position.
     */
    class TabClickListener implements View.OnClickListener {

        int tabIndex;

        public TabClickListener(int tabIndex) {
            this.tabIndex  = tabIndex;
        }

		@Override
		public void onClick(View v) {
			// selectTab is called directly because setting the pager to its current page fires no
			// page-selected callback.
			selectTab(tabIndex);
			viewPager.setCurrentItem(tabIndex);
			switch (tabIndex) {
			case 0:
				break;
			case 1:
				break;
			case 2:
				break;
			}
		}
    }
    
    /**
     * Carries its own page and type so that the result goes to the right list and the rollback
     * checks the right counter.
     */
    class PageLoadTask extends AsyncTask<Void, Void, List<NewsArticle>> {
        private int page;
        private int type;

        public PageLoadTask(int page, int type) {
            this.page = page;
            this.type = type;
        }

        protected List<NewsArticle> fetchEntries(Void... params) {
        	//加载攻略数据
            return NewsArticle.parseList(SdkApiClient.getInstance(getContext()).getStrategy(page, type));
        }

        protected void showEntries(List<NewsArticle> entries) {
            // Pages are appended in the order their responses arrive, which need not be the order
            // they were requested.
            if (entries != null && !entries.isEmpty()) {
                entryLists.get(type).addAll(entries);
                adapters.get(type).notifyDataSetChanged();

                if (hintViews.containsKey(type)) {
                    View view = hintViews.get(type);
                    if (view != null) {
                        view.setVisibility(View.GONE);
                    }
                }
            } else if (entryLists.containsKey(type)) {
                if (entryLists.get(type).size() == 0) {
                    if (hintViews.containsKey(type)) {
                        View view = hintViews.get(type);
                        if (view != null) {
                            view.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    SdkLogger.logDebug("分页无数据 不用刷新");
                }
            } else {
                if (hintViews.containsKey(type)) {
                    View view = hintViews.get(type);
                    if (view != null) {
                        view.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        @Override
        protected List<NewsArticle> doInBackground(Void... params) {
            return fetchEntries();
        }

        @Override
        protected void onPostExecute(List<NewsArticle> entries) {
            // The counter is adjusted before showEntries runs. Example: the counter is 3 and page
            // 3 comes back empty, so it drops to 2 and the next gesture asks for 3 again. If a
            // later gesture had already raised it to 4, it stays 4.
            if (entries == null || entries.isEmpty()) {
                switch (type) {
                    case 1:
                        if (pageJinghua == page) pageJinghua--;
                        break;
                    case 2:
                        if (pageXinshou == page) pageXinshou--;
                        break;
                    case 3:
                        if (pageJinjie == page) pageJinjie--;
                        break;
                }
            }
            showEntries(entries);
        }
    }
}
