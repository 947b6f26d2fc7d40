package tormemex.corp.truepng.jpg;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import tormemex.corp.truepng.R;

/**
 * The qualities of each image type and the suffix of the output names; every change is stored at
 * once. "subscribe" answers 100, on which MainActivity starts the subscription.
 */
public class SettingsActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
        findPreference("subscribe").setOnPreferenceClickListener(preference -> {
            setResult(100);
            finish();
            return true;
        });
    }
}
