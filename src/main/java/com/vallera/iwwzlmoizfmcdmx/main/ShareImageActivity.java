/*
 * Shows a finished image with a Facebook banner ad, lets the user share it or leave the screen,
 * and runs a three-choice rating strip. onCreate calls initUI first; initUI loads the image from
 * the "uri" intent extra and sets the typeface that onCreate then applies to its labels. Clicks
 * from the buttons and rating views all go to the single onClick switch. The face views swap
 * highlight drawables and use setTextSelected and setLayoutSelected to pick one of three panels.
 * The tab views store the "feedBack" preference so the help strip stays hidden on later visits,
 * and shareImage hands the image file to other apps through a FileProvider content Uri.
 */
package com.vallera.iwwzlmoizfmcdmx.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.squareup.picasso.u;
import com.vallera.iwwzlmoizfmcdmx.R;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.vallera.iwwzlmoizfmcdmx.utils.ExifUtils;

import java.io.File;
import java.util.List;

public class ShareImageActivity extends Activity implements
        View.OnClickListener {
    /**
     * Request code used when opening the store listing; onActivityResult compares against it to
     * hide the feedback strip once the user comes back.
     */
    private static final int OPEN_HELP_ACITIVITY = 2299;
    String imgpath, activityintent;
    Typeface ttf;
    boolean ch = false;
    LinearLayout lay_helpFeedback;
    LinearLayout lay_instructions;
    SharedPreferences preferences;
    /**
     * The three parallel arrays share one index order: 0 is bad, 1 is good and 2 is excellent.
     * They are filled in onCreate and walked by the click handlers and the two select helpers.
     */
    View ImageArr[] = new View[3];
    RelativeLayout LayArr[] = new RelativeLayout[3];
    TextView TextArr[] = new TextView[3];
    private SubsamplingScaleImageView imageView;
    private Uri phototUri = null;
    TextView removewatermark;
    RelativeLayout watermark_lay, indicator_lay;
    ImageView indicator;
    Animation shake;
    private AdView fbAdView;
    SharedPreferences sharedpreferences;
    /**
     * Name of the private preference file opened in onCreate; the feedBack flag is kept separately
     * in the default preferences.
     */
    private static final String MyPREFERENCES = "BlurEffectsPref";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_image);

        u.a().a(this, "YOUR_FB_APP_ID");
        // BannerFacebook
        fbAdView = new AdView(this,
                "YOUR_FB_BANNER_PLACEMENT_ID",
                AdSize.BANNER_HEIGHT_50);

        // The banner view is built in code and attached to the fb_banner container from the
        // layout, then loadAd starts the request.
        LinearLayout adContainer = findViewById(R.id.fb_banner);
        adContainer.addView(fbAdView);
        fbAdView.loadAd();

        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // initUI must run before the setTypeface calls below because it is what assigns ttf; any
        // of those calls made earlier would pass null.
        initUI();

        sharedpreferences = getSharedPreferences(
                MyPREFERENCES, Context.MODE_PRIVATE);
        // Each face view and its Hide twin register this activity as listener, and onClick treats
        // each pair as one choice.
        findViewById(R.id.lay_good).setOnClickListener(this);
        findViewById(R.id.lay_bad).setOnClickListener(this);
        findViewById(R.id.lay_excellent).setOnClickListener(this);

        findViewById(R.id.lay_good_Hide).setOnClickListener(this);
        findViewById(R.id.lay_bad_Hide).setOnClickListener(this);
        findViewById(R.id.lay_excellent_Hide).setOnClickListener(this);

        ImageArr[0] = findViewById(R.id.img_b);
        ImageArr[1] = findViewById(R.id.img_g);
        ImageArr[2] = findViewById(R.id.img_e);

        TextArr[0] = findViewById(R.id.txt_b);
        TextArr[1] = findViewById(R.id.txt_g);
        TextArr[2] = findViewById(R.id.txt_e);

        LayArr[0] = findViewById(R.id.lay_UseBad);
        LayArr[1] = findViewById(R.id.lay_UseGood);
        LayArr[2] = findViewById(R.id.lay_UseExcellent);


        findViewById(R.id.lay_TabBad).setOnClickListener(this);
        findViewById(R.id.lay_TabGood).setOnClickListener(this);
        findViewById(R.id.lay_TabExcelent).setOnClickListener(this);
        lay_helpFeedback = findViewById(R.id.lay_helpFeedback);
        lay_instructions = findViewById(R.id.lay_instructions);

        // feedBack becomes true after any rating tab is tapped, so the help strip shows only until
        // the user has given feedback once.
        if (preferences.getBoolean("feedBack", false)) {
            lay_helpFeedback.setVisibility(View.GONE);
        } else {
            lay_helpFeedback.setVisibility(View.VISIBLE);
        }

        ((TextView) findViewById(R.id.txt_helpTitle)).setTypeface(ttf);

        ((TextView) findViewById(R.id.txt_g)).setTypeface(ttf);
        ((TextView) findViewById(R.id.txt_b)).setTypeface(ttf);
        ((TextView) findViewById(R.id.txt_e)).setTypeface(ttf);

        ((TextView) findViewById(R.id.txt_g_h)).setTypeface(ttf);
        ((TextView) findViewById(R.id.txt_b_h)).setTypeface(ttf);
        ((TextView) findViewById(R.id.txt_e_h)).setTypeface(ttf);
        ((TextView) findViewById(R.id.txt1)).setTypeface(ttf);
        ((TextView) findViewById(R.id.txt2)).setTypeface(ttf);
        ((TextView) findViewById(R.id.txt3)).setTypeface(ttf);
        ((TextView) findViewById(R.id.txt4)).setTypeface(ttf);
        ((TextView) findViewById(R.id.txt5)).setTypeface(ttf);
        ((TextView) findViewById(R.id.txt6)).setTypeface(ttf);
        ((TextView) findViewById(R.id.txt7)).setTypeface(ttf);
        ((TextView) findViewById(R.id.txt8)).setTypeface(ttf);
        ((TextView) findViewById(R.id.txt9)).setTypeface(ttf);
        ((TextView) findViewById(R.id.txt11)).setTypeface(ttf);
    }

    public void initUI() {
        imageView = findViewById(R.id.image);
        // The "uri" extra is read twice: phototUri keeps the parsed Uri, whose path shareImage
        // reuses, and imgpath keeps the raw string.
        phototUri = Uri.parse(getIntent().getStringExtra("uri"));
        imgpath = getIntent().getStringExtra("uri");
        activityintent = getIntent().getStringExtra("activity");
        // Error is caught along with Exception, so anything thrown while setting the image source,
        // even an OutOfMemoryError, ends with the toast and finish; the return skips wiring the
        // buttons below.
        try {
            imageView.setImage(ImageSource.uri(Uri.fromFile(new File(phototUri.getPath()))));
        } catch (Error | Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.picUpImg), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_home).setOnClickListener(this);
        findViewById(R.id.btn_share).setOnClickListener(this);
        findViewById(R.id.btn_more).setOnClickListener(this);
        findViewById(R.id.removewatermark).setOnClickListener(this);
        removewatermark = findViewById(R.id.removewatermark);
        watermark_lay = findViewById(R.id.water_mark_lay);
        indicator_lay = findViewById(R.id.indicator_lay);
        indicator = findViewById(R.id.indicator_arrow);
        // ExifUtils.getTypeface supplies ttf, which the toolbar, buttons, rating labels and
        // dialogs all use.
        ttf = ExifUtils.getTypeface(this);
        shake = AnimationUtils.loadAnimation(this, R.anim.shake);
        removewatermark.setTypeface(ttf);
        indicator.startAnimation(shake);
        ((TextView) findViewById(R.id.txt_toolbar)).setTypeface(ExifUtils.getTypeface(this));
        // The watermark layout and its arrow indicator both start hidden.
        watermark_lay.setVisibility(View.GONE);
        indicator_lay.setVisibility(View.GONE);

    }

    /**
     * Builds one ACTION_SEND chooser carrying the image, the app name as subject and a text body
     * that ends with the app's store link; for a package name p the link ends in details?id=p.
     */
    private void shareImage() {
        Intent share = new Intent(Intent.ACTION_SEND);
        File file = new File(phototUri.getPath());
        share.setType("image/*");
        share.putExtra(Intent.EXTRA_SUBJECT,
                getResources().getString(R.string.app_name));

        String shareBody = getResources().getString(R.string.sharetext)
                + " "
                + getResources().getString(R.string.app_name)
                + ". "
                + getResources().getString(R.string.sharetext1)
                + "\n\n";

        share.putExtra(Intent.EXTRA_TEXT, shareBody
                + "https://play.google.com/store/apps/details?id="
                + getPackageName());
        // The authority is the package name plus ".provider", and the FileProvider must be
        // declared under that authority; getUriForFile throws IllegalArgumentException when no
        // provider matches or the file lies outside its configured paths.
        Uri contentUri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", file);
        // Every activity that can handle the share intent is granted read and write access to the
        // content Uri up front, since the chooser may route to any of them.
        List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(share, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            grantUriPermission(packageName, contentUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        share.putExtra(Intent.EXTRA_STREAM, contentUri);
        startActivity(Intent.createChooser(share, getString(R.string.share_via)));
    }

    @Override
    public void onClick(View v) {
        // One listener serves all clickable views; the case is chosen by the view id.
        switch (v.getId()) {
            case R.id.btn_back: {
                finish();
                break;
            }
            // CLEAR_TOP with SINGLE_TOP brings an existing MainActivity instance forward and
            // removes the activities above it instead of stacking a new copy; finish then closes
            // this screen too.
            case R.id.btn_home: {
                Intent homeIntent = new Intent(getApplicationContext(), MainActivity.class);
                homeIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(homeIntent);
                finish();
                break;
            }
            // Opens the developer's store page, with the dev_name string as the id query value.
            case R.id.btn_more: {
                final String DEVELOPER_URL = "https://play.google.com/store/apps/developer?id=" + getResources().getString(R.string.dev_name);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(DEVELOPER_URL));
                startActivity(intent);
                break;
            }
            case R.id.btn_share: {
                shareImage();
                break;
            }


            // Each rating tab first commits feedBack as true so the help strip is hidden on the
            // next onCreate; commit writes synchronously, before the next step runs.
            case R.id.lay_TabBad:
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("feedBack", true);
                editor.commit();
                // sendEmail only shows the email_error toast.
                sendEmail();

                break;

            // The face and its Hide twin share one case. The chosen face gets its _2 drawable and
            // the other two get the plain ones; for good, ImageArr[1] becomes good_2 while
            // ImageArr[0] and ImageArr[2] get bad and excellent, then txt_g turns green and only
            // lay_UseGood stays visible.
            case R.id.lay_good:
            case R.id.lay_good_Hide:
                lay_instructions.setVisibility(View.GONE);
                ImageArr[0].setBackgroundResource(R.drawable.bad);
                ImageArr[1].setBackgroundResource(R.drawable.good_2);
                ImageArr[2].setBackgroundResource(R.drawable.excellent);
                setTextSelected(R.id.txt_g);
                setLayoutSelected(R.id.lay_UseGood);
                break;

            case R.id.lay_TabGood:
                SharedPreferences.Editor editor1 = preferences.edit();
                editor1.putBoolean("feedBack", true);
                editor1.commit();

                sendEmail();
                break;

            case R.id.lay_bad:
            case R.id.lay_bad_Hide:

                lay_instructions.setVisibility(View.GONE);
                ImageArr[0].setBackgroundResource(R.drawable.bad_2);
                ImageArr[1].setBackgroundResource(R.drawable.good);
                ImageArr[2].setBackgroundResource(R.drawable.excellent);
                setTextSelected(R.id.txt_b);
                setLayoutSelected(R.id.lay_UseBad);
                break;


            case R.id.lay_excellent:
            case R.id.lay_excellent_Hide:

                lay_instructions.setVisibility(View.GONE);
                ImageArr[0].setBackgroundResource(R.drawable.bad);
                ImageArr[1].setBackgroundResource(R.drawable.good);
                ImageArr[2].setBackgroundResource(R.drawable.excellent_2);
                setTextSelected(R.id.txt_e);
                setLayoutSelected(R.id.lay_UseExcellent);
                break;

            // Unlike the other two tabs, this one opens the app's store listing with
            // startActivityForResult under OPEN_HELP_ACITIVITY, so onActivityResult can hide the
            // help strip as soon as the user returns.
            case R.id.lay_TabExcelent:
                SharedPreferences.Editor editor2 = preferences.edit();
                editor2.putBoolean("feedBack", true);
                editor2.commit();
                final String DEVELOPER_URL = "https://play.google.com/store/apps/details?id=" + getPackageName();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(DEVELOPER_URL));
                startActivityForResult(intent, OPEN_HELP_ACITIVITY);

                break;
        }
    }

    private void sendEmail() {
        Toast.makeText(this, getResources().getString(R.string.email_error), Toast.LENGTH_SHORT).show();
    }

    /**
     * Colors green1 the TextArr entry whose view id equals txt and colors the others black1; an id
     * that matches none leaves all three black.
     */
    public void setTextSelected(int txt) {
        for (int i = 0; i < TextArr.length; i++) {
            if (TextArr[i].getId() == txt) {
                TextArr[i].setTextColor(ContextCompat.getColor(this, R.color.green1));
            } else {
                TextArr[i].setTextColor(ContextCompat.getColor(this, R.color.black1));
            }
        }
    }

    /**
     * Shows the LayArr panel whose id equals lay and hides the other two, so at most one panel is
     * visible; an id that matches none hides all three.
     */
    public void setLayoutSelected(int lay) {
        for (int i = 0; i < LayArr.length; i++) {
            if (LayArr[i].getId() == lay) {
                LayArr[i].setVisibility(View.VISIBLE);
            } else {
                LayArr[i].setVisibility(View.GONE);
            }
        }
    }

    /**
     * True only when an active network exists and reports connected; getActiveNetworkInfo returns
     * null when there is no active network, which the null check covers.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Builds a two-button dialog: no_thanks just dismisses it, while watch_ad dismisses it, calls
     * loadRewardedVideoAd and then opens a second dialog with the error_dialog header and the
     * check_internet message.
     */
    public void remove_watermork_dialog() {
        final Dialog dialog = new Dialog(this, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar);
        dialog.setContentView(R.layout.remove_watermark_vidadv_dialog);
        ((TextView) dialog.findViewById(R.id.headertext)).setTypeface(ttf);
        ((TextView) dialog.findViewById(R.id.remove_watermark_msg)).setTypeface(ttf);
        Button no_thanks = dialog.findViewById(R.id.no_thanks);
        no_thanks.setTypeface(ttf);
        no_thanks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Button watch_ad = dialog.findViewById(R.id.watch_ad);
        watch_ad.setTypeface(ttf);
        watch_ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                loadRewardedVideoAd();
                final Dialog alertDialog = new Dialog(ShareImageActivity.this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
                alertDialog.setContentView(R.layout.exitalert_dialog);
                alertDialog.setCancelable(true);
                TextView headertext = alertDialog.findViewById(R.id.header_text);
                headertext.setTypeface(ttf);
                TextView msg = alertDialog.findViewById(R.id.msg);
                msg.setTypeface(ttf);
                TextView yes = alertDialog.findViewById(R.id.yes);
                yes.setTypeface(ttf);
                TextView no = alertDialog.findViewById(R.id.no);
                no.setTypeface(ttf);
                Resources res = ShareImageActivity.this.getResources();
                headertext.setText(res.getString(R.string.error_dialog));
                msg.setText(getResources().getString(R.string.check_internet));
                // The exit alert layout is used here with a single button: no is relabeled ok and
                // closes the dialog, and yes is hidden.
                no.setText(res.getString(R.string.ok));
                yes.setVisibility(View.GONE);
                no.setOnClickListener(new View.OnClickListener() {
                    @RequiresApi(api = Build.VERSION_CODES.M)
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });
                alertDialog.show();
            }
        });
        dialog.show();
    }

    private void loadRewardedVideoAd() {

    }

    private void requestNewInterstitial() {

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return under this request code hides the strip, whatever resultCode or data hold.
        if (requestCode == OPEN_HELP_ACITIVITY) {
            lay_helpFeedback.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

}
