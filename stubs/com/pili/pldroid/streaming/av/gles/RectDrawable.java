/* Stand-in for the Pili streaming SDK's RectDrawable: the vertex and texture coordinates of a full-screen quad. */
package com.pili.pldroid.streaming.av.gles;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class RectDrawable {

    public enum Shape { FULL_RECTANGLE }

    private static final int COORDS_PER_VERTEX = 2;
    private static final int STRIDE = COORDS_PER_VERTEX * 4;
    private final FloatBuffer vertices = floats(-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f);
    private final FloatBuffer texCoords = floats(0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f);

    /**
     * shape is ignored; FULL_RECTANGLE being the only value, the fixed full-screen quad is always
     * what it names.
     */
    public RectDrawable(Shape shape) {
    }

    public FloatBuffer getVertexArray() {
        return vertices;
    }

    public int getVertexCount() {
        return vertices.capacity() / COORDS_PER_VERTEX;
    }

    public int getCoordsPerVertex() {
        return COORDS_PER_VERTEX;
    }

    public int getVertexStride() {
        return STRIDE;
    }

    public FloatBuffer getTexCoordArray() {
        return texCoords;
    }

    public int getTexCoordStride() {
        return STRIDE;
    }

    private static FloatBuffer floats(float... values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }
}
