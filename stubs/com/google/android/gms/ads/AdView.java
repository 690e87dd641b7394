/*
 * Stand-in for the Google Mobile Ads SDK's banner view, which no registry reachable here serves.
 * An ad service is not rebuilt: loadAd never brings an ad, so no AdListener call comes and the
 * banner keeps the visibility its layout gives it.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The listener is dropped here, while the SDK keeps it and calls it on ad events.
     */
    public void setAdListener(AdListener listener) {
    }

    public void loadAd(AdRequest request) {
    }
}
