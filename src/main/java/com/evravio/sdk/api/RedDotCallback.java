/*
 * Callback that receives two flags, tweet and pkg, in one onUpdate call.
 */
package com.evravio.sdk.api;

public interface RedDotCallback {
    void onUpdate(boolean tweet, boolean pkg);
}
