/*
 * Callback that reports an exit outcome as a message string and an integer response code.
 */
package com.evravio.sdk.api;

public interface ExitCallBack {
    void onFinish(String message, int responseCode);
}
