package com.evravio.sdk.ui;

import android.content.Context;
import android.widget.ImageView;

/**
 * ImageView used as the floating ball icon.
 */
public class CustomImageView extends ImageView {

    /**
     * With only this constructor, the view can be built in code but not inflated from XML.
     */
    public CustomImageView(Context context) {
        super(context);
    }
}
