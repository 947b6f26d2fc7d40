/*
 * Stand-in for the Google Play billing library, which is not served here: only the members the app
 * calls. The store lists no purchases and every billing flow ends unpaid (the user cancelled); a
 * purchase exists only when a test hands one in itself.
 */
package com.android.billingclient.api;

public final class BillingResult {
    private final int responseCode;

    private BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    static BillingResult of(int responseCode) {
        return new BillingResult(responseCode);
    }

    public int getResponseCode() {
        return responseCode;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private int responseCode;

        public Builder setResponseCode(int responseCode) {
            this.responseCode = responseCode;
            return this;
        }

        public BillingResult build() {
            return new BillingResult(responseCode);
        }
    }
}
