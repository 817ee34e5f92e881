/*
 * Shows one preview thumbnail for each filter name in typeEffect and marks at most one row as
 * selected. Row 0 always shows a fixed clear icon. Every other row renders a preview on the
 * calling thread: it takes a shared source bitmap (a static field on one of two activities, chosen
 * by strType), runs it through a GPUImage filter named by that row's entry, adds a white frame,
 * encodes it as PNG and hands the bytes to Glide. setSelected records which row's marker is
 * visible and rebinds every row, which re-renders every preview that is bound again.
 */
package com.vallera.iwwzlmoizfmcdmx.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.vallera.iwwzlmoizfmcdmx.R;
import com.vallera.iwwzlmoizfmcdmx.blureffects.EraserActivity;
import com.vallera.iwwzlmoizfmcdmx.blureffects.ShapeActivity;
import com.vallera.iwwzlmoizfmcdmx.utils.GPUImageFilterTools;

import java.io.ByteArrayOutputStream;

import jp.co.cyberagent.android.gpuimage.GPUImage;

public class RecyclerEffectAdapter extends RecyclerView.Adapter<RecyclerEffectAdapter.ViewHolder> {

    /**
     * Index of the row whose marker is visible. -1 matches no position, so no row is marked. Only
     * setSelected changes it.
     */
    int selected_position = -1;
    /**
     * Each entry read by fillImage must be a constant name of GPUImageFilterTools.FilterType,
     * because it is passed to valueOf. Entry 0 is never rendered.
     */
    String[] typeEffect;
    Context context;
    GPUImage gpuimage;
    /**
     * "shape" makes fillImage read ShapeActivity's bitmap. Any other value reads EraserActivity's.
     */
    String strType;

    public RecyclerEffectAdapter(Activity context,
            String[] typeEffect, String strEffect) {
        this.context = context;
        // One GPUImage serves every row, so fillImage must set the row's filter right before each
        // render.
        gpuimage = new GPUImage(context);
        this.typeEffect = typeEffect;
        strType = strEffect;
    }

    @Override
    public int getItemCount() {
        return typeEffect.length;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        if (position != 0) {
            // Clears the previous preview so the row stays blank until Glide delivers the new
            // image, or if fillImage fails.
            holder.imageView.setImageResource(0);
            fillImage(position, holder.imageView);
            if (selected_position == position) {
                holder.viewImage.setVisibility(View.VISIBLE);
            }
            else {
                holder.viewImage.setVisibility(View.INVISIBLE);
            }
        } else {
            // Drops any bitmap left from an earlier bind before the clear icon is set.
            holder.imageView.setImageBitmap(null);
            holder.imageView.setImageResource(R.drawable.ic_clear1);
            holder.viewImage.setVisibility(View.INVISIBLE);
        }
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * An unknown name makes valueOf throw. Like any other exception here, it is printed and the
     * row is left blank.
     */
    void fillImage(int position, ImageView imageView) {
        try {
            Bitmap bitmap = null;
            if (strType.equals("shape"))
                bitmap = ShapeActivity.bitmapEffect;
            else
                bitmap = EraserActivity.bitmapEffect;
            // With no activity bitmap, the bundled drawable is scaled to 100x100, so it becomes a
            // 104x104 thumbnail after addBorder.
            if (bitmap == null) {
                bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
                        context.getResources(), R.drawable.original), 100,
                        100, false);
            }
            gpuimage.setFilter(GPUImageFilterTools.createFilterForType(
                    context, GPUImageFilterTools.FilterType.valueOf(typeEffect[position])));

            byte[] byteImages = null;
            bitmap = gpuimage.getBitmapWithFilterApplied(bitmap);
            bitmap = addBorder(bitmap, 2, Color.WHITE);
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            // PNG is lossless, and Android ignores the quality value of 100 for this format.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            byteImages = os.toByteArray();

            // Both caches are off, so every bind decodes these bytes afresh rather than reusing an
            // earlier preview.
            Glide.with(context).load(byteImages)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true).dontAnimate().centerCrop()
                    .placeholder(R.drawable.no_image)
                    .error(R.drawable.no_image).into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Linear search for the first exact match, returning its index or -1. With {"NONE","SEPIA"}
     * and "SEPIA", the result is 1. A null type matches nothing and gives -1.
     */
    public int setSelected(String type) {
        int i = 0;
        int filter = -1;
        for (i = 0; i < typeEffect.length; i++) {
            if (typeEffect[i].equals(type)) {
                filter = i;
                break;
            }
        }
        selected_position = filter;
        notifyDataSetChanged();
        return filter;
    }

    /**
     * With borderWidth 2, a 100x100 source yields 104x104. The source is drawn at (2,2) over the
     * fill color, which leaves a 2-pixel frame on every side.
     */
    private Bitmap addBorder(Bitmap resource, int borderWidth, int color) {
        Bitmap dstBmp = Bitmap.createBitmap(resource.getWidth()
                + borderWidth * 2, resource.getHeight() + borderWidth * 2,
                resource.getConfig());
        Canvas canvas = new Canvas(dstBmp);
        canvas.drawColor(color);
        canvas.drawBitmap(resource, borderWidth, borderWidth, null);
        return dstBmp;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(
                R.layout.effect_lst_item, viewGroup, false);
        ViewHolder holder = new ViewHolder(v);
        // The new row takes i as its id. Because getItemViewType returns the position, i here is
        // the position of the row being created.
        v.setId(i);
        // Runs on the RecyclerView itself each time a row is created, so the list never takes
        // focus.
        viewGroup.setFocusable(false);
        viewGroup.setFocusableInTouchMode(false);
        return holder;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so RecyclerView only reuses a holder at the same
        // position.
        return position;
    }

    /**
     * item_image holds the preview, view_image is the selection marker, and lay is the row
     * container.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        LinearLayout layout;
        ImageView viewImage;
        
        public ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.item_image);
            viewImage = itemView.findViewById(R.id.view_image);
            layout = itemView.findViewById(R.id.lay);
        }
    }
    
}
