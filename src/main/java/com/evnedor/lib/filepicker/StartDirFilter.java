package com.evnedor.lib.filepicker;

import java.io.File;
import java.io.FileFilter;

/**
 * Lists only the folders of the start folder that onCreate lists.
 */
final class StartDirFilter implements FileFilter {
    StartDirFilter(FileChooserMainActivity activity) {
    }

    @Override
    public boolean accept(File file) {
        return file.isDirectory();
    }
}
