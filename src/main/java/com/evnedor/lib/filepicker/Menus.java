/*
 * Package-local names for the app's R.menu ids of the chooser's option menus: a main menu, a file
 * menu, and one menu each for choosing a single folder or a single file.
 */
package com.evnedor.lib.filepicker;

import tormemex.corp.truepng.R;

/**
 * The menu resource ids that FileChooserMainActivity reads.
 */
final class Menus {
    static final int file_chooser_menu_main = R.menu.file_chooser_menu_main;
    static final int file_chooser_menu_file = R.menu.file_chooser_menu_file;
    static final int file_chooser_menu_select_single_dir = R.menu.file_chooser_menu_select_single_dir;
    static final int file_chooser_menu_select_single_file = R.menu.file_chooser_menu_select_single_file;

    private Menus() {
    }
}
