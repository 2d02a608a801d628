// Stand-in for the frame renderer library's pixel format type (com.android.openglall): the layouts of
// a camera frame that GLFrameRenderer can draw.
package com.android.openglall.type;

public enum GLPixelFormat {
    /** One byte of luminance per pixel. */
    Mono8
}
