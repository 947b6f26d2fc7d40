package tormemex.corp.truepng.jpg.config;

/**
 * Preference key and defaults for the version check of Activity_Share.
 */
public final class AppConfig {
    public static final String APP_CURRENT_VERSION_CODE = "app_current_version_code";
    public static final int DEFAULT_VERSION_CODE = 1;
    public static final boolean ENABLED = false;

    private AppConfig() {
    }
}
