package com.evnedor.lib.filepicker;

import tormemex.corp.truepng.R;

/**
 * The string resource ids that FileChooserMainActivity reads.
 */
final class Strings {
    static final int please_select_file = R.string.please_select_file;

    private Strings() {
    }
}
