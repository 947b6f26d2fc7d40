package com.evnedor.lib.filepicker;

import tormemex.corp.truepng.R;

/**
 * The color resource ids that FileChooserMainActivity reads.
 */
final class Colors {
    static final int colorAccent = R.color.colorAccent;

    private Colors() {
    }
}
