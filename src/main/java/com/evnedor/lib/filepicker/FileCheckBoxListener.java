package com.evnedor.lib.filepicker;

import android.view.View;

/**
 * Adds the row's position to the selection when its check box is checked and removes it when
 * unchecked, highlighting the row while it is selected.
 */
class FileCheckBoxListener implements View.OnClickListener {
    private final FileChooserMainActivity.FileAdapter adapter;
    private final FileChooserMainActivity.FileAdapter.ViewHolder holder;
    private final int position;

    FileCheckBoxListener(FileChooserMainActivity.FileAdapter adapter,
                         FileChooserMainActivity.FileAdapter.ViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        FileChooserMainActivity activity = (FileChooserMainActivity) adapter.context;
        if (holder.checkBox.isChecked()) {
            activity.selectedPositions.add(position);
            holder.frameLayout.setBackgroundResource(Colors.colorAccent);
        } else {
            activity.selectedPositions.remove(Integer.valueOf(position));
            holder.frameLayout.setBackgroundResource(0);
        }
    }
}
