// Stand-in for the GPU image library's GPUImageHighlightShadowFilter: there is no GPU here, so no filter is drawn.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageHighlightShadowFilter extends GPUImageFilter {
    private float shadows;

    public void setShadows(float shadows) {
        this.shadows = shadows;
    }
}
