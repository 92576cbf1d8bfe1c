// Stand-in for org.insta.InstaFilter of the insta-filter library (not served here). Its filters are OpenGL
// shaders that need a GPU this host lacks; this one is a plain GPUImageFilter that runs the fragment shader it is given.
package org.insta;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class InstaFilter extends GPUImageFilter {

    public InstaFilter(String fragmentShader) {
        super(NO_FILTER_VERTEX_SHADER, fragmentShader);
    }
}
