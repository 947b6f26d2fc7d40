package tormemex.corp.truepng.jpg.util

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import androidx.preference.PreferenceManager
import tormemex.corp.truepng.R
import java.util.Locale

/**
 * The app's language, stored as a language code under "sp_language" ("en" when unset).
 */
class LanguageManager {
    fun applyLanguage(activity: Activity) {
        val language = PreferenceManager.getDefaultSharedPreferences(activity)
            .getString("sp_language", "en")!!
        val locale = Locale(language)
        Locale.setDefault(locale)
        val resources = activity.resources
        val configuration = resources.configuration
        configuration.setLocale(locale)
        @Suppress("DEPRECATION")
        resources.updateConfiguration(configuration, resources.displayMetrics)
    }

    /**
     * Lists the languages; the one chosen is stored, applied and the activity recreated with it.
     */
    fun showLanguageDialog(activity: Activity) {
        val codes = activity.resources.getStringArray(R.array.language_codes)
        AlertDialog.Builder(activity)
            .setTitle(R.string.language)
            .setItems(R.array.language_names) { _, which ->
                PreferenceManager.getDefaultSharedPreferences(activity).edit()
                    .putString("sp_language", codes[which]).apply()
                applyLanguage(activity)
                activity.recreate()
            }
            .show()
    }
}
