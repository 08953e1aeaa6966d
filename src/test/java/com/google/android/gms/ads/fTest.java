/*
 * Checks that reset() runs the bsl stored in field a exactly once, and that a() returns that same
 * bsl.
 */
package com.google.android.gms.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.google.android.gms.internal.ads.bsl;

import org.junit.Test;

public class fTest {

    @Test
    public void resetHandsTheCallToItsBsl() {
        // The array is needed because the lambda can only capture effectively final locals.
        int[] calls = {0};
        f holder = new f();
        holder.a = () -> calls[0]++;
        holder.reset();
        assertEquals(1, calls[0]);
        assertSame(holder.a, holder.a());
    }
}
