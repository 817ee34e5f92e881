/*
 * Lets the user place a shape on a cropped photo so that the photo stays sharp inside the shape
 * and blurred everywhere else, then filter, tint, fade and save the result. The crop result in
 * CropActivity.finalBitmap is copied into currentBitmap. importImageFromUri then resizes it on a
 * worker thread, keeps an unfiltered orgBitmap, builds the preview thumbnails and renders
 * blurBitmap. Its progress dialog's dismiss listener installs or refreshes the layer views.
 * loadBitmapMask finally draws blurBitmap and erases the shape from it at the shape view's
 * transform. Effect filters are rendered from orgBitmap into currentBitmap, after which the blur
 * layer is rebuilt. Saving captures main_rel's drawing cache and passes the stored path to
 * ShareImageActivity.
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
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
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
import android.view.GestureDetector;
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

import com.vallera.iwwzlmoizfmcdmx.R;
import com.vallera.iwwzlmoizfmcdmx.adapter.RecyclerEffectAdapter;
import com.vallera.iwwzlmoizfmcdmx.adapter.RecyclerShape1Adapter;
import com.vallera.iwwzlmoizfmcdmx.adapter.RecyclerShape2Adapter;
import com.vallera.iwwzlmoizfmcdmx.main.CropActivity;
import com.vallera.iwwzlmoizfmcdmx.main.MonthlyBilling;
import com.vallera.iwwzlmoizfmcdmx.main.MyBilling;
import com.vallera.iwwzlmoizfmcdmx.main.PhotoBlurConstant;
import com.vallera.iwwzlmoizfmcdmx.main.ShareImageActivity;
import com.vallera.iwwzlmoizfmcdmx.utils.ExifUtils;
import com.vallera.iwwzlmoizfmcdmx.utils.GPUImageFilterTools;
import com.vallera.iwwzlmoizfmcdmx.utils.ImageUtils;
import com.vallera.iwwzlmoizfmcdmx.utils.MultiTouchListener;
import com.vallera.iwwzlmoizfmcdmx.utils.RadialBlur;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGaussianBlurFilter;
import jp.co.cyberagent.android.gpuimage.GPUImagePixelationFilter;

import yuku.ambilwarna.AmbilWarnaDialog;

public class ShapeActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Request code for CropActivity. onActivityResult matches it to read the new crop result.
     */
    private static final int OPEN_CROP_ACTIVITY = 9083;
    /**
     * A 100x100 copy of each fresh image, made in importImageFromUri. It is the source of the four
     * blur previews and is what gaussinBlur and pxlrBlur filter when called with "small". Because
     * it is static, every instance of this activity shares it.
     */
    public static Bitmap bitmapEffect;
    /**
     * Preview thumbnails shown on the blur type buttons: bitGusn in img1, bitMotion in img2,
     * bitLine in img3 and bitPixl in img4. bitLine comes from gaussinBlur and bitGusn from
     * ExifUtils.fastblur1.
     */
    Bitmap bitGusn,bitLine,bitMotion,bitPixl;
    Animation animSlideUp, animSlideDown;
    /**
     * Created in setImageBitmap and stacked in main_rel_container with dvImageblur above
     * dvImageNormal. dvImageNormal shows currentBitmap; dvImageblur shows the blurred layer with
     * the shape erased from it, so the sharp image shows through the hole.
     */
    private ImageView dvImageNormal,dvImageblur;
    /**
     * The visible shape outline the user drags. setImageMask replaces it with a new instance on
     * every shape change, and its view transform decides where loadBitmapMask cuts the hole.
     */
    TouchImageView dvImage;
    private ImageButton btn_Up,btn_addImage,btn_zoom,btn_reset,btn_option,effect_btn,save_btn,opacity_btn,toggBtn,colorBtn;
    private LinearLayout logo_ll,opacity_handle,shape1_handle,shape2_handle,effect_handle;
    private RelativeLayout lay_bottomMain,lay_UpDown,lay_blrType,imag_blur_motion,imag_blur_pixl,imag_blur_gassn,imag_blur_line,shape1_btn_lay,shape2_btn_lay;
    RelativeLayout main_rel;
    private RelativeLayout main_rel_container,main_rel_parent;
    /**
     * Bounds that importImageFromUri resizes each fresh image into. The height leaves 110 dp for
     * the bars below the image.
     */
    private int screenWidth;
    private int screenHeight;

    ImageView img1, img2, img3, img4,watermark;
    String path;
    // Typeface
    Typeface ttf;
    // SharedPreferences
    SharedPreferences preferences;
    Bitmap logo_Btm;

    MyBilling myBilling;
    MonthlyBilling monthlyBilling;
    MonthlyBilling yearlyBilling;
    /**
     * Tint applied to the outline view only. setImageMask re-applies it to each new shape, so the
     * chosen colour survives a shape change.
     */
    private int shapeColor = Color.WHITE;


    /**
     * br is overwritten by getValueOfFocusRadius as the shorter image side divided by cornerBlur.
     */
    float br = 2.0f;
    int cornerBlur = 4;

    int newRadius= 2;
    /**
     * currentBitmap is the sharp image on screen, possibly filtered. orgBitmap is the unfiltered
     * copy that every filter starts from, and null marks an image still to be prepared. blurBitmap
     * is the full-size blur of currentBitmap for the chosen blur type.
     */
    private Bitmap currentBitmap = null;
    private Bitmap orgBitmap = null;
    private Bitmap blurBitmap = null;
    /**
     * Written by the worker thread in importImageFromUri and read in its dialog's dismiss
     * listener. true means show the import error and finish.
     */
    private boolean showDialog = false;
    /**
     * When true, the outline shows the trans drawable instead of the shape. The cut in
     * loadBitmapMask comes from bit_shape, so the blur hole stays either way.
     */
    private boolean hideborder = false;
    /**
     * True while main_rel itself carries the pan and zoom listener. In that mode the shape and
     * watermark touch listeners are detached.
     */
    private boolean zoomEnable = false;
    /**
     * The watermark listener gets every event of a touch gesture, so this flag lets one gesture
     * open the premium dialog once. The monthly, one-time and no-thanks buttons set it back to
     * true.
     */
    private boolean touchwatermark = true;
    /**
     * Passed to CropActivity as the "openActivty" extra. Nothing in this class changes it from -1.
     */
    private int typeIs = -1;
    private static final int SELECT_PICTURE_FROM_GALLERY = 1907;
    View option_handle;

    /**
     * Indexed by the effect list position, because the same array is given to effectAdapter. Entry
     * 0 is the empty "no filter" choice. Every other entry is a FilterType name, which valueOf
     * turns back into the enum.
     */
    String[] typeEffect = new String[26];
    RecyclerEffectAdapter effectAdapter = null;
    RecyclerView effect_recylr;
    SeekBar efct_seek;

    RecyclerView shape1_recylr,shape2_recylr;

    RecyclerShape1Adapter shape1Adapter = null;

    RecyclerShape2Adapter shape2Adapter = null;

    Bitmap bit_shape;
    /**
     * The filter and adjuster that switchFilterTo installed on gpuimage, which the strength slider
     * drives. A null mFilter makes the next switchFilterTo install its filter whatever its class.
     */
    private GPUImageFilter mFilter;
    private GPUImageFilterTools.FilterAdjuster mFilterAdjuster;
    /**
     * The last chosen strength and filter name. The slider's release handler re-renders the image
     * with them.
     */
    int mainfilterSeek = 0;
    String mainfilterType = "";
    /**
     * Shared GPUImage used for effect filters. gaussinBlur and pxlrBlur each create their own
     * instance, so they leave this one's filter alone.
     */
    GPUImage gpuimage = null;
    /**
     * The last chosen blur: "Gaussn", "Line", "Motion" or "Pixl", and "" before any choice. Every
     * rebuild of the blur layer reuses it, so a new filter or a new crop keeps the chosen blur
     * type.
     */
    private String typeBlur = "";
    /**
     * Image alpha of the blurred layer, 0 to 255, set from the opacity slider.
     */
    int alpha = 255;
    /**
     * Index and list ("normal" or "creative") of the current shape. toggBtn uses them to reload
     * the matching outline when the border is shown again.
     */
    int positionIs = 1;
    String shapeType;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar so the full display is available for the image and its tools.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_shape);
        getSupportActionBar().hide();

        // The custom typeface applied to the labels here and to every dialog this screen builds.
        ttf = ExifUtils.getTypeface(ShapeActivity.this);
        myBilling = new MyBilling(this);
        monthlyBilling = new MonthlyBilling(this);
        preferences = PreferenceManager.getDefaultSharedPreferences(ShapeActivity.this.getApplicationContext());

        initUI();

        TextView headertext = findViewById(R.id.headertext);
        headertext.setTypeface(ttf);

        TextView txtx1 = findViewById(R.id.txtx1);
        txtx1.setTypeface(ttf);

        TextView txtx2 = findViewById(R.id.txtx2);
        txtx2.setTypeface(ttf);

        TextView txtx3 = findViewById(R.id.txtx3);
        txtx3.setTypeface(ttf);

        TextView txtx4 = findViewById(R.id.txtx4);
        txtx4.setTypeface(ttf);

        TextView border = findViewById(R.id.border);
        border.setTypeface(ttf);

        TextView txt_opacity = findViewById(R.id.txt_opacity);
        txt_opacity.setTypeface(ttf);

        TextView erase_txt = findViewById(R.id.txt_erase);
        erase_txt.setTypeface(ttf);

        TextView txt_restore = findViewById(R.id.txt_restore);
        txt_restore.setTypeface(ttf);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // For example, on a 2340 px tall display where 110 dp is 330 px, screenHeight becomes
        // 2010.
        screenHeight = displayMetrics.heightPixels - ImageUtils.dpToPx(this, 110);
        screenWidth = displayMetrics.widthPixels;
        newRadius = PhotoBlurConstant.dpToPx(this, 65);

        // Work on a private, mutable copy of the crop result. setImageBitmap later recycles
        // CropActivity.finalBitmap and sets it to null, so currentBitmap must not share pixels with
        // it.
        currentBitmap = CropActivity.finalBitmap.copy(CropActivity.finalBitmap.getConfig(), true);

        // Runs from main_rel's message queue after onCreate has returned. The empty type selects
        // the default fastblur1 blur, and false sends the result to setImageBitmap, which builds
        // the layer views for the first time.
        main_rel.post(new Runnable() {
            @Override
            public void run() {
                importImageFromUri("", false);
            }
        });

    }

    /**
     * INITIALIZE UI
     */
    private void initUI() {
        imag_blur_gassn = findViewById(R.id.imag_blur_gassn);
        imag_blur_motion = findViewById(R.id.imag_blur_motion);
        imag_blur_line = findViewById(R.id.imag_blur_line);
        imag_blur_pixl = findViewById(R.id.imag_blur_pixl);
        lay_bottomMain = findViewById(R.id.lay_bottomMain);
        lay_UpDown = findViewById(R.id.lay_UpDown);
        lay_blrType = findViewById(R.id.lay_blrType);
        shape1_btn_lay = findViewById(R.id.shape1_btn_lay);
        shape2_btn_lay = findViewById(R.id.shape2_btn_lay);
        main_rel_parent = findViewById(R.id.main_rel_parent);

        shape1_btn_lay.setOnClickListener(this);
        shape2_btn_lay.setOnClickListener(this);

        option_handle = findViewById(R.id.option_handle);
        opacity_handle = findViewById(R.id.handle_opacity);
        effect_handle = findViewById(R.id.effect_handle);
        shape1_handle = findViewById(R.id.shape1_handle);
        shape2_handle = findViewById(R.id.shape2_handle);
        logo_ll = findViewById(R.id.logo_ll);
        main_rel = findViewById(R.id.main_rel);
        main_rel_container = findViewById(R.id.main_rel_container);

        btn_Up = findViewById(R.id.btn_Up);
        btn_addImage = findViewById(R.id.btn_addImage);
        save_btn = findViewById(R.id.save_image_btn);
        btn_zoom = findViewById(R.id.btn_zoom);
        btn_reset = findViewById(R.id.btn_reset);
        btn_option = findViewById(R.id.btn_option);
        effect_btn = findViewById(R.id.effect_btn);
        opacity_btn = findViewById(R.id.opacity_btn);
        toggBtn = findViewById(R.id.toggBtn);
        colorBtn = findViewById(R.id.colorBtn);

        btn_zoom.setOnClickListener(this);
        btn_reset.setOnClickListener(this);
        btn_addImage.setOnClickListener(this);
        btn_option.setOnClickListener(this);
        opacity_btn.setOnClickListener(this);
        effect_btn.setOnClickListener(this);
        toggBtn.setOnClickListener(this);
        colorBtn.setOnClickListener(this);

        save_btn.setOnClickListener(this);

        // Used by showSeekBarContainer and hideSeekBarContainer to slide the bottom bar.
        animSlideUp = PhotoBlurConstant.getAnimUp(this);
        animSlideDown = PhotoBlurConstant.getAnimDown(this);

        imag_blur_gassn.setOnClickListener(this);
        imag_blur_motion.setOnClickListener(this);
        imag_blur_line.setOnClickListener(this);
        imag_blur_pixl.setOnClickListener(this);

        img1 = findViewById(R.id.img1);
        img2 = findViewById(R.id.img2);
        img3 = findViewById(R.id.img3);
        img4 = findViewById(R.id.img4);


        // Example: a tap on effect position 15 selects "GAUSSIAN_BLUR". Reordering these entries
        // changes which filter each list item applies and which entries get the preset strengths
        // below.
        typeEffect[0] = "";
        typeEffect[1] = GPUImageFilterTools.FilterType.SEPIA.toString();
        typeEffect[2] = GPUImageFilterTools.FilterType.HUE.toString();
        typeEffect[3] = GPUImageFilterTools.FilterType.PIXELATION.toString();
        typeEffect[4] = GPUImageFilterTools.FilterType.GRAYSCALE.toString();
        typeEffect[5] = GPUImageFilterTools.FilterType.GAMMA.toString();
        typeEffect[6] = GPUImageFilterTools.FilterType.POSTERIZE.toString();
        typeEffect[7] = GPUImageFilterTools.FilterType.EMBOSS.toString();
        typeEffect[8] = GPUImageFilterTools.FilterType.HIGHLIGHT_SHADOW.toString();
        typeEffect[9] = GPUImageFilterTools.FilterType.RGB.toString();
        typeEffect[10] = GPUImageFilterTools.FilterType.MONOCHROME.toString();
        typeEffect[11] = GPUImageFilterTools.FilterType.WHITE_BALANCE.toString();
        typeEffect[12] = GPUImageFilterTools.FilterType.VIGNETTE.toString();
        typeEffect[13] = GPUImageFilterTools.FilterType.TONE_CURVE.toString();
        typeEffect[14] = GPUImageFilterTools.FilterType.LOOKUP_AMATORKA.toString();
        typeEffect[15] = GPUImageFilterTools.FilterType.GAUSSIAN_BLUR.toString();
        typeEffect[16] = GPUImageFilterTools.FilterType.DILATION.toString();
        typeEffect[17] = GPUImageFilterTools.FilterType.KUWAHARA.toString();
        typeEffect[18] = GPUImageFilterTools.FilterType.RGB_DILATION.toString();
        typeEffect[19] = GPUImageFilterTools.FilterType.TOON.toString();
        typeEffect[20] = GPUImageFilterTools.FilterType.EXPOSURE.toString();
        typeEffect[21] = GPUImageFilterTools.FilterType.SWIRL.toString();
        typeEffect[22] = GPUImageFilterTools.FilterType.FALSE_COLOR.toString();
        typeEffect[23] = GPUImageFilterTools.FilterType.COLOR_BALANCE.toString();
        typeEffect[24] = GPUImageFilterTools.FilterType.LEVELS_FILTER_MIN.toString();
        typeEffect[25] = GPUImageFilterTools.FilterType.BULGE_DISTORTION.toString();

        // Touching outside the image closes the tool panel and resets the three tool icons.
        // Returning false leaves the touch unconsumed.
        main_rel_parent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                lay_blrType.setVisibility(View.GONE);
                btn_option.setBackgroundResource(R.drawable.blur_options);
                effect_btn.setBackgroundResource(R.drawable.filter);
                opacity_btn.setBackgroundResource(R.drawable.opacity);
                return false;
            }
        });


        // Created once and reused for every effect filter and slider change.
        gpuimage = new GPUImage(this);

        //Effect FIlter
        effect_recylr = findViewById(R.id.effect_recylr);
        shape1_recylr = findViewById(R.id.shape1_recylr);
        shape2_recylr = findViewById(R.id.shape2_recylr);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        effect_recylr.setLayoutManager(linearLayoutManager);
        effect_recylr.setHasFixedSize(true);
        effect_recylr.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {

                // Position 0 is the empty "no filter" entry. It hides the strength slider,
                // restores the unfiltered original and clears mFilter, so the next filter is set
                // up again.
                if (position != 0) {

                    // Preset starting strengths on the 0 to 100 slider scale: HUE at position 2
                    // starts at 25, PIXELATION at position 3 at 0, and every other filter at 50.
                    // The same value is used to render the image and to set the slider.
                    if (position == 2) {
                        mainfilterSeek = 25;
                    } else if (position == 3) {
                        mainfilterSeek = 0;
                    } else {
                        mainfilterSeek = 50;
                    }

                    mainfilterType = typeEffect[position];
                    effectAdapter.setSelected(typeEffect[position]);
                    // The filter is always applied to orgBitmap, never to currentBitmap, so
                    // choosing filters one after another replaces the previous filter instead of
                    // stacking on it.
                    currentBitmap = getAppliedFilterBitmap(typeEffect[position], mainfilterSeek, orgBitmap, gpuimage);
                    // The filter is created twice: once to render currentBitmap, and again here so
                    // the slider adjuster controls the shared gpuimage. valueOf requires typeEffect
                    // entries to be exact FilterType names.
                    switchFilterTo(GPUImageFilterTools.createFilterForType(ShapeActivity.this, GPUImageFilterTools.FilterType.valueOf(typeEffect[position])), mainfilterSeek);
                }
                else{
                    mFilter = null;
                    efct_seek.setVisibility(View.GONE);
                    effectAdapter.setSelected("");
                    currentBitmap = orgBitmap;
                }
                // The blur layer is derived from currentBitmap, so it must be rebuilt after every
                // filter change or the blurred area would still show the old colours.
                importImageFromUri(typeBlur, true);
            }
        }
        ));

        // Built from the same typeEffect array, so list positions and array indexes always match.
        effectAdapter = new RecyclerEffectAdapter(this, typeEffect,"shape");
        effect_recylr.setAdapter(effectAdapter);



        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        shape1_recylr.setLayoutManager(linearLayoutManager1);
        shape1_recylr.setHasFixedSize(true);
        // The adapter lists normal_shape. setImageMask uses the clicked position as an index into
        // both normal_shape and normal_shapeHard, so the two arrays must stay parallel.
        shape1Adapter = new RecyclerShape1Adapter(this, PhotoBlurConstant.normal_shape);
        shape1_recylr.setAdapter(shape1Adapter);

        // positionIs is stored before setImageMask so that toggBtn can later reload the outline
        // for this shape.
        shape1_recylr.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                positionIs = position;
               setImageMask(position,"normal");
            }
        }
        ));



        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        shape2_recylr.setLayoutManager(linearLayoutManager2);
        shape2_recylr.setHasFixedSize(true);
        shape2Adapter = new RecyclerShape2Adapter(this, PhotoBlurConstant.creative_shape);
        shape2_recylr.setAdapter(shape2Adapter);
        // Same as the first list, but against creative_shape and creative_shapeHard.
        shape2_recylr.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                positionIs = position;
                setImageMask(position,"creative");
            }
        }
        ));


        // Strength slider from 0 to 100. Dragging only adjusts the filter on the shared gpuimage;
        // releasing re-renders currentBitmap and rebuilds the blur layer.
        efct_seek = findViewById(R.id.efct_seek);
        efct_seek.setProgress(50);
        efct_seek.setMax(100);
        efct_seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, final int progress, boolean fromUser) {

                // Stored so that the release handler renders with the final position.
                mainfilterSeek = progress;
                // The adjuster stays null until the first switchFilterTo call, so moves before any
                // filter is chosen only update mainfilterSeek.
                if (mFilterAdjuster != null) {
                    mFilterAdjuster.adjust(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                // Renders again from orgBitmap, so the new strength replaces the old one instead
                // of being applied on top. The blur layer is then rebuilt from the new
                // currentBitmap.
                if (gpuimage != null && currentBitmap != null) {
                    currentBitmap = getAppliedFilterBitmap(mainfilterType, mainfilterSeek, orgBitmap, gpuimage);
                    importImageFromUri(typeBlur, true);
                }
            }
        });

        // Drives the image alpha of the blurred layer. At 255 the area outside the shape is fully
        // blurred; at 0 the sharp image shows everywhere; at 128 the two are mixed about half and
        // half.
        SeekBar opacity_seekbar = findViewById(R.id.opacity_seekbar);
        opacity_seekbar.setMax(255);
        opacity_seekbar.setProgress(255);
        opacity_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                alpha = progress;
                 dvImageblur.setImageAlpha(alpha);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Installs the filter only when none is set or its class differs from the current one.
     * Choosing the same filter type again keeps the existing adjuster and leaves the slider where
     * it is.
     */
    private void switchFilterTo(final GPUImageFilter filter, int seekValue) {
        if (mFilter == null
                || (filter != null && !mFilter.getClass().equals(filter.getClass()))) {
            mFilter = filter;
            gpuimage.setFilter(mFilter);
            // mFilterAdjuster is assigned before setProgress, so any onProgressChanged that
            // setProgress triggers adjusts the new filter and not the old one.
            mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(mFilter);
            // The slider is shown only for filters whose adjuster reports that they can be
            // adjusted.
            efct_seek.setVisibility(mFilterAdjuster.canAdjust() ? View.VISIBLE : View.GONE);
            efct_seek.setProgress(seekValue);
            mFilterAdjuster.adjust(seekValue);
            gpuimage.requestRender();
        }


    }

    /**
     * HANDLE CLICK EVENTS
     */
    @Override
    public void onClick(View v) {
        // Each blur type button stores its name and rebuilds only the blur layer. The blur is made
        // from currentBitmap, so any effect filter already applied is kept.
        switch (v.getId()) {
            case R.id.imag_blur_gassn:
                typeBlur = "Gaussn";
                importImageFromUri(typeBlur,true);
                break;
            case R.id.imag_blur_line:
                typeBlur = "Line";
                importImageFromUri(typeBlur,true);
                break;
            case R.id.imag_blur_motion:
                typeBlur = "Motion";
                importImageFromUri(typeBlur,true);
                break;
            case R.id.imag_blur_pixl:
                typeBlur = "Pixl";
                importImageFromUri(typeBlur,true);
                break;
            case R.id.shape1_btn_lay:
                // The two tabs switch which shape list is visible and which tab is highlighted.
                // The shape itself changes only when a list item is clicked.
                shape1_btn_lay.setBackgroundResource(R.drawable.crop_buttons1);
                shape2_btn_lay.setBackgroundResource(R.drawable.crop_buttons);
                shape1_handle.setVisibility(View.VISIBLE);
                shape2_handle.setVisibility(View.GONE);

                if (lay_blrType.getVisibility() == View.VISIBLE) {
                    lay_blrType.setVisibility(View.GONE);
                    btn_option.setBackgroundResource(R.drawable.blur_options);
                    effect_btn.setBackgroundResource(R.drawable.filter);
                    opacity_btn.setBackgroundResource(R.drawable.opacity);
                }
                break;
            case R.id.shape2_btn_lay:
                shape1_btn_lay.setBackgroundResource(R.drawable.crop_buttons);
                shape2_btn_lay.setBackgroundResource(R.drawable.crop_buttons1);
                shape2_handle.setVisibility(View.VISIBLE);
                shape1_handle.setVisibility(View.GONE);

                if (lay_blrType.getVisibility() == View.VISIBLE) {
                    lay_blrType.setVisibility(View.GONE);
                    btn_option.setBackgroundResource(R.drawable.blur_options);
                    effect_btn.setBackgroundResource(R.drawable.filter);
                    opacity_btn.setBackgroundResource(R.drawable.opacity);
                }
                break;
            case R.id.btn_Up:
                // Toggles the bottom container based on its current visibility.
                if (lay_UpDown.getVisibility() == View.VISIBLE) {
                    hideSeekBarContainer();
                } else {
                    showSeekBarContainer();
                }
                break;
            case R.id.btn_addImage:
                // Opens an image picker. The result comes back in onActivityResult, which sends
                // the picked Uri on to CropActivity.
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_PICK);
                startActivityForResult(Intent.createChooser(intent, getResources().getString(R.string.txt_select)), SELECT_PICTURE_FROM_GALLERY);
                break;

            case R.id.btn_back:
                onBackPressed();
                break;

            // The blur, effect and opacity buttons share lay_blrType. Each one highlights its own
            // icon, shows its own panel and hides the other two panels.
            case R.id.btn_option:
                effect_btn.setBackgroundResource(R.drawable.filter);
                opacity_btn.setBackgroundResource(R.drawable.opacity);
                btn_option.setBackgroundResource(R.drawable.blur_options1);
                lay_blrType.setVisibility(View.VISIBLE);
                opacity_handle.setVisibility(View.GONE);
                effect_handle.setVisibility(View.GONE);
                if (option_handle.getVisibility() == View.GONE) {
                    option_handle.setVisibility(View.VISIBLE);
                }

                break;
            case R.id.btn_reset:

                // Undoes any pan or zoom on the canvas and leaves zoom mode, so the shape and
                // watermark take touches again.
                main_rel.setScaleX(1f);
                main_rel.setScaleY(1f);
                main_rel.setTranslationX(0f);
                main_rel.setTranslationY(0f);
                main_rel.setOnTouchListener(null);
                zoomEnable = false;
                btn_zoom.setBackgroundResource(R.drawable.zoom);
                ImageAndWatermarkEnable();
                break;


            case R.id.btn_zoom:
                // The zoom listener is attached first. When zoom was already on, the next branch
                // removes it again; when turning zoom on, main_rel keeps it and the shape and
                // watermark lose their listeners, so gestures move the whole canvas.
                MultiTouchListener touchListener = new MultiTouchListener().enableZoom(true);
                main_rel.setOnTouchListener(touchListener);

                if (zoomEnable) {
                    main_rel.setOnTouchListener(null);
                    zoomEnable = false;
                    btn_zoom.setBackgroundResource(R.drawable.zoom);
                    ImageAndWatermarkEnable();

                } else {
                    zoomEnable = true;
                    btn_zoom.setBackgroundResource(R.drawable.zoom1);
                    ImageAndWatermarkDesible();

                }

                if (lay_blrType.getVisibility() == View.VISIBLE) {
                    lay_blrType.setVisibility(View.GONE);
                    btn_option.setBackgroundResource(R.drawable.blur_options);
                    effect_btn.setBackgroundResource(R.drawable.filter);
                    opacity_btn.setBackgroundResource(R.drawable.opacity);
                }

                break;



            case R.id.effect_btn:
                btn_option.setBackgroundResource(R.drawable.blur_options);
                opacity_btn.setBackgroundResource(R.drawable.opacity);
                effect_btn.setBackgroundResource(R.drawable.filter1);
                lay_blrType.setVisibility(View.VISIBLE);
                opacity_handle.setVisibility(View.GONE);
                option_handle.setVisibility(View.GONE);
                if (effect_handle.getVisibility() == View.GONE) {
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
                if (opacity_handle.getVisibility() == View.GONE) {
                    opacity_handle.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.toggBtn:
                if (hideborder) {
                    int outlineId = 0;
                    hideborder = false;
                    // Reloads the outline for the current list and index and re-applies the tint,
                    // because hiding had replaced the image with the trans drawable.
                    if(shapeType.equals("normal")){
                        outlineId = getResources().getIdentifier(PhotoBlurConstant.normal_shape[positionIs], "drawable", getPackageName());
                    }else{
                        outlineId = getResources().getIdentifier(PhotoBlurConstant.creative_shape[positionIs], "drawable", getPackageName());
                    }
                    dvImage.setImageResource(outlineId);
                    toggBtn.setBackgroundResource(R.drawable.check);
                    colorBtn.setVisibility(View.VISIBLE);
                    dvImage.setColorFilter(shapeColor);
                } else {
                    hideborder = true;
                    // Only the visible outline is hidden. The blur hole is cut from bit_shape, so
                    // the sharp area stays in place.
                    dvImage.setImageResource(R.drawable.trans);
                    toggBtn.setBackgroundResource(R.drawable.uncheck);
                    colorBtn.setVisibility(View.GONE);
                }
                break;


            case R.id.colorBtn:

                // The colour picker opens on the current tint. onOk re-tints only the outline
                // view; the blurred layer and the cut are not changed.
                AmbilWarnaDialog dialog = new AmbilWarnaDialog(ShapeActivity.this, shapeColor, new AmbilWarnaDialog.OnAmbilWarnaListener() {
                    @Override
                    public void onOk(AmbilWarnaDialog dialog, int color) {
                        shapeColor = color;
                        dvImage.setColorFilter(shapeColor);
                    }

                    @Override
                    public void onCancel(AmbilWarnaDialog dialog) {
                    }
                });
                dialog.show();

                break;



            case R.id.save_image_btn:

                // Closes the tool panel before saveImage captures the canvas.
                if (lay_blrType.getVisibility() == View.VISIBLE) {
                    lay_blrType.setVisibility(View.GONE);
                    btn_option.setBackgroundResource(R.drawable.blur_options);
                    effect_btn.setBackgroundResource(R.drawable.filter);
                    opacity_btn.setBackgroundResource(R.drawable.opacity);
                }
                saveImage();

                break;

        }


    }

    /**
     * HIDE SEEKBAR CONTAINER
     */
    private void hideSeekBarContainer() {
        btn_Up.setBackgroundResource(R.drawable.textlib_incup);
        lay_bottomMain.startAnimation(animSlideDown);
        lay_UpDown.setVisibility(View.GONE);
    }

    /**
     * SHOW SEEKBAR CONTAINER
     */
    private void showSeekBarContainer() {
        btn_Up.setBackgroundResource(R.drawable.textlib_decdwn);
        lay_UpDown.setVisibility(View.VISIBLE);
        lay_bottomMain.startAnimation(animSlideUp);
    }

    /**
     * PREPARE IMAGE AND BLUR BITMAPS
     */
    private void importImageFromUri(final String type, final boolean changeImage) {
        // Reset before the worker starts, so a failure from an earlier import does not carry over.
        showDialog = false;
        // The dialog cannot be cancelled, so the user cannot interact while the worker replaces
        // the shared bitmap fields.
        final ProgressDialog ringProgressDialog = new ProgressDialog(ShapeActivity.this, R.style.MyAlertDialogStyle);
        ringProgressDialog.setMessage(ImageUtils.getSpannableString(ShapeActivity.this, ttf, R.string.plzwait));
        ringProgressDialog.setCancelable(false);
        ringProgressDialog.show();
        Thread thread = new Thread(new Runnable() {
            public void run() {
                try {

                    // A null currentBitmap means there is nothing to show. showDialog makes the
                    // dismiss listener show the import error and finish the activity.
                    if (currentBitmap == null) {
                        showDialog = true;
                    } else {

                        // A null orgBitmap marks a fresh image, either on first load or after a new
                        // crop in onActivityResult. Only then is currentBitmap resized to the
                        // available area, the unfiltered copy kept, and the four 100x100 preview
                        // thumbnails rebuilt. Filter changes reuse all of these.
                        if (orgBitmap == null) {
                            // orgBitmap is copied after the resize, so filters later render at
                            // display size, not at the crop's original size.
                            currentBitmap = ImageUtils.resizeBitmap(currentBitmap, screenWidth, screenHeight);
                            orgBitmap = currentBitmap.copy(currentBitmap.getConfig(), true);
                            // The thumbnails are built from this 100x100 copy, so the four
                            // previews stay cheap. Passing false skips bilinear filtering when
                            // scaling.
                            bitmapEffect = Bitmap.createScaledBitmap(currentBitmap, 100, 100, false);
                            bitLine = gaussinBlur("small");
                            bitGusn = ExifUtils.fastblur1(bitmapEffect, 1, 60);
                            bitMotion = RadialBlur.doRadialBlur(bitmapEffect, bitmapEffect.getWidth() / 2,
                                    bitmapEffect.getHeight() / 2, 0.02f);
                            bitPixl = pxlrBlur("small");
                        }

                        // Only "Motion", "Line" and "Pixl" are matched. Any other value, including
                        // the initial "" and "Gaussn", falls through to the fastblur1 blur of the
                        // full-size currentBitmap.
                        if (type.equals("Motion")) {
                            // The radial blur centres on the middle of the image, for example
                            // (540, 700) for a 1080x1400 bitmap, with 0.02f passed as the blur
                            // amount.
                            blurBitmap = RadialBlur.doRadialBlur(currentBitmap, currentBitmap.getWidth() / 2, currentBitmap.getHeight() / 2, 0.02f);
                        } else if (type.equals("Line")) {
                            blurBitmap = gaussinBlur("");
                        } else if (type.equals("Pixl")) {
                            blurBitmap = pxlrBlur("");
                        } else {
                            blurBitmap = ExifUtils.fastblur1(currentBitmap, 1, 60);
                        }

                    }
                    // Keeps the progress dialog up for one more second after the work is done.
                    Thread.sleep(1000);
                } catch (Error | Exception e) {
                    e.printStackTrace();
                    showDialog = true;
                }
                // Dismissed from the worker thread. All view updates happen in the dismiss
                // listener, after blurBitmap and currentBitmap are ready.
                ringProgressDialog.dismiss();
            }
        });
        thread.start();

        ringProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                if (showDialog) {
                    Toast.makeText(ShapeActivity.this, getResources().getString(R.string.import_error), Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    // true means the layer views already exist and only their bitmaps need
                    // replacing; false means the views must be built first.
                    if (changeImage) {
                        setChangeBitmap();
                    } else {
                        setImageBitmap();
                    }

                }
            }
        });
    }

    /**
     * Sets the raw blur first; loadBitmapMask then replaces it with the cut version, using
     * dvImage's current size and rotation, so the shape keeps its place across blur and filter
     * changes.
     */
    private void setChangeBitmap() {
            dvImageblur.setImageBitmap(blurBitmap);
            dvImageNormal.setImageBitmap(currentBitmap);
            loadBitmapMask(dvImage.getWidth(),dvImage.getHeight(),dvImage.getRotation());
    }



    private void setImageBitmap() {
        // Example: a 1080x1400 currentBitmap gives br = 1080 / 4 = 270.
        br = getValueOfFocusRadius();
        // ADD BLUR CONTENT
        img1.setImageBitmap(bitGusn);
        img2.setImageBitmap(bitMotion);
        img3.setImageBitmap(bitLine);
        img4.setImageBitmap(bitPixl);

        dvImageNormal = new ImageView(this);
        dvImageblur = new ImageView(this);
        watermark = new ImageView(this);
        // Walks main_rel's children and removes those that are ImageViews, such as a previous
        // watermark. It then empties main_rel_container, so a new crop does not stack a second set
        // of layers on the old ones.
        int cnt = main_rel.getChildCount();

        for (int i = 0; i < cnt; i++) {
            if (main_rel.getChildAt(i) instanceof ImageView) {
                main_rel.removeViewAt(i);
            }
        }
        main_rel_container.removeAllViews();

        main_rel.post(new Runnable() {
            @Override
            public void run() {
                // MAIN RELATIVE LAYOUT
                main_rel.getLayoutParams().width = currentBitmap.getWidth();
                main_rel.getLayoutParams().height = currentBitmap.getHeight();
                main_rel.requestLayout();
                main_rel.postInvalidate();
                dvImageblur.setImageBitmap(blurBitmap);
                dvImageNormal.setImageBitmap(currentBitmap);
                main_rel.setOnTouchListener(null);
                main_rel.setScaleX(1.0f);
                main_rel.setScaleY(1.0f);
                // Added in this order, and setImageMask then adds the shape last, giving bottom to
                // top: sharp image, blurred layer, outline. setImageMask depends on this order
                // when it removes the last child.
                main_rel_container.addView(dvImageNormal);
                main_rel_container.addView(dvImageblur);
                setImageMask(-1, "normal");

                // The watermark: a quarter of the image's width, 1 dp from its bottom-right corner.
                logo_Btm = BitmapFactory.decodeResource(getResources(), R.drawable.logo);
                watermark.setImageBitmap(logo_Btm);
                watermark.setScaleType(ImageView.ScaleType.FIT_END);
                main_rel.addView(watermark, new RelativeLayout.LayoutParams(currentBitmap.getWidth() / 4, RelativeLayout.LayoutParams.WRAP_CONTENT));
                // Example: with a 1080 px wide bitmap the watermark is 270 px wide, and X = 1080 -
                // 270 - 1 dp, which places its right edge 1 dp inside the image.
                watermark.setX(currentBitmap.getWidth() - currentBitmap.getWidth() / 4 - ImageUtils.dpToPx(ShapeActivity.this, 1));
                watermark.setY(currentBitmap.getHeight() - logo_Btm.getHeight() - ImageUtils.dpToPx(ShapeActivity.this, 1));

                // Frees the shared crop bitmap once this screen has its own copy in currentBitmap.
                // A later crop result sets it again before it is read in onActivityResult.
                if (CropActivity.finalBitmap != null) {
                    CropActivity.finalBitmap.recycle();
                    CropActivity.finalBitmap = null;
                    System.runFinalization();
                    Runtime.getRuntime().gc();
                    System.gc();
                }
            }
        });
    }

    /**
     * position -1 is used for the initial call. There is no earlier shape view to remove yet, so
     * the first shape (index 1) is used, and positionIs follows it. In any other case the last
     * child of main_rel_container is removed, because the shape view is always added after the
     * sharp and blur image views.
     */
    private void setImageMask(int position,String shapeType) {

        // Stored in the field so that toggBtn knows which list positionIs refers to.
        this.shapeType=shapeType;
        if(position!=-1) {
            main_rel_container.removeViewAt(main_rel_container.getChildCount() - 1);
        }else{
            position = 1;
            positionIs = position;
        }
        // maskId is the outline drawable shown to the user. hardMaskId is the drawable decoded
        // into bit_shape and used as the cutter. getIdentifier returns 0 for a name with no
        // matching resource.
        int maskId = 0,hardMaskId=0;

        if(shapeType.equals("normal")){
            maskId = getResources().getIdentifier(PhotoBlurConstant.normal_shape[position], "drawable", getPackageName());
            hardMaskId = getResources().getIdentifier(PhotoBlurConstant.normal_shapeHard[position], "drawable", getPackageName());
        }else{
            maskId = getResources().getIdentifier(PhotoBlurConstant.creative_shape[position], "drawable", getPackageName());
            hardMaskId = getResources().getIdentifier(PhotoBlurConstant.creative_shapeHard[position], "drawable", getPackageName());
        }

        // A new view every time, added as the top child of the container.
        dvImage = new TouchImageView(this);
        main_rel_container.addView(dvImage);

        // The new view gets touch listeners that match the current zoom mode; in zoom mode only
        // the canvas moves.
        if (!zoomEnable) {
            ImageAndWatermarkEnable();
        } else {
            ImageAndWatermarkDesible();
        }

        if (!hideborder) {
            dvImage.setImageResource(maskId);
        } else {
            dvImage.setImageResource(R.drawable.trans);
        }

        // The shape starts as a square of 100dp centred on the image. Example: currentBitmap at
        // 1080x1400 and size 300px gives X = 540-150 = 390 and Y = 700-150 = 550.
        int size = ImageUtils.dpToPx(this,100);
        dvImage.getLayoutParams().width = size;
        dvImage.getLayoutParams().height = size;
        // Integer division: an odd size or odd image side rounds each half down, so the square can
        // sit up to one pixel left of or above the exact centre.
        dvImage.setX((currentBitmap.getWidth() / 2-size/2));
        dvImage.setY((currentBitmap.getHeight() / 2-size/2));

        // Scaled to size x size, the same as dvImage's layout size. Drawing it with dvImage's
        // matrix therefore covers exactly the area of the outline.
        this.bit_shape = BitmapFactory.decodeResource(getResources(), hardMaskId);
        this.bit_shape = Bitmap.createScaledBitmap(bit_shape, size, size, true);


        dvImage.setColorFilter(shapeColor);
        // Cuts the first hole right away, so the new shape shows the sharp image before it is
        // touched.
        loadBitmapMask( size, size,dvImage.getRotation());

        // Marks the shape in its own list and clears the other list's mark.
        shape1Adapter.setSelected(shapeType.equals("normal") ? PhotoBlurConstant.normal_shape[position] : "");
        shape2Adapter.setSelected(shapeType.equals("normal") ? "" : PhotoBlurConstant.creative_shape[position]);

    }



    /**
     * TRANSPARENCY LISTENER
     */
    private MultiTouchListener.TouchMoveListener getTransparencyListener() {
        // Every down, move and up event cuts the hole again, so the sharp area follows the shape
        // while it is dragged, rotated or scaled. A touch down also closes the tool panel.
        return new MultiTouchListener.TouchMoveListener() {

            @Override
            public boolean onTouchDown(View view, MotionEvent event) {

                if (lay_blrType.getVisibility() == View.VISIBLE) {
                    lay_blrType.setVisibility(View.GONE);
                    btn_option.setBackgroundResource(R.drawable.blur_options);
                    effect_btn.setBackgroundResource(R.drawable.filter);
                    opacity_btn.setBackgroundResource(R.drawable.opacity);
                }
                loadBitmapMask(view.getHeight(), view.getWidth(),view.getRotation());
                return false;
            }

            @Override
            public void onTouchMove(View view, MotionEvent event) {

                loadBitmapMask(view.getHeight(), view.getWidth(),view.getRotation());
            }

            @Override
            public void onTouchUp(View view, MotionEvent event) {

                loadBitmapMask(view.getHeight(), view.getWidth(),view.getRotation());

            }
        };
    }

    /**
     * Given to every shape MultiTouchListener; both callbacks do nothing.
     */
    MultiTouchListener.TouchCallbackListener touchCallbackListener = new MultiTouchListener.TouchCallbackListener() {
        @Override
        public void onTouchCallback(View view) {
        }

        @Override
        public void onTouchUpCallback(View view) {

        }
    };

    /**
     * Builds the blurred layer with the shape erased from it. First blurBitmap is drawn over the
     * whole canvas, then bit_shape is drawn with DST_OUT at dvImage's view transform: the
     * translation, rotation and scale properties that setX and setY in setImageMask set.
     */
    private void loadBitmapMask(int ivheight, int ivwidth,float rotation) {


        try {
            PointF point = dvImage.getScrollPosition();
            dvImage.getZoomedRect();

            Paint mPaint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
            // DST_OUT multiplies the destination alpha by one minus the source alpha. An opaque
            // cutter pixel leaves a fully transparent hole, while a half-transparent edge pixel
            // keeps half the blur, which gives the hole a soft edge.
            mPaint2.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            mPaint2.setStyle(Paint.Style.FILL);
            mPaint2.setAntiAlias(true);


            // A full-size layer matching currentBitmap, so the result lines up pixel for pixel with
            // dvImageNormal.
            Bitmap tmpBitmap = Bitmap.createBitmap(currentBitmap.getWidth(), currentBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas mCanvas2 = new Canvas(tmpBitmap);
            Bitmap tempLayer2 = Bitmap.createBitmap(ivwidth, ivheight, Bitmap.Config.ARGB_8888);
            Canvas mCanvas3 = new Canvas(tempLayer2);

            float cx = (float) ivwidth / bit_shape.getWidth();
            float cy = (float) ivheight / bit_shape.getHeight();

            Matrix matrix = new Matrix();
            matrix.postScale(cx, cy);
            matrix.postRotate(rotation);
            matrix.postTranslate(point.x, point.y);
            mCanvas3.drawBitmap(bit_shape, matrix, null);

            // Drawn at the origin and at full size, so it matches dvImageNormal pixel for pixel.
            mCanvas2.drawBitmap(blurBitmap, 0, 0, null);

            // cut the shape out of the blurred layer so the sharp image shows through
            mCanvas2.drawBitmap(bit_shape, dvImage.getMatrix(), mPaint2);
            mPaint2.setMaskFilter(null);
            // The opacity slider's alpha is a property of the view, so it stays in effect when the
            // bitmap is replaced here.
            dvImageblur.setImageBitmap(tmpBitmap);
            dvImageblur.setVisibility(View.VISIBLE);

            mPaint2.setXfermode(null);
            dvImageNormal.setVisibility(View.VISIBLE);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }

    }

    /**
     * DOUBLE TAP FUNCTIONALITY
     */
    private GestureDetector getImageGD() {
        // Given to the shape's MultiTouchListener. Returning true from onDown and from the
        // double-tap callbacks reports those gestures as handled without doing anything else.
        return new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                super.onLongPress(e);
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }
        });
    }

    /**
     * SAVE IMAGE
     */
    private void saveImage() {
        try {
            // The cache is copied before it is disabled, because disabling the drawing cache also
            // destroys the bitmap that getDrawingCache returned. The copy includes every child of
            // main_rel: both image layers, the outline and the watermark.
            main_rel.setDrawingCacheEnabled(true);
            Bitmap bitmap = Bitmap.createBitmap(main_rel.getDrawingCache());
            main_rel.setDrawingCacheEnabled(false);
            saveBitmap(bitmap);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    /**
     * SAVE BITMAP
     */
    private void saveBitmap(final Bitmap bitmap) {
        final ProgressDialog ringProgressDialog = new ProgressDialog(ShapeActivity.this, R.style.MyAlertDialogStyle);
        ringProgressDialog.setMessage(ImageUtils.getSpannableString(ShapeActivity.this, ttf, R.string.plzwait));
        ringProgressDialog.setCancelable(false);
        ringProgressDialog.show();
        Thread thread = new Thread(new Runnable() {
            public void run() {
                try {
                    // Runs on the worker thread. The path field carries the result to the dismiss
                    // listener on the main thread.
                    path = ExifUtils.saveBitmap(ShapeActivity.this,bitmap);
                    Thread.sleep(1000);
                } catch (Exception | Error e) {
                    path = null;
                    e.printStackTrace();
                }
                ringProgressDialog.dismiss();
            }
        });
        thread.start();

        // ShareImageActivity opens on dismiss, unless saving threw and left path null.
        ringProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                if (path == null) {
                    return;
                }
                Intent intent = new Intent(ShapeActivity.this, ShareImageActivity.class);
                intent.putExtra("uri", path);
                intent.putExtra("activity", "Effect");
                startActivity(intent);
            }
        });
    }

    /**
     * BACK PRESS STATE
     */
    @Override
    public void onBackPressed() {
        showBackPressDialog();
    }




    /**
     * ON ACTIVITY RESULT
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed to the billing helpers first, whatever its request code, and only
        // then handled here.
        if (myBilling != null) {
            myBilling.onActivityResult(requestCode, resultCode, data);

        }
        if (monthlyBilling != null) {
            monthlyBilling.onActivityResult(requestCode, resultCode, data);
        }
        if (yearlyBilling != null) {
            yearlyBilling.onActivityResult(requestCode, resultCode, data);
        }
        // Both request codes are handled only when the returned Intent is not null; a successful
        // result without data shows the error dialog.
        if (resultCode == RESULT_OK) {
            if (data != null) {
                if (requestCode == SELECT_PICTURE_FROM_GALLERY) {
                    try {
                        Uri selectedImageUri = data.getData();
                        if(selectedImageUri != null) {
                            Intent intent = new Intent(this, CropActivity.class);
                            intent.setData(selectedImageUri);
                            // The crop result is delivered back here under OPEN_CROP_ACTIVITY.
                            intent.putExtra("openActivty", typeIs);
                            startActivityForResult(intent, OPEN_CROP_ACTIVITY);
                        }else{
                            showErrordialog();
                        }
                    } catch (Exception | Error e) {
                        e.printStackTrace();
                        showErrordialog();
                    }


                }
                if (requestCode == OPEN_CROP_ACTIVITY) {
                    try {
                        // Clearing orgBitmap marks the new crop as fresh, so importImageFromUri
                        // resizes it and rebuilds the thumbnails. false makes setImageBitmap
                        // rebuild the layer views, and typeBlur keeps the previously chosen blur.
                        orgBitmap = null;
                        currentBitmap = CropActivity.finalBitmap.copy(CropActivity.finalBitmap.getConfig(), true);
                        importImageFromUri(typeBlur, false);
                    } catch (Exception | Error e) {
                        e.printStackTrace();
                    }
                }

            } else {
                showErrordialog();

            }
        }

    }

    /**
     * ON DESTROY
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Recycles the bitmaps this activity holds and clears the fields.
        if(currentBitmap!=null){
            currentBitmap.recycle();
            currentBitmap = null;
        }

        if(blurBitmap!=null){
            blurBitmap.recycle();
            blurBitmap = null;
        }
        if(bit_shape!=null){
            bit_shape.recycle();
            bit_shape = null;
        }
        if(bitGusn!=null){
            bitGusn.recycle();
            bitGusn = null;
        }
        if(bitLine!=null){
            bitLine.recycle();
            bitLine = null;
        }
        if(bitPixl!=null){
            bitPixl.recycle();
            bitPixl = null;
        }
        if(orgBitmap!=null){
            orgBitmap.recycle();
            orgBitmap = null;
        }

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


    /**
     * ENABLE TOUCH ON SHAPE AND WATERMARK
     */
    private void ImageAndWatermarkEnable() {
        // Gives the shape move, rotation and zoom handling through MultiTouchListener; every move
        // reports back to getTransparencyListener, which cuts the hole again.
        dvImage.setOnClickListener(null);
        dvImage.setOnTouchListener(new MultiTouchListener()
                .enableRotation(true).enableZoom(true)
                .setOnTouchCallbackListener(touchCallbackListener)
                .setGestureListener(getImageGD())
                .setOnTouchMoveListener(getTransparencyListener()));

        watermark.setOnClickListener(this);

        watermark.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // One gesture opens the premium dialog at most once; returning true consumes the
                // touch, so it does not reach the views below.
                if (touchwatermark) {
                    touchwatermark = false;
                    showIAPOptions();
                }
                return true;
            }
        });
    }


    /**
     * DISABLE TOUCH ON SHAPE AND WATERMARK
     */
    private void ImageAndWatermarkDesible() {
        dvImage.setOnClickListener(null);
        dvImage.setOnTouchListener(null);
        watermark.setOnClickListener(null);
        watermark.setOnTouchListener(null);

    }

    /**
     * APPLY FILTER TO BITMAP
     *
     * @return filtered bitmap
     */
    private Bitmap getAppliedFilterBitmap(String filterType, int seek, Bitmap newBitmap, GPUImage gpuimage) {

        // filterType must be an exact FilterType name; valueOf throws IllegalArgumentException for
        // any other string, including "".
        GPUImageFilter filter = GPUImageFilterTools.createFilterForType(ShapeActivity.this, GPUImageFilterTools.FilterType.valueOf(filterType));

        // This sets a new filter instance on the shared gpuimage, replacing whatever filter was
        // set there before.
        gpuimage.setFilter(filter);
        GPUImageFilterTools.FilterAdjuster adjuster = new GPUImageFilterTools.FilterAdjuster(filter);
        adjuster.adjust(seek);
        gpuimage.requestRender();
        // Returns a new filtered bitmap. The input newBitmap is passed in, not currentBitmap, so
        // the caller decides which source is filtered.
        return gpuimage.getBitmapWithFilterApplied(newBitmap);
    }

    /***
     * GAUSIEN BITMAP
     *
     */
    private Bitmap gaussinBlur(String type) {

        // A separate GPUImage per call, so the shared effect filter on gpuimage is not replaced.
        GPUImage gpuimage = new GPUImage(this);
        GPUImageFilter filter = new GPUImageGaussianBlurFilter();
        gpuimage.setFilter(filter);
        GPUImageFilterTools.FilterAdjuster adjuster = new GPUImageFilterTools.FilterAdjuster(filter);
        // 100 is the top of the 0 to 100 scale that the strength slider also uses.
        adjuster.adjust(100);
        gpuimage.requestRender();
        // "small" renders the 100x100 thumbnail. Any other value renders the full-size
        // currentBitmap.
        if(type.equals("small")){
            return gpuimage.getBitmapWithFilterApplied(bitmapEffect);
        }else{
            return gpuimage.getBitmapWithFilterApplied(currentBitmap);
        }

    }

    /***
     * PIXEL BITMAP
     *
     */
    private Bitmap pxlrBlur(String type) {
        GPUImage gpuimage = new GPUImage(this);
        GPUImageFilter filter = new GPUImagePixelationFilter();
        gpuimage.setFilter(filter);
        GPUImageFilterTools.FilterAdjuster adjuster = new GPUImageFilterTools.FilterAdjuster(filter);
        // Pixelation is set to 10 on the same 0 to 100 adjuster scale.
        adjuster.adjust(10);
        gpuimage.requestRender();
        // "small" renders the 100x100 thumbnail; any other value renders the full-size
        // currentBitmap.
        if(type.equals("small")){
            return gpuimage.getBitmapWithFilterApplied(bitmapEffect);
        }else{
            return gpuimage.getBitmapWithFilterApplied(currentBitmap);
        }

    }


    /**
     * Returns the shorter side of currentBitmap divided by cornerBlur and stores it in br as well.
     * The division is done on ints, so 1001x1500 gives 250.0, not 250.25; a square image uses its
     * width; a null bitmap gives 0.
     */
    private float getValueOfFocusRadius() {
        // GET RADIOUS VALUE
        if (currentBitmap != null) {
            int width = currentBitmap.getWidth();
            int height = currentBitmap.getHeight();

            if (width > height) {
                br = height / cornerBlur;
            } else if (height > width) {
                br = width / cornerBlur;
            } else if (height == width) {
                br = width / cornerBlur;
            }
        } else {
            br = 0 / cornerBlur;
        }

        return br;

    }

    //============ ERROR DIALOG
    private void showErrordialog() {

        // A dialog with the pick-image error message and an OK button that cancels it.
        AlertDialog alertDialog = new AlertDialog.Builder(
                ShapeActivity.this, android.R.style.Theme_DeviceDefault_Dialog)
                .setMessage(PhotoBlurConstant.getSpannableString(ShapeActivity.this, Typeface.DEFAULT, R.string.picUpImg))
                .setPositiveButton(PhotoBlurConstant.getSpannableString(ShapeActivity.this, Typeface.DEFAULT, R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).create();
        alertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_;
        alertDialog.show();
    }

    /**
     * SHOW IAP OPTIONS
     */
    public void showIAPOptions() {

        // A premium dialog that cannot be cancelled; it closes only through its buttons, and each
        // button dismisses it.
        final Dialog dialog = new Dialog(ShapeActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.premium_dialog);
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.setCancelable(false);
        final SharedPreferences shre = PreferenceManager.getDefaultSharedPreferences(ShapeActivity.this);
        TextView txtHead = dialog.findViewById(R.id.txtHeadet);
        txtHead.setTypeface(ttf);

        TextView opt1 = dialog.findViewById(R.id.txt2);
        opt1.setTypeface(ttf);

        TextView opt2 = dialog.findViewById(R.id.txt3);
        opt2.setTypeface(ttf);

        TextView opt3 = dialog.findViewById(R.id.txtoneTime);
        opt3.setTypeface(ttf);

        TextView txt5 = dialog.findViewById(R.id.txt5);
        txt5.setTypeface(ttf);

        // Shows the stored introductory price when one is saved and not empty, otherwise the
        // regular price, each with a built-in default when the key is missing. The yearly price
        // follows the same rule, and the one-time price is read straight from "baprice".
        if(shre.getString("BMS_introprice", "").equals("")){
            ((TextView) dialog.findViewById(R.id.txt5)).setText(shre.getString("BMS_price", "$2.99"));
        }else{
            ((TextView) dialog.findViewById(R.id.txt5)).setText(shre.getString("BMS_introprice", "$1.99"));
        }

        if(shre.getString("BYS_introprice", "").equals("")){
            ((TextView) dialog.findViewById(R.id.txt6)).setText(shre.getString("BYS_price", "$5.99"));
        }else{
            ((TextView) dialog.findViewById(R.id.txt6)).setText(shre.getString("BYS_introprice", "$2.99"));
        }

        ((TextView) dialog.findViewById(R.id.txt7)).setText(shre.getString("baprice", "$7.99"));

        TextView txt6 = dialog.findViewById(R.id.txt6);
        txt6.setTypeface(ttf);

        TextView txt7 = dialog.findViewById(R.id.txt7);
        txt7.setTypeface(ttf);

        TextView txt_1 = dialog.findViewById(R.id.txt_1);
        txt_1.setTypeface(ttf);

        TextView txt_2 = dialog.findViewById(R.id.txt_2);
        txt_2.setTypeface(ttf);

        final Button btn = dialog.findViewById(R.id.no_thanks);
        btn.setTypeface(ttf);


        // Starts the monthly purchase through monthlyBilling and re-arms the watermark touch.
        dialog.findViewById(R.id.btn_PremiumMonthly).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                touchwatermark = true;
                monthlyBilling.purchaseRemoveAds();
                dialog.dismiss();
            }
        });

        // This button only dismisses the dialog.
        dialog.findViewById(R.id.btn_PremiumYearly).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }

        });

        // The one-time purchase goes through myBilling.
        dialog.findViewById(R.id.btn_Premium).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                touchwatermark = true;
                myBilling.purchaseRemoveAds();
                dialog.dismiss();

            }
        });


        // Re-arms the watermark touch and opens the remove-watermark dialog in place of a
        // purchase.
        dialog.findViewById(R.id.no_thanks).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                touchwatermark = true;
               remove_watermork_dialog();
                dialog.dismiss();
            }
        });

        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_;
        dialog.show();
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    /**
     * REMOVE WATERMARK DIALOG
     */
    public void remove_watermork_dialog(){

        // Offers "no thanks" or "watch ad". Watch ad closes this dialog, calls
        // loadRewardedVideoAd, then shows an error dialog asking the user to check the connection,
        // with a single OK button.
        final Dialog dialog = new Dialog(ShapeActivity.this,android.R.style.Theme_DeviceDefault_Dialog_NoActionBar);
        dialog.setContentView(R.layout.remove_watermark_vidadv_dialog);

        TextView header = dialog.findViewById(R.id.headertext);
        header.setTypeface(ttf);

        TextView txt_msg = dialog.findViewById(R.id.remove_watermark_msg);
        txt_msg.setTypeface(ttf);

        Button noThanks_btn = dialog.findViewById(R.id.no_thanks);
        noThanks_btn.setTypeface(ttf);
        noThanks_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        Button watch_ad_btn = dialog.findViewById(R.id.watch_ad);
        watch_ad_btn.setTypeface(ttf);
        watch_ad_btn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                dialog.dismiss();
                loadRewardedVideoAd();
                final Dialog alertDialog = new Dialog(ShapeActivity.this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
                alertDialog.setContentView(R.layout.exitalert_dialog);
                alertDialog.setCancelable(true);

                TextView title = alertDialog.findViewById(R.id.header_text);
                title.setTypeface(ttf);

                TextView message = alertDialog.findViewById(R.id.msg);
                message.setTypeface(ttf);

                TextView yes = alertDialog.findViewById(R.id.yes);
                yes.setTypeface(ttf);

                TextView no = alertDialog.findViewById(R.id.no);
                no.setTypeface(ttf);

                Resources res = getResources();
                title.setText(res.getString(R.string.error_dialog));
                message.setText(getResources().getString(R.string.check_internet));
                no.setText(res.getString(R.string.ok));
                // Only one button is needed here, so the "yes" view is hidden and "no" serves as
                // OK.
                yes.setVisibility(View.GONE);


                no.setOnClickListener(new View.OnClickListener() {
                    @RequiresApi(api = Build.VERSION_CODES.M)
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



    /**
     * BACK PRESSED DIALOG
     */
    private void showBackPressDialog() {
        // Asks before leaving this screen. The dialog can be cancelled, so back or an outside tap
        // simply closes it and the user stays.
        final Dialog alertDialog = new Dialog(this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        alertDialog.setContentView(R.layout.exitalert_dialog);
        alertDialog.setCancelable(true);

        TextView title = alertDialog.findViewById(R.id.header_text);
        title.setTypeface(ttf);

        TextView message = alertDialog.findViewById(R.id.msg);
        message.setTypeface(ttf);

        TextView yes = alertDialog.findViewById(R.id.yes);
        yes.setTypeface(ttf);

        TextView no = alertDialog.findViewById(R.id.no);
        no.setTypeface(ttf);

        Resources res = getResources();
        title.setText(res.getString(R.string.alert));
        message.setText(res.getString(R.string.exitAddquotePage));
        // the "no" view carries the confirm label and action, the "yes" view cancels
        no.setText(res.getString(R.string.yes));
        yes.setText(res.getString(R.string.no));

        no.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            public void onClick(View v) {
                // Closes the dialog, then finishes the activity; onDestroy then recycles its
                // bitmaps.
                alertDialog.dismiss();

                finish();
            }
        });

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        alertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_;
        alertDialog.show();

    }




    private void requestNewInterstitial() {

    }




    /**
     * UPDATE IAP
     */
    public void onUpdateBilling(String text) {
    }
}
