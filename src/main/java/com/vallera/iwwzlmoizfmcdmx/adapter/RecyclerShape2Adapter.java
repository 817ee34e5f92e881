/*
 * Shows a thumbnail for each drawable name in the array, and at most one row carries a visible
 * selection marker. Binding a row resolves its name to a drawable id and loads it through Glide
 * with both caches off. setSelected finds the name's index, stores it, and rebinds every row so
 * that only that row shows its marker.
 */
package com.vallera.iwwzlmoizfmcdmx.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.vallera.iwwzlmoizfmcdmx.R;

import jp.co.cyberagent.android.gpuimage.GPUImage;

public class RecyclerShape2Adapter extends RecyclerView.Adapter<RecyclerShape2Adapter.ViewHolder> {

    /**
     * Row whose marker is shown. The initial -1 matches no position, so nothing is marked until
     * setSelected runs.
     */
    int selected_position = -1;
    /**
     * Entries are drawable resource names looked up in this package.
     */
    String[] typeEffect;
    Context context;
    GPUImage gpuimage;

    public RecyclerShape2Adapter(Activity context, String[] arrEffect) {
        this.context = context;
        gpuimage = new GPUImage(context);
        this.typeEffect = arrEffect;
    }

    @Override
    public int getItemCount() {
        return typeEffect.length;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Blanks the row first, so a failed lookup or a slow load never shows the previous
        // thumbnail.
        holder.imageView.setImageResource(0);
        fillImage(position, holder.imageView);
        // Compares against the stored index, so only one row can match.
        if (selected_position == position) {
            holder.viewImage.setVisibility(View.VISIBLE);
        } else {
            holder.viewImage.setVisibility(View.INVISIBLE);
        }
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    void fillImage(int position, ImageView imageView) {
        try {
            // The name is resolved at run time. A name with no drawable yields id 0.
            int resId = context.getResources().getIdentifier(typeEffect[position], "drawable", context.getPackageName());
            // With both caches disabled, each bind fetches the drawable again. no_image covers
            // both the wait and any failure.
            Glide.with(context).load(Integer.valueOf(resId))
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true).dontAnimate().centerCrop()
                    .placeholder(R.drawable.no_image)
                    .error(R.drawable.no_image).into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Linear search that stops at the first equal entry. For {"circle","square"} and "square", it
     * returns 1. No match, or null, gives -1. The call then rebinds all rows.
     */
    public int setSelected(String imgName) {
        int i = 0;
        int filter = -1;
        for (i = 0; i < typeEffect.length; i++) {
            if (typeEffect[i].equals(imgName)) {
                filter = i;
                break;
            }
        }
        selected_position = filter;
        notifyDataSetChanged();
        return filter;
    }

    /**
     * For borderWidth 2, a 50x50 source becomes 54x54 and is drawn at (2,2) over the color fill.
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
        // The new row takes i as its id. Here i is the position, because getItemViewType returns
        // the position.
        v.setId(i);
        // Applied to the RecyclerView itself whenever a row is created, so the list never takes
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
        // One view type per position means RecyclerView only hands a holder back to the position
        // it was made for.
        return position;
    }

    /**
     * item_image is the thumbnail, view_image the selection marker, and lay the row container.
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
