/*
 * Stand-in for the Google Mobile Ads library's AdRequest (not served here). It carries nothing.
 * Builder.d() builds the request.
 */
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest d() {
            return new AdRequest();
        }
    }
}
