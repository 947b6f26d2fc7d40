/*
 * Stand-in for Facebook Spectrum, which is not served here and whose native code cannot load on this
 * host: only the members the app calls. It decodes, resizes, rotates and encodes for real with
 * android.graphics.
 */
package com.facebook.spectrum.options;

public final class TransformOptions extends Options {
    private TransformOptions(Builder builder) {
        super(builder);
    }

    public static Builder builder() {
        Builder builder = new Builder();
        return builder;
    }

    public static final class Builder extends Options.Builder {
        public TransformOptions build() {
            return new TransformOptions(this);
        }
    }
}
