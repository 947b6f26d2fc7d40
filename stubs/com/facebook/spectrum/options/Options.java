/*
 * Stand-in for Facebook Spectrum, which is not served here and whose native code cannot load on this
 * host: only the members the app calls. It decodes, resizes, rotates and encodes for real with
 * android.graphics.
 */
package com.facebook.spectrum.options;

import com.facebook.spectrum.image.ImageSize;
import com.facebook.spectrum.requirements.EncodeRequirement;
import com.facebook.spectrum.requirements.ResizeRequirement;

public class Options {
    public final EncodeRequirement encodeRequirement;
    public final ImageSize resizeSize;
    public final int rotationDegrees;

    Options(Builder builder) {
        this.encodeRequirement = builder.encodeRequirement;
        this.resizeSize = builder.resizeSize;
        this.rotationDegrees = builder.rotationDegrees;
    }

    public abstract static class Builder {
        EncodeRequirement encodeRequirement;
        ImageSize resizeSize;
        int rotationDegrees;

        public Builder resize(ResizeRequirement.Mode mode, ImageSize size) {
            this.resizeSize = size;
            return this;
        }

        public Builder rotate(int degrees, boolean flipHorizontally, boolean flipVertically, boolean forceUpOrientation) {
            this.rotationDegrees = degrees;
            return this;
        }
    }
}
