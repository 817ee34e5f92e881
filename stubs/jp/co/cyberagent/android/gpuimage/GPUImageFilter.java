// Stand-in for the GPU image library's GPUImageFilter: there is no GPU here, so no filter is drawn.
package jp.co.cyberagent.android.gpuimage;

/** Base of every filter. It holds no shader; subclasses only store their parameters. */
public class GPUImageFilter {
    public GPUImageFilter() {
    }
}
