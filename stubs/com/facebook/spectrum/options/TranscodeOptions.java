/*
 * Stand-in for Facebook Spectrum, which is not served here and whose native code cannot load on this
 * host: only the members the app calls. It decodes, resizes, rotates and encodes for real with
 * android.graphics.
 */
package com.facebook.spectrum.options;

import com.facebook.spectrum.requirements.EncodeRequirement;

public final class TranscodeOptions extends Options {
    private TranscodeOptions(Builder builder) {
        super(builder);
    }

    public static Builder builder(EncodeRequirement encodeRequirement) {
        Builder builder = new Builder();
        builder.encodeRequirement = encodeRequirement;
        return builder;
    }

    public static final class Builder extends Options.Builder {
        public TranscodeOptions build() {
            return new TranscodeOptions(this);
        }
    }
}
