/* Stand-in for the Pili streaming SDK's GL helper: the identity matrix used as the default MVP matrix. */
package com.pili.pldroid.streaming.av.gles;

import android.opengl.Matrix;

public class GlUtils {
    public static final float[] DEFAULT_MVP_MATRIX = new float[16];

    static {
        Matrix.setIdentityM(DEFAULT_MVP_MATRIX, 0);
    }
}
