/*
 * Single-method callback that hands one result string back to its caller.
 */
package com.evravio.sdk.api;

public interface ApiCallback {
    void onResult(String result);
}
