package remote.customtabs;

import android.os.IInterface;

/**
 * Callback that a client registers with a custom tabs service; only its binder crosses the process
 * boundary.
 */
public interface ICustomTabsCallback extends IInterface {
}
