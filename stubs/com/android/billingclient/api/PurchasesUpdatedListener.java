/*
 * Stand-in for the Google Play billing library, which is not served here: only the members the app
 * calls. The store lists no purchases and every billing flow ends unpaid (the user cancelled); a
 * purchase exists only when a test hands one in itself.
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
