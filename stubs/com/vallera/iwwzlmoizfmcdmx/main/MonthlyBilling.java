// Stand-in for the store's billing service (the monthly subscription): no store
// can be reached here, so every purchase answers unpaid and nothing is bought.
package com.vallera.iwwzlmoizfmcdmx.main;

import android.app.Activity;
import android.content.Intent;

public class MonthlyBilling {

    public MonthlyBilling(Activity activity) {
    }

    /** Always unpaid: returns false, and the watermark stays. */
    public boolean purchaseRemoveAds() {
        return false;
    }

    /** No purchase flow was started, so no result is ever this stand-in's. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
