package com.evnedor.lib.filepicker;

import tormemex.corp.truepng.R;

/**
 * The drawable resource ids that FileChooserMainActivity reads.
 */
final class Drawables {
    static final int ic_fc_file = R.drawable.ic_fc_file;
    static final int ic_fc_folder_yellow = R.drawable.ic_fc_folder_yellow;

    private Drawables() {
    }
}
