/*
 * Plays a looping four-frame gas animation. Each time 40 ms of game time have built up, it steps
 * to the next frame, swapping in the model and the texture of the current row.
 */
package com.solbelor.racingmoto.obstacle;

import com.solbelor.glengine3d.engine.event.Callback;
import com.solbelor.glengine3d.d.k.a.animation.ModelObject;
import com.solbelor.glengine3d.timer.GameTimer;
import com.solbelor.racingmoto.game.GameManager;

public class FrameAnimation extends ModelObject
{
	private int elapsed = 0;
	private int row = 0;
	private int frame = 0;
	
	public FrameAnimation()
	{	
		super(GameManager.resources.gasModels[0][0]);
		setTransparent(true);
		
		setUpdateCallback(new Callback()
		{
			@Override
			public void call() 
			{
				elapsed += GameTimer.getTimeMillis();
				if (elapsed >= 40)
				{	
					// Subtracting 40 instead of zeroing keeps the leftover time, so 55 ms leaves
					// 15 ms toward the next step.
					elapsed -= 40;
					frame = (frame + 1) % 4;
					setModel(GameManager.resources.gasModels[row][frame]);
					getModel().setTexture(GameManager.resources.gasTextures[row]);
				}
			}
		});
	}
	
	public void setRow(int row)
	{
		// row indexes both gasModels and gasTextures, and takes effect at the next frame
		// step.
		this.row = row;
	}
}
