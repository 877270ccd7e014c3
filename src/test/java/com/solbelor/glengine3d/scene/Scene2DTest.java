/*
 * Tests Scene2D input and drawing through SceneManager: touch hit-testing, the order of back-key
 * handling, the filter colour reaching the GL colour array, BatchManager's second queue and
 * stopping a fling. recordingGL wraps the device GL in a dynamic proxy that counts glDrawElements,
 * copies the first colour and forwards every call. The counters are instance fields, so JUnit
 * gives each test fresh ones. Each test releases the SceneManager singleton first, and
 * BatchManager too where sprites are drawn, so no scene or batch from another test remains.
 */
package com.solbelor.glengine3d.scene;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.solbelor.glengine3d.config.GameConfig;
import com.solbelor.glengine3d.d.k.a.animation.AnimatedSprite;
import com.solbelor.glengine3d.engine.event.input.BackKeyListener;
import com.solbelor.glengine3d.engine.event.touch.ClickListener;
import com.solbelor.glengine3d.opengl.batch.BatchManager;
import com.solbelor.glengine3d.opengl.texture2.TextureManager;
import com.solbelor.glengine3d.opengl.texture2.TextureRegion;
import com.solbelor.glengine3d.opengl.texture2.TextureRegionCache;
import com.solbelor.glengine3d.opengl.transform.SpriteAttributes;
import com.solbelor.glengine3d.scroll.ScrollContainer;
import com.solbelor.glengine3d.ui.UiGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;

import device.DeviceGL;

@RunWith(RobolectricTestRunner.class)
public class Scene2DTest
{
	/**
	 * Counts listener calls by index: slot 0 for the first node built and slot 1 for the second.
	 */
	private final int[] clicks = new int[2];

	/**
	 * Builds a 100 by 60 node whose click listener adds one to clicks[index].
	 */
	private UiGroup button(float x, float y, final int index)
	{
		UiGroup node = new UiGroup();
		node.setSize(100, 60);
		node.setPosition(x, y);
		node.setClickListener(new ClickListener()
		{
			@Override
			public void onTouch(float tx, float ty)
			{
				clicks[index]++;
			}
		});
		return node;
	}

	@Test
	public void tapReachesTheNodeUnderItOnly()
	{
		// A fixed 480 by 854 surface makes the conversion from screen to design coordinates known.
		GameConfig.setSurfaceSize(480, 854);
		SceneManager.release();
		Scene2D scene = SceneManager.getInstance().createScene2D("menu");
		scene.addRenderObject(button(100, 400, 0));
		scene.addRenderObject(button(300, 400, 1));

		// Screen y grows downward: design y 410 is screen y 854 - 410.
		SceneManager.getInstance().dispatchTouch(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 120, 444, 0));
		// The tap is a down and an up at the same point, 50 ms apart. x 120 is 20 from the first
		// button's x of 100 and 180 from the second's x of 300, so with 100-wide nodes only the
		// first can contain it.
		SceneManager.getInstance().dispatchTouch(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 120, 444, 0));

		assertEquals(1, clicks[0]);
		assertEquals(0, clicks[1]);
	}

	private UiGroup backTarget(final int index)
	{
		UiGroup node = new UiGroup();
		node.setBackKeyListener(new BackKeyListener()
		{
			@Override
			public boolean onBack()
			{
				clicks[index]++;
				return true;
			}
		});
		return node;
	}

	@Test
	public void backKeyGoesToTheFrontVisibleNodeFirst()
	{
		SceneManager.release();
		Scene2D scene = SceneManager.getInstance().createScene2D("menu");
		scene.addRenderObject(backTarget(0));
		UiGroup dialog = backTarget(1);
		// The dialog is added after node 0, which puts it in front.
		scene.addRenderObject(dialog);

		// The first back press goes to the visible dialog, which returns true. Once the dialog is
		// hidden, the second press reaches node 0, so each count ends at 1.
		assertTrue(SceneManager.getInstance().dispatchKey(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		dialog.setVisible(false);
		SceneManager.getInstance().dispatchKey(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

		assertEquals(1, clicks[1]);
		assertEquals(1, clicks[0]);
	}

	private int draws;
	private final float[] firstColor = new float[4];

	/** The device GL, counting the element draws and keeping the first colour of the colour array. */
	private GL10 recordingGL()
	{
		final GL10 device = DeviceGL.create();
		return (GL10) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { GL10.class, GL11.class, GL11Ext.class }, new InvocationHandler()
				{
					@Override
					public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
					{
						if (method.getName().equals("glDrawElements"))
						{
							draws++;
						}
						// args[3] is the pointer argument of glColorPointer(size, type, stride,
						// pointer). duplicate gives a separate position, so copying the first four
						// floats (the first vertex's RGBA) does not move the position the real
						// call reads.
						if (method.getName().equals("glColorPointer") && args[3] instanceof FloatBuffer)
						{
							((FloatBuffer) args[3]).duplicate().get(firstColor);
						}
						// Every call still reaches the device GL, and its return value is passed
						// back, so rendering goes on as normal.
						return method.invoke(device, args);
					}
				});
	}

	/**
	 * Each call creates a new 64 by 64 blank texture and returns its 32 by 32 region at the
	 * origin.
	 */
	private TextureRegion region()
	{
		return TextureRegionCache.getInstance().getRegion(
				TextureManager.getInstance().createBlankTexture(64, 64, false), 0, 0, 32, 32);
	}

	@Test
	public void filterColorTintsTheSprite()
	{
		BatchManager.destroy();
		SceneManager.release();
		Scene2D scene = SceneManager.getInstance().createScene2D("menu");
		AnimatedSprite sprite = new AnimatedSprite(region());
		sprite.setPosition(100, 100);
		scene.addRenderObject(sprite);

		sprite.setFilterColor(1, 0, 0, 1);
		SceneManager.getInstance().render(recordingGL());

		// The red filter (1, 0, 0, 1) should be the first colour the batch sends.
		assertArrayEquals(new float[] { 1, 0, 0, 1 }, firstColor, 1e-6f);
	}

	@Test
	public void spriteQueuedForTheOtherPassIsDrawnInThatPass()
	{
		BatchManager.destroy();
		SpriteAttributes first = new SpriteAttributes();
		first.priority = 1;
		SpriteAttributes second = new SpriteAttributes();
		second.priority = 1;
		// The third argument picks the queue, so drawing queue two should issue exactly one
		// glDrawElements.
		BatchManager.getInstance().addSprite(region(), first, 1);
		BatchManager.getInstance().addSprite(region(), second, 2);

		BatchManager.getInstance().drawQueueTwo(recordingGL());

		assertEquals(1, draws);
	}

	@Test
	public void touchDuringAFlingStopsIt()
	{
		GameConfig.setSurfaceSize(480, 854);
		SceneManager.release();
		Scene2D scene = SceneManager.getInstance().createScene2D("achievement");
		ScrollContainer list = new ScrollContainer();
		// The cards sit at y 727, 547, 367, 187, 7 and -173, 180 apart, so the list reaches past
		// its 800-high view and can scroll.
		list.setViewSize(480, 800);
		UiGroup[] cards = new UiGroup[6];
		for (int i = 0; i < cards.length; i++)
		{
			cards[i] = new UiGroup();
			cards[i].setSize(400, 160);
			list.addItem(cards[i]);
			cards[i].setPosition(240, 727 - 180 * i);
		}
		scene.addRenderObject(list);
		// A fling up: down, two moves and the finger off, with no frame between them.
		SceneManager.getInstance().dispatchTouch(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 240, 454, 0));
		SceneManager.getInstance().dispatchTouch(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 240, 414, 0));
		// The finger goes from screen y 454 to 374, 80 pixels up in 20 ms.
		SceneManager.getInstance().dispatchTouch(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 240, 374, 0));

		// The finger lands again and moves before the next frame.
		SceneManager.getInstance().dispatchTouch(MotionEvent.obtain(0, 30, MotionEvent.ACTION_DOWN, 240, 374, 0));
		SceneManager.getInstance().dispatchTouch(MotionEvent.obtain(0, 40, MotionEvent.ACTION_MOVE, 240, 384, 0));
		// The y is read before the frame, so an unchanged value after render shows that the fling
		// did not move the list.
		float y = cards[0].getY();
		SceneManager.getInstance().render(DeviceGL.create());

		assertEquals(y, cards[0].getY(), 1e-4f);
	}
}
