/*
 * Describes one GL texture, its pixel source and its size, keeping the GL name at -1 until
 * TextureManager uploads pixels and calls setTextureId. The source decides how load rebuilds it:
 * an Integer is decoded again as a resource, a Bitmap is reused, and a plain Object yields a blank
 * ARGB_8888 bitmap of the stored size. reset and deleteTexture put the name back to -1, so a later
 * load uploads again. isMipmap picks between the mipmapped upload and the single-level
 * power-of-two upload.
 */
package com.solbelor.glengine3d.opengl.texture2;

import android.content.res.Resources;
import android.graphics.Bitmap;

import javax.microedition.khronos.opengles.GL10;

import com.solbelor.glengine3d.log.Logger;

public class Texture
{
  /**
   * Global switch read by the resource and bitmap constructors: when true they double the given
   * size, unless a resource texture's options set noDoubling.
   */
  public static boolean sizeDoubled;
  private Object source;
  private int textureId;
  private int width;
  private int height;
  private boolean mipmap;
  /**
   * May be null for resource textures built with null options; getScaleX and getScaleY then return
   * 1.
   */
  private TextureOptions options;

  static
  {
    sizeDoubled = false;
  }

  protected Texture(int width, int height)
  {
    // A plain Object marks a blank texture, which load rebuilds as an empty bitmap of width by
    // height.
    this.source = new Object();
    this.textureId = -1;
    this.width = width;
    this.height = height;
    this.mipmap = false;
    this.options = new TextureOptions();
  }

  protected Texture(int resId, int width, int height)
  {
    this(resId, width, height, new TextureOptions());
  }

  protected Texture(int resId, int width, int height, TextureOptions options)
  {
    this.source = Integer.valueOf(resId);
    this.textureId = -1;
    // Example: with sizeDoubled true, width 128 and scaleX 0.5, doubling gives 256 and scaling
    // gives (int)(256 * 0.5) = 128.
    if ((sizeDoubled) && ((options == null) || (!options.noDoubling)))
    {
      this.width = (width * 2);
      this.height = (height * 2);
    }
    else
    {
      this.width = width;
      this.height = height;
    }
    if (options != null)
    {
      this.width = (int)(this.width * options.scaleX);
      this.height = (int)(this.height * options.scaleY);
    }
    this.mipmap = false;
    this.options = options;
  }

  protected Texture(Bitmap bitmap, int width, int height)
  {
    this.source = bitmap;
    this.textureId = -1;
    this.width = (sizeDoubled ? width * 2 : width);
    this.height = (sizeDoubled ? height * 2 : height);
    this.mipmap = false;
    this.options = new TextureOptions();
  }

  public float getScaleX()
  {
    return this.options == null ? 1.0F : this.options.scaleX;
  }

  protected void setTextureId(int textureId)
  {
    this.textureId = textureId;
  }

  public void deleteTexture(GL10 gl)
  {
    // reset afterwards returns the name to -1, so a later load creates a new GL texture.
    int[] ids = { this.textureId };
    Logger.info("resources,delete texture:" + this.textureId);
    gl.glDeleteTextures(1, ids, 0);
    reset();
  }

  // Re-creates the GL texture from its source if it has no texture id.
  protected void load(GL10 gl, Resources resources)
  {
    if (this.textureId == -1)
    {
      Object bitmap;
      if ((this.source instanceof Integer)) {
        bitmap = TextureManager.getInstance().decodeResource(resources, ((Integer)this.source).intValue(), this.options);
      }
      else if ((this.source instanceof String)) {
        bitmap = null;
      }
      else if ((this.source instanceof Bitmap)) {
        bitmap = (Bitmap)this.source;
      }
      else {
        bitmap = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ARGB_8888);
      }
      if (this.mipmap)
      {
        TextureManager.getInstance().uploadBitmap(gl, (Bitmap)bitmap, this);
      }
      else
      {
        TextureManager.getInstance().uploadPowerOfTwo(gl, (Bitmap)bitmap, this);
      }
    }
  }

  protected void setMipmap(boolean mipmap)
  {
    this.mipmap = mipmap;
  }

  public float getScaleY() {
    return this.options == null ? 1.0F : this.options.scaleY;
  }

  public boolean isBitmapBacked() {
    return this.source instanceof Bitmap;
  }

  public int getTextureId() {
    return this.textureId;
  }

  public int getWidth() {
    return this.width;
  }

  public int getHeight() {
    return this.height;
  }

  public boolean isMipmap() {
    return this.mipmap;
  }

  protected void reset() {
    this.textureId = -1;
  }

  public static class TextureOptions
  {
    public boolean noDoubling = false;
    public float scaleX = 1.0F;
    public float scaleY = 1.0F;
    public boolean recycle = true;
    public Bitmap.Config pixelConfig = Bitmap.Config.ARGB_8888;
  }
}
