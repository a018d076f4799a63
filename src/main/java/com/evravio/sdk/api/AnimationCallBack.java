/*
 * Single-method callback interface, invoked with no arguments when an animation finishes.
 */
package com.evravio.sdk.api;

public interface AnimationCallBack {
    void onFinish();
}
