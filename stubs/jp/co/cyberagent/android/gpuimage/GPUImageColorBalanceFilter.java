// Stand-in for the GPU image library's GPUImageColorBalanceFilter: there is no GPU here, so no filter is drawn.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageColorBalanceFilter extends GPUImageFilter {
    private float[] midtones;

    public void setMidtones(float[] midtones) {
        this.midtones = midtones;
    }
}
