/*
 * A vertical LinearLayout holding a hidden ProgressBar above a ListView. dispatchTouchEvent
 * watches drags; once the list is at its top and the finger has moved down more than pullDistance,
 * it shows the bar and calls the listener once. The loading flag blocks further calls until
 * onRefreshComplete clears it and hides the bar.
 */
package com.evravio.sdk.pull.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

/**
 * ListView with a loading header: pulling down while the list is at its top asks the listener for
 * more (older) items; onRefreshComplete hides the header again.
 */
public class XCPullToLoadMoreListView extends LinearLayout {
    private ListView listView;
    private ProgressBar header;
    private OnRefreshListener onRefreshListener;
    private boolean loading;
    private float downY;
    private int pullDistance;

    public XCPullToLoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // 60dp in pixels. Density 2.0 gives 120.5, cut to 120; density 1.5 gives 90.5, cut to 90.
        pullDistance = (int) (60 * context.getResources().getDisplayMetrics().density + 0.5f);
        header = new ProgressBar(context);
        header.setVisibility(GONE);
        LayoutParams headerParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        headerParams.gravity = Gravity.CENTER_HORIZONTAL;
        addView(header, headerParams);
        listView = new ListView(context);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ListView getListView() {
        return listView;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    /**
     * The listener's owner must call this when loading finishes. Until then, no further pull
     * triggers onPullDownLoadMore.
     */
    public void onRefreshComplete() {
        loading = false;
        header.setVisibility(GONE);
    }

    /**
     * True when the first item is shown and its top is not scrolled above the list's top padding.
     * An empty list counts as at the top.
     */
    private boolean isAtTop() {
        return listView.getFirstVisiblePosition() == 0
                && (listView.getChildCount() == 0 || listView.getChildAt(0).getTop() >= listView.getPaddingTop());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // The pull is measured from where the list reached its top
                if (!isAtTop()) {
                    downY = ev.getY();
                } else if (!loading && onRefreshListener != null && ev.getY() - downY > pullDistance) {
                    loading = true;
                    header.setVisibility(VISIBLE);
                    onRefreshListener.onPullDownLoadMore();
                }
                break;
        }
        // Runs for every event, so the list still scrolls. The pull is watched but never consumed.
        return super.dispatchTouchEvent(ev);
    }

    public interface OnRefreshListener {
        void onPullDownLoadMore();
    }
}
