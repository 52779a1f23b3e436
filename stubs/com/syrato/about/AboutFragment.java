// Stand-in for the maker's com.syrato.about.AboutFragment (its About library is not available
// here): what an About screen shows, who provides it, and the subject of a shared app link.
package com.syrato.about;

import android.content.Context;

import java.io.Serializable;

public class AboutFragment {
    public interface AboutInfoProvider {
        Info getAboutInfo();
    }

    public static class Info implements Serializable {
        final String appName;
        final String version;
        final String vendor;

        public Info(String appName, String version, String vendor) {
            this.appName = appName;
            this.version = version;
            this.vendor = vendor;
        }
    }

    /** The app's label, as the launcher shows it. */
    public static String getShareSubject(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
