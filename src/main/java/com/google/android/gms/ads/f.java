/*
 * Holds a package-visible bsl, returning it from a() and forwarding reset() to its a().
 */
package com.google.android.gms.ads;

import com.google.android.gms.internal.ads.bsl;
import com.google.android.gms.internal.ads.qp;

@qp
public final class f {
    bsl a;

    public final bsl a() {
        return this.a;
    }

    public final void reset() {
        this.a.a();
    }
}
