/*
 * Starts and binds the floating-ball service, then forwards display commands to it once the
 * binding arrives. start() records the activity, starts the service and binds it through the
 * application context; onServiceConnected casts the binder to FlyingBallService.LocalBinder, keeps
 * the service and calls init with the stored activity. Every forwarding method checks the field
 * for null, so calls made before the connection callback do nothing. destroy() tears the service
 * down and drops the shared instance.
 */
package com.evravio.sdk.ui.floatview;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

public class FloatBallController {
    private static FloatBallController instance = null;
    /**
     * Set only in onServiceConnected and cleared in onServiceDisconnected; while it is null every
     * forwarding method is a no-op.
     */
    private FlyingBallService flyingBallService = null;
    /**
     * Kept from the latest start(); onServiceConnected passes whatever activity is stored here
     * when the connection actually arrives.
     */
    private Activity mActivity = null;
    private Intent intent = null;

    private FloatBallController() {
    }
    public static FloatBallController getInstance() {
        if(instance == null)
        {
            synchronized (FloatBallController.class) {
                instance = new FloatBallController();
            }
        }
        return instance;
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast requires the bound IBinder to be a FlyingBallService.LocalBinder; any other
            // binder throws ClassCastException here.
            FlyingBallService.LocalBinder binder = (FlyingBallService.LocalBinder) service;
            flyingBallService = binder.getService();
            flyingBallService.init(mActivity);
        }
        @Override
        public void onServiceDisconnected(ComponentName name) {
            flyingBallService = null;
        }
    };

    /**
     * If the service is already connected this only replaces the stored activity. Otherwise the
     * service is started as well as bound, so it keeps running after an unbind until stopService.
     */
    public void start(Activity activity) {
        mActivity = activity;
        if (flyingBallService == null) {
            synchronized (FloatBallController.class) {
                intent = new Intent(mActivity, FlyingBallService.class);
                mActivity.startService(intent);
                mActivity.getApplicationContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            }
        }
    }

    /**
     * 显示大的小红点
     */
    public void displayRedDot(boolean showTweetDot, boolean showPackageDot) {
        if (flyingBallService != null) {
            flyingBallService.displayRedDot(showTweetDot, showPackageDot);
        }
    }

    /**
     * 隐藏大的小红点
     */
    public void hideRedDot() {
        if (flyingBallService != null) {
            flyingBallService.hideRedDot();
        }
    }

    public void displaySmall() {
        if (flyingBallService != null) {
            flyingBallService.displaySmall();
        }
    }

    public void displayFull(Activity activity) {
        if (flyingBallService != null) {
            flyingBallService.displayFull(activity);
        }
    }

    public void disappear() {
        if (flyingBallService != null) {
            flyingBallService.disappear();
        }
    }

    /**
     * The service clears its own state first; unbinding and stopping happen only if start() has
     * run, since intent is set only there.
     */
    public void destroy() {
        if (flyingBallService != null) {
            flyingBallService.destroy();
        }
        if (intent != null) {
            // The binding is the application's, so any activity from a start() call can release
            // it. Clearing instance means the next getInstance() returns a fresh, unbound controller.
            mActivity.getApplicationContext().unbindService(serviceConnection);
            mActivity.stopService(intent);
            instance = null;
        }
    }
}
