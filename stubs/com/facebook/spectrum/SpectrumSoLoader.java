/*
 * Stand-in for Facebook Spectrum, which is not served here and whose native code cannot load on this
 * host: only the members the app calls. It decodes, resizes, rotates and encodes for real with
 * android.graphics.
 */
package com.facebook.spectrum;

import android.content.Context;

/** The work is done in Java here, so there is no native library to load. */
public final class SpectrumSoLoader {
    private SpectrumSoLoader() {
    }

    public static void init(Context context) {
    }
}
