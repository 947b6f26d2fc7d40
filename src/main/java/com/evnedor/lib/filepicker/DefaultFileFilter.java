package com.evnedor.lib.filepicker;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts every entry that is not hidden, as the listings do; the caller leaves the folders out of
 * its count.
 */
final class DefaultFileFilter implements FileFilter {
    DefaultFileFilter(FileChooserMainActivity.FileAdapter adapter) {
    }

    @Override
    public boolean accept(File file) {
        return !file.getName().startsWith(".");
    }
}
