// Stand-in for the GPU image library's GPUImage: there is no GPU here, so no filter is drawn.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

public class GPUImage {
    private GPUImageFilter filter;

    /**
     * No GPU check here, unlike GPUImage, which throws without OpenGL ES 2.0.
     */
    public GPUImage(Context context) {
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    /** Nothing to render without a GPU. */
    public void requestRender() {
    }

    /** Returns a mutable copy of bitmap, unfiltered, since there is no GPU to draw the filter. */
    public Bitmap getBitmapWithFilterApplied(Bitmap bitmap) {
        Bitmap.Config config = bitmap.getConfig();
        return bitmap.copy(config != null ? config : Bitmap.Config.ARGB_8888, true);
    }
}
