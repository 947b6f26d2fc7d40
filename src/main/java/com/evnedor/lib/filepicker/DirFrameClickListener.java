/*
 * Handles a tap on a row's frame in folder mode. The adapter's item paths are replaced with the
 * tapped folder's subfolders, the selection is reset to row 0, and the list is redrawn, so the
 * activity's currentDir, title and selectedPositions stay in step with the adapter.
 */
package com.evnedor.lib.filepicker;

import android.view.View;

import java.io.File;

/**
 * Opens the tapped folder in folder mode and selects its first entry; an empty folder lists itself
 * so that it can still be chosen.
 */
final class DirFrameClickListener implements View.OnClickListener {
    private final FileChooserMainActivity.FileAdapter adapter;
    private final int position;

    DirFrameClickListener(FileChooserMainActivity.FileAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        FileChooserMainActivity activity = (FileChooserMainActivity) adapter.context;
        activity.currentDir = new File(activity.displayPaths.get(position));
        activity.setTitle(activity.currentDir.getName());
        File[] dirs = activity.currentDir.listFiles(new UpDirFilter(activity));
        adapter.itemPaths.clear();
        // listFiles gives null when the folder cannot be listed, and empty when it has no
        // subfolders; both cases leave the folder itself as row 0.
        if (dirs == null || dirs.length == 0) {
            adapter.itemPaths.add(activity.currentDir.getPath());
        } else {
            for (File dir : dirs) {
                if (!dir.getName().startsWith(".")) {
                    adapter.itemPaths.add(dir.getPath());
                }
            }
        }
        adapter.checkedPosition = 0;
        activity.selectedPositions.clear();
        activity.selectedPositions.add(0);
        adapter.notifyDataSetChanged();
    }
}
