/*
 * Shows the image whose path arrives in the "in_clicked_image" extra, with a snackbar giving that
 * path and a "more info" action. It also wires a share button and an up arrow that closes the
 * screen.
 */
package tormemex.corp.truepng.jpg;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import tormemex.corp.truepng.R;
import tormemex.corp.truepng.jpg.config.AppConfig;

import com.bumptech.glide.Glide;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;

public class Activity_Share extends AppCompatActivity {

	/**
	 * Set only when the extra is non-empty. showFileInfo reads its path.
	 */
	File imageFile;
	final void showFileInfo() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle(getString(R.string.more_info));
		// The dialog shows only the full path of the image, and both of its buttons just dismiss
		// it.
		alertDialogBuilder.setMessage(imageFile.getPath());
		alertDialogBuilder.setPositiveButton(getString(android.R.string.ok), (dialog, which) -> {});
		alertDialogBuilder.setNegativeButton(getString(android.R.string.cancel), (dialog, which) -> {});
		alertDialogBuilder.create().show();
	}

	private void enableHomeButton() {
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);

		enableHomeButton();

		// Get intent extras
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			String clickedImage = extras.getString("in_clicked_image");
			if (!TextUtils.isEmpty(clickedImage)) {
				imageFile = new File(clickedImage);
				// The layout is inflated again, so the lookups after this line find views in the
				// new layout.
				setContentView(R.layout.activity_share);
				// Load the full view of the selected/clicked image
				ImageView imageView = findViewById(R.id.imageView);
				Glide.with(this).load(imageFile).into(imageView);

				// Show image location path
				Snackbar snackbar = Snackbar.make(
						((ViewGroup)findViewById(android.R.id.content)).getChildAt(0),
						clickedImage, Snackbar.LENGTH_INDEFINITE);
				snackbar.setAction(getString(R.string.more_info), new MoreInfoListener(this));
				snackbar.show();
			}
		} else {
			Log.e(Activity_Share.class.getSimpleName(), "Error (Bundle is null)");
		}

		FloatingActionButton fab = findViewById(R.id.fab_share);
		// Share menu functionality
		fab.setOnClickListener(new ShareClickListener(this));

		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// Falls back to DEFAULT_VERSION_CODE when nothing is stored, so the check below holds
		// whenever no version code was ever saved.
		int currentVersion = preferences.getInt(AppConfig.APP_CURRENT_VERSION_CODE, AppConfig.DEFAULT_VERSION_CODE);
		if (currentVersion == AppConfig.DEFAULT_VERSION_CODE) {
			if (AppConfig.ENABLED) {


			}
		}
	}

	// Handle selected MenuItems
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Check if this button is for navigating back
		if (item.getItemId() == android.R.id.home) {
			// The up arrow just closes this screen, going back to whatever started it.
			finish();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

}
