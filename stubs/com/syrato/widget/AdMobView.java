// Stand-in for the maker's AdMobView (its widget library is not available here): the banner slot
// of an activity. setup sizes it for the ad size; loadAd fills it with a plain placeholder, as no
// ad is fetched; after destroy it loads nothing.
package com.syrato.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.google.android.gms.ads.AdSize;

import ads.AdsInitializer;

public class AdMobView extends TextView {
    private boolean destroyed;

    public AdMobView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void setup(Activity activity, AdSize adSize, AdsInitializer.KeySource keySource) {
        setMinHeight(adSize.getHeightInPixels(activity));
    }

    public void loadAd() {
        if (!destroyed) {
            setBackgroundColor(Color.LTGRAY);
            setText("Advertisement");
        }
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        destroyed = true;
        setText("");
    }
}
