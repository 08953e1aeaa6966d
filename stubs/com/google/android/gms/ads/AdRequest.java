// Stand-in for the ads SDK, which is not served: an ad request holds nothing here.
package com.google.android.gms.ads;

/**
 * Unlike the SDK's Builder, this one offers only build(), with no keyword or content URL setters.
 */
public final class AdRequest {

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
