package com.solbelor.glengine3d.framework.view;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The GL view. It hands the GL thread's calls to its Listener, reports a lost surface when the
 * surface is created again, and forwards touches on the UI thread.
 */
public class ReplicaView extends GLSurfaceView
{
	public interface Listener
	{
		void onSurfaceCreated(GL10 gl, EGLConfig config);

		void onSurfaceChanged(GL10 gl, int width, int height);

		void onDrawFrame(GL10 gl);

		void onSurfaceLost();

		boolean onTouch(MotionEvent event);
	}

	private Listener	listener;

	private boolean		surfaceCreated	= false;

	public ReplicaView(Context context)
	{
		super(context);
	}

	public ReplicaView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setRenderer(final Listener listener)
	{
		this.listener = listener;
		setRenderer(new Renderer()
		{
			@Override
			public void onSurfaceCreated(GL10 gl, EGLConfig config)
			{
				// A second creation means the old context and its textures are gone.
				if (surfaceCreated)
				{
					listener.onSurfaceLost();
				}
				surfaceCreated = true;
				listener.onSurfaceCreated(gl, config);
			}

			@Override
			public void onSurfaceChanged(GL10 gl, int width, int height)
			{
				listener.onSurfaceChanged(gl, width, height);
			}

			@Override
			public void onDrawFrame(GL10 gl)
			{
				listener.onDrawFrame(gl);
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		return listener != null && listener.onTouch(event);
	}
}
