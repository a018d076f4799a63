package com.evravio.sdk.ui.floatview;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * Hosts the floating ball FloatBallView; FloatBallController starts and binds it.
 */
public class FlyingBallService extends Service {
    private final IBinder binder = new LocalBinder();
    private FloatBallView floatView;

    public class LocalBinder extends Binder {
        public FlyingBallService getService() {
            return FlyingBallService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        destroy();
        super.onDestroy();
    }

    // The ball lives in the window of the given activity; a ball made earlier is removed first
    public void init(Activity activity) {
        destroy();
        floatView = new FloatBallView(activity);
    }

    public void displayRedDot(boolean showTweetDot, boolean showPackageDot) {
        if (floatView != null) {
            floatView.showNotice(showTweetDot, showPackageDot);
        }
    }

    public void hideRedDot() {
        if (floatView != null) {
            floatView.resetDot();
        }
    }

    public void displaySmall() {
        if (floatView != null) {
            floatView.collapse();
        }
    }

    public void displayFull(Activity activity) {
        if (floatView != null) {
            floatView.showFloat(activity);
        }
    }

    public void disappear() {
        if (floatView != null) {
            floatView.hideFloat();
        }
    }

    public void destroy() {
        if (floatView != null) {
            floatView.destroy();
            floatView = null;
        }
    }
}
