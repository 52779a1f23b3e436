// Stand-in for the maker's com.syrato.about.AboutActivity (its About library is not available
// here): a plain screen with the app's name, version and vendor.
package com.syrato.about;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

public class AboutActivity extends Activity {
    private static final String EXTRA_INFO = "com.syrato.about.info";

    public static Intent createIntent(Context context, AboutFragment.Info info) {
        return new Intent(context, AboutActivity.class).putExtra(EXTRA_INFO, info);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AboutFragment.Info info = (AboutFragment.Info) getIntent().getSerializableExtra(EXTRA_INFO);
        TextView text = new TextView(this);
        text.setPadding(48, 48, 48, 48);
        text.setText(info.appName + "\n" + info.version + "\n" + info.vendor);
        setContentView(text);
        setTitle(info.appName);
    }
}
