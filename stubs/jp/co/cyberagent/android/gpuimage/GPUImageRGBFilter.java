// Stand-in for the GPU image library's GPUImageRGBFilter: there is no GPU here, so no filter is drawn.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageRGBFilter extends GPUImageFilter {
    private float red;

    public void setRed(float red) {
        this.red = red;
    }
}
