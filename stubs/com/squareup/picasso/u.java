// Stand-in for the ad network's start-up call, u.a().a(context, appId), which sits under this
// name in the app: ads are not served here, so starting it does nothing.
package com.squareup.picasso;

import android.content.Context;

public class u {
    private static final u INSTANCE = new u();

    public static u a() {
        return INSTANCE;
    }

    public void a(Context context, String appId) {
    }
}
