// Stand-in for the GPU image library's GPUImageWhiteBalanceFilter: there is no GPU here, so no filter is drawn.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageWhiteBalanceFilter extends GPUImageFilter {
    private float temperature;

    public void setTemperature(float temperature) {
        this.temperature = temperature;
    }
}
