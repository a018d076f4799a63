/*
 * Holds at most one FloatBallView, made by init for a given activity, and lets bound clients drive
 * it through LocalBinder. Each display or dot call is passed to the current view and does nothing
 * before init or after destroy. The view is torn down both by destroy and when the service itself
 * is destroyed, so it does not outlive the service.
 */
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
    /**
     * One binder instance is returned to every bind; a client casts it to LocalBinder and calls
     * getService to reach this service object directly.
     */
    private final IBinder binder = new LocalBinder();
    private FloatBallView ballView;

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
        ballView = new FloatBallView(activity);
    }

    public void displayRedDot(boolean showTweetDot, boolean showPackageDot) {
        if (ballView != null) {
            ballView.showNotice(showTweetDot, showPackageDot);
        }
    }

    public void hideRedDot() {
        if (ballView != null) {
            ballView.resetDot();
        }
    }

    public void displaySmall() {
        if (ballView != null) {
            ballView.collapse();
        }
    }

    public void displayFull(Activity activity) {
        if (ballView != null) {
            ballView.showFloat(activity);
        }
    }

    public void disappear() {
        if (ballView != null) {
            ballView.hideFloat();
        }
    }

    public void destroy() {
        if (ballView != null) {
            ballView.destroy();
            ballView = null;
        }
    }
}
