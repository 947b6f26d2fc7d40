/*
 * Stand-in for Facebook Spectrum, which is not served here and whose native code cannot load on this
 * host: only the members the app calls. It decodes, resizes, rotates and encodes for real with
 * android.graphics.
 */
package com.facebook.spectrum.requirements;

public final class ResizeRequirement {
    /** EXACT_OR_SMALLER fits the image within the size and never enlarges it. */
    public enum Mode {
        EXACT_OR_SMALLER
    }

    private ResizeRequirement() {
    }
}
