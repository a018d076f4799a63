/*
 * Splash-screen activity. It hands itself to the shared ISdkManager together with a
 * WelcomeLoginCallback, and that manager drives the rest. setView shows an orientation-specific
 * splash image with an animation, while goGameActivity launches the game and closes this screen.
 */
package cn.callenia.common;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.animation.Animation;
import android.widget.LinearLayout;

public class WelcomeAcitivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("DexActivity", "WelcomeAcitivity oncreate");
        // Assumes the provider succeeds. A null manager here would fail on the next line.
        ISdkManager sdkManager = SdkManagerProvider.getSdkManager(this);
        sdkManager.initWelcomeActivity(this, new WelcomeLoginCallback(this));
    }

    /**
     * Starts an intent whose action string is this app's package name, so the game activity must
     * declare an intent filter with that action. Calling finish removes the splash from the back
     * stack.
     */
    public void goGameActivity() {
        String pkgName = this.getPackageName();
        Intent intent = new Intent(pkgName);
        startActivity(intent);
        finish();
    }

    /**
     * Picks "fish_welecome_land" in landscape and "fish_welecome" in portrait. Any other
     * orientation, or a drawable missing from the package, leaves the id at 0 and skips straight
     * to the game.
     */
    public void setView(Animation animation) {

        int viewResId = 0;
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            viewResId = getResources().getIdentifier("fish_welecome_land", "drawable", getPackageName());
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            viewResId = getResources().getIdentifier("fish_welecome", "drawable", getPackageName());
        }


        if (viewResId == 0) {
            goGameActivity();
        } else {
            // The splash is a bare LinearLayout with the drawable as its background. The supplied
            // animation is attached to it, and it runs once the layout is drawn.
            LinearLayout linearLayout = new LinearLayout(this);
            linearLayout.setBackgroundResource(viewResId);
            linearLayout.setAnimation(animation);
            setContentView(linearLayout);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
