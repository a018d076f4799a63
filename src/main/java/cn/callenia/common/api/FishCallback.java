/*
 * Asynchronous result: onSuccess gets a result string, onFailure a message and an int code.
 */
package cn.callenia.common.api;

public interface FishCallback {
    void onSuccess(String result);

    void onFailure(String msg, int code);
}
