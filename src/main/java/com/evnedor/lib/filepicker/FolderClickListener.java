package com.evnedor.lib.filepicker;

import android.content.Intent;
import android.view.View;

/**
 * Opens an album screen for the tapped folder tile with the same mode and filter; its Done answers
 * 100 on request 1, which onActivityResult passes on.
 */
final class FolderClickListener implements View.OnClickListener {
    private final FileChooserMainActivity.FileAdapter adapter;
    private final int position;
    private final FileChooserMainActivity.FileAdapter.ViewHolder holder;

    FolderClickListener(FileChooserMainActivity.FileAdapter adapter, int position,
                        FileChooserMainActivity.FileAdapter.ViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        FileChooserMainActivity activity = (FileChooserMainActivity) adapter.context;
        Intent intent = new Intent(activity, FileChooserMainActivity.class);
        intent.putExtra("dir_path", adapter.dirPaths.get(position));
        intent.putExtra("in_mode", "in_select_multiple_image");
        intent.putExtra("in_file_filter_extension", activity.filterExtensions);
        activity.startActivityForResult(intent, 1);
        holder.checkBox.setChecked(true);
    }
}
