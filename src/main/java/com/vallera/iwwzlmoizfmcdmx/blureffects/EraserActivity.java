/*
 * Runs a blur editor on the cropped bitmap left in CropActivity.finalBitmap. importImageFromUri
 * scales the image to the screen area on a background thread, keeps an unfiltered base copy,
 * builds a blurred version and four small blur previews, and hands the result to the UI when its
 * progress dialog closes. setImageBitmap stacks sharp and blurred image views under three drawing
 * overlays inside main_rel: a circle view, a rect view and a freehand DrawingView. The tool
 * buttons choose which overlay takes touches and which numeric mode it runs in, and setSelected
 * gives DrawingView the right sharp or blurred bitmap. GPUImage effect filters replace
 * currentBitmap, and the blur-type buttons replace blurBitmap; both go back through
 * importImageFromUri. Saving captures main_rel as a bitmap, writes it out and opens
 * ShareImageActivity with the stored path.
 */
package com.vallera.iwwzlmoizfmcdmx.blureffects;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.squareup.picasso.u;
import com.vallera.iwwzlmoizfmcdmx.R;
import com.vallera.iwwzlmoizfmcdmx.adapter.RecyclerEffectAdapter;
import com.vallera.iwwzlmoizfmcdmx.main.CropActivity;
import com.vallera.iwwzlmoizfmcdmx.main.MonthlyBilling;
import com.vallera.iwwzlmoizfmcdmx.main.MyBilling;
import com.vallera.iwwzlmoizfmcdmx.main.PhotoBlurConstant;
import com.vallera.iwwzlmoizfmcdmx.main.ShareImageActivity;
import com.vallera.iwwzlmoizfmcdmx.utils.ExifUtils;
import com.vallera.iwwzlmoizfmcdmx.utils.GPUImageFilterTools;
import com.vallera.iwwzlmoizfmcdmx.utils.GPUImageFilterTools.FilterAdjuster;
import com.vallera.iwwzlmoizfmcdmx.utils.GPUImageFilterTools.FilterType;
import com.vallera.iwwzlmoizfmcdmx.utils.ImageUtils;
import com.vallera.iwwzlmoizfmcdmx.utils.MultiTouchListener;
import com.vallera.iwwzlmoizfmcdmx.utils.RadialBlur;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGaussianBlurFilter;
import jp.co.cyberagent.android.gpuimage.GPUImagePixelationFilter;

public class EraserActivity extends AppCompatActivity implements View.OnClickListener{
    RelativeLayout main_rel;
    /**
     * Small copy of the current image, resized to 50dp by 50dp in setImageBitmap. It is static, so
     * it outlives this activity instance and can be read by other classes.
     */
    public static Bitmap bgCircleBit;
    /**
     * 100 by 100 thumbnail of the scaled image. Only the first pass of importImageFromUri creates
     * it, and the four blur preview thumbnails are built from it.
     */
    public static Bitmap bitmapEffect;
    Animation animSlideUp, animSlideDown;
    /**
     * Passed to the circle and rect overlays. setImageBitmap recomputes it as a quarter of the
     * shorter image side before the overlays are set up.
     */
    float focusRadius = 60;
    /**
     * Divisor used by getValueOfFocusRadius. With 4, a 720 px short side gives a focus radius of
     * 180.
     */
    int cornerBlur = 4;
    /**
     * Replaced in onCreate by 50dp converted to pixels, then passed to both shape overlays as
     * their radius.
     */
    int newRadius = 2;
    ImageView watermark;
    private AdView fbAdView;
    /**
     * Guard for the watermark touch handler. It is cleared before the purchase dialog opens and
     * set again by most of that dialog's buttons, so a burst of touch events opens only one
     * dialog.
     */
    boolean touchwatermark = true;
    MonthlyBilling monthlyBilling;
    /**
     * Index equals the position in the effect list. Entry 0 means no filter. Every other entry
     * must match a FilterType constant name, because it is passed to FilterType.valueOf.
     */
    String[] typeEffect = new String[26];
    SeekBar efct_seek;
    Typeface ttf;
    SharedPreferences preferences;
    /**
     * Holds the six drawing-mode buttons, in the order circle, rect, auto, erase, restore, lasso.
     */
    private View[] btnArr = new View[6];
    private ShaderView shaderView;
    private DrawingView drawView;
    private DrawerCircleView drawCircleView;
    private DrawerRectView drawRectView;
    private ImageView dvImage,dvImageblurNormal,dvImageblurNormal1;
    private RelativeLayout imag_blur_gassn, imag_blur_motion, imag_blur_line, imag_blur_pixl;
    Bitmap logo_Btm;
    private RelativeLayout lay_blrType, lay_bottomMain;

    View option_handle;
    private LinearLayout opacity_handle;
    private LinearLayout effect_handle;

    private RelativeLayout offset_seekbar_lay, outside_cut_lay, inside_cut_lay;
    private LinearLayout logo_ll;
    private LinearLayout rel_seek_container;
    private LinearLayout lay_threshold_seek ,lay_offset_seek, lay_lasso_cut;
    private SeekBar threshold_seekbar, offset_seekbar, offset_seekbar1,offset_seekbar2, radius_seekbar;
    ImageView img1, img2, img3, img4;
    private ImageButton btn_Up, btn_option;
    private ImageButton btn_reset;
    private ImageButton undo_btn;
    private ImageButton redo_btn;
    private ImageButton btn_addImage;
    private ImageButton btn_brush;
    private ImageButton btn_zoom;
    private ImageButton save_btn;
    private ImageButton effect_btn;
    private ImageButton opacity_btn;
    /**
     * currentBitmap is the scaled image, possibly with an effect filter applied. orgBitmap is the
     * unfiltered base that every filter is applied to. blurBitmap is the blurred version of
     * currentBitmap shown under or inside the overlays.
     */
    private Bitmap currentBitmap = null, orgBitmap = null, blurBitmap = null;
    /**
     * Preview thumbnails shown on the four blur-type buttons. Each is made from bitmapEffect, so
     * they are cheap to render.
     */
    Bitmap bitGusn, bitMotion, bitLine, bitPixl;
    private static final int SELECT_PICTURE_FROM_GALLERY = 1907;
    private static final int OPEN_CROP_ACTIVITY = 9083;
    /**
     * Written by the background thread in importImageFromUri and read in its dialog's dismiss
     * listener. When it is true, the activity shows the import error and finishes.
     */
    private boolean showDialog = false;
    /**
     * True only in restore mode. setSelected then gives DrawingView the blurred bitmap and hides
     * the blurred image view, which is the reverse of the other freehand modes.
     */
    private boolean blurdraw = false;
    /**
     * Tracks the zoom toggle, so the same button both installs and removes the multi-touch
     * listener on main_rel.
     */
    private boolean zoomEnable = false;
    /**
     * Passed unchanged to CropActivity under the "openActivty" extra when a new picture is picked.
     */
    private int typeIs = -1;
    /**
     * Together with screenHeight, this is the box importImageFromUri resizes the image into.
     * screenHeight is the display height minus 110dp.
     */
    private int screenWidth;
    private int screenHeight;
    private TextView txt_undo,txt_redo,headertext;
    /**
     * Filter currently attached to gpuimage for live seek-bar adjustment. switchFilterTo compares
     * its class to decide whether a new filter has to be installed.
     */
    private GPUImageFilter mFilter;
    /**
     * Shared GPUImage used for effect filters. The blur helpers create their own instances and
     * leave this one alone.
     */
    GPUImage gpuimage = null;
    RecyclerEffectAdapter effectAdapter = null;
    private GPUImageFilterTools.FilterAdjuster mFilterAdjuster;
    RecyclerView effect_recylr;
    /**
     * Strength passed to the filter adjuster, kept in step with efct_seek so the release handler
     * can render the final bitmap with the same value.
     */
    int mainfilterSeek = 0;
    /**
     * Name of the last chosen effect. The effect seek bar's release handler applies it to
     * orgBitmap again, so it must be a valid FilterType name by then.
     */
    String mainfilterType = "";
    /**
     * Selected blur kind: "Motion", "Line", "Pixl" or anything else. Any other value, including ""
     * and "Gaussn", falls through to the default fast blur in importImageFromUri.
     */
    private String typeBlur = "";
    /**
     * Opacity from 0 to 255 taken from the opacity seek bar, and reapplied whenever a tool is
     * chosen.
     */
    int alpha = 255;
    MyBilling myBilling;
    InterstitialAd mInterstitialAd;
    /**
     * Written by the save thread and read by the dismiss listener in saveBitmap; null means
     * nothing was saved.
     */
    String path;

    boolean logo_hide = true;


    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // Full-screen flag set before setContentView so the layout is measured without the status
        // bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_eraser);
        u.a().a(this, "YOUR_FACEBOOK_APP_ID");

        // Banner ad view created in code and placed in the layout's banner container, then loaded
        // straight away.
        fbAdView = new AdView(this, "YOUR_FACEBOOK_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
        // The layout must contain fb_banner as a LinearLayout, or the cast and addView fail.
        LinearLayout adContainer = findViewById(R.id.fb_banner);
        adContainer.addView(fbAdView);
        fbAdView.loadAd();
        // The layout supplies its own header, so the support action bar is hidden. This needs a
        // theme that provides one, or getSupportActionBar returns null.
        getSupportActionBar().hide();
        ttf = ExifUtils.getTypeface(this);
        myBilling = new MyBilling(this);
        monthlyBilling = new MonthlyBilling(this);

        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        animSlideUp = PhotoBlurConstant.getAnimUp(this);
        animSlideDown = PhotoBlurConstant.getAnimDown(this);

        initUI();
        ((TextView) findViewById(R.id.headertext)).setTypeface(ttf);

        ((TextView) findViewById(R.id.txt_offset)).setTypeface(ttf);
        ((TextView) findViewById(R.id.txt_offset1)).setTypeface(ttf);
        ((TextView) findViewById(R.id.txt_offset2)).setTypeface(ttf);
        ((TextView) findViewById(R.id.txt_radius)).setTypeface(ttf);
        ((TextView) findViewById(R.id.txt_threshold)).setTypeface(ttf);
        ((TextView) findViewById(R.id.txt_inside)).setTypeface(ttf);
        ((TextView) findViewById(R.id.txt_outside)).setTypeface(ttf);
        ((TextView) findViewById(R.id.txt_erase)).setTypeface(ttf);
        ((TextView) findViewById(R.id.txt_auto)).setTypeface(ttf);
        ((TextView) findViewById(R.id.txt_lasso)).setTypeface(ttf);
        ((TextView) findViewById(R.id.txt_restore)).setTypeface(ttf);
        ((TextView) findViewById(R.id.txt_circle)).setTypeface(ttf);
        ((TextView) findViewById(R.id.txt_rect)).setTypeface(ttf);

        ((TextView) findViewById(R.id.txtx1)).setTypeface(ttf);
        ((TextView) findViewById(R.id.txtx2)).setTypeface(ttf);
        ((TextView) findViewById(R.id.txtx3)).setTypeface(ttf);
        ((TextView) findViewById(R.id.txtx4)).setTypeface(ttf);

        ((TextView) findViewById(R.id.txt_opacity)).setTypeface(ttf);
        ((TextView) findViewById(R.id.txt_undo)).setTypeface(ttf);
        ((TextView) findViewById(R.id.txt_redo)).setTypeface(ttf);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int displayHeight = displaymetrics.heightPixels;
        screenWidth = displaymetrics.widthPixels;
        // Leaves 110dp for the header and bottom controls. For example, a 1920 px tall display at
        // 3x density gives 1920 - 330 = 1590 px of height for the image.
        screenHeight = displayHeight - ImageUtils.dpToPx(EraserActivity.this, 110);

        // 50dp in pixels, for example 150 px at 3x density, used as the shape overlays' radius.
        newRadius = PhotoBlurConstant.dpToPx(EraserActivity.this, 50);
        // A mutable copy is required, because setImageBitmap recycles CropActivity.finalBitmap
        // after the first import. CropActivity.finalBitmap must not be null when this activity
        // starts.
        currentBitmap = CropActivity.finalBitmap.copy(CropActivity.finalBitmap.getConfig(), true);
        // Posted, so the first import starts only after onCreate has returned and the window
        // exists for the progress dialog. changeImage false makes it build the whole view stack.
        main_rel.post(new Runnable() {
            @Override
            public void run() {
                importImageFromUri("", false);

            }
        });
    }

    private void initUI() {

        offset_seekbar_lay = findViewById(R.id.offset_seekbar_lay);
        imag_blur_gassn = findViewById(R.id.imag_blur_gassn);
        imag_blur_motion = findViewById(R.id.imag_blur_motion);
        imag_blur_line = findViewById(R.id.imag_blur_line);
        imag_blur_pixl = findViewById(R.id.imag_blur_pixl);
        lay_blrType = findViewById(R.id.lay_blrType);
        rel_seek_container = findViewById(R.id.rel_seek_container);
        lay_bottomMain = findViewById(R.id.lay_bottomMain);

        option_handle= findViewById(R.id.option_handle);
        opacity_handle = findViewById(R.id.handle_opacity);
        effect_handle = findViewById(R.id.effect_handle);

        logo_ll = findViewById(R.id.logo_ll);
        headertext = findViewById(R.id.headertext);
        main_rel = findViewById(R.id.main_rel);
        lay_threshold_seek = findViewById(R.id.lay_threshold_seek);
        lay_offset_seek = findViewById(R.id.lay_offset_seek);
        lay_lasso_cut = findViewById(R.id.lay_lasso_cut);
        inside_cut_lay = findViewById(R.id.inside_cut_lay);
        outside_cut_lay = findViewById(R.id.outside_cut_lay);
        btn_Up = findViewById(R.id.btn_Up);
        btn_reset = findViewById(R.id.btn_reset);
        undo_btn = findViewById(R.id.btn_undo);
        redo_btn = findViewById(R.id.btn_redo);
        btn_addImage = findViewById(R.id.btn_addImage);
        save_btn = findViewById(R.id.save_image_btn);
        btn_brush = findViewById(R.id.btn_brush);
        btn_zoom = findViewById(R.id.btn_zoom);
        btn_option = findViewById(R.id.btn_option);
        effect_btn = findViewById(R.id.effect_btn);
        opacity_btn = findViewById(R.id.opacity_btn);
        txt_undo = findViewById(R.id.txt_undo);
        txt_redo = findViewById(R.id.txt_redo);

        btn_zoom.setOnClickListener(this);
        btn_addImage.setOnClickListener(this);
        btn_option.setOnClickListener(this);
        opacity_btn.setOnClickListener(this);
        effect_btn.setOnClickListener(this);

        undo_btn.setOnClickListener(this);
        btn_reset.setOnClickListener(this);
        redo_btn.setOnClickListener(this);
        // Both stay disabled until DrawingView reports something to undo or redo through the
        // listener set in setImageBitmap.
        undo_btn.setEnabled(false);
        redo_btn.setEnabled(false);
        save_btn.setOnClickListener(this);

        inside_cut_lay.setOnClickListener(this);
        outside_cut_lay.setOnClickListener(this);
        imag_blur_gassn.setOnClickListener(this);
        imag_blur_motion.setOnClickListener(this);
        imag_blur_line.setOnClickListener(this);
        imag_blur_pixl.setOnClickListener(this);

        btnArr[0] = findViewById(R.id.circle_btn_lay);
        btnArr[1] = findViewById(R.id.rect_btn_lay);
        btnArr[2] = findViewById(R.id.autoblur_btn_lay);
        btnArr[3] = findViewById(R.id.pointblur_btn_lay);
        btnArr[4] = findViewById(R.id.pointfoucs_btn_lay);
        btnArr[5] = findViewById(R.id.pathblur_btn_lay);

        offset_seekbar = findViewById(R.id.offset_seekbar);
        offset_seekbar1 = findViewById(R.id.offset_seekbar1);
        offset_seekbar2 = findViewById(R.id.offset_seekbar2);
        img1 = findViewById(R.id.img1);
        img2 = findViewById(R.id.img2);
        img3 = findViewById(R.id.img3);
        img4 = findViewById(R.id.img4);

        // Filter names are kept as strings so the adapter can show and highlight them, and so they
        // can be turned into FilterType values on demand.
        typeEffect[0] = "";
        typeEffect[1] = "SEPIA";
        typeEffect[2] = "HUE";
        typeEffect[3] = "PIXELATION";
        typeEffect[4] = "GRAYSCALE";
        typeEffect[5] = "GAMMA";
        typeEffect[6] = "POSTERIZE";
        typeEffect[7] = "EMBOSS";
        typeEffect[8] = "HIGHLIGHT_SHADOW";
        typeEffect[9] = "RGB";
        typeEffect[10] = "MONOCHROME";
        typeEffect[11] = "WHITE_BALANCE";
        typeEffect[12] = "VIGNETTE";
        typeEffect[13] = "TONE_CURVE";
        typeEffect[14] = "LOOKUP_AMATORKA";
        typeEffect[15] = "GAUSSIAN_BLUR";
        typeEffect[16] = "DILATION";
        typeEffect[17] = "KUWAHARA";
        typeEffect[18] = "RGB_DILATION";
        typeEffect[19] = "TOON";
        typeEffect[20] = "EXPOSURE";
        typeEffect[21] = "SWIRL";
        typeEffect[22] = "FALSE_COLOR";
        typeEffect[23] = "COLOR_BALANCE";
        typeEffect[24] = "LEVELS_FILTER_MIN";
        typeEffect[25] = "BULGE_DISTORTION";

        // Touching the image closes the option panel and resets the three tab icons. Returning
        // false lets the touch carry on. Choosing a tool replaces this listener with null.
        main_rel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                lay_blrType.setVisibility(View.GONE);

                btn_option.setBackgroundResource(R.drawable.blur_options);
                effect_btn.setBackgroundResource(R.drawable.filter);
                opacity_btn.setBackgroundResource(R.drawable.opacity);
                return false;
            }
        });

        // One listener serves all three offset bars. Progress is shifted by 150, so progress 225
        // gives an offset of 75 and progress 150 gives 0. setSelected reverses this by writing
        // getOffset() + 150.
        SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
                if (drawView != null) {
                    drawView.setOffset(i - 150);
                    drawView.invalidate();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        };
        offset_seekbar.setOnSeekBarChangeListener(onSeekBarChangeListener);
        offset_seekbar1.setOnSeekBarChangeListener(onSeekBarChangeListener);
        offset_seekbar2.setOnSeekBarChangeListener(onSeekBarChangeListener);
        radius_seekbar = findViewById(R.id.radius_seekbar);
        radius_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
                if (drawView != null) {
                    // The + 2 keeps the brush radius at 2 or more. The initial progress of 18 set
                    // in setImageBitmap gives a radius of 20.
                    drawView.setRadius(i + 2);
                    drawView.invalidate();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        threshold_seekbar = findViewById(R.id.threshold_seekbar);
        threshold_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {

            }

            // The threshold reaches DrawingView only when the finger lifts, because
            // updateThreshHold is called once here. Progress 50 gives a threshold of 60, but
            // setProgress called from code never triggers this handler.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (drawView != null) {
                    drawView.setThreshold(seekBar.getProgress() + 10);
                    drawView.updateThreshHold();
                }
            }
        });
        // Created before the effect list is wired up, because every item click renders through it.
        gpuimage = new GPUImage(this);

        effect_recylr = findViewById(R.id.effect_recylr);
        LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        effect_recylr.setLayoutManager(llm);
        effect_recylr.setHasFixedSize(true);
        effect_recylr.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // Position 0 removes the filter by pointing currentBitmap back at orgBitmap. That
                // is the same object, not a copy. mFilter is cleared so the next filter is set up
                // again, even the one removed here.
                if (position == 0) {
                    mFilter = null;
                    efct_seek.setVisibility(View.GONE);
                    effectAdapter.setSelected("");
                    currentBitmap = orgBitmap;

                } else {
                    if (position == 2) {
                        mainfilterSeek = 25;
                    } else if (position == 3) {
                        mainfilterSeek = 0;
                    } else {
                        mainfilterSeek = 50;
                    }
                    mainfilterType = typeEffect[position];
                    effectAdapter.setSelected(typeEffect[position]);
                    // The filtered bitmap is always rendered from orgBitmap, so filters replace
                    // each other rather than stacking. switchFilterTo then installs a live filter
                    // for the seek bar, only if its class differs from the current one.
                    currentBitmap = getAppliedFilterBitmap(typeEffect[position], mainfilterSeek, orgBitmap, gpuimage);
                    switchFilterTo(GPUImageFilterTools.createFilterForType(EraserActivity.this, FilterType.valueOf(typeEffect[position])), mainfilterSeek);
                }
                // The blur is rebuilt from the new currentBitmap. changeImage true updates the
                // existing overlays instead of rebuilding the view stack, so drawn strokes are
                // kept.
                importImageFromUri(typeBlur, true);
            }
        }));
        effectAdapter = new RecyclerEffectAdapter(this, typeEffect, "eraser");
        effect_recylr.setAdapter(effectAdapter);
        efct_seek = findViewById(R.id.efct_seek);
        efct_seek.setProgress(50);
        efct_seek.setMax(100);
        efct_seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // While dragging, only the live filter object is adjusted. The bitmap is rendered
                // again only on release, from orgBitmap at the final strength.
                mainfilterSeek = progress;
                if (mFilterAdjuster != null) {
                    mFilterAdjuster.adjust(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Skipped until an image has been imported. The new currentBitmap is then blurred
                // again through importImageFromUri.
                if (gpuimage != null && currentBitmap != null) {
                    currentBitmap = getAppliedFilterBitmap(mainfilterType, mainfilterSeek, orgBitmap, gpuimage);
                    importImageFromUri(typeBlur, true);
                }
            }
        });


        SeekBar opacity_seekbar = findViewById(R.id.opacity_seekbar);
        // The range matches the 0 to 255 alpha that ImageView.setImageAlpha and
        // DrawingView.setAlpha take here.
        opacity_seekbar.setMax(255);
        opacity_seekbar.setProgress(255);
        opacity_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                alpha = progress;
                // In modes 1, 2 and 3 (erase, auto and lasso), the blurred image view sits behind
                // DrawingView and is the one faded. In any other mode, such as restore (4),
                // DrawingView holds the blurred bitmap itself and gets the alpha instead.
                int mode = drawView.getMode();
                if (drawView.getVisibility() == drawView.VISIBLE) {
                    if (mode == 1 || mode == 2 || mode == 3) {
                        dvImage.setImageAlpha(alpha);
                    } else {
                        drawView.setAlpha(alpha);
                    }
                }
                // Both shape overlays draw over the blurred image view, so its alpha is the one
                // adjusted for them.
                if (drawCircleView.getVisibility() == drawCircleView.VISIBLE
                        || drawRectView.getVisibility() == drawRectView.VISIBLE) {
                    dvImage.setImageAlpha(alpha);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

    }

    private void switchFilterTo(final GPUImageFilter filter, int progess) {
        // A new filter is installed only when there is none, or when the class differs. Choosing
        // SEPIA twice keeps the first filter and its adjuster, and leaves the seek bar where it
        // was.
        if (mFilter == null || (filter != null && !mFilter.getClass().equals(filter.getClass()))) {
            mFilter = filter;
            gpuimage.setFilter(mFilter);
            mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(mFilter);
            // The seek bar shows only when the filter has an adjustable parameter. Its progress
            // and the filter strength are then set to the same value.
            efct_seek.setVisibility(mFilterAdjuster.canAdjust() ? View.VISIBLE : View.GONE);
            efct_seek.setProgress(progess);
            mFilterAdjuster.adjust(progess);
            gpuimage.requestRender();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Circle tool: the sharp image goes under the blurred image view and the circle
            // overlay takes touches. Removing main_rel's touch listener ends zoom panning. flag
            // false leaves DrawingView's bitmaps alone.
            case R.id.circle_btn_lay:
                lay_bottomMain.setVisibility(View.GONE);
                drawView.setVisibility(View.GONE);
                drawCircleView.setVisibility(View.VISIBLE);
                drawRectView.setVisibility(View.GONE);
                dvImage.setVisibility(View.VISIBLE);
                dvImageblurNormal.setImageBitmap(currentBitmap);
                dvImageblurNormal.setVisibility(View.VISIBLE);

                dvImage.setImageAlpha(alpha);
                setSelected(R.id.circle_btn_lay, false, true);
                drawCircleView.enableTouchClear(true);
                main_rel.setOnTouchListener(null);
                drawCircleView.setMODE(2);
                drawCircleView.invalidate();
                if (lay_blrType.getVisibility() == View.VISIBLE) {
                    lay_blrType.setVisibility(View.GONE);
                    btn_option.setBackgroundResource(R.drawable.blur_options);
                    effect_btn.setBackgroundResource(R.drawable.filter);
                    opacity_btn.setBackgroundResource(R.drawable.opacity);
                }
                break;
            // Same as the circle tool, but with the rectangle overlay visible instead.
            case R.id.rect_btn_lay:
                lay_bottomMain.setVisibility(View.GONE);
                drawView.setVisibility(View.GONE);
                drawCircleView.setVisibility(View.GONE);
                drawRectView.setVisibility(View.VISIBLE);
                dvImage.setVisibility(View.VISIBLE);
                dvImageblurNormal.setImageBitmap(currentBitmap);
                dvImageblurNormal.setVisibility(View.VISIBLE);

                dvImage.setImageAlpha(alpha);
                setSelected(R.id.rect_btn_lay, false, true);
                drawRectView.enableTouchClear(true);
                main_rel.setOnTouchListener(null);
                drawRectView.setMODE(2);
                drawRectView.invalidate();
                if (lay_blrType.getVisibility() == View.VISIBLE) {

                    lay_blrType.setVisibility(View.GONE);
                    btn_option.setBackgroundResource(R.drawable.blur_options);
                    effect_btn.setBackgroundResource(R.drawable.filter);
                    opacity_btn.setBackgroundResource(R.drawable.opacity);

                }
                break;
            // Auto tool: DrawingView in mode 2 over the blurred image view, with the bottom bar
            // and the threshold seek bar shown. The undo and redo counts are reset to "0" on
            // screen.
            case R.id.autoblur_btn_lay:
                blurdraw = false;
                lay_bottomMain.setVisibility(View.VISIBLE);
                setSelected(R.id.autoblur_btn_lay, true, true);
                dvImage.setImageAlpha(alpha);
                drawView.setAlpha(255);
                drawView.setVisibility(View.VISIBLE);
                drawCircleView.setVisibility(View.GONE);
                drawRectView.setVisibility(View.GONE);
                drawView.enableTouchClear(true);
                main_rel.setOnTouchListener(null);
                txt_undo.setText("0");
                txt_redo.setText("0");

                drawView.setMODE(2);
                drawView.invalidate();
                if (lay_blrType.getVisibility() == View.VISIBLE) {
                    lay_blrType.setVisibility(View.GONE);
                    btn_option.setBackgroundResource(R.drawable.blur_options);
                    effect_btn.setBackgroundResource(R.drawable.filter);
                    opacity_btn.setBackgroundResource(R.drawable.opacity);
                }
                break;
            // Erase tool: DrawingView in mode 1, with the offset seek bar shown by setSelected.
            case R.id.pointblur_btn_lay:
                blurdraw = false;
                lay_bottomMain.setVisibility(View.VISIBLE);
                setSelected(R.id.pointblur_btn_lay, true, true);
                dvImage.setImageAlpha(alpha);
                drawView.setAlpha(255);
                drawView.setVisibility(View.VISIBLE);
                drawCircleView.setVisibility(View.GONE);
                drawRectView.setVisibility(View.GONE);
                drawView.enableTouchClear(true);
                main_rel.setOnTouchListener(null);
                txt_undo.setText("0");
                txt_redo.setText("0");

                drawView.setMODE(1);
                drawView.invalidate();
                if (lay_blrType.getVisibility() == View.VISIBLE) {
                    lay_blrType.setVisibility(View.GONE);
                    btn_option.setBackgroundResource(R.drawable.blur_options);
                    effect_btn.setBackgroundResource(R.drawable.filter);
                    opacity_btn.setBackgroundResource(R.drawable.opacity);
                }
                break;
            // Restore tool: blurdraw is set first, because setSelected reads it to give
            // DrawingView the blurred bitmap and to hide the blurred image view. Opacity therefore
            // goes on DrawingView, and the image view is kept opaque.
            case R.id.pointfoucs_btn_lay:
                blurdraw = true;
                lay_bottomMain.setVisibility(View.VISIBLE);
                setSelected(R.id.pointfoucs_btn_lay, true, true);
                drawView.setAlpha(alpha);
                dvImage.setImageAlpha(255);
                drawView.setVisibility(View.VISIBLE);
                drawCircleView.setVisibility(View.GONE);
                drawRectView.setVisibility(View.GONE);
                drawView.enableTouchClear(true);
                main_rel.setOnTouchListener(null);

                drawView.setMODE(4);
                txt_undo.setText("0");
                txt_redo.setText("0");
                drawView.invalidate();
                if (lay_blrType.getVisibility() == View.VISIBLE) {
                    lay_blrType.setVisibility(View.GONE);
                    btn_option.setBackgroundResource(R.drawable.blur_options);
                    effect_btn.setBackgroundResource(R.drawable.filter);
                    opacity_btn.setBackgroundResource(R.drawable.opacity);
                }
                break;
            // Lasso tool: DrawingView in mode 3, with the offset layout and the inside or outside
            // cut choices visible.
            case R.id.pathblur_btn_lay:
                blurdraw = false;
                lay_bottomMain.setVisibility(View.VISIBLE);
                setSelected(R.id.pathblur_btn_lay, true, true);
                dvImage.setImageAlpha(alpha);
                drawView.setAlpha(255);
                offset_seekbar_lay.setVisibility(View.VISIBLE);
                drawView.setVisibility(View.VISIBLE);
                drawCircleView.setVisibility(View.GONE);
                drawRectView.setVisibility(View.GONE);
                drawView.enableTouchClear(true);
                main_rel.setOnTouchListener(null);
                txt_undo.setText("0");
                txt_redo.setText("0");
                drawView.setMODE(3);
                drawView.invalidate();
                if (lay_blrType.getVisibility() == View.VISIBLE) {
                    lay_blrType.setVisibility(View.GONE);
                    btn_option.setBackgroundResource(R.drawable.blur_options);
                    effect_btn.setBackgroundResource(R.drawable.filter);
                    opacity_btn.setBackgroundResource(R.drawable.opacity);
                }
                break;
            case R.id.btn_zoom:
                // The toggle works by installing the listener and then removing it again if zoom
                // was already on. The visible overlay is put into mode 0 with touch clearing off,
                // so pinches move the view instead of drawing.
                final MultiTouchListener listener = new MultiTouchListener().enableZoom(true);
                main_rel.setOnTouchListener(listener);
                if (zoomEnable) {
                    main_rel.setOnTouchListener(null);
                    zoomEnable = false;
                    btn_zoom.setBackgroundResource(R.drawable.zoom);
                } else {
                    zoomEnable = true;
                    btn_zoom.setBackgroundResource(R.drawable.zoom1);
                }
                if (drawView.getVisibility() == drawView.VISIBLE) {
                    drawView.setMODE(0);
                    drawView.enableTouchClear(false);
                    setSelected(R.id.btn_zoom, true, true);
                    drawView.invalidate();
                }
                if (drawCircleView.getVisibility() == drawCircleView.VISIBLE) {
                    drawCircleView.setMODE(0);
                    drawCircleView.enableTouchClear(false);
                    drawCircleView.invalidate();
                }
                if (drawRectView.getVisibility() == drawRectView.VISIBLE) {
                    drawRectView.setMODE(0);
                    drawRectView.enableTouchClear(false);
                    drawRectView.invalidate();
                }
                // All tool buttons look unselected while zoomed, so the user must pick a tool
                // again to draw.
                for (int i = 0; i < btnArr.length; i++) {
                    btnArr[i].setBackgroundResource(R.drawable.crop_buttons);
                }
                if (lay_blrType.getVisibility() == View.VISIBLE) {
                    lay_blrType.setVisibility(View.GONE);
                    btn_option.setBackgroundResource(R.drawable.blur_options);
                    effect_btn.setBackgroundResource(R.drawable.filter);
                    opacity_btn.setBackgroundResource(R.drawable.opacity);
                }
                break;
            case R.id.btn_reset:

                // Undoes any pan or zoom on main_rel and turns zoom off. Overlays are left in mode
                // 0, as after a zoom, until a tool is chosen.
                main_rel.setScaleX(1f);
                main_rel.setScaleY(1f);
                main_rel.setTranslationX(0);
                main_rel.setTranslationY(0);
                main_rel.setOnTouchListener(null);
                zoomEnable = false;
                btn_zoom.setBackgroundResource(R.drawable.zoom);
                if (drawView.getVisibility() == drawView.VISIBLE) {
                    drawView.setMODE(0);
                    drawView.enableTouchClear(false);
                    setSelected(R.id.btn_zoom, true, true);
                    drawView.invalidate();
                }
                if (drawCircleView.getVisibility() == drawCircleView.VISIBLE) {
                    drawCircleView.setMODE(0);
                    drawCircleView.enableTouchClear(false);
                    drawCircleView.invalidate();
                }
                if (drawRectView.getVisibility() == drawRectView.VISIBLE) {
                    drawRectView.setMODE(0);
                    drawRectView.enableTouchClear(false);
                    drawRectView.invalidate();
                }
                for (int i = 0; i < btnArr.length; i++) {
                    btnArr[i].setBackgroundResource(R.drawable.crop_buttons);
                }
                if (lay_blrType.getVisibility() == View.VISIBLE) {
                    lay_blrType.setVisibility(View.GONE);
                    btn_option.setBackgroundResource(R.drawable.blur_options);
                    effect_btn.setBackgroundResource(R.drawable.filter);
                    opacity_btn.setBackgroundResource(R.drawable.opacity);
                }

                break;
            case R.id.btn_undo:
                // The dialog cannot be cancelled and stays up for at least 500 ms. undoChange is
                // posted back to the UI thread because it changes the view, while the wait runs on
                // the background thread.
                final ProgressDialog ringProgressDialog1 = new ProgressDialog(this,R.style.MyAlertDialogStyle);
                ringProgressDialog1.setMessage(ImageUtils.getSpannableString(EraserActivity.this, ttf, R.string.plzwait));
                ringProgressDialog1.setCancelable(false);
                ringProgressDialog1.show();
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    drawView.undoChange();
                                }
                            });
                            Thread.sleep(500);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        ringProgressDialog1.dismiss();
                    }
                }).start();
                break;
            case R.id.btn_redo:
                // Same as undo, but for redoChange.
                final ProgressDialog ringProgressDialog = new ProgressDialog(EraserActivity.this,R.style.MyAlertDialogStyle);
                ringProgressDialog.setMessage(ImageUtils.getSpannableString(EraserActivity.this, ttf, R.string.plzwait));
                ringProgressDialog.setCancelable(false);
                ringProgressDialog.show();
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    drawView.redoChange();
                                }
                            });
                            Thread.sleep(500);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        ringProgressDialog.dismiss();
                    }
                }).start();
                break;
            case R.id.save_image_btn:

                try {
                    // The brush and shape outlines are hidden first, so only the image layers
                    // appear in the captured bitmap.
                    if (drawView.getVisibility() == drawView.VISIBLE) {
                        drawView.setHidePaint(true);
                        drawView.invalidate();
                    }
                    if (drawCircleView.getVisibility() == drawCircleView.VISIBLE) {
                        drawCircleView.setHidePaint();
                        drawCircleView.invalidate();
                    }
                    if (drawRectView.getVisibility() == drawRectView.VISIBLE) {
                        drawRectView.setHidePaint();
                        drawRectView.invalidate();
                    }
                    saveImage();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;

            // The three tabs share the panel lay_blrType. Each tab shows only its own content, and
            // its icon switches to the highlighted variant ending in 1.
            case R.id.btn_option:
                effect_btn.setBackgroundResource(R.drawable.filter);
                opacity_btn.setBackgroundResource(R.drawable.opacity);
                btn_option.setBackgroundResource(R.drawable.blur_options1);
                lay_blrType.setVisibility(View.VISIBLE);

                opacity_handle.setVisibility(View.GONE);
                effect_handle.setVisibility(View.GONE);
                if (option_handle.getVisibility()==View.GONE) {
                    option_handle.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.effect_btn:
                btn_option.setBackgroundResource(R.drawable.blur_options);
                opacity_btn.setBackgroundResource(R.drawable.opacity);
                effect_btn.setBackgroundResource(R.drawable.filter1);
                lay_blrType.setVisibility(View.VISIBLE);

                opacity_handle.setVisibility(View.GONE);
                option_handle.setVisibility(View.GONE);

                if (effect_handle.getVisibility()==View.GONE) {
                    effect_handle.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.opacity_btn:
                btn_option.setBackgroundResource(R.drawable.blur_options);
                effect_btn.setBackgroundResource(R.drawable.filter);
                opacity_btn.setBackgroundResource(R.drawable.opacity1);
                lay_blrType.setVisibility(View.VISIBLE);

                option_handle.setVisibility(View.GONE);
                effect_handle.setVisibility(View.GONE);

                if ( opacity_handle.getVisibility() == View.GONE) {
                    opacity_handle.setVisibility(View.VISIBLE);
                }
                break;

            // Inside or outside is passed to DrawingView for the lasso cut. The offset bar is
            // shown again, since the action-completed callback hides it after mode 5.
            case R.id.inside_cut_lay:
                offset_seekbar_lay.setVisibility(View.VISIBLE);
                drawView.enableInsideCut(true);
                inside_cut_lay.clearAnimation();
                outside_cut_lay.clearAnimation();
                break;
            case R.id.outside_cut_lay:
                offset_seekbar_lay.setVisibility(View.VISIBLE);
                drawView.enableInsideCut(false);
                inside_cut_lay.clearAnimation();
                outside_cut_lay.clearAnimation();
                break;
            // Picking a gallery image goes on through onActivityResult and CropActivity before the
            // editor reloads.
            case R.id.btn_addImage:
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_PICK);
                startActivityForResult(Intent.createChooser(intent, getResources().getString(R.string.txt_select)), SELECT_PICTURE_FROM_GALLERY);
                break;

            // "Gaussn" matches no branch in importImageFromUri, so it takes the default fast blur,
            // the same as "".
            case R.id.imag_blur_gassn:
                typeBlur = "Gaussn";
                importImageFromUri(typeBlur, true);
                break;
            case R.id.imag_blur_line:
                typeBlur = "Line";
                importImageFromUri(typeBlur, true);
                break;
            case R.id.imag_blur_motion:
                typeBlur = "Motion";
                importImageFromUri(typeBlur, true);
                break;
            case R.id.imag_blur_pixl:
                typeBlur = "Pixl";
                importImageFromUri(typeBlur, true);
                break;
            case R.id.btn_back:
                onBackPressed();
                break;

            // Toggles the seek-bar container and plays the slide animation on the bottom bar.
            case R.id.btn_Up:
                if (rel_seek_container.getVisibility() == View.VISIBLE) {

                    hideSeekBarContainer();
                } else {

                    showSeekBarContainer();
                }
                break;
            // Switches DrawingView between a rectangular and a round brush. The icon shows the
            // shape the next tap will switch to.
            case R.id.btn_brush:
                if (drawView != null) {
                    if (drawView.isRectBrushEnable()) {
                        drawView.enableRectBrush(false);
                        drawView.invalidate();
                        btn_brush.setBackgroundResource(R.drawable.ic_square);
                    } else {
                        drawView.enableRectBrush(true);
                        btn_brush.setBackgroundResource(R.drawable.ic_circle);
                        drawView.invalidate();
                    }
                }
                break;
        }
    }

    private void hideSeekBarContainer() {
        // The container is hidden at once while the bottom bar plays its slide-down animation.
        btn_Up.setBackgroundResource(R.drawable.textlib_incup);
        lay_bottomMain.startAnimation(animSlideDown);
        rel_seek_container.setVisibility(View.GONE);
    }

    private void showSeekBarContainer() {
        btn_Up.setBackgroundResource(R.drawable.textlib_decdwn);
        rel_seek_container.setVisibility(View.VISIBLE);
        lay_bottomMain.startAnimation(animSlideUp);
    }

    private void importImageFromUri(final String type, final boolean changeImage) {
        // Reset before each run, because the error check in the dismiss listener reads this shared
        // flag.
        showDialog = false;
        final ProgressDialog ringProgressDialog = new ProgressDialog(this,R.style.MyAlertDialogStyle);
        ringProgressDialog.setMessage(ImageUtils.getSpannableString(EraserActivity.this, ttf, R.string.plzwait));
        ringProgressDialog.setCancelable(false);
        ringProgressDialog.show();
        new Thread(new Runnable() {
            public void run() {
                try {
                    // A null image counts as an import error, and the activity closes with a
                    // message.
                    if (currentBitmap == null) {
                        showDialog = true;
                    } else {
                        // orgBitmap is null only on first load and after a new crop. Only then is
                        // the image scaled to the screen box, the unfiltered base copied, and the
                        // thumbnail and four previews built.
                        if (orgBitmap == null) {
                            currentBitmap = ImageUtils.resizeBitmap(currentBitmap, screenWidth, screenHeight);
                            orgBitmap = currentBitmap.copy(currentBitmap.getConfig(), true);
                            bitmapEffect = Bitmap.createScaledBitmap(currentBitmap, 100, 100, false);
                            bitLine = gaussinBlur("small");
                            bitGusn = ExifUtils.fastblur1(bitmapEffect, 1.0f, 60);
                            // The radial blur is centred on the thumbnail, at (50, 50) for the 100
                            // by 100 size.
                            bitMotion = RadialBlur.doRadialBlur(bitmapEffect, bitmapEffect.getWidth() / 2, bitmapEffect.getHeight() / 2, 0.02f);
                            bitPixl = pxlrBlur("small");
                        }
                        // Only blurBitmap changes on later calls. It is always derived from the
                        // current, possibly filtered, image.
                        if (type.equals("Motion")) {
                            blurBitmap = RadialBlur.doRadialBlur(currentBitmap, currentBitmap.getWidth() / 2, currentBitmap.getHeight() / 2, 0.02f);
                        } else if (type.equals("Line")) {
                            blurBitmap = gaussinBlur("");
                        } else if (type.equals("Pixl")) {
                            blurBitmap = pxlrBlur("");
                        } else {
                            blurBitmap = ExifUtils.fastblur1(currentBitmap, 1.0f, 60);
                        }
                    }
                    // Keeps the progress dialog up for at least one second after the work is done.
                    Thread.sleep(1000);
                } catch (OutOfMemoryError | Exception e) {
                    e.printStackTrace();
                    showDialog = true;
                }
                // The dialog is closed from the worker thread. The follow-up work is done in the
                // dismiss listener.
                ringProgressDialog.dismiss();
            }
        }).start();
        // Chooses what happens after loading: an error closes the activity, an update refreshes
        // the existing overlays, and a first load builds the whole view stack.
        ringProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (showDialog) {
                    Toast.makeText(EraserActivity.this, getResources().getString(R.string.import_error), Toast.LENGTH_SHORT).show();
                    finish();
                } else if (changeImage) {
                    setChangeBitmap();
                } else {
                    setImageBitmap();
                }
            }
        });
    }

    private void setChangeBitmap() {
        if (drawView.getVisibility() == drawView.VISIBLE) {
            // id 0 skips the button highlighting and every header branch, so only the flag branch
            // runs and gives DrawingView the new bitmaps.
            setSelected(0, true, false);
            drawView.invalidate();
        }
        if (drawCircleView.getVisibility() == drawCircleView.VISIBLE) {
            drawCircleView.setMODE(2);
            drawCircleView.invalidate();
            dvImage.setImageBitmap(blurBitmap);
            dvImageblurNormal.setImageBitmap(currentBitmap);
        }
        if (drawRectView.getVisibility() == drawRectView.VISIBLE) {
            drawRectView.setMODE(2);
            drawRectView.invalidate();
            dvImage.setImageBitmap(blurBitmap);
            dvImageblurNormal.setImageBitmap(currentBitmap);
        }
        // Both shape overlays get the new blurBitmap even when hidden, so switching to either tool
        // later shows the current blur.
        drawCircleView.setValuesOnCanvas(EraserActivity.this, newRadius, blurBitmap, dvImage, focusRadius, screenWidth);
        drawRectView.setValuesOnCanvas(EraserActivity.this, newRadius, blurBitmap, dvImage, focusRadius, screenWidth, lay_blrType);
        drawCircleView.invalidate();
        drawRectView.invalidate();
    }

    private void setImageBitmap() {
        // Computed from the scaled currentBitmap. For a 1080 by 720 image it is 720 / 4 = 180.
        focusRadius = getValueOfFocusRadius();
        // The four blur-type buttons show their previews of the thumbnail: Gaussian, motion, line
        // and pixel.
        img1.setImageBitmap(bitGusn);
        img2.setImageBitmap(bitMotion);
        img3.setImageBitmap(bitLine);
        img4.setImageBitmap(bitPixl);
        bgCircleBit = ImageUtils.resizeBitmap(currentBitmap, ImageUtils.dpToPx(EraserActivity.this, 50), ImageUtils.dpToPx(EraserActivity.this, 50));

        // New overlay and image views are made on each full load. The old ones leave the hierarchy
        // through removeAllViews below.
        drawView = new DrawingView(EraserActivity.this);
        drawCircleView = new DrawerCircleView(EraserActivity.this);
        drawRectView = new DrawerRectView(EraserActivity.this);

        dvImage = new ImageView(EraserActivity.this);
        dvImageblurNormal = new ImageView(EraserActivity.this);
        dvImageblurNormal1 = new ImageView(EraserActivity.this);
        watermark = new ImageView(EraserActivity.this);

        final RelativeLayout main_layout_rel = findViewById(R.id.main_rel_parent);
        // Touching anywhere in the parent also closes the option panel. Returning false lets the
        // event continue.
        main_layout_rel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                lay_blrType.setVisibility(View.GONE);

                btn_option.setBackgroundResource(R.drawable.blur_options);
                effect_btn.setBackgroundResource(R.drawable.filter);
                opacity_btn.setBackgroundResource(R.drawable.opacity);
                return false;
            }
        });
        // The parent's layout params are kept so they can be set back after the shader view is
        // swapped, which requests a new layout.
        RelativeLayout.LayoutParams layoutParams=(RelativeLayout.LayoutParams)main_layout_rel.getLayoutParams();
        // A new ShaderView is added to the parent on every call, in place of the previous one.
        main_layout_rel.removeView(shaderView);
        shaderView = new ShaderView(EraserActivity.this);
        RelativeLayout.LayoutParams layoutParams1=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
        shaderView.setLayoutParams(layoutParams1);
        main_layout_rel.addView(shaderView);
        drawView.setShaderView(shaderView);
        // main_rel is emptied now and filled again in the posted runnable, after its size has been
        // set.
        main_rel.removeAllViews();
        main_rel.post(new Runnable() {
            @Override
            public void run() {

                // main_rel is sized to the bitmap exactly, so overlay coordinates and the saved
                // capture match image pixels.
                main_rel.getLayoutParams().width = currentBitmap.getWidth();
                main_rel.getLayoutParams().height = currentBitmap.getHeight();

                main_rel.requestLayout();
                main_rel.postInvalidate();

                drawView.setImageBitmap(currentBitmap);
                dvImage.setImageBitmap(blurBitmap);
                dvImageblurNormal.setImageBitmap(currentBitmap);
                dvImageblurNormal1.setImageBitmap(currentBitmap);
                drawCircleView.setValuesOnCanvas(EraserActivity.this, newRadius, blurBitmap, dvImage, focusRadius, screenWidth);
                drawRectView.setValuesOnCanvas(EraserActivity.this, newRadius, blurBitmap, dvImage, focusRadius, screenWidth, lay_blrType);


                dvImage.setVisibility(View.VISIBLE);
                dvImageblurNormal.setVisibility(View.VISIBLE);
                dvImageblurNormal1.setVisibility(View.VISIBLE);

                drawView.setVisibility(View.GONE);
                drawCircleView.setVisibility(View.VISIBLE);
                drawRectView.setVisibility(View.GONE);

                drawCircleView.setMODE(2);
                drawCircleView.enableTouchClear(true);
                main_rel.setOnTouchListener(null);
                drawCircleView.invalidate();
                // Default tool settings: offset 225 - 150 = 75, radius 18 + 2 = 20, and threshold
                // progress 50. The threshold handler runs only on touch release, so this value
                // does not reach DrawingView.
                offset_seekbar.setProgress(225);
                radius_seekbar.setProgress(18);
                threshold_seekbar.setProgress(50);

                // Any pan or zoom from a previous image is cleared.
                main_rel.setScaleX(1f);
                main_rel.setScaleY(1f);
                main_rel.setTranslationX(0);
                main_rel.setTranslationY(0);
                zoomEnable = false;
                btn_zoom.setBackgroundResource(R.drawable.zoom);

                // Order of adding is drawing order, bottom to top: the sharp copies, the blurred
                // image, the circle, rect and freehand overlays, then the watermark last, on top.
                main_rel.addView(dvImageblurNormal1);
                main_rel.addView(dvImageblurNormal);
                main_rel.addView(dvImage);
                main_rel.addView(drawCircleView);
                main_rel.addView(drawRectView);
                main_rel.addView(drawView);

                // The watermark sits on top, where WatermarkPlacer puts it once main_rel has its
                // new size; touching it opens showIAPOptions.
                logo_Btm = BitmapFactory.decodeResource(getResources(), R.drawable.logo);
                main_rel.addView(watermark);
                WatermarkListener owner = new WatermarkListener(EraserActivity.this);
                watermark.setOnTouchListener(new WatermarkTouchListener(owner));
                main_rel.post(new WatermarkPlacer(owner));
            }
        });
        // The circle tool starts selected, which matches the circle overlay being the visible one.
        setSelected(R.id.circle_btn_lay, false, true);

        main_layout_rel.setLayoutParams(layoutParams);

        // The bottom bar is for the freehand tools only, so it starts hidden while the circle tool
        // is active.
        lay_bottomMain.setVisibility(View.GONE);
        // DrawingView reports whether undo or redo is possible and its count. Both go to
        // setBGDrawable, which enables the button and shows the count.
        drawView.setUndoRedoListener(new DrawingView.UndoRedoListener() {
            @Override
            public void enableUndo(boolean flag, int undo) {
                if (flag) {

                    setBGDrawable(txt_undo, undo, undo_btn, R.drawable.ic_undo, flag);
                } else {
                    setBGDrawable(txt_undo, undo, undo_btn, R.drawable.ic_undo, flag);
                }
            }

            @Override
            public void enableRedo(boolean flag, int redo) {
                if (flag) {
                    setBGDrawable(txt_redo, redo, redo_btn, R.drawable.ic_redo, flag);
                } else {
                    setBGDrawable(txt_redo, redo, redo_btn, R.drawable.ic_redo, flag);
                }
            }
        });

        // The working copy was made earlier, so the shared cropped bitmap is freed here. Later
        // imports take their copy in onActivityResult before this runs again.
        if (CropActivity.finalBitmap != null) {
            CropActivity.finalBitmap.recycle();
            CropActivity.finalBitmap = null;

            System.runFinalization();
            Runtime.getRuntime().gc();
            System.gc();
        }
        // Callbacks are moved to the UI thread, so they are handled correctly whichever thread
        // DrawingView calls them from.
        drawView.setActionListener(new DrawingView.ActionListener() {
            @Override
            public void onActionCompleted(final int mode) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // After an action that completes in mode 5, the offset layout is hidden
                        // until inside or outside cut is chosen again.
                        if (mode == 5) {
                            offset_seekbar_lay.setVisibility(View.GONE);
                        }
                    }
                });
            }

            @Override
            public void onAction(final int action) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (lay_blrType.getVisibility() == View.VISIBLE) {
                            lay_blrType.setVisibility(View.GONE);

                            btn_option.setBackgroundResource(R.drawable.blur_options);
                            effect_btn.setBackgroundResource(R.drawable.filter);
                            opacity_btn.setBackgroundResource(R.drawable.opacity);
                        }
                        // Action 0 hides the bottom bar and action 1 shows it; other values only
                        // close the option panel.
                        if (action == 0) {
                            lay_bottomMain.setVisibility(View.GONE);
                        }
                        if (action == 1) {
                            lay_bottomMain.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        });

        // Starting a touch on either shape overlay closes the option panel and resets its tab
        // icons.
        drawCircleView.setActionListener(new DrawerCircleView.ActionListener() {
            @Override
            public void onActionDown(int type) {

                lay_blrType.setVisibility(View.GONE);

                btn_option.setBackgroundResource(R.drawable.blur_options);
                effect_btn.setBackgroundResource(R.drawable.filter);
                opacity_btn.setBackgroundResource(R.drawable.opacity);

            }
        });

        drawRectView.setActionListener(new DrawerRectView.ActionListener() {
            @Override
            public void onActionDown(int type) {
                lay_blrType.setVisibility(View.GONE);

                btn_option.setBackgroundResource(R.drawable.blur_options);
                effect_btn.setBackgroundResource(R.drawable.filter);
                opacity_btn.setBackgroundResource(R.drawable.opacity);

            }
        });

    }


    /**
     * Can be called from any thread, because the update is posted to the UI thread. count is the
     * undo or redo count shown as text.
     */
    public void setBGDrawable(final TextView text, final int count, final ImageView button, final int drawableId, final boolean flag) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                button.setBackgroundResource(drawableId);
                button.setEnabled(flag);
                text.setText(String.valueOf(count));
            }
        });
    }

    public void setSelected(int id, boolean flag, boolean isSelected) {
        // Button highlighting needs a real id. Calls with 0 only refresh the bitmaps and the
        // scale.
        if (id != 0) {
            for (int i = 0; i < btnArr.length; i++) {
                if (btnArr[i].getId() == id) {
                    btnArr[i].setBackgroundResource(R.drawable.crop_buttons1);
                } else {
                    btnArr[i].setBackgroundResource(R.drawable.crop_buttons);
                }
            }
        }
        if (id == R.id.circle_btn_lay) {
            lay_offset_seek.setVisibility(View.GONE);
            lay_threshold_seek.setVisibility(View.GONE);
            lay_lasso_cut.setVisibility(View.GONE);
            headertext.setText(getResources().getString(R.string.txt_circle));
        }
        if (id == R.id.rect_btn_lay) {
            lay_offset_seek.setVisibility(View.GONE);
            lay_threshold_seek.setVisibility(View.GONE);
            lay_lasso_cut.setVisibility(View.GONE);
            headertext.setText(getResources().getString(R.string.txt_rect));
        }
        if (id == R.id.pointblur_btn_lay) {
            // The erase, auto, lasso and restore tools each have their own offset bar, set from
            // DrawingView's current offset plus 150, so the bar shows where drawing left off.
            // Erase and restore share the first bar.
            offset_seekbar.setProgress(drawView.getOffset() + 150);
            lay_offset_seek.setVisibility(View.VISIBLE);
            lay_threshold_seek.setVisibility(View.GONE);
            lay_lasso_cut.setVisibility(View.GONE);
            headertext.setText(getResources().getString(R.string.erase));
        }
        if (id == R.id.autoblur_btn_lay) {
            offset_seekbar1.setProgress(drawView.getOffset() + 150);
            lay_offset_seek.setVisibility(View.GONE);
            lay_threshold_seek.setVisibility(View.VISIBLE);
            lay_lasso_cut.setVisibility(View.GONE);
            headertext.setText(getResources().getString(R.string.auto));
        }
        if (id == R.id.pathblur_btn_lay) {
            offset_seekbar2.setProgress(drawView.getOffset() + 150);
            lay_offset_seek.setVisibility(View.GONE);
            lay_threshold_seek.setVisibility(View.GONE);
            lay_lasso_cut.setVisibility(View.VISIBLE);
            headertext.setText(getResources().getString(R.string.lasso));
        }

        if (id == R.id.pointfoucs_btn_lay) {
            offset_seekbar.setProgress(drawView.getOffset() + 150);
            lay_offset_seek.setVisibility(View.VISIBLE);
            lay_threshold_seek.setVisibility(View.GONE);
            lay_lasso_cut.setVisibility(View.GONE);
            headertext.setText(getResources().getString(R.string.restore));
        }
        // Zoom clears the tool seek bars and shows the zoom header.
        if (id == R.id.btn_zoom) {
            lay_offset_seek.setVisibility(View.GONE);
            lay_threshold_seek.setVisibility(View.GONE);
            lay_lasso_cut.setVisibility(View.GONE);
            headertext.setText(getResources().getString(R.string.zoom));

        }
        // Only when flag is true are bitmaps assigned. In restore mode DrawingView paints the blur
        // over the sharp image view. Otherwise DrawingView holds the sharp image over the visible
        // blurred view.
        if (flag) {
            if (blurdraw) {
                drawView.setImageBlurBitmap(blurBitmap, isSelected);
                dvImage.setVisibility(View.GONE);
                dvImageblurNormal.setImageBitmap(currentBitmap);
                dvImageblurNormal.setVisibility(View.VISIBLE);
            } else {
                drawView.setImageBlurBitmap(currentBitmap, isSelected);
                dvImage.setImageBitmap(blurBitmap);
                dvImage.setVisibility(View.VISIBLE);
                dvImageblurNormal.setVisibility(View.GONE);
            }
        }
        // DrawingView is told the current zoom so its drawing can follow main_rel's scale. This is
        // skipped for zoom itself, where drawing is off.
        if (drawView != null && id != R.id.btn_zoom) {
            drawView.updateOnScale(main_rel.getScaleX());
        }
    }


    private void saveImage() {
        try {
            // The drawing cache is copied with createBitmap before it is disabled, because
            // disabling the cache frees it.
            main_rel.setDrawingCacheEnabled(true);
            Bitmap mainBmp = Bitmap.createBitmap(main_rel.getDrawingCache());
            main_rel.setDrawingCacheEnabled(false);
            saveBitmap(mainBmp);
        } catch (Exception |Error e) {
            e.printStackTrace();
        }

    }

    private void saveBitmap(final Bitmap bitmap) {
        final ProgressDialog ringProgressDialog = new ProgressDialog(this,R.style.MyAlertDialogStyle);
        ringProgressDialog.setMessage(ImageUtils.getSpannableString(EraserActivity.this, ttf, R.string.plzwait));
        ringProgressDialog.setCancelable(false);
        ringProgressDialog.show();
        // Writing happens off the UI thread. The one-second sleep keeps the dialog visible, and
        // the dismiss listener carries on.
        new Thread(new Runnable() {
            public void run() {
                try {
                    // path is null if saving fails, and then ShareImageActivity is not opened.
                    path = ExifUtils.saveBitmap(EraserActivity.this, bitmap);
                    Thread.sleep(1000);
                } catch (Exception |Error e) {
                    path = null;
                    e.printStackTrace();
                }
                ringProgressDialog.dismiss();
            }
        }).start();
        // Opens the share screen with the saved file path and the "Effect" source tag.
        ringProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (path == null) {
                    return;
                }
                Intent mIntent = new Intent(EraserActivity.this, ShareImageActivity.class);
                mIntent.putExtra("uri", path);
                mIntent.putExtra("activity", "Effect");
                startActivity(mIntent);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int result, Intent data) {
        super.onActivityResult(requestCode, result, data);
        // Results other than RESULT_OK are ignored. An OK result without data shows the error
        // dialog.
        if (result == RESULT_OK) {
            if (data != null) {
                if (requestCode == SELECT_PICTURE_FROM_GALLERY) {
                    try {
                        Uri selectedImageUri = data.getData();
                        if (selectedImageUri != null) {
                            Intent mIntent = new Intent(EraserActivity.this, CropActivity.class);
                            mIntent.setData(selectedImageUri);
                            // The chosen image goes to CropActivity, which stores its result in
                            // CropActivity.finalBitmap before returning.
                            mIntent.putExtra("openActivty", typeIs);
                            startActivityForResult(mIntent, OPEN_CROP_ACTIVITY);
                        } else {
                            showErrordialog();
                        }
                    } catch (Exception |Error e) {
                        e.printStackTrace();
                        showErrordialog();
                    }

                }
                if (requestCode == OPEN_CROP_ACTIVITY) {
                    // Clearing orgBitmap makes importImageFromUri treat the crop as a new image:
                    // it rescales it, takes a new base copy and rebuilds the previews.
                    orgBitmap = null;
                    // Copied because setImageBitmap recycles CropActivity.finalBitmap after this
                    // import.
                    currentBitmap = CropActivity.finalBitmap.copy(CropActivity.finalBitmap.getConfig(), true);
                    importImageFromUri(typeBlur, false);

                }
            } else {
                showErrordialog();
            }

        }
    }

    @Override
    protected void onDestroy() {
        try {
            // pd is the drawing view's own progress dialog. It is closed here so its window does
            // not leak.
            if (drawView.pd != null && drawView.pd.isShowing())
                drawView.pd.dismiss();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
        // Bitmaps held in fields are recycled and cleared after super.onDestroy, so their memory
        // is released without waiting for garbage collection.
        if (currentBitmap != null) {
            currentBitmap.recycle();
            currentBitmap = null;
        }
        if (blurBitmap != null) {
            blurBitmap.recycle();
            blurBitmap = null;
        }
        if (bitGusn != null) {
            bitGusn.recycle();
            bitGusn = null;
        }
        if (bitLine != null) {
            bitLine.recycle();
            bitLine = null;
        }
        if (bitPixl != null) {
            bitPixl.recycle();
            bitPixl = null;
        }
        if (orgBitmap != null) {
            orgBitmap.recycle();
            orgBitmap = null;
        }
        // Asks for finalization and garbage collection once the bitmaps are recycled.
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    public void showIAPOptions() {
        final Dialog dialog = new Dialog(EraserActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.premium_dialog);
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The dialog cannot be cancelled, so it closes only through its buttons, which are also
        // where touchwatermark is set back.
        dialog.setCancelable(false);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(EraserActivity.this);
        ((TextView) dialog.findViewById(R.id.txtHeadet)).setTypeface(ttf);
        ((TextView) dialog.findViewById(R.id.txt2)).setTypeface(ttf);
        ((TextView) dialog.findViewById(R.id.txt3)).setTypeface(ttf);
        ((TextView) dialog.findViewById(R.id.txtoneTime)).setTypeface(ttf);
        ((TextView) dialog.findViewById(R.id.txt5)).setTypeface(ttf);
        // An introductory price stored in preferences takes priority. If none is stored, the
        // regular stored price is shown, or the built-in default when nothing is stored.
        if (preferences.getString("BMS_introprice", "").equals("")) {
            ((TextView) dialog.findViewById(R.id.txt5)).setText(preferences.getString("BMS_price", "$2.99"));
        } else {
            ((TextView) dialog.findViewById(R.id.txt5)).setText(preferences.getString("BMS_introprice", "$1.99"));
        }
        if (preferences.getString("BYS_introprice", "").equals("")) {
            ((TextView) dialog.findViewById(R.id.txt6)).setText(preferences.getString("BYS_price", "$5.99"));
        } else {
            ((TextView) dialog.findViewById(R.id.txt6)).setText(preferences.getString("BYS_introprice", "$2.99"));

        }

        ((TextView) dialog.findViewById(R.id.txt7)).setText(preferences.getString("baprice", "$7.99"));
        ((TextView) dialog.findViewById(R.id.txt6)).setTypeface(ttf);
        ((TextView) dialog.findViewById(R.id.txt7)).setTypeface(ttf);
        ((TextView) dialog.findViewById(R.id.txt_1)).setTypeface(ttf);
        ((TextView) dialog.findViewById(R.id.txt_2)).setTypeface(ttf);
        ((Button) dialog.findViewById(R.id.no_thanks)).setTypeface(ttf);
        // The monthly option hands off to the monthly billing helper. Setting touchwatermark again
        // lets a later watermark touch reopen this dialog.
        dialog.findViewById(R.id.btn_PremiumMonthly).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                touchwatermark=true;
                monthlyBilling.purchaseRemoveAds();
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.btn_PremiumYearly).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        // The one-time option hands off to the other billing helper.
        dialog.findViewById(R.id.btn_Premium).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                touchwatermark=true;
                myBilling.purchaseRemoveAds();
                dialog.dismiss();
            }
        });

        // Declining leads to the second dialog, which offers to remove the watermark by watching
        // an ad.
        dialog.findViewById(R.id.no_thanks).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                touchwatermark=true;
                remove_watermork_dialog();
                dialog.dismiss();
            }
        });

        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_;
        dialog.show();

        // The dim flag is added after show, once the dialog window exists.
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }


    private Bitmap getAppliedFilterBitmap(String type, int progress, Bitmap bitmap, GPUImage gpuimage) {
        // A new filter is made for each render and stored in a local that hides the field, so the
        // live filter and adjuster are left alone. type must name a FilterType constant, or
        // valueOf throws.
        GPUImageFilter mFilter = GPUImageFilterTools.createFilterForType(EraserActivity.this, FilterType.valueOf(type));
        gpuimage.setFilter(mFilter);
        FilterAdjuster mFilterAdjuster;
        mFilterAdjuster = new FilterAdjuster(mFilter);
        mFilterAdjuster.adjust(progress);
        gpuimage.requestRender();
        // Returns a new bitmap with the filter applied; the source bitmap is passed in and not
        // modified.
        return gpuimage.getBitmapWithFilterApplied(bitmap);
    }

    private Bitmap gaussinBlur(String type) {
        // A separate GPUImage is used so the blur filter never replaces the effect filter on the
        // shared instance.
        GPUImage gpuimage = new GPUImage(this);
        GPUImageFilter mFilter;
        FilterAdjuster mFilterAdjuster;
        mFilter = new GPUImageGaussianBlurFilter();
        gpuimage.setFilter(mFilter);
        mFilterAdjuster = new FilterAdjuster(mFilter);
        // The adjuster gets its maximum of 100 for the line-blur look.
        mFilterAdjuster.adjust(100);
        gpuimage.requestRender();
        // "small" renders the 100 by 100 thumbnail for the preview button. Any other value renders
        // the full currentBitmap as the working blur.
        if (type.equals("small"))
            return gpuimage.getBitmapWithFilterApplied(bitmapEffect);
        else {
            return gpuimage.getBitmapWithFilterApplied(currentBitmap);

        }
    }

    private Bitmap pxlrBlur(String type) {
        GPUImage gpuimage = new GPUImage(this);
        GPUImageFilter mFilter;
        FilterAdjuster mFilterAdjuster;
        mFilter = new GPUImagePixelationFilter();
        gpuimage.setFilter(mFilter);
        mFilterAdjuster = new FilterAdjuster(mFilter);
        // The pixelation adjuster gets 10. The same "small" switch as gaussinBlur picks the
        // thumbnail or the full image.
        mFilterAdjuster.adjust(10);
        gpuimage.requestRender();
        if (type.equals("small"))
            return gpuimage.getBitmapWithFilterApplied(bitmapEffect);
        else {
            return gpuimage.getBitmapWithFilterApplied(currentBitmap);

        }
    }

    // Focus radius is a quarter (cornerBlur) of the shorter image side.
    private float getValueOfFocusRadius() {
        if (currentBitmap != null) {
            int width = currentBitmap.getWidth();
            int height = currentBitmap.getHeight();
            if (height > width) {
                // Integer division truncates. A 1001 px short side gives 250, not 250.25.
                focusRadius = width / cornerBlur;
            } else if (width > height) {
                focusRadius = height / cornerBlur;
            } else if (height == width) {
                focusRadius = height / cornerBlur;
            }
        } else
            focusRadius = 0 / cornerBlur;
        return focusRadius;
    }

    private void showErrordialog() {
        // Shown when a picked image gives no usable URI, or when opening the crop screen fails. OK
        // only closes the dialog.
        final AlertDialog errorAlert = new AlertDialog.Builder(EraserActivity.this, android.R.style.Theme_DeviceDefault_Dialog).setMessage(PhotoBlurConstant.getSpannableString(EraserActivity.this, Typeface.DEFAULT, R.string.picUpImg)).setPositiveButton(PhotoBlurConstant.getSpannableString(EraserActivity.this, Typeface.DEFAULT, R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        }).create();
        errorAlert.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_;
        errorAlert.show();
    }

    public void onUpdateBilling(String msg){

    }


    public void remove_watermork_dialog()
    {
        final Dialog remove_watermark_Dialog = new Dialog(EraserActivity.this, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar);
        remove_watermark_Dialog.setContentView(R.layout.remove_watermark_vidadv_dialog);

        ((TextView) remove_watermark_Dialog.findViewById(R.id.headertext)).setTypeface(ttf);

        TextView remove_watermark_msg = remove_watermark_Dialog.findViewById(R.id.remove_watermark_msg);
        remove_watermark_msg.setTypeface(ttf);
        Button no_thanks = remove_watermark_Dialog.findViewById(R.id.no_thanks);
        no_thanks.setTypeface(ttf);
        no_thanks.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                remove_watermark_Dialog.dismiss();
            }
        });
        // Watching an ad closes this dialog, calls loadRewardedVideoAd, then opens a message
        // dialog built from the error and check-internet strings, with just one OK button.
        Button watch_ad = remove_watermark_Dialog.findViewById(R.id.watch_ad);
        watch_ad.setTypeface(ttf);
        watch_ad.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                remove_watermark_Dialog.dismiss();
                loadRewardedVideoAd();

                final Dialog exit_Alert = new Dialog(EraserActivity.this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
                exit_Alert.setContentView(R.layout.exitalert_dialog);
                exit_Alert.setCancelable(true);
                final TextView header_text = exit_Alert.findViewById(R.id.header_text);
                header_text.setTypeface(ttf);

                final TextView msg = exit_Alert.findViewById(R.id.msg);
                msg.setTypeface(ttf);
                final TextView yes = exit_Alert.findViewById(R.id.yes);
                yes.setTypeface(ttf);
                final TextView no = exit_Alert.findViewById(R.id.no);
                no.setTypeface(ttf);

                Resources res = getResources();
                header_text.setText(res.getString(R.string.error_dialog));
                msg.setText(getResources().getString(R.string.check_internet));
                no.setText(res.getString(R.string.ok));
                // Only the OK button (the view with id "no") is shown, and it only closes the
                // message.
                yes.setVisibility(View.GONE);

                no.setOnClickListener(new View.OnClickListener()
                {
                    @RequiresApi(api = Build.VERSION_CODES.M)
                    public void onClick(View view)
                    {
                        exit_Alert.dismiss();
                    }
                });
                exit_Alert.show();
            }
        });
        remove_watermark_Dialog.show();
    }


    @Override
    public void onBackPressed() {

        // Back never leaves directly; the user must confirm in the exit dialog.
        showBackPressDialog();
    }

    private void showBackPressDialog() {

        final Dialog exit_Alert = new Dialog(EraserActivity.this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        exit_Alert.setContentView(R.layout.exitalert_dialog);
        exit_Alert.setCancelable(true);
        final TextView header_text = exit_Alert.findViewById(R.id.header_text);
        header_text.setTypeface(ttf);

        final TextView msg = exit_Alert.findViewById(R.id.msg);
        msg.setTypeface(ttf);
        final TextView yes = exit_Alert.findViewById(R.id.yes);
        yes.setTypeface(ttf);
        final TextView no = exit_Alert.findViewById(R.id.no);
        no.setTypeface(ttf);

        Resources res = getResources();
        header_text.setText(res.getString(R.string.alert));
        msg.setText(res.getString(R.string.exitAddquotePage));
        // The labels are swapped on purpose. The view with id "no" shows "yes" and finishes the
        // activity, and the view with id "yes" shows "no" and only closes the dialog.
        no.setText(res.getString(R.string.yes));
        yes.setText(res.getString(R.string.no));

        no.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            public void onClick(View view) {
                exit_Alert.dismiss();
                EraserActivity.this.finish();
            }
        });
        yes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                exit_Alert.dismiss();
            }
        });
        exit_Alert.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_;
        exit_Alert.show();
    }
    private void loadRewardedVideoAd() {
    }


    private void requestNewInterstitial() {
    }


}
