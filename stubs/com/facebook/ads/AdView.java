// Stand-in for the ad network's banner AdView: ads are not served here, so it is an empty view
// that shows no ad.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    /** There is no ad to load. */
    public void loadAd() {
    }
}
