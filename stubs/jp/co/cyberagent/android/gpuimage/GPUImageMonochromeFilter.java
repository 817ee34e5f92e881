// Stand-in for the GPU image library's GPUImageMonochromeFilter: there is no GPU here, so no filter is drawn.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageMonochromeFilter extends GPUImageFilter {
    private float intensity;

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }
}
