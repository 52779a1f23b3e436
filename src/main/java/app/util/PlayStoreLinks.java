/*
 * Builds store links for an app or a publisher in two forms: a market-scheme link for an installed
 * store app, and a web link. openUri tries the market link first. When no activity handles it,
 * openUri converts the link with toWebUri, tries again, and does nothing if that also fails.
 */
package app.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import static app.util.Asserts.notNull;

public abstract class PlayStoreLinks {
    public static Uri marketDetailsUri(String packageName) {
        return marketBuilder().authority("details").appendQueryParameter("id", packageName).build();
    }

    public static Uri webDetailsUri(String packageName) {
        return webBuilder().appendPath("apps").appendPath("details").appendQueryParameter("id", packageName).build();
    }

    private static Uri.Builder marketBuilder() {
        return new Uri.Builder().scheme("market");
    }

    public static Uri marketSearchUri(String publisher) {
        // The query is set already encoded, so the pub: prefix stays as written and only the
        // publisher name is percent-encoded.
        return marketBuilder().authority("search").encodedQuery("q=pub:" + Uri.encode(publisher)).build();
    }

    private static Uri.Builder webBuilder() {
        return new Uri.Builder().scheme("http").authority("play.google.com").path("store");
    }

    static Uri toWebUri(Uri uri) {
        Uri.Builder webBuilder = webBuilder();
        // A link with no authority makes notNull throw, and every authority other than search maps
        // to the details page.
        if (notNull(uri.getAuthority()).equals("search")) {
            webBuilder.appendPath("search");
        } else {
            webBuilder.appendPath("apps").appendPath("details");
        }
        return webBuilder.encodedQuery(uri.getEncodedQuery()).encodedFragment(uri.getEncodedFragment()).build();
    }

    public static void openUri(Context context, Uri uri) {
        try {
            context.startActivity(new Intent("android.intent.action.VIEW", uri));
        } catch (ActivityNotFoundException e) {
            try {
                context.startActivity(new Intent("android.intent.action.VIEW", toWebUri(uri)));
            } catch (ActivityNotFoundException e2) {
            }
        }
    }
}
