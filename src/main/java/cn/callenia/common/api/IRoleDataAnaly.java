/*
 * Role event reports for creation and level change, each given the Activity and the role's
 * ExtendData.
 */
package cn.callenia.common.api;

import android.app.Activity;

import cn.callenia.common.entry.ExtendData;

public interface IRoleDataAnaly {
    void roleCreate(Activity activity, ExtendData extendData);

    void roleLevelUpdate(Activity activity, ExtendData extendData);
}
