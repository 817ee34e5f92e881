// Stand-in for the GPU image library's GPUImageGaussianBlurFilter: there is no GPU here, so no filter is drawn.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageGaussianBlurFilter extends GPUImageFilter {
    private float blurSize;

    public void setBlurSize(float blurSize) {
        this.blurSize = blurSize;
    }
}
