/*
 * Sends a role-login record to the SDK on a worker thread. submitExtendData starts one per call,
 * and it copies the role fields from the given data.
 */
package cn.callenia.common.adapter;

import android.app.Activity;
import android.os.Looper;

import cn.callenia.common.entry.ExtendData;
import cn.callenia.common.util.Logger;

import com.evravio.sdk.SdkCenterManger;
import com.evravio.sdk.entry.RoleData;

class RoleDataUploader implements Runnable {

    final FishSdkAdapter adapter;
    final ExtendData data;
    final Activity activity;

    RoleDataUploader(FishSdkAdapter adapter, ExtendData data, Activity activity) {
        this.adapter = adapter;
        this.data = data;
        this.activity = activity;
    }

    @Override
    public void run() {
        // Gives this new thread a Looper; prepare may run only once per thread, and each uploader
        // gets a fresh thread.
        Looper.prepare();
        RoleData roleData = new RoleData();
        roleData.setRoleId(data.getRoleId());
        roleData.setRoleName(data.getRoleName());
        roleData.setRoleLevel(data.getRoleLevel());
        roleData.setServerId(data.getServceId());
        roleData.setServerName(data.getServceName());
        roleData.setUserMoney(data.getUserMoney());
        roleData.setVipLevel(data.getVipLevel());
        // Runs after Looper.prepare, so anything the SDK posts to this thread's Looper is queued
        // until loop() below runs it.
        SdkCenterManger.getInstance().submitExtendDataRoleLogin(activity, roleData);
        Logger.d("******fish role logins******");
        // The Looper is quit once the upload is done, so loop() runs what is pending and the
        // thread ends.
        Looper.myLooper().quitSafely();
        Looper.loop();
    }
}
