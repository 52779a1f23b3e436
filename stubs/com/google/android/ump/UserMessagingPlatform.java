// Stand-in for the User Messaging Platform's UserMessagingPlatform (UMP is not served here): the
// consent form is a plain dialog shown until the user has answered it once.
package com.google.android.ump;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

public class UserMessagingPlatform {
    /** In UMP this is ConsentForm.OnConsentFormDismissedListener. */
    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError error);
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return new ConsentInformation(context.getApplicationContext());
    }

    public static void loadAndShowConsentFormIfRequired(Activity activity, OnConsentFormDismissedListener listener) {
        ConsentInformation info = getConsentInformation(activity);
        if (info.canRequestAds()) {
            listener.onConsentFormDismissed(null);
            return;
        }
        // UMP fetches its form and may report a FormError; this stub shows a local dialog and
        // always passes null.
        new AlertDialog.Builder(activity)
                .setTitle("Ads")
                .setMessage("This app is free and shows ads.")
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    info.setAnswered();
                    listener.onConsentFormDismissed(null);
                })
                .show();
    }
}
