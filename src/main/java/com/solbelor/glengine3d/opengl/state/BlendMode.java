/*
 * Holds one blend state: source and destination factors plus a Rect color, defaulting to GL_ONE
 * and GL_ONE_MINUS_SRC_ALPHA, the usual setting for premultiplied alpha. copyFrom and isSameAs let
 * one instance mirror and compare another.
 */
package com.solbelor.glengine3d.opengl.state;

import com.solbelor.glengine3d.math.geometry.Rect;

import javax.microedition.khronos.opengles.GL10;

public class BlendMode
{
  public int srcFactor;
  public int dstFactor;
  public Rect color;

  public BlendMode()
  {
    this.srcFactor = GL10.GL_ONE;
    this.dstFactor = GL10.GL_ONE_MINUS_SRC_ALPHA;
    this.color = new Rect();
  }

  /**
   * Keeps its own Rect object and copies the other color into it.
   */
  public void copyFrom(BlendMode other)
  {
    this.srcFactor = other.srcFactor;
    this.dstFactor = other.dstFactor;
    this.color.copyFrom(other.color);
  }

  public boolean isSameAs(BlendMode other)
  {
    return (this.srcFactor == other.srcFactor) && (this.dstFactor == other.dstFactor) && (this.color.equalsRect(other.color));
  }
}
