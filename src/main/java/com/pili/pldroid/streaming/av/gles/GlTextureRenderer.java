/*
 * Draws a texture across a full-rectangle shape through the TextureProgram it holds. setTexture
 * always releases the previous program before replacing it. releaseTexture drops the reference and
 * releases the program only when asked, so a caller can detach a program without freeing it. draw
 * passes the rectangle's vertex and texture-coordinate data, the default MVP matrix, and the
 * caller's texture matrix and texture id to the program.
 */
package com.pili.pldroid.streaming.av.gles;

public class GlTextureRenderer {
    private TextureProgram texture;
    private final RectDrawable rect = new RectDrawable(RectDrawable.Shape.FULL_RECTANGLE);

    public GlTextureRenderer(TextureProgram texture) {
        this.texture = texture;
    }

    public void releaseTexture(boolean needRelease) {
        if (texture != null) {
            if (needRelease) {
                texture.release();
            }
            texture = null;
        }
    }

    public TextureProgram getTexture() {
        return texture;
    }

    public void setTexture(TextureProgram texture) {
        if (this.texture != null) {
            this.texture.release();
        }
        this.texture = texture;
    }

    public int getTextureId() {
        return texture.getTextureId();
    }

    public void draw(int textureID, boolean useMvpMatrix, float[] texMatrix) {
        texture.draw(GlUtils.DEFAULT_MVP_MATRIX, rect.getVertexArray(), 0,
                rect.getVertexCount(),
                rect.getCoordsPerVertex(),
                rect.getVertexStride(),
                texMatrix,
                rect.getTexCoordArray(),
                textureID,
                rect.getTexCoordStride(),
                useMvpMatrix);
    }
}
