/*
 * Stand-in for the Pili streaming SDK's texture program (a renderer, not rebuilt): it keeps a
 * texture id and draws nothing.
 */
package com.pili.pldroid.streaming.av.gles;

import java.nio.FloatBuffer;

public class TextureProgram {
    private int textureId;

    public TextureProgram(int textureId) {
        this.textureId = textureId;
    }

    public int getTextureId() {
        return textureId;
    }

    public void draw(float[] mvpMatrix, FloatBuffer vertexBuffer, int firstVertex, int vertexCount,
                     int coordsPerVertex, int vertexStride, float[] texMatrix, FloatBuffer texBuffer,
                     int textureId, int texStride, boolean useMvpMatrix) {
    }

    public void release() {
        textureId = -1;
    }
}
