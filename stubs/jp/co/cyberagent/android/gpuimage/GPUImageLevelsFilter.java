// Stand-in for the GPU image library's GPUImageLevelsFilter: there is no GPU here, so no filter is drawn.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageLevelsFilter extends GPUImageFilter {
    private float min, mid, max;

    /** Black point, gamma and white point for all three channels. */
    public void setMin(float min, float mid, float max) {
        this.min = min;
        this.mid = mid;
        this.max = max;
    }
}
