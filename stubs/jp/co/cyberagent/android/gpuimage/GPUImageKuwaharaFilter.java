// Stand-in for the GPU image library's GPUImageKuwaharaFilter: there is no GPU here, so no filter is drawn.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageKuwaharaFilter extends GPUImageFilter {
    private int radius;

    public void setRadius(int radius) {
        this.radius = radius;
    }
}
