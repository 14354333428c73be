// Stand-in for the Google Places SDK (a client of Google's server, which can't be had here): only the
// members this app calls; its autocomplete searches the small place table in PlaceTable.
package com.google.android.libraries.places.api;

import android.content.Context;

import java.util.Locale;

public final class Places {
    private static String apiKey;

    private Places() {
    }

    public static synchronized void initialize(Context context, String key, Locale locale) {
        apiKey = key;
    }

    public static synchronized boolean isInitialized() {
        return apiKey != null;
    }
}
