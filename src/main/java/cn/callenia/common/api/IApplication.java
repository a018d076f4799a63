/*
 * Application-stage hooks that both take the Application; plugin setup also takes a Context.
 */
package cn.callenia.common.api;

import android.app.Application;
import android.content.Context;

public interface IApplication {
    void initGamesApi(Application app);

    void initPluginInAppcation(Application app, Context context);
}
