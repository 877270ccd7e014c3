package com.solbelor.glengine3d.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.solbelor.glengine3d.config.GameConfig;
import com.solbelor.glengine3d.engine.event.input.BackKeyListener;
import com.solbelor.glengine3d.engine.event.touch.ClickListener;
import com.solbelor.glengine3d.ui.UiGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Scene2DTest
{
	private final int[] clicks = new int[2];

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
		GameConfig.setSurfaceSize(480, 854);
		SceneManager.release();
		Scene2D scene = SceneManager.getInstance().createScene2D("menu");
		scene.addRenderObject(button(100, 400, 0));
		scene.addRenderObject(button(300, 400, 1));

		// Screen y grows downward: design y 410 is screen y 854 - 410.
		SceneManager.getInstance().dispatchTouch(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 120, 444, 0));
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
		scene.addRenderObject(dialog);

		assertTrue(SceneManager.getInstance().dispatchKey(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		dialog.setVisible(false);
		SceneManager.getInstance().dispatchKey(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

		assertEquals(1, clicks[1]);
		assertEquals(1, clicks[0]);
	}
}
