// Stand-in for the ads SDK, which is not served: the annotation that ads.f carries.
package com.google.android.gms.internal.ads;

public @interface qp {
}
