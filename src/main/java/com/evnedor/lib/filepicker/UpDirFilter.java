package com.evnedor.lib.filepicker;

import java.io.File;
import java.io.FileFilter;

/**
 * Lists only the folders of the parent that navigateUp moves to.
 */
final class UpDirFilter implements FileFilter {
    UpDirFilter(FileChooserMainActivity activity) {
    }

    @Override
    public boolean accept(File file) {
        return file.isDirectory();
    }
}
