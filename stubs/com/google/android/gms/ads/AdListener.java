/*
 * Stand-in for the Google Mobile Ads SDK's listener (see AdView): the stand-ins never call it.
 */
package com.google.android.gms.ads;

public class AdListener {

    public void onAdLoaded() {
    }
}
