/*
 * Extends the smtt library's WebView with a thin horizontal ProgressBar added as a child view that
 * follows scrolling, so it stays at the visible top edge, and hides at full load. Its own
 * WebChromeClient feeds load progress to setProgressBarProgress and page titles to
 * setTitle(String), which writes a title cut to ten characters into a TextView given through
 * setTitle(TextView). Downloads are handed to an ACTION_VIEW intent, and link loads go through
 * overrideUrlLoading.
 */
package com.evravio.sdk.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evravio.sdk.util.DensityUtil;
import com.evravio.sdk.util.SdkLogger;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebView;

public class ProgressWebView extends WebView {
    private static final String TAG = "ProgressWebView";
    /**
     * Created in both constructors, so it is non-null once the view exists.
     */
    public ProgressBar progressbar;
    private TextView titleTextView;

    public ProgressWebView(final Context context) {
        super(context);
        progressbar = new ProgressBar(context, null,
                android.R.attr.progressBarStyleHorizontal);
        // Height is 6dp converted to pixels, at position 0,0.
        progressbar.setLayoutParams(new AbsoluteLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 6), 0, 0));
        addView(progressbar);

        setWebViewClient(new WebViewClient());
        setWebChromeClient(new WebChromeClient());
        // The download URL is passed to whatever app handles ACTION_VIEW for it; the other
        // arguments are not used.
        setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype, long contentLength) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(intent);
            }
        });
    }

    public ProgressWebView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        progressbar = new ProgressBar(context, null,
                android.R.attr.progressBarStyleHorizontal);
        // Here the height is a raw 6 pixels rather than 6dp, so on a density-3 screen this bar is
        // 6 pixels tall where the other constructor gives 18.
        progressbar.setLayoutParams(new AbsoluteLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, 6, 0, 0));
        addView(progressbar);

        setWebViewClient(new WebViewClient());
        setWebChromeClient(new WebChromeClient());
        setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype, long contentLength) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(intent);
            }
        });
    }

    /**
     * l and t are the new scroll offsets; moving the bar to them keeps it at the visible top-left,
     * for example at y=300 after scrolling down 300 pixels.
     */
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) progressbar.getLayoutParams();
        lp.x = l;
        lp.y = t;
        progressbar.setLayoutParams(lp);
        super.onScrollChanged(l, t, oldl, oldt);
    }

    private class WebViewClient extends com.tencent.smtt.sdk.WebViewClient {
        @Override
        public void doUpdateVisitedHistory(WebView view, String url,
                                           boolean isReload) {
            SdkLogger.logDebugTagged(TAG, "doUpdateVisitedHistory url=" + url);
            super.doUpdateVisitedHistory(view, url, isReload);
        }

        /**
         * Routes every link load through the public overrideUrlLoading.
         */
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return overrideUrlLoading(view, url);
        }
    }

    /**
     * Loads the url itself only when there is back history and a hit-test result, and then returns
     * true so the WebView does not load it again; otherwise it returns false and the WebView
     * handles the url.
     */
    public boolean overrideUrlLoading(WebView view, String url) {
        try {
            HitTestResult hit = view.getHitTestResult();
            // On the first page there is no back history, so it returns false and the WebView
            // loads the URL itself.
            if (view.canGoBack() && hit != null) {
                SdkLogger.logDebugTagged(TAG,
                        "shouldOverrideUrlLoading url=" + url);
                view.loadUrl(url);
                return true;
            } else {
                SdkLogger.logDebug("!view.canGoBack()");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public class WebChromeClient extends com.tencent.smtt.sdk.WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            setProgressBarProgress(newProgress);
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Uses the view's current title rather than the title argument.
            setTitle(view.getTitle());

        }
    }

    public void setProgressBarProgress(int newProgress) {
        SdkLogger.logDebug(" onProgressChanged  + newProgress" + newProgress);
        // At 100 the bar hides; any lower value shows it again if hidden, so a new load reporting
        // 10 after a finished one brings the bar back at 10.
        if (newProgress == 100) {
            progressbar.setVisibility(View.GONE);
        } else {
            if (progressbar.getVisibility() == View.GONE)
                progressbar.setVisibility(View.VISIBLE);
            progressbar.setProgress(newProgress);
        }
    }

    public void setProgressBarVisible(boolean isVisible) {
        if (progressbar != null) {
            if (isVisible) {
                progressbar.setVisibility(View.VISIBLE);
            } else {
                progressbar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Until a TextView is set here, setTitle(String) only logs the title.
     */
    public void setTitle(TextView titleTextView) {
        this.titleTextView = titleTextView;
    }

    public void setTitle(String title) {
        SdkLogger.logDebug("webview title:" + title);
        if (titleTextView != null) {
            if (!TextUtils.isEmpty(title)) {
                String text;
                // A 14-character title becomes its first 10 characters plus "...", 13 in all; a
                // null or empty title leaves the previous text in place.
                if (title.length() > 10) {
                    text = title.substring(0, 10) + "...";
                } else {
                    text = title;
                }
                titleTextView.setText(text);
            }
        }
    }
}
