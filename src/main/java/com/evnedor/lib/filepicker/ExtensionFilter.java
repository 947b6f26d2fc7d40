package com.evnedor.lib.filepicker;

import org.apache.commons.io.FilenameUtils;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts the files whose extension equals one of the activity's filter extensions; used to count
 * a folder's files while a filter is active.
 */
final class ExtensionFilter implements FileFilter {
    private final FileChooserMainActivity.FileAdapter adapter;

    ExtensionFilter(FileChooserMainActivity.FileAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean accept(File file) {
        if (!file.isFile()) {
            return false;
        }
        for (String ext : ((FileChooserMainActivity) adapter.context).filterExtensions) {
            if (FilenameUtils.getExtension(file.getPath()).equals(ext)) {
                return true;
            }
        }
        return false;
    }
}
