/*
 * Lets a user browse device storage in a grid and return chosen paths to the caller, in one of
 * three modes named by the "in_mode" extra: pick one folder, pick many files, or pick many images
 * grouped into albums. onCreate reads the extras, picks the start folder, fills displayedPaths and
 * builds FileAdapter, which keeps that same list as its paths and creates selectedIndices. Menu
 * handlers and cell taps then rewrite the list in place and call notifyDataSetChanged. Done maps
 * selectedIndices back to paths under "in_selected_path". Album taps start another instance of
 * this activity, whose image result onActivityResult passes on.
 */
package tormemex.corp.filechooser;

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

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.filefilter.DirectoryFileFilter;
import org.apache.commons.io.filefilter.NotFileFilter;
import org.apache.commons.io.filefilter.TrueFileFilter;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class FileChooserMainActivity extends AppCompatActivity {
    private String logTag = "FileChooserMainActivity";

    // Adapter
    private RecyclerView.Adapter adapter;
    /**
     * Entries shown in the grid, indexed by adapter position: folder names in the album list, full
     * paths everywhere else. The adapter holds this same list object, so edits through either name
     * change both.
     */
    private List<String> displayedPaths;
    private List<File> folderFiles;
    /**
     * Positions in displayedPaths the user has chosen, in the order chosen; created by the
     * FileAdapter constructor, so it is null until onCreate has built the adapter.
     */
    private List<Integer> selectedIndices;
    /**
     * Folder whose contents are listed; Up and folder taps move it.
     */
    private File currentDir;

    // Request and result codes
    private int requestCode = 1;
    /**
     * Result code image mode returns on Done; onActivityResult looks for it to recognise a
     * finished album screen.
     */
    private int imageResultCode = 100;


    // Default configs
    private int menuResId = R.menu.file_chooser_menu_main;
    /**
     * Grid columns: folder, file and album-content views set 3, the album list keeps 2.
     */
    private int spanCount = 2;
    /**
     * Stays empty unless "in_mode" equals one of the three known values; with an empty mode no
     * listing is built and the grid stays blank.
     */
    private String mode = "";
    /**
     * Extensions without a dot, compared with String.equals, so "jpg" matches "a.jpg" but not
     * "a.JPG"; an empty array means no filter.
     */
    private String[] filterExtensions = {};

    private boolean hasExtensionFilter(){
        return filterExtensions.length > 0;
    }




    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the child album screen's image result is relayed: the child answers 100, and this
        // screen passes the same data on with 98 and closes, so the caller gets the images from
        // the screen it started.
        if(requestCode == this.requestCode && resultCode == this.imageResultCode && data != null){
            Log.i(logTag, "onActivityResult()");
            setResult(98, data);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.file_chooser_activity_main);
        Toolbar toolbar = findViewById(R.id.fc_toolbar);
        setSupportActionBar(toolbar);

        // default configs
        if(getIntent().hasExtra("in_mode")){
            String mode = getIntent().getStringExtra("in_mode");
            if(mode.equals("in_select_multiple_image")){
                this.mode = mode;
            }
            if(mode.equals("in_select_one_dir")){
                this.mode = mode;
            }
            if(mode.equals("in_select_multiple_files")){
                this.mode = mode;
            }
        }

        // A caller-supplied filter wins; image mode falls back to its built-in image extensions
        // only when none was given.
        if(getIntent().hasExtra("in_file_filter_extension")){
            filterExtensions = getIntent().getStringArrayExtra("in_file_filter_extension");
        }

        // Only folder and file modes show the Up arrow on the first screen; image mode turns it on
        // later, once it shows a single album.
        if(getSupportActionBar() != null && (this.mode.equals("in_select_one_dir") || this.mode.equals("in_select_multiple_files"))){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // Start at the external storage root when it is mounted, otherwise at the filesystem root.
        currentDir = new File("/");
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            currentDir = Environment.getExternalStorageDirectory();
        }

        // Preload data from predefined filters.
        if(mode.equals("in_select_one_dir")){
            // Recursive listing of every directory under currentDir; the file filter rejects all
            // plain files.
            folderFiles = (List<File>) FileUtils.listFilesAndDirs(currentDir, new NotFileFilter(TrueFileFilter.INSTANCE), DirectoryFileFilter.DIRECTORY);
        }

        if(mode.equals("in_select_multiple_image")){
            String[] extensions = {"jpg", "jpeg", "png", "bmp", "gif"};
            if(!hasExtensionFilter()){
                filterExtensions = extensions;
            }
            // Recursive search for matching images anywhere under currentDir, used below to find
            // the folders that hold them.
            folderFiles = (List<File>) FileUtils.listFiles(currentDir, filterExtensions, true);
        }

        this.setTitle(currentDir.getPath());
        displayedPaths = new ArrayList<>();
        // These run parallel to displayedPaths in the album list: for index i they hold that
        // folder's full path, its first image and its image count.
        List<String> newDirPath = new ArrayList<>();
        List<String> newPreview = new ArrayList<>();
        List<Integer> newCount = new ArrayList<>();
        Log.d(logTag, "onCreate() returned: " + this.mode);
        if(mode.equals("in_select_one_dir")){
            this.spanCount = 3;
            menuResId = R.menu.file_chooser_menu_select_single_dir;

            FileFilter directoryFilter = new FileFilter() {
                public boolean accept(File file) {
                    return file.isDirectory();
                }
            };
            File[] listFile = currentDir.listFiles(directoryFilter);
            // A start folder that cannot be listed leaves the grid empty.
            if(listFile == null) listFile = new File[0];
            for(File f:listFile){
                // Entries whose names start with a dot are left out of every listing.
                if(!f.getName().startsWith(".")){
                    displayedPaths.add(f.getPath());
                }
            }
        }

        // Show files in directory tree
        if(mode.equals("in_select_multiple_files")){
            this.spanCount = 3;
            menuResId = R.menu.file_chooser_menu_file;
            File[] listFile = currentDir.listFiles();
            if(listFile == null) listFile = new File[0];
            // fileComparator puts folders first unless "in_show_files_first" is set.
            Arrays.sort(listFile, fileComparator);
            for(File f:listFile){
                if(!f.getName().startsWith(".")){
                    // With a filter, a file is kept only when its extension equals a filter entry;
                    // folders are always kept so the user can still open them.
                    if(hasExtensionFilter()){
                        if(f.isFile()){
                            for(String extension:filterExtensions){
                                if(FilenameUtils.getExtension(f.getPath()).equals(extension)){
                                    displayedPaths.add(f.getPath());
                                }
                            }
                        }else{
                            displayedPaths.add(f.getPath());
                        }

                    }else{
                        displayedPaths.add(f.getPath());
                    }
                }
            }

        }


        // Show album and child items
        if(mode.equals("in_select_multiple_image")){
            if(getIntent().hasExtra("dir_path")){
                Log.v(logTag, "has extra...");
                menuResId = R.menu.file_chooser_menu_file;

                // This instance was started by an album tap: list only that folder's matching
                // images without recursion, titled for example "Camera (12)" for twelve matches.
                String imageDirPath = getIntent().getStringExtra("dir_path");
                File selectedDir = new File(imageDirPath);
                List<File> files = (List<File>) FileUtils.listFiles(selectedDir, filterExtensions, false);
                for(File file:files){
                    displayedPaths.add(file.getPath());
                }


                spanCount = 3;
                setTitle(selectedDir.getName() + " (" + displayedPaths.size() + ")");
                if (getSupportActionBar() != null) {
                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                    getSupportActionBar().setDisplayShowHomeEnabled(true);
                }

                mode = "in_select_multiple_image";

            }else{

                Log.v(logTag, "no extra...");
                menuResId = R.menu.file_chooser_menu_main;

                // Group the found images by parent folder: each new folder name adds one album
                // entry plus its path, image count and first image to the parallel lists. The
                // check compares names, so a second folder whose name is already listed is not
                // added.
                for(File file:folderFiles){
                    File parent = new File(file.getParent());
                    if(!displayedPaths.contains(parent.getName())){
                        if(!parent.getName().startsWith(".")){
                            displayedPaths.add(parent.getName());
                            newDirPath.add(parent.getPath());

                            List<File> dirFiles = (List<File>) FileUtils.listFiles(parent, filterExtensions, false);
                            newCount.add(dirFiles.size());
                            newPreview.add(dirFiles.get(0).toString());
                        }
                    }
                }
                spanCount = 2;
            }
        }

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, spanCount);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(gridLayoutManager);


        // The adapter receives displayedPaths itself, which is why later code can change the grid
        // by editing displayedPaths and notifying.
        adapter = new FileAdapter(this, displayedPaths, newPreview, newCount, newDirPath);
        recyclerView.setAdapter(adapter);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(menuResId, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();
        // Up arrow: moves one level up in folder and file modes, and closes the album screen in
        // image mode.
        if (item.getItemId() == android.R.id.home) {
            if (mode.equals("in_select_one_dir")) {
                // The title comes from the parent before currentDir moves there; from
                // /storage/emulated/0 it becomes "emulated".
                this.setTitle(currentDir.getParentFile().getName());

                FileFilter directoryFilter = new FileFilter() {
                    public boolean accept(File file) {
                        return file.isDirectory();
                    }
                };
                currentDir = new File(currentDir.getParent());

                // Reaching the filesystem root ends the chooser instead of listing it.
                if(currentDir.getPath().equals("/")){
                    finish();
                }else{

                    File[] listFile = currentDir.listFiles(directoryFilter);
                    displayedPaths.clear();
                    // The old choice pointed into the old listing; the first entry is selected again.
                    selectedIndices.clear();
                    ((FileAdapter) adapter).selectedPosition = 0;

                    if (listFile != null){
                        for(File f:listFile){
                            if(!f.getName().startsWith(".")){
                                displayedPaths.add(f.getPath());
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }else{
                        // A parent that cannot be listed closes the chooser.
                        finish();
                    }
                }
            }

            if (mode.equals("in_select_multiple_files")) {
                selectedIndices.clear();
                // An empty name means currentDir is the root, which has no parent to move to.
                if (!TextUtils.isEmpty(currentDir.getName())) {
                    currentDir = new File(currentDir.getParent());
                } else {
                    finish();
                }

                // listFiles returns null for a folder that cannot be read, which leads to the else
                // branch below.
                File[] listFile = currentDir.listFiles();
                if(listFile != null){
                    setTitle("/" + currentDir.getName());

                    listFile = currentDir.listFiles();
                    displayedPaths.clear();

                    if(listFile.length > 0){
                        Arrays.sort(listFile, fileComparator);
                        for(File f:listFile){
                            if(!f.getName().startsWith(".")){

                                if(hasExtensionFilter()){
                                    if(f.isFile()){
                                        for(String extension:filterExtensions){
                                            if(FilenameUtils.getExtension(f.getPath()).equals(extension)){
                                                displayedPaths.add(f.getPath());
                                            }
                                        }
                                    }else{
                                        displayedPaths.add(f.getPath());
                                    }

                                }else{
                                    displayedPaths.add(f.getPath());
                                }
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                }else{
                    // When the new folder cannot be listed, the path one level above it is shown
                    // as the only entry so there is still something to tap.
                    if(!currentDir.getPath().equals("/")){
                        setTitle("/" + currentDir.getName());
                        displayedPaths.clear();
                        displayedPaths.add(currentDir.getParent());
                        adapter.notifyDataSetChanged();
                    }else{
                        finish();
                    }
                }
            }

            if (mode.equals("in_select_multiple_image")) {
                finish();
            }

        }

        if (id == R.id.action_done) {
            List<String> selectedPaths = new ArrayList<>();
            // Indices are turned back into paths in the order they were chosen; in folder mode the
            // list holds one index, seeded as 0 by bindItem.
            for(int i=0;i<selectedIndices.size();i++){
                Log.d(logTag, "Done: " + displayedPaths.get(selectedIndices.get(i)));
                selectedPaths.add(displayedPaths.get(selectedIndices.get(i)));
            }
            Intent resultIntent = new Intent();
            resultIntent.putExtra("in_selected_path", (ArrayList)selectedPaths);

            // Folder and file modes answer 98, image mode answers imageResultCode so a parent
            // album screen can recognise and relay it.
            if(mode.equals("in_select_one_dir")){
                setResult(98, resultIntent);
            }

            if(mode.equals("in_select_multiple_image")){
                setResult(imageResultCode, resultIntent);
            }

            if(mode.equals("in_select_multiple_files")){
                setResult(98, resultIntent);
            }

            finish();

            return true;
        }

        if (id == R.id.action_select_all) {
            selectedIndices.clear();

            if(mode.equals("in_select_multiple_image")){
                for(int i=0;i<displayedPaths.size();i++){
                    selectedIndices.add(i);
                }
            }

            // File mode selects only plain files; folders never join a select-all.
            if(mode.equals("in_select_multiple_files")){
                selectedIndices.clear();
                for(int i=0;i<displayedPaths.size();i++){
                    File newFile = new File(displayedPaths.get(i));
                    if(newFile.isFile()){
                        selectedIndices.add(i);
                    }
                }
            }

            // Rebinding redraws every checkbox from selectedIndices.
            adapter.notifyDataSetChanged();
            return true;
        }

        if (id == R.id.action_deselect_all) {

            selectedIndices.clear();
            adapter.notifyDataSetChanged();

            return true;
        }

        if (id == R.id.action_close) {
            finish();
            return true;
        }



        return super.onOptionsItemSelected(item);
    }

    /**
     * Folders sort first (dirOrder = -1 when lhs is a folder). Once "in_show_files_first" is true, the
     * signs flip and stay flipped for later comparisons. Two folders or two files are ordered by
     * File.compareTo on their paths.
     */
    Comparator fileComparator = new Comparator() {
        int fileOrder = 1;
        int dirOrder = -1;
        @Override
        public int compare(Object lhs, Object rhs) {
            if(getIntent().hasExtra("in_show_files_first")){
                if(getIntent().getBooleanExtra("in_show_files_first", false)){
                    fileOrder = -1;
                    dirOrder = 1;
                }
            }
            File file1 = ((File) lhs);
            File file2 = ((File) rhs);

            if (file1.isDirectory() && !file2.isDirectory()) {
                return dirOrder;
            } else if(!file1.isDirectory() && file2.isDirectory()) {
                return fileOrder;
            } else {
                // Same kind on both sides: File.compareTo orders by path text, case-sensitive on
                // Unix, so "/x/B" sorts before "/x/a".
                return file1.compareTo(file2);
            }

        }
    };

    /**
     * Binds displayedPaths to grid cells, choosing icons, controls and tap behaviour by mode, and
     * owns selection state shared with the activity's menu handlers.
     */
    class FileAdapter extends RecyclerView.Adapter {
        private List<String> paths;
        private List<String> dirPaths;
        private List<String> previewPaths;
        private List<Integer> itemCounts;

        private Context context;
        /**
         * Position of the checked radio button in folder mode; relisting resets it to 0.
         */
        private int selectedPosition;

        FileAdapter(Context context, List<String> paths, List<String> previewPaths, List<Integer> itemCounts, List<String> dirPaths){
            this.context = context;
            this.paths = paths;
            this.previewPaths = previewPaths;
            this.itemCounts = itemCounts;
            this.dirPaths = dirPaths;
            // selectedIndices is created here, so the activity's menu code depends on this
            // constructor having run.
            selectedIndices = new ArrayList<>();
        }


        @Override
        public int getItemCount() {
            return paths.size();
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((FileItemHolder) holder, position);
        }


        public void bindItem(final FileItemHolder holder, final int position){

            // One Directory Select mode
            if(mode.equals("in_select_one_dir")) {

                holder.checkBox.setVisibility(View.INVISIBLE);
                holder.nameText.setVisibility(View.VISIBLE);
                holder.nameText.setText(new File(paths.get(position)).getName());
                holder.thumbnail.setImageResource(R.drawable.ic_fc_folder_yellow);

                // Seeding index 0 means Done returns the first folder even if the user never taps
                // a radio button.
                if(selectedIndices.isEmpty()){
                    selectedIndices.add(0);
                    holder.radioButton.setChecked(true);
                }
                // Set on every bind because recycled holders keep the previous cell's checked
                // state.
                holder.radioButton.setChecked(position == selectedPosition);
                holder.radioButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Keeps exactly one index in selectedIndices; the full rebind unchecks the
                        // radio that was chosen before.
                        if(position != selectedPosition){
                            selectedIndices.clear();
                            selectedPosition = position;
                            selectedIndices.add(selectedPosition);
                            FileAdapter.this.notifyDataSetChanged();
                        }
                    }
                });

                holder.itemFrame.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        FileFilter directoryFilter = new FileFilter() {
                            public boolean accept(File file) {
                                return file.isDirectory();
                            }
                        };
                        // Tapping a folder cell descends into it, reading the shared list at the
                        // position captured when the cell was bound.
                        currentDir = new File(displayedPaths.get(position));
                        setTitle(currentDir.getName());
                        File[] listFile = currentDir.listFiles(directoryFilter);


                        FileAdapter.this.paths.clear();

                        // An empty or unreadable folder lists itself as the only entry so it can
                        // still be chosen.
                        if(listFile == null || listFile.length == 0){
                            FileAdapter.this.paths.add(currentDir.getPath());
                        }else{
                            for(File f:listFile){
                                if(!f.getName().startsWith(".")){
                                    FileAdapter.this.paths.add(f.getPath());
                                }
                            }
                        }

                        // The new listing starts with its first entry chosen.
                        selectedPosition = 0;
                        selectedIndices.clear();
                        selectedIndices.add(selectedPosition);

                        FileAdapter.this.notifyDataSetChanged();
                    }
                });


            }

            // File select mode
            if(mode.equals("in_select_multiple_files")) {
                holder.radioButton.setVisibility(View.INVISIBLE);
                holder.checkBox.setVisibility(View.INVISIBLE);
                holder.nameText.setVisibility(View.VISIBLE);
                holder.nameText.setText(new File(paths.get(position)).getName());

                File file = new File(paths.get(position));
                // Files get a checkbox and a generic icon, replaced by a Glide preview when the
                // extension matches the filter, or the built-in image extensions when there is no
                // filter.
                if(file.isFile()){
                    holder.thumbnail.setImageResource(R.drawable.ic_fc_file);
                    holder.checkBox.setVisibility(View.VISIBLE);

                    if(!hasExtensionFilter()){
                        String[] extensions = {"jpg", "jpeg", "png", "bmp", "gif"};
                        for(String extension:extensions){
                            if(FilenameUtils.getExtension(file.getPath()).equals(extension)){
                                Glide.with(context).load(file).into(holder.thumbnail);
                            }
                        }
                    }else{
                        for(String extension:filterExtensions){
                            if(FilenameUtils.getExtension(file.getPath()).equals(extension)){
                                Glide.with(context).load(file).into(holder.thumbnail);
                            }
                        }
                    }


                }else{
                    holder.thumbnail.setImageResource(R.drawable.ic_fc_folder_yellow);
                }

                // Reset before restoring from selectedIndices because holders are reused;
                // setChecked does not fire the click listener, so the selection is untouched.
                holder.checkBox.setChecked(false);
                holder.itemFrame.setBackgroundResource(0);
                holder.checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A click toggles membership: checked adds the position, unchecked removes
                        // it by its index within selectedIndices.
                        if(holder.checkBox.isChecked()) {
                            selectedIndices.add(position);
                            holder.itemFrame.setBackgroundResource(R.color.colorAccent);
                        }else{
                            int index = selectedIndices.indexOf(position);
                            selectedIndices.remove(index);
                            holder.itemFrame.setBackgroundResource(0);
                        }
                    }
                });
                if(selectedIndices.contains(position)) {
                    holder.checkBox.setChecked(true);
                    holder.itemFrame.setBackgroundResource(R.color.colorAccent);
                }


                holder.itemFrame.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Only folder taps navigate; a file cell is selected through its checkbox,
                        // and tapping the cell does nothing.
                        File tapped = new File(displayedPaths.get(position));
                        if(tapped.isDirectory()){
                            currentDir = tapped;
                            setTitle(currentDir.getName());
                            File[] listFile = currentDir.listFiles();


                            // paths is the same list as displayedPaths, so this empties the grid
                            // before refilling it.
                            FileAdapter.this.paths.clear();
                            if(listFile != null) {
                                Arrays.sort(listFile, fileComparator);
                                for (File f : listFile) {
                                    if (!f.getName().startsWith(".")) {

                                        if (f.isFile()) {

                                            if (hasExtensionFilter()) {
                                                for (String extension : filterExtensions) {
                                                    if (FilenameUtils.getExtension(f.getPath()).equals(extension)) {
                                                        FileAdapter.this.paths.add(f.getPath());
                                                    }
                                                }

                                            } else {
                                                displayedPaths.add(f.getPath());
                                            }

                                        } else {
                                            FileAdapter.this.paths.add(f.getPath());
                                        }
                                    }
                                }
                                selectedPosition = 0;
                                selectedIndices.clear();
                                FileAdapter.this.notifyDataSetChanged();

                            }else{
                                // When the folder cannot be listed, the grid is left holding only
                                // the external storage root, if mounted, as a way back.
                                selectedIndices.clear();
                                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                                    displayedPaths.add(Environment.getExternalStorageDirectory().getAbsolutePath());
                                }
                                FileAdapter.this.notifyDataSetChanged();
                            }

                        }

                    }
                });

            }

            // Image select mode
            if(mode.equals("in_select_multiple_image")) {

                File file = new File(paths.get(position));

                // Inside an album the entries are image files with checkboxes; any other entry is
                // drawn as an album from the parallel preview and count lists.
                if(file.isFile()){

                    Glide.with(context).load(new File(paths.get(position))).into(holder.thumbnail);
                    holder.nameText.setVisibility(View.INVISIBLE);
                    holder.radioButton.setVisibility(View.INVISIBLE);
                    holder.checkBox.setChecked(false);
                    holder.itemFrame.setBackgroundResource(0);
                    holder.checkBox.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(holder.checkBox.isChecked()) {
                                selectedIndices.add(position);
                                holder.itemFrame.setBackgroundResource(R.color.colorAccent);
                            }else{
                                int index = selectedIndices.indexOf(position);
                                selectedIndices.remove(index);
                                holder.itemFrame.setBackgroundResource(0);
                            }
                        }
                    });
                    if(selectedIndices.contains(position)) {
                        holder.checkBox.setChecked(true);
                        holder.itemFrame.setBackgroundResource(R.color.colorAccent);
                    }


                }else{
                    Glide.with(context).load(new File(previewPaths.get(position))).into(holder.thumbnail);
                    holder.nameText.setVisibility(View.VISIBLE);
                    // Album label is the folder name plus its image count, such as "Camera (12)".
                    holder.nameText.setText(paths.get(position) + " (" + itemCounts.get(position) + ")");
                    holder.checkBox.setVisibility(View.INVISIBLE);
                    holder.radioButton.setVisibility(View.INVISIBLE);

                    holder.itemFrame.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens a new instance of this activity for the album; its Done result
                            // comes back through onActivityResult.
                            Intent newIntent = new Intent(context, FileChooserMainActivity.class);
                            newIntent.putExtra("dir_path", dirPaths.get(position));
                            // The album screen needs the same mode and filter to list its images
                            newIntent.putExtra("in_mode", mode);
                            newIntent.putExtra("in_file_filter_extension", filterExtensions);
                            startActivityForResult(newIntent, requestCode);
                            holder.checkBox.setChecked(true);
                        }
                    });

                }


            }

        }

        /**
         * attachToRoot is false because RecyclerView adds the view to the grid itself.
         */
        public FileItemHolder createHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.file_chooser_row_grid, parent,
                    false);
            return new FileItemHolder(view);
        }

        /**
         * Caches the cell's child views so each bind reuses them instead of looking them up.
         */
        class FileItemHolder extends RecyclerView.ViewHolder {
            CheckBox checkBox;
            RadioButton radioButton;
            TextView nameText;
            SquareImageView thumbnail;
            FrameLayout itemFrame;

            FileItemHolder(View itemView) {
                super(itemView);
                nameText = itemView.findViewById(R.id.fc_text_name);
                itemFrame= itemView.findViewById(R.id.fc_frame_layout);
                thumbnail = itemView.findViewById(R.id.fc_picture);
                checkBox = itemView.findViewById(R.id.fc_checkBox);
                radioButton = itemView.findViewById(R.id.fc_radioButton);

            }
        }
    }

}
