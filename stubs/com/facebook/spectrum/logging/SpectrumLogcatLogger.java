/*
 * Stand-in for Facebook Spectrum, which is not served here and whose native code cannot load on this
 * host: only the members the app calls. It decodes, resizes, rotates and encodes for real with
 * android.graphics.
 */
package com.facebook.spectrum.logging;

public final class SpectrumLogcatLogger {
    public SpectrumLogcatLogger(int level) {
    }
}
