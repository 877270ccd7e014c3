/*
 * Turns bitmaps into OpenGL ES textures through one shared manager that hands work from loading
 * threads to the GL thread. Loaders decode on their own thread, queue the bitmap with its Texture
 * under lock, and may block in waitForUpload. The GL thread calls uploadPending to create the GL
 * names, then notifyUpload to wake waiters. Uploaded textures are kept so invalidateAll and then
 * reloadAllTextures can rebuild them, while recycleTexture only queues a texture for
 * releaseTextures to delete on the GL thread.
 */
package com.solbelor.glengine3d.opengl.texture2;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import javax.microedition.khronos.opengles.GL10;

import org.json.JSONException;

import com.solbelor.glengine3d.log.Logger;
import com.solbelor.glengine3d.opengl.GLState;
import com.solbelor.glengine3d.opengl.atlas.Atlas;
import com.solbelor.glengine3d.opengl.atlas.AtlasFrame;
import com.solbelor.glengine3d.opengl.atlas.AtlasLoader;

public class TextureManager
{
  static int[] tempTextureIds = new int[1024];
  static int[] tempTextureIdsSmall = new int[4];
  static boolean logEnabled = false;
  private static TextureManager instance = null;
  /**
   * Guards pendingBitmaps and bitmapTextures, which loaders fill and uploadPending drains.
   */
  private Object lock = new Object();
  /**
   * Upload queue in arrival order; each bitmap is also a key in bitmapTextures naming the Texture
   * it fills.
   */
  private ArrayList<Bitmap> pendingBitmaps = new ArrayList();
  private HashMap<Bitmap, Texture> bitmapTextures = new HashMap();
  /**
   * Textures uploaded by uploadPending or loadTextureImmediate; invalidateAll and
   * reloadAllTextures walk this list, and recycleTexture takes entries out.
   */
  private ArrayList<Texture> loadedTextures = new ArrayList();
  private ArrayList<Texture> releasedTextures = new ArrayList();
  private HashMap<String, Integer> resourceIds = new HashMap();

  public TextureManager()
  {
    Logger.info("new TextureManager");
  }

  // Smallest power of two (at least 2) that is not below the given value.
  private static int nextPowerOfTwo(int value)
  {
    // Examples: 100 steps through 2, 4, ... and returns 128; 64 stops at 64; 1 or 0 returns 2,
    // because the loop shifts once before testing.
    int i = 1;
    do
    {
      i <<= 1; } while (i < value);
    return i;
  }

  // Uploads the bitmap as level 0 and each halved copy as the next level down to 1x1.
  private void uploadMipmaps(GL10 gl, Bitmap bitmap)
  {
    GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
    int level = 0;
    int width = bitmap.getWidth();
    int height = bitmap.getHeight();
    Bitmap previous = bitmap;
    for (;;)
    {
      // Each side halves on its own and stops at 1, so an 8x2 bitmap yields levels 4x1, 2x1 and
      // 1x1, and the last ends the loop.
      if (width > 1) {
        width /= 2;
      }
      if (height > 1) {
        height /= 2;
      }
      level++;
      int lastLevel = 0;
      if ((width == 1) && (height == 1)) {
        lastLevel = 1;
      }
      Bitmap scaled = Bitmap.createScaledBitmap(previous, width, height, true);
      GLUtils.texImage2D(GL10.GL_TEXTURE_2D, level, scaled, 0);
      if (previous != bitmap) {
        previous.recycle();
      }
      if (lastLevel != 0) {
        // Bitmap.createScaledBitmap can return its source when the size already matches, as with a
        // 1x1 input, so the caller's bitmap is not recycled here; uploadBitmap frees it
        // afterwards.
        if (scaled != bitmap) scaled.recycle();
        break;
      }
      previous = scaled;
    }
  }

  public static void init()
  {
    if (instance == null) instance = new TextureManager();
  }

  public static TextureManager getInstance()
  {
    if (instance == null) init();
    return instance;
  }

  public static void releaseInstance()
  {
    instance = null;
  }

  /**
   * Uses the options' pixel format when options is given; the stream is closed in every case and a
   * close failure is ignored.
   */
  protected Bitmap decodeResource(Resources resources, int resId, Texture.TextureOptions options)
  {
    InputStream stream = resources.openRawResource(resId);
    try
    {
      if (options == null) {
        return BitmapFactory.decodeStream(stream);
      }
      BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
      decodeOptions.inPreferredConfig = options.pixelConfig;
      return BitmapFactory.decodeStream(stream, null, decodeOptions);
    }
    finally
    {
      try {
        stream.close(); } catch (IOException e) {
      }
    }
  }

  /**
   * With wait true the caller blocks until the GL thread uploads the bitmap, so it must not run on
   * that thread.
   */
  public Texture createBlankTexture(int width, int height, boolean wait)
  {
    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    Texture texture = new Texture(width, height);
    synchronized (this.lock)
    {
      this.pendingBitmaps.add(bitmap);
      this.bitmapTextures.put(bitmap, texture);
    }
    if (wait) waitForUpload();
    return texture;
  }

  public Texture loadTexture(Resources resources, int resId) {
    return loadTextureBlocking(resources, resId, true);
  }

  public Texture loadTextureBlocking(Resources resources, int resId, boolean wait) {
    return loadTextureWithOptions(resources, resId, wait, null);
  }

  public Texture loadTextureWithOptions(Resources resources, int resId, boolean wait, Texture.TextureOptions options) {
    Bitmap bitmap = decodeResource(resources, resId, options);
    // The texture records power-of-two sizes, e.g. 128x64 for a 100x60 bitmap, before the
    // constructor applies doubling and scaling.
    Texture texture = new Texture(resId, nextPowerOfTwo(bitmap.getWidth()), nextPowerOfTwo(bitmap.getHeight()), options);
    synchronized (this.lock)
    {
      this.pendingBitmaps.add(bitmap);
      this.bitmapTextures.put(bitmap, texture);
    }
    Logger.debug(new StringBuilder(String.valueOf(this.pendingBitmaps.size())).toString());
    if (wait) waitForUpload();
    return texture;
  }

  /**
   * Does not wait; because the Texture keeps this bitmap as its source, uploadPowerOfTwo does not
   * recycle it.
   */
  public Texture wrapBitmap(Bitmap bitmap) {
    Texture texture = new Texture(bitmap, nextPowerOfTwo(bitmap.getWidth()), nextPowerOfTwo(bitmap.getHeight()));
    synchronized (this.lock)
    {
      this.pendingBitmaps.add(bitmap);
      this.bitmapTextures.put(bitmap, texture);
    }
    return texture;
  }

  /**
   * Skips the queue and issues GL calls directly, so it has to run on the thread that owns the GL
   * context.
   */
  public Texture loadTextureImmediate(GL10 gl, Resources resources, int resId, Texture.TextureOptions options) {
    Bitmap bitmap = decodeResource(resources, resId, options);
    Texture texture = new Texture(resId, nextPowerOfTwo(bitmap.getWidth()), nextPowerOfTwo(bitmap.getHeight()), options);
    uploadPowerOfTwo(gl, bitmap, texture);
    this.loadedTextures.add(texture);
    return texture;
  }

  public HashMap<String, TextureRegion> loadAtlas(Context context, String path, Texture texture) {
    try
    {
      Atlas atlas = AtlasLoader.loadAtlas(context, path);
      // Keyed by frame filename; each region takes the frame's x and y as its first two values and
      // its width and height as draw size. On an IO or JSON failure the method returns null.
      HashMap regions = new HashMap();
      ArrayList frames = atlas.frames;
      for (int i = 0; i < frames.size(); i++)
      {
        AtlasFrame frame = (AtlasFrame)frames.get(i);
        regions.put(frame.filename, TextureRegionCache.getInstance().obtainRegion(texture, frame.x, frame.y, frame.width, frame.height, frame.rotated));
      }
      return regions;
    }
    catch (IOException e)
    {
      e.printStackTrace();
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Pairs paths[i] with textures[i]; a frame name seen again in a later atlas replaces the earlier
   * region, and any failure discards the whole map and returns null.
   */
  public HashMap<String, TextureRegion> loadAtlases(Context context, String[] paths, Texture[] textures) {
    try {
      HashMap regions = new HashMap();
      for (int i = 0; i < paths.length; i++)
      {
        Atlas atlas = AtlasLoader.loadAtlas(context, paths[i]);
        ArrayList frames = atlas.frames;
        for (int j = 0; j < frames.size(); j++)
        {
          AtlasFrame frame = (AtlasFrame)frames.get(j);
          regions.put(frame.filename, TextureRegionCache.getInstance().obtainRegion(textures[i], frame.x, frame.y, frame.width, frame.height, frame.rotated));
        }
      }
      return regions;
    }
    catch (IOException e)
    {
      e.printStackTrace();
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Sets each name to -1 without calling glDeleteTextures, so the next reloadAllTextures gives
   * each texture a new GL name.
   */
  public void invalidateAll() {
    for (int i = 0; i < this.loadedTextures.size(); i++)
    {
      Texture texture = this.loadedTextures.get(i);
      texture.reset();
    }
  }

  /**
   * Deletion is deferred: cached regions go now, but the GL name lives until releaseTextures runs
   * on the GL thread. Null is ignored.
   */
  public void recycleTexture(Texture texture) {
    if (texture != null)
    {
      this.loadedTextures.remove(texture);
      this.releasedTextures.add(texture);
      TextureRegionCache.getInstance().removeByTexture(texture);
    }
  }

  public void uploadPending(GL10 gl) {
    // The lock is held for the whole drain, so loaders trying to queue block until it ends;
    // waiters are not woken here and need a following notifyUpload.
    synchronized (this.lock) {
      while (this.pendingBitmaps.size() != 0) {
        Bitmap bitmap = this.pendingBitmaps.remove(0);
        Texture texture = this.bitmapTextures.remove(bitmap);
        if (texture.isMipmap())
          uploadBitmap(gl, bitmap, texture);
        else uploadPowerOfTwo(gl, bitmap, texture);
        this.loadedTextures.add(texture);
      }
    }
  }

  public void reloadAllTextures(GL10 gl, Resources resources) {
    for (int i = 0; i < this.loadedTextures.size(); i++)
    {
      Texture texture = this.loadedTextures.get(i);
      // Texture.load skips any texture whose name is not -1, so only textures reset by
      // invalidateAll are rebuilt.
      texture.load(gl, resources);
    }
  }

  protected void uploadBitmap(GL10 gl, Bitmap bitmap, Texture texture) {
    int[] ids = new int[1];
    gl.glGenTextures(1, ids, 0);
    GLState.bindTexture(gl, ids[0]);
    gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
    gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR_MIPMAP_NEAREST);
    gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
    gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
    uploadMipmaps(gl, bitmap);
    texture.setTextureId(ids[0]);
    bitmap.recycle();
  }

  /**
   * Uses default options, sets the mipmap flag before queueing so uploadPending takes the mipmap
   * path, and always waits.
   */
  public Texture loadMipmapTexture(Resources resources, int resId) {
    Bitmap bitmap = decodeResource(resources, resId, null);
    Texture texture = new Texture(resId, nextPowerOfTwo(bitmap.getWidth()), nextPowerOfTwo(bitmap.getHeight()));
    texture.setMipmap(true);
    synchronized (this.lock)
    {
      this.pendingBitmaps.add(bitmap);
      this.bitmapTextures.put(bitmap, texture);
    }
    waitForUpload();
    return texture;
  }

  public Texture loadTextureAndWait(Resources resources, int resId, Texture.TextureOptions options) {
    return loadTextureWithOptions(resources, resId, true, options);
  }

  // Blocks the caller until no upload is pending; notifyUpload() wakes it to check again.
  public void waitForUpload() {
    synchronized (this) {
      try {
        // Waits on this manager rather than on lock, so uploadPending can still take the lock
        // meanwhile. The check runs under this monitor, so an upload finished before the wait
        // is not missed. An interrupt returns early, whether or not the upload happened.
        while (hasPendingUploads()) wait();
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }
  }

  public void releaseTextures(GL10 gl) {
    // Must run on the GL thread; each texture is deleted and reset to -1, then the list is
    // emptied.
    for (int i = 0; i < this.releasedTextures.size(); i++)
    {
      Texture texture = this.releasedTextures.get(i);
      texture.deleteTexture(gl);
    }
    this.releasedTextures.clear();
  }

  protected void uploadPowerOfTwo(GL10 gl, Bitmap bitmap, Texture texture) {
    int width = bitmap.getWidth();
    int height = bitmap.getHeight();
    int potWidth = nextPowerOfTwo(width);
    int potHeight = nextPowerOfTwo(height);
    int[] ids = new int[1];
    gl.glGenTextures(1, ids, 0);
    GLState.bindTexture(gl, ids[0]);
    gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
    gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
    gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_REPEAT);
    gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_REPEAT);
    gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
    // Example: a 100x60 bitmap gets 128x64 storage from a blank bitmap and is written at offset
    // 0,0, leaving 28 columns and 4 rows unused; regions divide by the recorded 128x64 size to
    // match.
    if ((width != potWidth) || (height != potHeight))
    {
      // Allocate a power-of-two texture and copy the bitmap into its corner.
      Logger.debug("bitmap size is not the power of 2!!!!");
      Bitmap blank = Bitmap.createBitmap(potWidth, potHeight, Bitmap.Config.ARGB_8888);
      GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, blank, 0);
      blank.recycle();
      GLState.uploadSubBitmap(gl, 0, 0, bitmap);
    }
    else {
      GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
    }
    texture.setTextureId(ids[0]);
    // Bitmap-backed textures keep their bitmap for later reloads; any other bitmap is freed once
    // its pixels are on the GPU.
    if (!texture.isBitmapBacked()) bitmap.recycle();
    Logger.debug("resources,load to hardware:" + texture.getTextureId());
  }

  public void notifyUpload()
  {
    synchronized (this) {
      // Wakes every thread in waitForUpload so each checks hasPendingUploads again; call it after
      // uploadPending.
      notifyAll();
    }
  }

  public boolean hasPendingUploads() {
    synchronized (this.lock) {
      return this.pendingBitmaps.size() != 0;
    }
  }

  public boolean hasReleasedTextures() {
    return this.releasedTextures.size() != 0;
  }
}
