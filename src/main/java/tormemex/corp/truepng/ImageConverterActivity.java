/*
 * Hosts a local HTML page in a WebView and lets that page drive the activity through a bridge
 * object named Android. The page language comes from the sp_language preference, and the back key
 * is handed to the page's own backPress() function. The page ends the screen either with a plain
 * go-back call or by sending a from/to pair. That pair is stored in default preferences under
 * sp_from and sp_to before the activity finishes with RESULT_OK. The result carries no intent
 * data, so the pair lives only in preferences.
 */
package tormemex.corp.truepng;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import tormemex.corp.truepng.databinding.ImageConverterBinding;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

public final class ImageConverterActivity extends AppCompatActivity {
    private final String logTag = "ImageConverterActivity";
    private ImageConverterBinding binding;

    /**
     * Page script reaches these methods as Android.call and Android.callWith2Arg; each method
     * ignores any tag other than the one it checks.
     */
    public final class JsBridge {
        private final String goBackTag;
        private final String selectFilesTag;

        public JsBridge() {
            this.selectFilesTag = "c_select_files";
            this.goBackTag = "c_go_back";
        }

        @JavascriptInterface
        public final void call(String tag) {
            if (this.goBackTag.equals(tag)) {
                ImageConverterActivity.this.finish();
            }
        }

        @JavascriptInterface
        public final void callWith2Arg(String tag, String from, String to) {
            if (this.selectFilesTag.equals(tag)) {
                ImageConverterActivity.this.saveAndFinish(from, to);
            }
        }
    }

    /**
     * apply() writes to disk in the background but updates the in-memory preferences at once, so
     * code reading them after this activity returns sees the new pair.
     */
    private final void saveAndFinish(String from, String to) {
        Log.i(this.logTag, "from = " + from + ", to = " + to);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString("sp_from", from);
        edit.putString("sp_to", to);
        edit.apply();
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back does not finish the activity here; the page decides, and it must call Android.call
        // with c_go_back to close the screen.
        this.binding.webView.evaluateJavascript("backPress()", null);
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.binding = ImageConverterBinding.inflate(getLayoutInflater());
        setContentView(this.binding.getRoot());
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
        String defaultLanguage = "en";
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        String language = preferences.getString("sp_language", defaultLanguage);
        WebView webView = this.binding.webView;
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // The stored language is passed as the l query parameter, so de gives
        // convertImage.html?l=de; with no preference set it is en.
        this.binding.webView.loadUrl("file:///android_asset/gui/convertImage.html?l=" + language);
        this.binding.webView.addJavascriptInterface(new JsBridge(), "Android");
        // Ads are initialized and requested only when key_id is absent or stored as 0.
        if (preferences.getInt("key_id", 0) == 0) {
            MobileAds.initialize(this);
            AdRequest adRequest = new AdRequest.Builder().build();
            this.binding.adView.loadAd(adRequest);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The up arrow enabled in onCreate closes the screen directly, without asking the page.
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
