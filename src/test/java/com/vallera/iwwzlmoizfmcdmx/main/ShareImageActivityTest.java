/*
 * Robolectric tests of the share screen, each starting from a file written by ExifUtils.saveBitmap
 * and passed in the "uri" extra. They click its buttons, then read the intents it starts, the
 * views it shows or hides and the flag it writes to the default shared preferences. The feedback
 * test also opens a second instance and checks that the dismissed panel stays hidden there.
 */
package com.vallera.iwwzlmoizfmcdmx.main;

import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.vallera.iwwzlmoizfmcdmx.R;
import com.vallera.iwwzlmoizfmcdmx.Support;
import com.vallera.iwwzlmoizfmcdmx.utils.ExifUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareImageActivityTest {

    /**
     * Each call writes a new file and builds a fresh activity, with "activity" set to "Effect".
     */
    private ShareImageActivity open() throws Exception {
        String path = ExifUtils.saveBitmap(RuntimeEnvironment.getApplication(), Support.picture());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareImageActivity.class)
                .putExtra("uri", path).putExtra("activity", "Effect");
        return Robolectric.buildActivity(ShareImageActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheSavedImageAndSharesItAsAContentUri() throws Exception {
        ShareImageActivity activity = open();
        SubsamplingScaleImageView image = activity.findViewById(R.id.image);
        // The scaled image view must have loaded the file and been laid out with some height.
        assertTrue(image.hasImage());
        assertTrue(image.getHeight() > 0);
        View share = activity.findViewById(R.id.btn_share);
        int[] at = new int[2];
        share.getLocationInWindow(at);
        // The share button's bottom, in window coordinates, must lie within the decor view so the
        // button is not pushed off the screen.
        assertTrue(at[1] + share.getHeight() <= activity.getWindow().getDecorView().getHeight());
        share.performClick();
        // Sharing goes through a chooser that wraps the ACTION_SEND intent in EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is a content URI under the app's provider authority, not a file path.
        assertEquals("content", stream.getScheme());
        assertEquals("com.vallera.iwwzlmoizfmcdmx.provider", stream.getAuthority());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith(activity.getString(R.string.sharetext)));
    }

    @Test
    public void homeBackAndMore() throws Exception {
        ShareImageActivity activity = open();
        activity.findViewById(R.id.btn_more).performClick();
        Intent more = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        // More opens the developer page named by the dev_name string.
        assertTrue(more.getDataString().endsWith("developer?id=" + activity.getString(R.string.dev_name)));
        activity.findViewById(R.id.btn_home).performClick();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // Home returns to MainActivity with FLAG_ACTIVITY_CLEAR_TOP and finishes this screen.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(activity.isFinishing());
        // The first instance has finished, so back is tried on a new one.
        ShareImageActivity other = open();
        other.findViewById(R.id.btn_back).performClick();
        assertTrue(other.isFinishing());
    }

    @Test
    public void feedbackPanelRatesStoresAndHidesForGood() throws Exception {
        ShareImageActivity activity = open();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lay_helpFeedback).getVisibility());
        // Choosing bad swaps the instructions for the bad-use panel and marks the choice with
        // green text and the bad_2 image.
        activity.findViewById(R.id.lay_bad).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.lay_instructions).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lay_UseBad).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.lay_UseGood).getVisibility());
        assertEquals(activity.getResources().getColor(R.color.green1), ((TextView) activity.findViewById(R.id.txt_b)).getCurrentTextColor());
        assertEquals(R.drawable.bad_2, shadowOf(activity.findViewById(R.id.img_b).getBackground()).getCreatedFromResId());
        // lay_good_Hide switches to the good-use panel and hides the bad one.
        activity.findViewById(R.id.lay_good_Hide).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lay_UseGood).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.lay_UseBad).getVisibility());
        activity.findViewById(R.id.lay_TabGood).performClick();
        // TabGood shows the email_error toast here and stores feedBack as true.
        assertEquals(activity.getString(R.string.email_error), ShadowToast.getTextOfLatestToast());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("feedBack", false));

        // Choosing excellent and then its tab starts the store details page for this package for a
        // result.
        activity.findViewById(R.id.lay_excellent).performClick();
        activity.findViewById(R.id.lay_TabExcelent).performClick();
        Intent store = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertTrue(store.getDataString().endsWith("details?id=" + activity.getPackageName()));
        // Even a cancelled result hides the feedback panel.
        shadowOf(activity).receiveResult(store, android.app.Activity.RESULT_CANCELED, null);
        assertEquals(View.GONE, activity.findViewById(R.id.lay_helpFeedback).getVisibility());
        // A newly opened screen starts with the panel hidden as well.
        assertEquals(View.GONE, open().findViewById(R.id.lay_helpFeedback).getVisibility());
    }
}
