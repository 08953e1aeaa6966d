// Stand-in for the ads SDK, which is not served: an empty banner that keeps its last request.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Extends plain View, while the SDK banner is a ViewGroup.
 */
public class AdView extends View {
    public AdRequest request;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only stores the request, while the SDK version fetches and shows an ad.
     */
    public void loadAd(AdRequest adRequest) {
        request = adRequest;
    }
}
