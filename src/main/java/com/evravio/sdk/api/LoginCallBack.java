/*
 * Callback that delivers the login outcome code together with the user id, user name, session and
 * time strings.
 */
package com.evravio.sdk.api;

public interface LoginCallBack {
    void callback(final int code, String userId, String userName,
                  String session, String time);
}
