// Stand-in for the GPU image library's GPUImagePixelationFilter: there is no GPU here, so no filter is drawn.
package jp.co.cyberagent.android.gpuimage;

public class GPUImagePixelationFilter extends GPUImageFilter {
    private float pixel;

    public void setPixel(float pixel) {
        this.pixel = pixel;
    }
}
