/*
 * Registered on a RecyclerView as an item touch listener, it runs every intercepted event through
 * a GestureDetector whose onSingleTapUp returns true. Only the up event that ends a tap reports
 * the row found under it. Every other event returns false and reaches the list, which is why drags
 * keep scrolling.
 */
package com.vallera.iwwzlmoizfmcdmx.blureffects;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns a tap on a row of a RecyclerView into onItemClick with that row's adapter position.
 * Drags still scroll the list.
 */
public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private final OnItemClickListener listener;
    private final GestureDetector tapDetector;

    public RecyclerItemClickListener(Context context, OnItemClickListener listener) {
        this.listener = listener;
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // This true is what makes tapDetector.onTouchEvent answer true on the up event of
                // a tap, while the other callbacks keep SimpleOnGestureListener's false answers.
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent event) {
        View child = recyclerView.findChildViewUnder(event.getX(), event.getY());
        if (child != null && tapDetector.onTouchEvent(event)) {
            int position = recyclerView.getChildAdapterPosition(child);
            // A child whose adapter position is not known answers NO_POSITION, so such a tap is
            // dropped and the event goes on to the list.
            if (position != RecyclerView.NO_POSITION) {
                listener.onItemClick(child, position);
                return true;
            }
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent event) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
