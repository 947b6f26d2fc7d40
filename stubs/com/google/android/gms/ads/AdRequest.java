/*
 * Stand-in for the Google Mobile Ads SDK, which is not served here: only the members the app calls.
 * No ad server is reached, so a requested ad stays loading and never shows.
 */
package com.google.android.gms.ads;

public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
