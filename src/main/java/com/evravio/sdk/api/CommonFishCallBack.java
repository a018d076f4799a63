/*
 * Callback that JavaScriptImp.onRealNameFinish calls with the age the page reported, once that age
 * is nonzero.
 */
package com.evravio.sdk.api;

/**
 *  回调
 */
public interface CommonFishCallBack {

    void realNameOnFinish(int age);
}
