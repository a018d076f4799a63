/*
 * Sends the welcome screen on to the game activity once login succeeds; failures are ignored.
 */
package cn.callenia.common;

import cn.callenia.common.api.FishCallback;

class WelcomeLoginCallback implements FishCallback {

    final WelcomeAcitivity welcomeActivity;

    WelcomeLoginCallback(WelcomeAcitivity welcomeActivity) {
        this.welcomeActivity = welcomeActivity;
    }

    @Override
    public void onSuccess(String message) {
        welcomeActivity.goGameActivity();
    }

    @Override
    public void onFailure(String message, int result) {

    }
}
