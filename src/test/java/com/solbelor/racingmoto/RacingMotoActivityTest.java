/*
 * Launches the game to its menu, adds coins, and checks that the back key only asks for
 * confirmation and that confirming finishes the activity after the wallet reaches preferences.
 * Before launch the ad server is stopped and AdManager's static adItems is set to null by
 * reflection, so back does not go through the ad SDK.
 */
package com.solbelor.racingmoto;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.solbelor.bannerad.AdManager;
import com.solbelor.glengine3d.scene.SceneManager;
import com.solbelor.racingmoto.game.GameManager;
import com.solbelor.util.prefs.PreferenceStore;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import adserver.AdServer;
import device.Device;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RacingMotoActivityTest
{
	@Test
	public void launchReachesMenuAndBackKeyExitsAfterSaving() throws Exception
	{
		// No ad list: the exit goes through the game's own confirm dialog, not the ad SDK's.
		AdServer.stop();
		Field adItems = AdManager.class.getDeclaredField("adItems");
		adItems.setAccessible(true);
		// set(null, …) is allowed only because adItems is static.
		adItems.set(null, null);
		Device device = Device.launch();
		assertTrue(SceneManager.getInstance().getScene("menu2d_bg").isActive());
		assertNull(SceneManager.getInstance().getScene("loading"));

		GameManager.playerProgress.addCoins(35L);
		device.back();
		AlertDialog exit = (AlertDialog)ShadowDialog.getLatestDialog();
		assertTrue(exit.isShowing());
		// Showing the dialog does not finish the activity; only its positive button does.
		assertFalse(device.activity.isFinishing());

		exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		device.frame();
		assertTrue(device.activity.isFinishing());
		// At least 35 rather than exactly 35, because the launch may already have loaded coins
		// before these were added.
		assertTrue(PreferenceStore.getLong(device.activity, "Racing_Coins", 0L) >= 35L);
	}
}
