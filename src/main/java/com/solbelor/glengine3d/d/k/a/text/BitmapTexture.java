/*
 * Pairs an ARGB_8888 Android bitmap, drawn on through its own canvas, with a blank GL texture of
 * the same size, and tracks every instance in a static list. updateAll, given the GL context,
 * walks the list backward so removing an entry doesn't skip the next one. Released instances have
 * their texture deleted and are dropped, and the rest upload their bitmap when dirty. recycleAll
 * frees each bitmap and marks it released, so the next updateAll deletes its texture.
 */
package com.solbelor.glengine3d.d.k.a.text;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.opengl.GLUtils;

import com.solbelor.glengine3d.opengl.GLState;
import com.solbelor.glengine3d.opengl.texture2.Texture;
import com.solbelor.glengine3d.opengl.texture2.TextureManager;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public class BitmapTexture {
	private static ArrayList<BitmapTexture> instances = new ArrayList<BitmapTexture>();

	protected boolean released;

	private Bitmap bitmap;
	private Texture texture;
	private Canvas canvas;
	private Paint paint = new Paint();
	/**
	 * The CLEAR mode makes anything drawn with this paint erase pixels to transparent.
	 */
	private PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);

	private boolean dirty;

	private BitmapTexture(int width, int height) {
		bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		texture = TextureManager.getInstance().createBlankTexture(width,
				height, true);
		canvas = new Canvas(bitmap);
		paint.setXfermode(xfermode);
		dirty = false;
		released = false;
	}

	public static BitmapTexture create(int width, int height) {
		BitmapTexture instance = new BitmapTexture(width, height);
		instances.add(instance);
		return instance;
	}

	private static void dispose(BitmapTexture instance, GL10 gl) {
		instance.deleteTexture(gl);
	}

	public static void recycleAll() {
		for (int i = 0; i < instances.size(); i++) {
			instances.get(i).recycle();
		}
	}

	public static void updateAll(GL10 gl) {
		for (int i = instances.size() - 1; i >= 0; i--) {
			BitmapTexture instance = instances.get(i);
			if (instance.isReleased()) {
				dispose(instance, gl);
				instances.remove(instance);
			} else {
				instance.uploadIfDirty(gl);
			}
		}
	}

	public void uploadIfDirty(GL10 gl) {
		if (dirty) {
			GLState.bindTexture(gl, texture.getTextureId());
			// Replaces level 0 from offset (0,0) without reallocating, which relies on the bitmap
			// matching the texture's size.
			GLUtils.texSubImage2D(GL10.GL_TEXTURE_2D, 0, 0, 0, bitmap);
			dirty = false;
		}
	}

	public boolean isReleased() {
		return released;
	}

	public void recycle() {
		released = true;
		bitmap.recycle();
	}

	public void deleteTexture(GL10 gl) {
		released = true;
		gl.glDeleteTextures(1, new int[] { texture.getTextureId() }, 0);
	}

}
