/*
 * Handles a tap on a row's radio button. The adapter's checkedPosition and the activity's
 * selectedPositions are both set to the tapped row, and the list redraws so that the former choice
 * is unchecked.
 */
package com.evnedor.lib.filepicker;

import android.view.View;

/**
 * Makes the tapped folder the single selection in folder mode.
 */
final class RadioClickListener implements View.OnClickListener {
    private final FileChooserMainActivity.FileAdapter adapter;
    private final int position;

    RadioClickListener(FileChooserMainActivity.FileAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // A tap on the row that is already checked changes nothing and skips the redraw.
        if (position != adapter.checkedPosition) {
            FileChooserMainActivity activity = (FileChooserMainActivity) adapter.context;
            activity.selectedPositions.clear();
            adapter.checkedPosition = position;
            activity.selectedPositions.add(position);
            adapter.notifyDataSetChanged();
        }
    }
}
