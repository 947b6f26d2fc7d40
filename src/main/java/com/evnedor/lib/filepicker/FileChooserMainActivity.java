/*
 * A grid-based picker for a directory, for files, or for images grouped by folder, with the mode
 * taken from the "in_mode" intent extra. onCreate reads the extras and starts at external storage,
 * or at "/" when storage is not mounted. It fills displayPaths and, in the image folder view,
 * three parallel lists, then gives them to the inner FileAdapter. The adapter binds rows and
 * stores picks in selectedPositions as indices into displayPaths. navigateUp refills the same list
 * for the parent folder, and the done item turns the indices back into paths returned under
 * "in_selected_path", so every refill must clear selectedPositions first.
 */
package com.evnedor.lib.filepicker;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.filefilter.DirectoryFileFilter;
import org.apache.commons.io.filefilter.NotFileFilter;
import org.apache.commons.io.filefilter.TrueFileFilter;

import tormemex.corp.filechooser.SquareImageView;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * FileChooserMainActivity.
 */

public class FileChooserMainActivity extends AppCompatActivity {

    /**
     * Log tag shared by every Log call in the activity.
     */
    private final String tag = "FileChooserMainActivity";
    /**
     * onActivityResult compares this against the request code of a returned child activity.
     */
    private final int requestCode = 1;
    /**
     * Result code a child must return for onActivityResult to forward it. The done action in image
     * mode sets this same value, 100.
     */
    private final int resultCode = 100;

    /**
     * Set only by the recursive scans in onCreate. In image mode each entry is one matching image,
     * and the folder view is built from their parent folders.
     */
    private List<File> allFiles;

    /**
     * Incremented in onBindViewHolder once for each extension a bound file matches.
     * onPrepareOptionsMenu reads it and sets it back to 0, and navigateUp resets it too.
     */
    int selectedImageCount = 0;
    /**
     * Picked in onCreate for each mode, before onCreateOptionsMenu inflates it.
     */
    private int menuId = Menus.file_chooser_menu_main;
    private int spanCount = 2;
    /**
     * Stays "" when the extra is missing or holds an unknown value. In that case no mode branch in
     * onCreate, navigateUp or binding runs, and the grid stays empty.
     */
    private String mode = "";
    /**
     * Extensions are written without the dot and compared with equals against
     * FilenameUtils.getExtension, so the match is case-sensitive: "a.JPG" gives "JPG", which does
     * not match "jpg".
     */
    String[] filterExtensions = {};
    /**
     * The adapter holds this very list as itemPaths, so clearing and refilling it followed by
     * notifyDataSetChanged redraws the grid. In the image folder view it holds folder names, not
     * paths.
     */
    List<String> displayPaths;
    /**
     * Indices into displayPaths. They are only meaningful for the listing they were taken from.
     */
    List<Integer> selectedPositions;
    File currentDir;
    boolean singleSelect = false;

    ActionBar actionBar;

    /**
     * Moves currentDir to its parent and relists it in place, or closes the activity when there is
     * nothing to go up to.
     */
    final void navigateUp() {
        // Reset the image counter on every navigation
        selectedImageCount = 0;

        if (mode.equals("in_select_one_dir")) {
            // The title is taken from the parent before currentDir moves, so it names the folder
            // about to be shown.
            setTitle(currentDir.getParentFile().getName());
            // Top most path
            String root = Environment.getExternalStorageDirectory().getParent();
            // Going up from /storage/emulated/0 with that as the storage directory gives
            // /storage/emulated, which equals root, so the picker closes instead of listing above
            // storage.
            currentDir = new File(currentDir.getParent());
            if (currentDir.getPath().equals("/") || currentDir.getPath().equals(root)) {
                finish();
            }
            else {
                UpDirFilter cFilter = new UpDirFilter(this);
                File[] dirs = currentDir.listFiles(cFilter);
                displayPaths.clear();
                // The old choice pointed into the old listing; the first entry is selected again.
                selectedPositions.clear();
                ((FileAdapter) adapter).checkedPosition = 0;
                // listFiles returns null when the folder cannot be read, and an empty array when
                // nothing passes the filter. Both cases close the picker.
                if (dirs == null || dirs.length <= 0) { // dir empty
                    finish();
                }
                else {
                    for (File file : dirs) {
                        // Show only non-hidden files
                        if (! file.getName().startsWith(".")) {
                            displayPaths.add(file.getPath());
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        }

        // In file mode the parent listing is sorted and filtered by the same rules as the first
        // listing in onCreate.
        if (mode.equals("in_select_multiple_files")) {
            this.selectedPositions.clear();
            // getName is empty only for "/", so going up from the root closes the picker.
            if (!TextUtils.isEmpty(currentDir.getName())) {
                currentDir = new File(currentDir.getParent());
            }
            else {
                finish();
            }
            // An unreadable folder is shown as a single entry holding its parent's path.
            if (currentDir.listFiles() == null) {
                // Directory cannot be listed
                if (currentDir.getPath().equals("/")) {
                    finish();
                }
                else {
                    actionBar.setSubtitle(currentDir.getParent() + "/");
                    setTitle(currentDir.getName());
                    displayPaths.clear();
                    displayPaths.add(currentDir.getParent());
                    adapter.notifyDataSetChanged();
                }
            }
            else {
                actionBar.setSubtitle(currentDir.getParent() + "/");
                setTitle(currentDir.getName());
                File[] files = currentDir.listFiles();
                displayPaths.clear();
                if (files != null && files.length > 0) {
                    // FileComparator puts folders first unless "in_show_files_first" is true.
                    Arrays.sort(files, new FileComparator());
                    for (File file : files) {
                        // Show only non-hidden files
                        if (! file.getName().startsWith(".")) {
                            if (hasExtensionFilter() && file.isFile()) {
                                // Filter certain FileTypes only, directories are still visible
                                for (String ext : filterExtensions) {
                                    if (FilenameUtils.getExtension(file.getPath()).equals(ext)) {
                                        displayPaths.add(file.getPath());
                                    }
                                }
                            }
                            else {
                                displayPaths.add(file.getPath());
                            }
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        }

        // Image mode has no tree to walk, so back always closes it.
        if (mode.equals("in_select_multiple_image")) {
            finish();
        }

    }

    final boolean hasExtensionFilter() {
        // An empty array passed in the extra counts as no filter. In image mode, onCreate fills in
        // the default image list, so this is true from then on.
        return (filterExtensions.length > 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both codes must match and data must be non-null. Anything else is ignored and the picker
        // stays open.
        if (requestCode == FileChooserMainActivity.this.requestCode
                && resultCode == FileChooserMainActivity.this.resultCode) {
            if (data != null) {
                Log.i(tag, "onActivityResult()");
                // 98 is the same code the done action sets in directory and file mode, so the
                // caller gets it no matter which screen chose the paths.
                setResult(98, data);
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through the same path as the up arrow. It only closes the picker in the cases
        // where navigateUp calls finish.
        navigateUp();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.file_chooser_activity_main);

        // Set up the action bar.
        actionBar = getSupportActionBar();
        initSelection();

        // Set mode
        if (getIntent().hasExtra("in_mode")) {
            // Only the three known values are copied into the field; any other string leaves mode
            // as "".
            String mode = getIntent().getStringExtra("in_mode");
            if (mode.equals("in_select_multiple_image")) {
                this.mode = mode;
            }
            if (mode.equals("in_select_one_dir")) {
                this.mode = mode;
            }
            if (mode.equals("in_select_multiple_files")) {
                this.mode = mode;
            }
        }

        if (getIntent().hasExtra("in_select_single_file")) {
            this.singleSelect = getIntent().getBooleanExtra("in_select_single_file", false);
        }

        if (getIntent().hasExtra("in_file_filter_extension")) {
            this.filterExtensions = getIntent().getStringArrayExtra("in_file_filter_extension");
        }

        // Make back arrow visible
        if (getSupportActionBar() != null) {
            // In image mode the up arrow is turned on further down, and only when "dir_path" is
            // given.
            if (mode.equals("in_select_one_dir")
                    || mode.equals("in_select_multiple_files")) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            }
        }

        currentDir = new File("/");
        // Starts at "/" and moves to external storage only when it is mounted.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            currentDir = Environment.getExternalStorageDirectory();
        }

        if (mode.equals("in_select_one_dir")) {
            // The NotFileFilter over TrueFileFilter rejects every file, and DirectoryFileFilter
            // descends into every subfolder. allFiles therefore holds the start folder and all
            // folders below it.
            allFiles =
                    (List<File>) FileUtils.listFilesAndDirs(currentDir,
                            new NotFileFilter(TrueFileFilter.INSTANCE), DirectoryFileFilter.DIRECTORY);
        }

        // Loading thumbnails will need ALL jpg, jpeg, png files at once
        if (mode.equals("in_select_multiple_image")) {
            // These defaults apply only when the caller passed no extensions. Otherwise the
            // caller's list alone decides which files count as images.
            String[] exts = {"jpg", "jpeg", "png", "bmp", "gif"};
            if (!hasExtensionFilter()) {
                filterExtensions = exts;
            }
            // Recursive listing: every file under currentDir whose name ends in "." plus one of
            // the extensions.
            allFiles = (List<File>) FileUtils.listFiles(currentDir, filterExtensions, true);
        }

        // Shows current directory/folder in the top action bar
        actionBar.setSubtitle(currentDir.getParent() + "/");
        setTitle(currentDir.getName());

        displayPaths = new ArrayList<>();
        // These three lists are filled only in the image folder view. Index i in each one
        // describes the same folder as displayPaths index i.
        List<String> folderPaths = new ArrayList<>();
        List<String> firstFilePaths = new ArrayList<>();
        List<Integer> itemCounts = new ArrayList<>();

        if (mode.equals("in_select_one_dir")) {
            // spanCount is the number of grid columns: 4 here, 3 for one image folder, 2 for the
            // folder view.
            spanCount = 4;
            menuId = Menus.file_chooser_menu_select_single_dir;
            // Loading directories only from common hierarchy directory
            StartDirFilter cFilter = new StartDirFilter(this);
            File[] dirs = currentDir.listFiles(cFilter);
            if (dirs != null && dirs.length > 0) {
                for (File file : dirs) {
                    // Show only non-hidden files
                    if (!file.getName().startsWith(".")) {
                        displayPaths.add(file.getPath());
                    }
                }
            }
        }

        if (mode.equals("in_select_multiple_files")) {
            spanCount = 4;
            // Single selection only changes the menu resource. The adapter also hides the checkbox
            // when singleSelect is set.
            if (singleSelect) {
                menuId = Menus.file_chooser_menu_select_single_file;
            }
            else {
                menuId = Menus.file_chooser_menu_file;
            }
            // Loading picture files and directories
            File[] files = currentDir.listFiles();
            if (files != null && files.length > 0) {
                Arrays.sort(files, new FileComparator());
                for (File file : files) {
                    // Show only non-hidden files
                    if (! file.getName().startsWith(".")) {
                        // Folders skip the extension check so the user can still walk into them. A
                        // file is added once for each matching entry, so an extension listed twice
                        // adds it twice.
                        if (hasExtensionFilter() && file.isFile()) {
                            // Filter certain FileTypes only, directories are still visible
                            for (String ext : filterExtensions) {
                                if (FilenameUtils.getExtension(file.getPath()).equals(ext)) {
                                    displayPaths.add(file.getPath());
                                }
                            }
                        }
                        else {
                            displayPaths.add(file.getPath());
                        }
                    }
                }
            }
        }

        // Loading picture files and directories
        if (mode.equals("in_select_multiple_image")) {
            // With "dir_path" set, only the images directly in that folder are listed, without
            // recursion, as a 3-column grid.
            if (getIntent().hasExtra("dir_path")) {
                Log.v(tag, "has extra...");
                menuId = Menus.file_chooser_menu_file;
                String dirPath = getIntent().getStringExtra("dir_path");
                // Files inside this 'dirPath' should be of 'ImageType' only
                File fetchDir = new File(dirPath);
                List<File> files = (List<File>) FileUtils.listFiles(
                        fetchDir, filterExtensions, false);
                for (File file : files) {
                    displayPaths.add(file.getPath());
                }
                spanCount = 3;
                // For example "Camera (12)" when the folder holds twelve matching files.
                setTitle(fetchDir.getName() + " (" + displayPaths.size() + ")");
                if (getSupportActionBar() != null) {
                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                    getSupportActionBar().setDisplayShowHomeEnabled(true);
                }
                mode = "in_select_multiple_image";
            }
            else {
                Log.v(tag, "no extra...");
                // Without "dir_path", one tile is shown for each folder that holds a matching
                // image.
                menuId = Menus.file_chooser_menu_main;
                // We have all parent directories of picture files.
                // We need a list of unique parent directories
                for (File file : allFiles) {
                    File dir = new File(file.getParent());
                    // Uniqueness is checked by name, not full path. DCIM/Camera and
                    // Pictures/Camera give one tile, and whichever comes first in allFiles
                    // supplies its path, count and thumbnail.
                    if (! displayPaths.contains(dir.getName())) { // Check unique
                        if (!dir.getName().startsWith(".")) {
                            // WARNING - These must be at same index
                            displayPaths.add(dir.getName());
                            folderPaths.add(dir.getPath());
                            List<File> folderFiles = (List<File>) FileUtils.listFiles(
                                    dir, filterExtensions, false);
                            // Counts only the matching files directly inside dir, not those in its
                            // subfolders.
                            itemCounts.add(folderFiles.size());
                            // The list is never empty here, because dir is the direct parent of a
                            // file that already matched the same extensions.
                            firstFilePaths.add(folderFiles.get(0).toString());
                        }
                    }
                }
                spanCount = 2;
            }
        }

        RecyclerView gridView = findViewById(Ids.recycler_view);
        GridLayoutManager manager = new GridLayoutManager(this, spanCount);
        gridView.setHasFixedSize(true);
        gridView.setLayoutManager(manager);
        // The adapter gets the lists themselves, not copies, so later changes to displayPaths and
        // selectedPositions show up after a notify.
        adapter = new FileAdapter(this, displayPaths,
                firstFilePaths, itemCounts, folderPaths);
        gridView.setAdapter(adapter);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        /*
         * custom menu layout
         */
        getMenuInflater().inflate(menuId, menu);
        // Returning true shows the menu inflated from whichever menuId onCreate chose.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home does not return here. It falls to the final else, which also invalidates the menu
        // and calls super.
        if (item.getItemId() == android.R.id.home) {
            navigateUp();
        }
        if (item.getItemId() == Ids.action_done) {
            // With nothing selected a toast is shown and the picker stays open.
            if (selectedPositions.size() == 0) {
                Toast.makeText(this, Strings.please_select_file,
                        Toast.LENGTH_SHORT).show();
            }
            else {
                ArrayList<String> paths = new ArrayList<>();
                // Paths are returned in the order the indices were added to selectedPositions.
                for (int i = 0; i < selectedPositions.size(); i ++) {
                    Log.d(tag, "Done: " + displayPaths.get(selectedPositions.get(i)));
                    paths.add(displayPaths.get(selectedPositions.get(i)));
                }
                Intent in = new Intent();
                // An ArrayList of Strings is Serializable, so it can go into the Intent as is.
                in.putExtra("in_selected_path", paths);
                if (mode.equals("in_select_one_dir")) {
                    // 98 for directory and file mode, 100 for image mode. The 100 is the value
                    // onActivityResult looks for.
                    setResult(98, in);
                }
                if (mode.equals("in_select_multiple_image")) {
                    setResult(100, in);
                }
                if (mode.equals("in_select_multiple_files")) {
                    setResult(98, in);
                }
                finish();
            }
            return true;
        }
        // Select-all replaces the whole selection. Image mode takes every index, and file mode
        // only the entries that are regular files on disk right now.
        if (item.getItemId() == Ids.action_select_all) {
            selectedPositions.clear();
            if (mode.equals("in_select_multiple_image")) {
                for (int i = 0; i < displayPaths.size(); i ++) {
                    selectedPositions.add(i);
                }
            }
            if (mode.equals("in_select_multiple_files")) {
                selectedPositions.clear();
                for (int i = 0; i < displayPaths.size(); i ++) {
                    // Only files are selected, not dirs
                    File f = new File(displayPaths.get(i));
                    if (f.isFile()) {
                        selectedPositions.add(i);
                    }
                }
            }
        }
        else if (item.getItemId() == Ids.action_deselect_all) {
            selectedPositions.clear();
        }
        else if (item.getItemId() == Ids.action_close) {
            // Closes without setting a result.
            finish();
            return true;
        }
        else {
            invalidateOptionsMenu();
            return super.onOptionsItemSelected(item);
        }
        // Rebinding redraws every checkbox and highlight from the updated selectedPositions.
        adapter.notifyDataSetChanged();

        return true;
    }

    // Could be used to change certain visible MenuItems-
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Enables select-all and deselect-all only in multi-select file mode, and only after some
        // matching file has been bound since the last reset. The counter then goes back to 0.
        if (selectedImageCount > 0
                && mode.equals("in_select_multiple_files") && ! singleSelect) {
            menu.findItem(Ids.action_select_all).setEnabled(true);
            menu.findItem(Ids.action_deselect_all).setEnabled(true);
            selectedImageCount = 0;
        }

        return super.onPrepareOptionsMenu(menu);
    }

    // Class FileAdapter starts ...
    class FileAdapter extends RecyclerView.Adapter<FileAdapter.ViewHolder> {

        /**
         * The same list object as the activity's displayPaths.
         */
        final List<String> itemPaths;
        private final List<String> firstFilePaths;
        private final List<Integer> itemCounts;
        final List<String> dirPaths; // Only for selectMultiImage
        final Context context;
        /**
         * Looked up on the activity when the adapter is built, which onCreate does after
         * setContentView.
         */
        final TextView emptyView = findViewById(Ids.tv_dir_is_empty);
        /**
         * Index of the directory whose radio button is checked. It starts at 0, and navigateUp
         * sets it back to 0 on each new listing.
         */
        int checkedPosition; // For selectSingleDir
        // Used to count the files of a folder while an extension filter is active
        final FileFilter fileFilter = new ExtensionFilter(this);

        /**
         * Keeps references to the caller's lists. The four lists must stay the same length in the
         * image folder view.
         */
        FileAdapter(Context _pContext, List<String> _pFilePaths,
                    List<String> _pFirstPaths, List<Integer> _pCounts,
                    List<String> _pDirPaths) {
            this.context = _pContext;
            this.itemPaths = _pFilePaths;
            this.firstFilePaths = _pFirstPaths;
            this.itemCounts = _pCounts;
            this.dirPaths = _pDirPaths;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup _pViewGroup, int _pViewType) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View rowView;
            // We need to send "_pViewGroup" not "null"
            // In order to correctly layout the "WHOLE"
            // row_grid -----
            rowView = inflater.inflate(Layouts.file_chooser_row_grid, _pViewGroup, false);
            return new ViewHolder(rowView);
        }

        // Replace the contents of a view (invoked by the layout manager)
        @Override
        public void onBindViewHolder(FileAdapter.ViewHolder _pHolder, final int _pPosition) {

            // Hide the empty-directory text
            emptyView.setVisibility(View.INVISIBLE);
            // Listeners get the adapter position, while the data is read with _pPosition.
            final int itemPosition = _pHolder.getAdapterPosition();

            if (mode.equals("in_select_one_dir")) {
                // Hide checkbox
                _pHolder.checkBox.setVisibility(View.INVISIBLE);
                // Show RadioButtons, -
                // because selectSingleDir should not support selection of files
                _pHolder.radioButton.setVisibility(View.VISIBLE);
                // Show the file name
                _pHolder.nameText.setVisibility(View.VISIBLE);
                String name = new File(itemPaths.get(_pPosition)).getName();
                // Names longer than 11 characters are cut: "Screenshots_2" becomes
                // "Screenshots..".
                if (name.length() > 11) {
                    name = name.substring(0, 11) + "..";
                }
                _pHolder.nameText.setText(name);

                // Hide count
                _pHolder.countText.setVisibility(View.INVISIBLE);

                _pHolder.pictureView.setImageResource(Drawables.ic_fc_folder_yellow);

                // Select the first entry when nothing is selected yet
                if (selectedPositions.isEmpty()) {
                    // Seeds index 0 so that done always has a directory to return. The radio state
                    // itself is decided by checkedPosition just below.
                    selectedPositions.add(0);
                    _pHolder.radioButton.setChecked(true);
                }
                boolean isChecked = itemPosition == checkedPosition;
                _pHolder.radioButton.setChecked(isChecked);
                _pHolder.radioButton.setOnClickListener(new RadioClickListener(this, itemPosition));
                _pHolder.frameLayout.setOnClickListener(new DirFrameClickListener(this, itemPosition));
            }

            if (mode.equals("in_select_multiple_files")) {

                // Hide radioButton
                _pHolder.radioButton.setVisibility(View.INVISIBLE);
                // Hide checkBox
                _pHolder.checkBox.setVisibility(View.INVISIBLE);

                // Show the file name
                {
                    _pHolder.nameText.setVisibility(View.VISIBLE);
                    File file = new File(itemPaths.get(_pPosition));
                    _pHolder.nameText.setText(file.getName());
                    // Hide count
                    _pHolder.countText.setVisibility(View.INVISIBLE);
                    {
                        File _file = new File(itemPaths.get(_pPosition));
                        if (_file.isFile()) { // Normal file ?
                            String fileSize =
                                    FileUtils.byteCountToDisplaySize(_file.length());
                            String name = new File(itemPaths.get(_pPosition)).getName();

                            /* Rename in case image name is too long */;
                            String imageExt = FilenameUtils.getExtension(name);
                            String label = name + "\n" + fileSize;
                            // A name longer than 8 characters keeps its first 8 and its extension:
                            // "holiday_photo.jpg" of 2,500,000 bytes shows "holiday_..jpg" over "2
                            // MB". byteCountToDisplaySize rounds down to whole units.
                            if (name.length() > 8) {
                                label = name.substring(0,8) + ".." + imageExt + "\n" + fileSize;
                            }
                            _pHolder.nameText.setText(label);
                            _pHolder.pictureView
                                    .setImageResource(Drawables.ic_fc_file);
                            // The checkbox was hidden above, so it shows only for files when
                            // multiple selection is allowed.
                            if (! singleSelect) {
                                _pHolder.checkBox.setVisibility(View.VISIBLE);
                            }

                            // Applies user defined extension filter for images
                            {
                                // If no filter provided, use the default image extensions
                                if (! hasExtensionFilter()) {
                                    // A thumbnail is loaded only when the extension matches.
                                    // Otherwise the generic file icon set above stays, and each
                                    // match also raises selectedImageCount.
                                    for (String ext: new String[]{"jpg", "jpeg", "png",
                                            "bmp", "gif"}) {
                                        if (FilenameUtils.getExtension(file.getPath())
                                                .equals(ext)) {
                                            selectedImageCount ++;
                                            Glide.with(context).load(file).into(_pHolder.pictureView);
                                        }
                                    }
                                }
                                else {
                                    // 'filterExtensions[]' contains all allowed file types
                                    for (String ext : filterExtensions) {
                                        if (FilenameUtils.getExtension(file.getPath())
                                                .equals(ext)) {
                                            selectedImageCount ++;
                                            Glide.with(context).load(file).into(_pHolder.pictureView);
                                        }
                                    }
                                }
                            }
                            // Lets the label wrap so the size can sit on its own line.
                            _pHolder.nameText.setMaxLines(Integer.MAX_VALUE);
                        }
                        else {
                            // Folders get a single-line name, and a count is added below when
                            // there is anything to count.
                            _pHolder.nameText.setLines(1);
                            Glide.with(context).load(Integer.valueOf(Drawables.ic_fc_folder_yellow)).into(_pHolder.pictureView);
                            // Show number of files inside this folder
                            int countItems;
                            if (hasExtensionFilter()) {
                                // An unreadable folder makes listFiles return null, so the count
                                // becomes 0.
                                if (file.listFiles(fileFilter) != null) {
                                    countItems = file.listFiles(fileFilter).length;
                                }
                                else
                                    countItems = 0;
                            }
                            else {
                                // Do not count folders
                                File[] items = file.listFiles(new DefaultFileFilter(this));
                                if (items != null && items.length > 0) {
                                    int counter = 0;
                                    for (File i : items) {
                                        if (i.isDirectory()) {
                                            counter ++;
                                        }
                                    }
                                    // Entries that passed DefaultFileFilter, minus folders: 5
                                    // entries with 2 folders give 3.
                                    countItems = items.length - counter;
                                }
                                else
                                    countItems = 0;
                            }
                            // Now, we'll only display a folder's count IF it
                            // Contains more than 0 supported files
                            if (countItems > 0) {
                                _pHolder.countText.setVisibility(View.VISIBLE);
                                _pHolder.countText.setText(String.valueOf(countItems));
                            }
                        }
                    }
                }

                // Uncheck before getting checked
                _pHolder.checkBox.setChecked(false);
                _pHolder.frameLayout.setBackgroundResource(0);
                _pHolder.checkBox.setOnClickListener(new FileCheckBoxListener(this, _pHolder, itemPosition));

                // Then, perform checkBox's check ...
                if (selectedPositions.contains(itemPosition)) {
                    _pHolder.checkBox.setChecked(true);
                    // The accent background marks the row as selected.
                    _pHolder.frameLayout.setBackgroundResource(Colors.colorAccent);
                }

                _pHolder.frameLayout.setOnClickListener(new FileFrameClickListener(this, itemPosition));
            }

            if (mode.equals("in_select_multiple_image")) {

                // File entries show a bare thumbnail with a checkbox. Other entries are drawn as
                // folder tiles from the parallel lists.
                if (new File(itemPaths.get(_pPosition)).isFile()) {
                    Glide.with(context).load(new File(itemPaths.get(_pPosition))).into(_pHolder.pictureView);
                    // Hide count
                    _pHolder.countText.setVisibility(View.INVISIBLE);
                    // Hide name
                    _pHolder.nameText.setVisibility(View.INVISIBLE);
                    // Hide radio button
                    _pHolder.radioButton.setVisibility(View.INVISIBLE);
                    // Uncheck before getting checked
                    _pHolder.checkBox.setChecked(false);
                    _pHolder.frameLayout.setBackgroundResource(0);
                    // Setting setOnClickListener -
                    _pHolder.checkBox.setOnClickListener(new ImageCheckBoxListener(this, _pHolder, itemPosition));

                    // Then, perform checkBox's check ...
                    if (selectedPositions.contains(itemPosition)) {
                        _pHolder.checkBox.setChecked(true);
                        _pHolder.frameLayout.setBackgroundResource(Colors.colorAccent);
                    }
                }
                else {
                    // A folder tile uses its first matching image as the picture, and its label
                    // reads like "Camera (12)".
                    Glide.with(context).load(new File(firstFilePaths.get(_pPosition))).into(_pHolder.pictureView);
                    // Display name
                    _pHolder.nameText.setVisibility(View.VISIBLE);
                    String label = itemPaths.get(_pPosition) + " ("
                            + String.valueOf(itemCounts.get(_pPosition)) + ")";
                    _pHolder.nameText.setText(label);
                    // Hide check box
                    _pHolder.checkBox.setVisibility(View.INVISIBLE);
                    // Hide radio button
                    _pHolder.radioButton.setVisibility(View.INVISIBLE);

                    // Setting setOnClickListener -
                    _pHolder.frameLayout.setOnClickListener(new FolderClickListener(this, itemPosition, _pHolder));
                }
            }

        }

        @Override
        public int getItemCount() {
            // One row for each entry in displayPaths.
            return itemPaths.size();
        }

        // Provide a reference to the views for each data item -
        // - Complex data items may need more than one view per item, and
        // you provide access to all the views for a data item in a view holder
        class ViewHolder extends RecyclerView.ViewHolder {

            final TextView nameText;
            final FrameLayout frameLayout;
            final SquareImageView pictureView;
            final CheckBox checkBox;
            final RadioButton radioButton;
            final TextView countText;

            /**
             * Each view is looked up once per inflated row and then reused whenever the row is
             * rebound.
             */
            ViewHolder(View _pView) {
                super(_pView);
                this.nameText = _pView
                        .findViewById(Ids.fc_text_name);
                this.frameLayout = _pView
                        .findViewById(Ids.fc_frame_layout);
                this.pictureView = _pView
                        .findViewById(Ids.fc_picture);
                this.checkBox = _pView
                        .findViewById(Ids.fc_checkBox);
                this.radioButton = _pView
                        .findViewById(Ids.fc_radioButton);
                this.countText = _pView
                        .findViewById(Ids.fc_text_row_count);
            }
        }
    }
    // Class FileAdapter ends -
    private void initSelection() {
        // Must run before anything in onCreate or the adapter reads selectedPositions.
        this.selectedPositions = new ArrayList<>();
    }

    /**
     * Assigned in onCreate. navigateUp casts it to FileAdapter to reset checkedPosition.
     */
    private RecyclerView.Adapter adapter;

    class FileComparator implements Comparator<Object> {

        /**
         * By default a folder sorts before a file: -1 for folders, 1 for files.
         */
        int fileOrder = 1;
        int dirOrder = -1;

        @Override
        public int compare(Object o1, Object o2) {
            // 'in_show_files_first' puts files before directories
            if (getIntent().hasExtra("in_show_files_first")) {
                // The extra is re-read on every comparison. Once set to true it swaps the two
                // orders, putting files first.
                boolean showFilesBeforeDirs = getIntent().getBooleanExtra("in_show_files_first", false);
                if (showFilesBeforeDirs) {
                    fileOrder = -1;
                    dirOrder = 1;
                }
            }
            File file1 = (File) o1;
            File file2 = (File) o2;
            if (file1.isDirectory() && ! file2.isDirectory()) {
                return dirOrder;
            }
            else if (! file1.isDirectory() && file2.isDirectory()) {
                return fileOrder;
            }
            else {
                // Within the same kind, File.compareTo orders by pathname. On Unix this is
                // case-sensitive, so "B" comes before "a".
                return file1.compareTo(file2);
            }
        }
    }
}
