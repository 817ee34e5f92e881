// Stand-in for the GPU image library's GPUImageLookupFilter: there is no GPU here, so no filter is drawn.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageLookupFilter extends GPUImageFilter {
}
