/*
 * Robolectric shadow for a hidden platform class, active from API 34, that answers false for every
 * context and intent, so no child is treated as a sandbox activity.
 */
package com.torleto.host;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** LocalActivityManager asks whether a child is an SDK sandbox activity: here none is. */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority",
        isInAndroidSdk = false, minSdk = 34)
public class NoSdkSandbox {
    @Implementation
    protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
        return false;
    }
}
