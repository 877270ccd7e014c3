/*
 * Keeps a shadow copy of fixed-function GL enable flags and the bound texture in static fields, so
 * enable, disable and bind calls reach GL only when the cached value differs. reset must run
 * before the cache is relied on, because it forces GL into the all-disabled state and sets the
 * flags to match. After that, every change has to go through these methods or the cache drifts
 * from GL. Pointer setters and setScissor enable their own state, and uploadSubBitmap repacks
 * Android ARGB pixels for glTexSubImage2D.
 */
package com.solbelor.glengine3d.opengl;

import android.graphics.Bitmap;

import java.nio.Buffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

// avoid redundant gl calls.
public class GLState
{
    static private boolean vertexArrayEnabled;
    static private boolean texCoordArrayEnabled;
    static private boolean texture2DEnabled;
    static private boolean colorArrayEnabled;
    static private boolean alphaTestEnabled;
    static private boolean scissorEnabled;

    static private int boundTexture;

    static public void reset(GL10 gl)
    {
        vertexArrayEnabled = false;
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);

        texCoordArrayEnabled = false;
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

        texture2DEnabled = false;
        gl.glDisable(GL10.GL_TEXTURE_2D);

        colorArrayEnabled = false;
        gl.glDisableClientState(GL10.GL_COLOR_ARRAY);

        alphaTestEnabled = false;
        gl.glDisable(GL10.GL_ALPHA_TEST);

        scissorEnabled = false;
        gl.glDisable(GL10.GL_SCISSOR_TEST);

        // The first bindTexture after reset always calls glBindTexture, unless it is asked for -1
        // itself.
        boundTexture = -1;
    }

    /**
     * Binding also enables GL_TEXTURE_2D as a side effect, and a repeated id returns without
     * touching GL.
     */
    public static void bindTexture(GL10 gl, int texture)
    {
        if (boundTexture != texture)
        {
            enableTexture2D(gl);
            gl.glBindTexture(GL10.GL_TEXTURE_2D, texture);
            boundTexture = texture;
        }
    }

    /**
     * Only sets the comparison; alpha testing still needs enableAlphaTest.
     */
    static public void setAlphaFunc(GL10 gl, int func, float ref)
    {
        gl.glAlphaFunc(func, ref);
    }

    /**
     * Converts edges to glScissor's origin plus size: left 10, top 20, right 110, bottom 70 gives
     * x 10, y 20, width 100, height 50.
     */
    static public void setScissor(GL10 gl, int left, int top, int right,
            int bottom)
    {
        enableScissor(gl);
        gl.glScissor(left, top, right - left, bottom - top);
    }

    /**
     * Writes into level 0 of whatever texture is currently bound to GL_TEXTURE_2D, so bind the
     * target first.
     */
    static public void uploadSubBitmap(GL10 gl, int offsetX, int offsetY,
            Bitmap bitmap)
    {
        Buffer bmpBuf = bitmapToBuffer(bitmap);
        gl.glTexSubImage2D(GL10.GL_TEXTURE_2D, 0, offsetX, offsetY,
                bitmap.getWidth(), bitmap.getHeight(), GL10.GL_RGBA,
                GL10.GL_UNSIGNED_BYTE, bmpBuf);
    }

    static public void setVertexPointer(GL10 gl, FloatBuffer buffer)
    {
        setVertexPointer(gl, buffer, 2);
    }

    static public void setVertexPointer(GL10 gl, FloatBuffer buffer,
            int dimension)
    {
        enableVertexArray(gl);
        // Callers fill these buffers with relative puts that leave the position at the end, and GL
        // reads from the current position, so rewinding is required.
        buffer.rewind();
        gl.glVertexPointer(dimension, GL10.GL_FLOAT, 0, buffer);
    }

    static public void setTexCoordPointer(GL10 gl, FloatBuffer buffer)
    {
        enableTexCoordArray(gl);
        buffer.rewind();
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, buffer);
    }

    static public void setColorPointer(GL10 gl, FloatBuffer buffer)
    {
        enableColorArray(gl);
        buffer.rewind();
        gl.glColorPointer(4, GL10.GL_FLOAT, 0, buffer);
    }

    // helper
    private static final boolean littleEndian = ByteOrder.nativeOrder() == ByteOrder.LITTLE_ENDIAN;

    static private Buffer bitmapToBuffer(Bitmap bmp)
    {
        int w = bmp.getWidth();
        int h = bmp.getHeight();
        int[] data = new int[w * h];
        bmp.getPixels(data, 0, w, 0, 0, w, h);
        return IntBuffer.wrap(swapChannels(data));
    }

    private static int[] swapChannels(int[] data)
    {
        // Rewrites the array in place. For example, opaque red 0xFFFF0000 becomes 0xFF0000FF on a
        // little-endian device, whose bytes read FF 00 00 FF.
        for (int i = data.length - 1; i >= 0; --i)
        {
            int c = data[i];
            int r = c >> 16 & 255;
            int g = c >> 8 & 255;
            int b = c & 255;
            // The unsigned shift keeps alpha in 0..255, where a signed shift would sign-extend
            // alpha of 128 or more.
            int a = c >>> 24;
            if (littleEndian)
            {
                data[i] = a << 24 | b << 16 | g << 8 | r;
            }
            else
            {
                data[i] = a | (r << 24 | g << 16 | b << 8);
            }
        }

        return data;
    }

    /**
     * Each enable and disable method below checks its cached flag first and updates it after the
     * GL call, so repeated calls cost nothing.
     */
    public static void enableVertexArray(GL10 gl)
    {
        if (!vertexArrayEnabled)
        {
            gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
            vertexArrayEnabled = true;
        }
    }

    public static void enableTexCoordArray(GL10 gl)
    {
        if (!texCoordArrayEnabled)
        {
            gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
            texCoordArrayEnabled = true;
        }
    }

    public static void enableColorArray(GL10 gl)
    {
        if (!colorArrayEnabled)
        {
            gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
            colorArrayEnabled = true;
        }
    }

    public static void disableColorArray(GL10 gl)
    {
        if (colorArrayEnabled)
        {
            gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
            colorArrayEnabled = false;
        }
    }

    public static void enableTexture2D(GL10 gl)
    {
        if (!texture2DEnabled)
        {
            gl.glEnable(GL10.GL_TEXTURE_2D);
            texture2DEnabled = true;
        }
    }

    public static void disableTexture2D(GL10 gl)
    {
        if (texture2DEnabled)
        {
            gl.glDisable(GL10.GL_TEXTURE_2D);
            texture2DEnabled = false;
        }
    }

    public static void enableAlphaTest(GL10 gl)
    {
        if (!alphaTestEnabled)
        {
            gl.glEnable(GL10.GL_ALPHA_TEST);
            alphaTestEnabled = true;
        }
    }

    public static void disableAlphaTest(GL10 gl)
    {
        if (alphaTestEnabled)
        {
            gl.glDisable(GL10.GL_ALPHA_TEST);
            alphaTestEnabled = false;
        }
    }

    public static void enableScissor(GL10 gl)
    {
        if (!scissorEnabled)
        {
            gl.glEnable(GL10.GL_SCISSOR_TEST);
            scissorEnabled = true;
        }
    }

    public static void disableScissor(GL10 gl)
    {
        if (scissorEnabled)
        {
            gl.glDisable(GL10.GL_SCISSOR_TEST);
            scissorEnabled = false;
        }
    }
}
