package com.solbelor.racingmoto.obstacle;

import com.solbelor.glengine3d.camera.Camera3D;
import com.solbelor.glengine3d.scene.Scene3D;
import com.solbelor.glengine3d.scene.SceneManager;
import com.solbelor.glengine3d.util.RandomUtil;

public class CoinSpawner
{
	private Coin[] coins; 
	private boolean canSpawn = true;
		
	public CoinSpawner()
	{	
		Scene3D scene = (Scene3D) SceneManager.getInstance().getScene("gameScene3D");
		// A fixed pool of four coins, created once and reused by launch and reset.
		coins = new Coin[4];
		for (int ind = 0; ind < coins.length; ind++)
		{
			coins[ind] = new Coin();
			scene.addNode(coins[ind]);
		}
		
		resetAll();
	}
	
	public void resetAll()
	{
		for (int ind = 0; ind < coins.length; ind++)
			coins[ind].reset();
		canSpawn = true;
	}
	
	public void recycle(Coin coin)
	{
		coin.reset();
		canSpawn = true;
	}
	
	public void spawn()
	{
		Camera3D cam = ((Scene3D) SceneManager.getInstance().getScene(
				"gameScene3D")).getCamera();
		// randomNum also sets the distance ahead. It drops by one per launch, so with 3 the
		// launches sit at camera y plus 350, 300 and 250.
		int randomNum = RandomUtil.randomInt(1, 5);
		// Launch up to randomNum hidden coins ahead of the camera
		if (canSpawn)
		{
			for (int ind = 0; ind < coins.length; ind++)
				if (!coins[ind].isVisible())
				{
					coins[ind].launch(
							RandomUtil.randomInt(-20, 20),
							200 + cam.getPosition().y + randomNum * 50);
					
					// No new batch is launched until a coin is recycled or falls behind the
					// camera.
					canSpawn = false;
					randomNum--;
					if (randomNum == 0)
						break;
				}
		}
		
		// Hide the coins left behind the camera
		for (int ind = 0; ind < coins.length; ind++)
		{
			if (coins[ind].isVisible())
			{
				// Behind means a world y below the camera's y.
				if (coins[ind].getWorldY() < cam.getPosition().y)
				{
					coins[ind].reset();
					canSpawn = true;
				}
			}
		}
	}
}
