/*
 * Results sent back to the game: each method carries an info string and an int status, except
 * onRealNameFinish, which gets only a status.
 */
package cn.callenia.common.api;

public interface SdkCallBack {
    void onLoginFinish(String info, int status);

    void onInitFinish(String info, int status);

    void onExitFinish(String info, int status);

    void onChargeFinish(String info, int status);

    void onReloginFinish(String info, int status);

    void onRealNameFinish(int status);
}
