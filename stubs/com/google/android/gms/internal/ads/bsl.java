// Stand-in for the ads SDK, which is not served: the type that ads.f hands reset() to.
package com.google.android.gms.internal.ads;

public interface bsl {
    void a();
}
