/*
 * Stand-in for the Google Mobile Ads SDK's ad request (see AdView): it carries nothing.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        /**
         * Only build() exists here; the SDK's builder also takes keywords and other request
         * settings.
         */
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
