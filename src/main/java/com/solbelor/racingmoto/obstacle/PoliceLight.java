/*
 * Groups two child models under one node. One rotates by a fixed step on every update. The other
 * cycles through three jingdengLightModels frames, switching once more than 80 ms have built up.
 */
package com.solbelor.racingmoto.obstacle;

import com.solbelor.glengine3d.engine.event.Callback;
import com.solbelor.glengine3d.ui.SceneNode;
import com.solbelor.glengine3d.d.k.a.animation.ModelObject;
import com.solbelor.glengine3d.timer.GameTimer;
import com.solbelor.racingmoto.game.GameManager;

public class PoliceLight extends SceneNode
{	
	public PoliceLight()
	{
		final ModelObject spinner = new ModelObject(GameManager.resources.jingdengModel);
		spinner.setUpdateCallback(new Callback()
		{
			@Override
			public void call() {
				spinner.rotate(10, 0, 0, 1);
			}
		});
		
		final ModelObject animator = new ModelObject(GameManager.resources.jingdengLightModels[0]);
		animator.setTransparent(true);
		animator.setUpdateCallback(new Callback()
		{
			private int frameIndex = 0;
			private int elapsed = 0;
			@Override
			public void call()
			{
				if (elapsed > 80)
				{
					elapsed = 0;
					animator.setModel(GameManager.resources.jingdengLightModels[frameIndex]);
					
					// The model set above is the one chosen before this increment, so the first
					// switch shows frame 0 again.
					frameIndex = (frameIndex + 1) % 3;
				}
				
				elapsed += GameTimer.getTimeMillis();
			}
		});
		addChild(spinner);
		addChild(animator);
	}
}
