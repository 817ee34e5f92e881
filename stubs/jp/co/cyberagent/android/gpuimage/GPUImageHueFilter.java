// Stand-in for the GPU image library's GPUImageHueFilter: there is no GPU here, so no filter is drawn.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageHueFilter extends GPUImageFilter {
    private float hue;

    public void setHue(float hue) {
        this.hue = hue;
    }
}
