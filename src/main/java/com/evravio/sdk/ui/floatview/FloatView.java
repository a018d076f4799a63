/*
 * Builds the floating menu panel from layout resources and FishService.initResult: an optional ad
 * image above up to eight menu items laid out in two rows of four. Clicking the ad or an item
 * collapses the ball through FloatBallController, bumps a click counter in preferences, and opens
 * an account page or a web page. The views of the items with ids "1" and "4" carry small dots;
 * their shown flags are mirrored to per-user preferences and decide when the big red dot is
 * hidden.
 */
package com.evravio.sdk.ui.floatview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evravio.sdk.AccountActivity;
import com.evravio.sdk.FishService;
import com.evravio.sdk.WebviewPageActivity;
import com.evravio.sdk.api.ImageLoader;
import com.evravio.sdk.entry.MenuAd;
import com.evravio.sdk.entry.MenuItem;
import com.evravio.sdk.util.AppUtils;
import com.evravio.sdk.util.BitmapCache;
import com.evravio.sdk.util.DensityUtil;
import com.evravio.sdk.util.FishStorage;
import com.evravio.sdk.util.SdkLogger;
import com.evravio.sdk.util.PrefsUtil;
import com.evravio.sdk.util.ResourceUtil;

import java.io.File;
import java.util.List;

public class FloatView {
    private Context context;
    /**
     * Root of the inflated panel, exposed publicly; every view lookup in this class searches under
     * it.
     */
    public View view;
    private LinearLayout container;
    /**
     * Dot of the item whose id is "1"; it stays null when no such item is built, and the dot
     * setters then change nothing.
     */
    private ImageView tweetDot;
    private ImageView packageDot;
    /**
     * Whether the tweet dot was last set visible; it picks the click-counter key suffix and
     * decides whether clearing the package dot also hides the big red dot.
     */
    private boolean tweetShown;
    private boolean packageShown;

    public FloatView(Context context) {
        // Clicks on items with ids "1" to "4" cast this context to Activity, so those clicks need
        // an Activity here.
        this.context = context;
        // Inflated with a null parent, so the root's own layout params are dropped.
        view = LayoutInflater.from(this.context).inflate(ResourceUtil.getResourceId(context, "layout", "fish_float_view"), null);
        setupViews();
    }

    /**
     * The close button is hidden and the hide button wired before initResult is checked, so a
     * panel without init data still collapses the ball.
     */
    private void setupViews() {
        view.findViewById(ResourceUtil.getResourceId(context, "id", "fish_float_view_close")).setVisibility(View.GONE);
        view.findViewById(ResourceUtil.getResourceId(context, "id", "fish_float_view_hide")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FloatBallController.getInstance().displaySmall();
            }
        });

        if (FishService.initResult == null) {
            return;
        }

        final MenuAd ad = FishService.initResult.getMenuAd();
        if (ad != null) {
            ImageView adImage = (ImageView) view.findViewById(ResourceUtil.getResourceId(context, "id", "fish_float_view_ad"));
            adImage.setVisibility(View.VISIBLE);
            // The ad image uses cache slot 0, which no menu item uses because items are numbered
            // from 1.
            File file = FishStorage.cacheFile(0, ad.getImage());
            Bitmap bitmap = AppUtils.readBitmap(context, file);
            if (bitmap != null) {
                adImage.setImageDrawable(BitmapCache.toDrawable(context, bitmap));
            } else {
                // A failure in the image loader is only printed, leaving the ad image view visible
                // but without a picture.
                try {
                    ImageLoader.getInstance(context).loadImage(ad.getImage(), adImage);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            adImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Ad clicks are counted under the fixed key log_9_0, apart from the
                    // per-position item keys, which only reach log_8_x.
                    int count = PrefsUtil.getInt(context, "log_9_0");
                    PrefsUtil.put(context, "log_9_0", count + 1);
                    FloatBallController.getInstance().displaySmall();
                    Intent intent = new Intent(context, WebviewPageActivity.class);
                    intent.putExtra("flag", 1);
                    intent.putExtra("webview_url", ad.getUrl());
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the context is not
                    // an activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });
        }
        buildItems();
    }

    /**
     * position is 1-based: item N reads menuItems[N-1] and uses N for its icon cache slot and its
     * click-counter keys. A later item with id "1" or "4" replaces the dot reference taken by an
     * earlier one with the same id.
     */
    private void addItem(final List<MenuItem> menuItems, LinearLayout container, final int position, LinearLayout item) {
        LinearLayout layout = (LinearLayout) item.findViewById(ResourceUtil.getResourceId(context, "id", "fish_float_view_item_layout"));
        ImageView icon = (ImageView) item.findViewById(ResourceUtil.getResourceId(context, "id", "fish_float_view_item_img"));
        TextView title = (TextView) item.findViewById(ResourceUtil.getResourceId(context, "id", "fish_float_view_item_title"));

        final MenuItem menuItem = menuItems.get(position - 1);
        final String type = menuItem.getId();
        if ("1".equals(type)) {
            tweetDot = (ImageView) item.findViewById(ResourceUtil.getResourceId(context, "id", "fish_float_view_item_dot"));
        } else if ("4".equals(type)) {
            packageDot = (ImageView) item.findViewById(ResourceUtil.getResourceId(context, "id", "fish_float_view_item_dot"));
        }

        File file = FishStorage.cacheFile(position, menuItem.getIcon());
        File file2 = FishStorage.cacheFile(position, menuItem.getIcon2());
        Bitmap bitmap1 = AppUtils.readBitmap(context, file);
        Bitmap bitmap2 = AppUtils.readBitmap(context, file2);
        // The combined icon is built from the cache only when both bitmaps decode; if either is
        // missing, both URLs go to the image loader.
        if (bitmap1 != null && bitmap2 != null) {
            icon.setImageDrawable(AppUtils.combineDrawable(context, bitmap1, bitmap2));
        } else {
            ImageLoader.getInstance(context).loadImage(menuItem.getIcon(), menuItem.getIcon2(), icon);
        }

        title.setText(menuItem.getName());
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every item click collapses the ball first, before any counting or navigation.
                FloatBallController.getInstance().displaySmall();
                if ("1".equals(type)) {
                    // Key is log_<position>_<1 if the dot was showing, else 0>; e.g. item 2
                    // clicked while its dot shows increments log_2_1.
                    int count = PrefsUtil.getInt(context, "log_" + position + "_" + (tweetShown ? 1 : 0));
                    PrefsUtil.put(context, "log_" + position + "_" + (tweetShown ? 1 : 0), count + 1);
                    if (tweetShown) {
                        setTweetDotVisible(false);
                        if (!packageShown) {
                            // 两个小红点都没有显示了就隐藏大红点
                            FloatBallController.getInstance().hideRedDot();
                        }
                    }
                    // Returning here skips the generic log_<position>_0 counter below, so this
                    // click is counted once.
                    AccountActivity.startAccountActivity((Activity) context, 0);
                    return;
                } else if ("2".equals(type)) {
                    AccountActivity.startAccountActivity((Activity) context, 3);
                } else if ("3".equals(type)) {
                    AccountActivity.startAccountActivity((Activity) context, 2);
                } else if ("4".equals(type)) {
                    int count = PrefsUtil.getInt(context, "log_" + position + "_" + (packageShown ? 1 : 0));
                    PrefsUtil.put(context, "log_" + position + "_" + (packageShown ? 1 : 0), count + 1);
                    if (packageShown) {
                        setPackageDotVisible(false);
                        if (!tweetShown) {
                            FloatBallController.getInstance().hideRedDot();
                        }
                    }
                    AccountActivity.startAccountActivity((Activity) context, 1);
                    return;
                } else {
                    // Any id other than "1" to "4" opens the item's URL in the web page activity.
                    Intent intent = new Intent(context, WebviewPageActivity.class);
                    intent.putExtra("flag", 1);
                    intent.putExtra("webview_url", menuItem.getUrl());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
                // Reached only by ids "2", "3" and URL items; ids "1" and "4" returned after their
                // own dot-aware counting.
                int count = PrefsUtil.getInt(context, "log_" + position + "_0");
                PrefsUtil.put(context, "log_" + position + "_0", count + 1);
            }
        });

        container.addView(item);
    }

    /**
     * Row one holds items 1 to 4 and row two items 5 to 8; items past the eighth are not shown.
     * E.g. six items give four in row one and two in row two, with a right margin on items 1, 2, 3
     * and 5.
     */
    private void buildItems() {
        if (FishService.initResult == null) {
            return;
        }
        List<MenuItem> menuItems = FishService.initResult.getMenuItems();
        if (menuItems == null || menuItems.size() == 0) {
            return;
        }
        container = (LinearLayout) view.findViewById(ResourceUtil.getResourceId(context, "id", "fish_float_view_container"));
        LinearLayout firstLine = new LinearLayout(context);
        int max;
        if (menuItems.size() > 4) {
            max = 4;
        } else {
            max = menuItems.size();
        }
        for (int i = 1; i <= max; i++) {
            LinearLayout item = (LinearLayout) LayoutInflater.from(view.getContext()).inflate(ResourceUtil.getResourceId(context, "layout", "fish_float_view_item"), null);
            // The last item of the row gets no params, so the 21dp gaps fall only between items.
            if (i != max) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.rightMargin = DensityUtil.dpToPx(context, 21);
                item.setLayoutParams(params);
            }
            addItem(menuItems, firstLine, i, item);
        }
        container.addView(firstLine);
        // With one row the 10dp bottom margin goes on it; with two rows the second row gets 10dp
        // above and below instead.
        if (menuItems.size() <= 4) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.bottomMargin = DensityUtil.dpToPx(context, 10);
            firstLine.setLayoutParams(params);
        } else {
            int min;
            if (menuItems.size() > 8) {
                min = 8;
            } else {
                min = menuItems.size();
            }
            LinearLayout secondLine = new LinearLayout(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.topMargin = DensityUtil.dpToPx(context, 10);
            params.bottomMargin = DensityUtil.dpToPx(context, 10);
            secondLine.setLayoutParams(params);
            for (int i = 5; i <= min; i++) {
                LinearLayout item = (LinearLayout) LayoutInflater.from(view.getContext()).inflate(ResourceUtil.getResourceId(context, "layout", "fish_float_view_item"), null);
                // As in the first row, only the last item of the row gets no right margin.
                if (i != min) {
                    LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params2.rightMargin = DensityUtil.dpToPx(context, 21);
                    item.setLayoutParams(params2);
                }
                addItem(menuItems, secondLine, i, item);
            }
            container.addView(secondLine);
        }
    }

    /**
     * The preference key is prefixed with the session user name when a session exists, e.g. user
     * abc writes abc_tweet_show; without a session it is plain tweet_show. With no dot view,
     * neither the flag, the view nor the preference changes.
     */
    public void setTweetDotVisible(boolean visible) {
        String pre = "";
        if (FishService.mSession != null) {
            pre = FishService.mSession.userName + "_";
        }
        if (visible) {
            if (tweetDot != null) {
                tweetShown = true;
                tweetDot.setVisibility(View.VISIBLE);
                PrefsUtil.put(context, pre + "tweet_show", true);
            }
        } else {
            if (tweetDot != null) {
                tweetShown = false;
                // INVISIBLE rather than GONE keeps the dot's space, so the item layout does not
                // shift when the dot clears.
                tweetDot.setVisibility(View.INVISIBLE);
                PrefsUtil.put(context, pre + "tweet_show", false);
            }
        }
    }

    /**
     * Only turns dots on: a false argument leaves that dot unchanged, so hiding has to go through
     * the setters.
     */
    public void displayRedDot(boolean tweetDot, boolean packageDot) {
        SdkLogger.logDebug("display red dot , showTweetDot:" + tweetDot + ",showPackageDot:" + packageDot);
        if (tweetDot) {
            setTweetDotVisible(tweetDot);
        }
        if (packageDot) {
            setPackageDotVisible(packageDot);
        }
    }

    /**
     * Same rules as setTweetDotVisible, under the package_show key and for the item whose id is
     * "4".
     */
    public void setPackageDotVisible(boolean visible) {
        String pre = "";
        if (FishService.mSession != null) {
            pre = FishService.mSession.userName + "_";
        }
        if (visible) {
            if (packageDot != null) {
                packageShown = true;
                packageDot.setVisibility(View.VISIBLE);
                PrefsUtil.put(context, pre + "package_show", true);
            }
        } else {
            if (packageDot != null) {
                packageShown = false;
                packageDot.setVisibility(View.INVISIBLE);
                PrefsUtil.put(context, pre + "package_show", false);
            }
        }
    }
}
