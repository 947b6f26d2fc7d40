package com.evnedor.lib.filepicker;

import tormemex.corp.truepng.R;

/**
 * The layout resource ids that FileChooserMainActivity reads.
 */
final class Layouts {
    static final int file_chooser_activity_main = R.layout.file_chooser_activity_main;
    static final int file_chooser_row_grid = R.layout.file_chooser_row_grid;

    private Layouts() {
    }
}
