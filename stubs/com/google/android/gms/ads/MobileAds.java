// Stand-in for the ads SDK, which is not served: it only keeps the app id it is given.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    /**
     * The SDK has no such public field; MainActivityTest reads it to see what initialize got.
     */
    public static String appId;

    public static void initialize(Context context, String applicationId) {
        appId = applicationId;
    }
}
