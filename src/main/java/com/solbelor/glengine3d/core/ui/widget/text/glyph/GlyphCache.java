/*
 * Renders characters of one Paint into a single texture page on demand. getGlyph reserves a region
 * for each new character, left to right in rows, and queues the glyph as pending. uploadPending
 * later draws each queued glyph and uploads it on the GL thread. release marks every glyph as not
 * uploaded, empties both lists and gives the page back to the TextureManager.
 */
package com.solbelor.glengine3d.core.ui.widget.text.glyph;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.FloatMath;

import com.solbelor.glengine3d.opengl.GLState;
import com.solbelor.glengine3d.opengl.texture2.Texture;
import com.solbelor.glengine3d.opengl.texture2.TextureManager;
import com.solbelor.glengine3d.opengl.texture2.TextureRegion;
import com.solbelor.glengine3d.opengl.texture2.TextureRegionCache;

import java.util.ArrayList;
import java.util.LinkedList;

import javax.microedition.khronos.opengles.GL10;

public class GlyphCache
{
	private LinkedList<Glyph>	glyphs;
	/**
	 * Glyphs created but not yet handed to upload; cleared by uploadPending and release.
	 */
	private ArrayList<Glyph>	pending;
	private Texture			page;
	/**
	 * Next free position on the page in pixels; rows advance by lineHeight plus one pixel.
	 */
	private int					cursorX;
	private int					cursorY;
	private Paint				paint;
	private int					lineHeight;
	private float				spacing;

	protected GlyphCache(Paint paint, int originalWidth, int originalHeight)
	{
		glyphs = new LinkedList<Glyph>();
		pending = new ArrayList<Glyph>();
		page = TextureManager.getInstance().createBlankTexture(originalWidth, originalHeight, true);
		cursorX = 0;
		cursorY = 0;
		// The paint is copied so later changes by the caller do not alter glyphs drawn here.
		this.paint = new Paint(paint);
		// Row height spans the font's top to its descent, rounded up; for example top -11.5 and
		// descent 3.2 give ceil(14.7) = 15.
		lineHeight = (int)FloatMath.ceil(Math.abs(this.paint.getFontMetrics().top) + Math.abs(this.paint.getFontMetrics().descent));
		spacing = this.paint.getFontMetrics().leading;

	}

	public Glyph getGlyph(char c)
	{
		Glyph glyph = findGlyph(c);
		if (glyph == null)
		{
			String character = String.valueOf(c);
			float charWidth = paint.measureText(character);
			// Width includes the font leading and is truncated, so a measured 7.6 plus 0 leading
			// gives 7 pixels.
			int charWidthInt = (int)(charWidth + spacing);
			// wrap to the next line when the glyph does not fit on the page
			if (cursorX + charWidthInt > page.getWidth())
			{
				// For example, with a 256-pixel page, cursorX 240 and a 20-pixel glyph, 260
				// exceeds 256 and the glyph starts the next row.
				cursorX = 0;
				cursorY += lineHeight + 1;
			}
			glyph = new Glyph(c, page, cursorX, cursorY, charWidthInt, lineHeight);
			glyphs.add(glyph);
			pending.add(glyph);
			// One pixel of gap is left between neighbouring glyphs.
			cursorX += charWidthInt + 1;
		}
		return glyph;
	}

	public void release()
	{
		for (int i = 0; i < glyphs.size(); i++)
		{
			// Clearing uploaded makes a glyph redraw itself if upload is called on it again.
			glyphs.get(i).invalidate();
		}
		pending.clear();
		glyphs.clear();
		TextureManager.getInstance().recycleTexture(page);
	}

	public void uploadPending(GL10 gl)
	{
		for (int i = 0; i < pending.size(); i++)
		{
			pending.get(i).upload(gl);
		}
		pending.clear();
	}

	public int getPageSize()
	{
		return page.getTextureId();
	}

	public Glyph findGlyph(char c)
	{
		Glyph glyph;
		for (int i = 0; i < glyphs.size(); i++)
		{
			glyph = glyphs.get(i);
			if (glyph.character == c) return glyph;
		}
		return null;
	}

	public class Glyph
	{
		public char		character;
		public TextureRegion	region;
		private boolean	uploaded;

		public Glyph(char character, Texture page, int cursorX, int cursorY, int width, int height)
		{
			this.character = character;
			region = TextureRegionCache.getInstance().getRegion(page, cursorX, cursorY, width, height);
			uploaded = false;
		}

		public void invalidate()
		{
			uploaded = false;
		}

		public void upload(GL10 gl)
		{
			if (!uploaded)
			{
				Bitmap bitmap = Bitmap.createBitmap((int)region.getDrawWidth(), lineHeight, Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(bitmap);
				// Drawing at minus ascent places the baseline so the glyph's ascent starts at the
				// bitmap's top row.
				float ty = -paint.getFontMetrics().ascent;
				canvas.drawText(String.valueOf(character), 0, ty, paint);
				GLState.bindTexture(gl, page.getTextureId());
				GLState.uploadSubBitmap(gl, (int)region.getWidth(), (int)region.getHeight(), bitmap);
				bitmap.recycle();
				uploaded = true;
			}
		}
	}

	public float getLineHeight()
	{
		return lineHeight;
	}
}
