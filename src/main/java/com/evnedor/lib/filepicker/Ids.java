/*
 * Gives the chooser's code short package-local names for the app's R.id values it needs: the
 * toolbar actions, the views of a row, the list and the empty-folder label.
 */
package com.evnedor.lib.filepicker;

import tormemex.corp.truepng.R;

/**
 * The id resource ids that FileChooserMainActivity reads.
 */
final class Ids {
    static final int action_close = R.id.action_close;
    static final int action_deselect_all = R.id.action_deselect_all;
    static final int action_done = R.id.action_done;
    static final int action_select_all = R.id.action_select_all;
    static final int fc_checkBox = R.id.fc_checkBox;
    static final int fc_frame_layout = R.id.fc_frame_layout;
    static final int fc_picture = R.id.fc_picture;
    static final int fc_radioButton = R.id.fc_radioButton;
    static final int fc_text_name = R.id.fc_text_name;
    static final int fc_text_row_count = R.id.fc_text_row_count;
    static final int recycler_view = R.id.recycler_view;
    static final int tv_dir_is_empty = R.id.tv_dir_is_empty;

    /**
     * The class only holds constants, so it is never instantiated.
     */
    private Ids() {
    }
}
