package com.evnedor.lib.filepicker;

/**
 * The check box of an image in an album screen; it selects as a file's check box does.
 */
final class ImageCheckBoxListener extends FileCheckBoxListener {

    ImageCheckBoxListener(FileChooserMainActivity.FileAdapter adapter,
                          FileChooserMainActivity.FileAdapter.ViewHolder holder, int position) {
        super(adapter, holder, position);
    }
}
