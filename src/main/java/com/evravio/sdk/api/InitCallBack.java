/*
 * Callback that reports the initialization outcome as an integer code and a message.
 */
package com.evravio.sdk.api;

public interface InitCallBack {
    void callback(final int code, String msg);
}
