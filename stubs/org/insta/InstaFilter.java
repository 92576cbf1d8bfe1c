// Stand-in for org.insta.InstaFilter of the insta-filter library (not served here). Its filters are OpenGL
// shaders that need a GPU this host lacks; this one is a plain GPUImageFilter that leaves the picture as it is.
package org.insta;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class InstaFilter extends GPUImageFilter {

    public InstaFilter() {
        super();
    }
}
