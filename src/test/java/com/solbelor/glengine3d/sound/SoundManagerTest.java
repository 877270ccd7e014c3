/*
 * Checks that music switched off in the saved preferences before launch leaves both the menu and
 * background tracks at volume 0, and that SoundManager.unmute brings the background track to 1.
 */
package com.solbelor.glengine3d.sound;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;

import com.solbelor.racingmoto.game.GameManager;
import com.solbelor.util.prefs.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;

import device.Device;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SoundManagerTest
{
	/**
	 * Reads the private player field by reflection and returns the left volume recorded by
	 * Robolectric's MediaPlayer shadow.
	 */
	private static float leftVolume(MusicTrack track) throws Exception
	{
		Field player = MusicTrack.class.getDeclaredField("player");
		player.setAccessible(true);
		return shadowOf((MediaPlayer) player.get(track)).getLeftVolume();
	}

	@Test
	public void musicSwitchedOffInAnEarlierSessionKeepsTheTracksSilent() throws Exception
	{
		// The preference is written before Device.launch, so the game finds it as if saved in an
		// earlier session.
		PreferenceStore.putBoolean(RuntimeEnvironment.getApplication(), "Racing_isMusicOn", false);
		Device.launch();

		assertEquals(0f, leftVolume(GameManager.resources.menuMusic), 0f);
		assertEquals(0f, leftVolume(GameManager.resources.bgMusic), 0f);

		SoundManager.getInstance().unmute();
		assertEquals(1f, leftVolume(GameManager.resources.bgMusic), 0f);
	}
}
