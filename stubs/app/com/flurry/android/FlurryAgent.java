package com.flurry.android;

import android.content.Context;

/**
 * Stand-in for the Flurry analytics library, which no package registry serves: it takes the
 * calls the screens make and sends nothing anywhere.
 */
public final class FlurryAgent {
    private FlurryAgent() {
    }

    public static void onStartSession(Context context, String apiKey) {
    }

    public static void onPageView() {
    }

    public static void onEndSession(Context context) {
    }
}
