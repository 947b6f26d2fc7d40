/*
 * Handles a tap on a row's frame in file mode. A folder becomes the activity's currentDir and
 * title, and the adapter's item paths are rebuilt from its sorted, non-hidden entries; then the
 * selection is emptied and the list is redrawn.
 */
package com.evnedor.lib.filepicker;

import android.os.Environment;
import android.view.View;

import org.apache.commons.io.FilenameUtils;

import java.io.File;
import java.util.Arrays;

/**
 * Opens the tapped folder in file mode, folders and the files that pass the filter; a tap on a
 * file does nothing.
 */
final class FileFrameClickListener implements View.OnClickListener {
    private final FileChooserMainActivity.FileAdapter adapter;
    private final int position;

    FileFrameClickListener(FileChooserMainActivity.FileAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        FileChooserMainActivity activity = (FileChooserMainActivity) adapter.context;
        File dir = new File(activity.displayPaths.get(position));
        if (!dir.isDirectory()) {
            return;
        }
        activity.currentDir = dir;
        activity.setTitle(dir.getName());
        File[] files = dir.listFiles();
        adapter.itemPaths.clear();
        if (files != null) {
            // FileComparator is an inner class of the activity, so it needs that instance; sorting
            // before filtering keeps the rows in its order.
            Arrays.sort(files, activity.new FileComparator());
            for (File file : files) {
                if (file.getName().startsWith(".")) {
                    continue;
                }
                if (file.isFile() && activity.hasExtensionFilter()) {
                    // Extensions are compared exactly as getExtension returns them, so with the
                    // filter jpg, files named A.JPG or b.jpeg are left out.
                    for (String ext : activity.filterExtensions) {
                        if (FilenameUtils.getExtension(file.getPath()).equals(ext)) {
                            adapter.itemPaths.add(file.getPath());
                        }
                    }
                } else {
                    adapter.itemPaths.add(file.getPath());
                }
            }
        } else if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            adapter.itemPaths.add(Environment.getExternalStorageDirectory().getAbsolutePath());
        }
        adapter.checkedPosition = 0;
        activity.selectedPositions.clear();
        adapter.notifyDataSetChanged();
    }
}
