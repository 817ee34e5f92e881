// Stand-in for the GPU image library's GPUImageExposureFilter: there is no GPU here, so no filter is drawn.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageExposureFilter extends GPUImageFilter {
    private float exposure;

    public void setExposure(float exposure) {
        this.exposure = exposure;
    }
}
