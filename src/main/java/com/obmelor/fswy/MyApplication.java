/*
 * Forwards application startup to the SDK singleton: context attachment just after the platform's
 * own, and creation before the platform's onCreate.
 */
package com.obmelor.fswy;

import android.app.Application;
import android.content.Context;

import cn.callenia.common.FishSdkManger;

public class MyApplication extends Application {

    @Override
    public void attachBaseContext(Context base) {

        super.attachBaseContext(base);
        /*
         * SDK的applicationAttachBaseContext(Context base)
         * 请其他依赖base的SDK写在SDK的applicationAttachBaseContext(Context base)调用之后
         */
        FishSdkManger.getInstance().applicationAttachBaseContext(base);

    }

    @Override
    public void onCreate() {
        // SDK setup runs before super.onCreate, so it is done before any activity starts.
        FishSdkManger.getInstance().applicationOnCreate(this);
        super.onCreate();
    }
}
