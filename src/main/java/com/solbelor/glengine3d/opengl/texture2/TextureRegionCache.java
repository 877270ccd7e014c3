/*
 * Keeps one shared list of TextureRegion objects, so that equal requests return the same instance.
 * obtainRegion searches the list one entry at a time and adds a missing region at the front.
 * removeByTexture drops a texture's regions when TextureManager recycles that texture.
 */
package com.solbelor.glengine3d.opengl.texture2;

import java.util.ArrayList;

import com.solbelor.glengine3d.log.Logger;

public class TextureRegionCache
{
  private static TextureRegionCache instance = null;
  private ArrayList<TextureRegion> regions = new ArrayList();

  protected TextureRegionCache()
  {
  }

  /**
   * Clears the list before dropping the singleton, so a later getInstance starts empty.
   */
  public static void release()
  {
    if (instance != null) {
      instance.regions.clear();
      instance = null;
    }
  }

  public static TextureRegionCache getInstance() {
    if (instance == null) instance = new TextureRegionCache();
    return instance;
  }

  public TextureRegion getRegion(Texture texture, float width, float height, float drawWidth, float drawHeight) {
    return obtainRegion(texture, width, height, drawWidth, drawHeight, false);
  }

  // Returns a cached region with the same texture, bounds and rotation, or creates and caches a new one.
  public TextureRegion obtainRegion(Texture texture, float width, float height, float drawWidth, float drawHeight, boolean rotated) {
    for (int i = 0; i < this.regions.size(); i++)
    {
      TextureRegion region = this.regions.get(i);
      if (region.matches(texture, width, height, drawWidth, drawHeight) && region.isRotated() == rotated) return region;
    }
    TextureRegion region = new TextureRegion(texture, width, height, drawWidth, drawHeight, rotated);
    // Inserting at index 0 means the newest region is found first on the next search.
    this.regions.add(0, region);
    Logger.info("new TextureRegion!SIZE:" + this.regions.size());
    return region;
  }

  protected void removeByTexture(Texture texture) {
    // Walking backwards keeps the indexes of entries not yet visited stable while removing;
    // regions match by the texture's GL name, not by object.
    for (int i = this.regions.size() - 1; i >= 0; i--) {
      TextureRegion region = this.regions.get(i);
      if (region.getTexture().getTextureId() != texture.getTextureId()) continue; this.regions.remove(i);
    }
  }
}
