package com.solbelor.glengine3d.debug;

import android.view.ViewGroup;
import android.widget.TextView;

import com.solbelor.glengine3d.framework.GLGameActivity;

/**
 * Shows the activity's frame rate on top of the GL view while EngineConfig.debugMode is set.
 */
public class DebugOverlay
{
	private final GLGameActivity activity;
	private final TextView text;

	public DebugOverlay(GLGameActivity activity)
	{
		this.activity = activity;
		this.text = new TextView(activity);
	}

	public void attach(ViewGroup parent)
	{
		parent.addView(text);
		text.post(new Runnable()
		{
			@Override
			public void run()
			{
				text.setText("FPS:" + activity.fps);
				text.postDelayed(this, 1000);
			}
		});
	}
}
