/*
 * Maps a rectangle of a Texture to normalized texture coordinates, with each size first multiplied
 * by the texture's scale. The first two values set the u,v origin, which atlas loading fills with
 * a frame's x and y, and the draw size sets the extent. A rotated region swaps the draw width and
 * height.
 */
package com.solbelor.glengine3d.opengl.texture2;

public class TextureRegion
{
  private boolean rotated;
  private final float width;
  private final float height;
  private final float drawWidth;
  private final float drawHeight;
  private final float u;
  private final float v;
  private final float uWidth;
  private final float vHeight;
  private final Texture texture;

  protected TextureRegion(Texture texture, float width, float height, float drawWidth, float drawHeight, boolean rotated)
  {
    this.rotated = rotated;
    this.width = (texture.getScaleX() * width);
    this.height = (texture.getScaleY() * height);
    if (rotated)
    {
      // Swapping the axes also swaps the scale factors, so the stored draw width uses scaleY.
      this.drawWidth = (texture.getScaleY() * drawHeight);
      this.drawHeight = (texture.getScaleX() * drawWidth);
    }
    else
    {
      this.drawWidth = (texture.getScaleX() * drawWidth);
      this.drawHeight = (texture.getScaleY() * drawHeight);
    }
    // Example: texture width 256, scale 1, width 64 and drawWidth 32 give u 0.25, uWidth 0.125 and
    // getRight 0.375.
    this.u = (this.width / texture.getWidth());
    this.v = (this.height / texture.getHeight());
    this.uWidth = (this.drawWidth / texture.getWidth());
    this.vHeight = (this.drawHeight / texture.getHeight());
    this.texture = texture;
  }

  public boolean isRotated()
  {
    return this.rotated;
  }

  public boolean matches(Texture texture, float width, float height, float drawWidth, float drawHeight) {
    return (this.texture == texture) && (this.width == width) && (this.height == height) && (this.drawWidth == drawWidth) && (this.drawHeight == drawHeight);
  }

  public float getWidth() {
    return this.width;
  }

  public float getHeight() {
    return this.height;
  }

  public float getU() {
    return this.u;
  }

  public float getRight() {
    return this.u + this.uWidth;
  }

  public float getBottom() {
    return this.v + this.vHeight;
  }

  public float getV() {
    return this.v;
  }

  public float getUWidth() {
    return this.uWidth;
  }

  public float getVHeight() {
    return this.vHeight;
  }

  public float getDrawWidth() {
    return this.drawWidth;
  }

  public float getDrawHeight() {
    return this.drawHeight;
  }

  /**
   * Reads the texture's current name, which is -1 after a reset until the texture is uploaded
   * again.
   */
  public int getTextureId() {
    return this.texture.getTextureId();
  }

  public Texture getTexture() {
    return this.texture;
  }
}
