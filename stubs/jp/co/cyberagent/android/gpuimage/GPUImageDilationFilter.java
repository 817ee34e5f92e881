// Stand-in for the GPU image library's GPUImageDilationFilter: there is no GPU here, so no filter is drawn.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageDilationFilter extends GPUImageFilter {
    private int radius;

    public void setRadius(int radius) {
        this.radius = radius;
    }
}
