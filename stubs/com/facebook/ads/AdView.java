// Stand-in for the ad network's banner AdView: ads are not served here, so it is an
// empty layout that shows no ad and takes no room.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    /** There is no ad to load. */
    public void loadAd() {
    }
}
