package device;

import android.app.Dialog;
import android.widget.TextView;

import com.solbelor.glengine3d.scene.Scene;
import com.solbelor.glengine3d.scene.SceneManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Starts the game the way a phone does and plays the input script in the system property
 * "play": steps separated by ';' — tap X Y, hold X Y MS, drag X1 Y1 X2 Y2, back, tilt X Y Z,
 * wait MS. After each step it prints what the player would see: the active engine scenes, a
 * dialog or toast, and the game's log.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Play
{
	private int	logsShown;
	private int	toastsShown;

	@Test
	public void play() throws Exception
	{
		adserver.AdServer.start();
		Device device = Device.launch();
		report("start", device);
		for (String step : System.getProperty("play", "").split(";"))
		{
			String[] w = step.trim().split("\\s+");
			if (w[0].isEmpty())
			{
				continue;
			}
			switch (w[0])
			{
				case "tap":
					device.tap(f(w[1]), f(w[2]));
					break;
				case "hold":
					device.hold(f(w[1]), f(w[2]), Long.parseLong(w[3]));
					break;
				case "drag":
					device.drag(f(w[1]), f(w[2]), f(w[3]), f(w[4]));
					break;
				case "back":
					device.back();
					break;
				case "tilt":
					device.tilt(f(w[1]), f(w[2]), f(w[3]));
					break;
				case "wait":
					device.run(Long.parseLong(w[1]));
					break;
				default:
					throw new IllegalArgumentException("unknown step: " + step);
			}
			device.run(300);
			report(step.trim(), device);
		}
	}

	private static float f(String s)
	{
		return Float.parseFloat(s);
	}

	private void report(String step, Device device) throws Exception
	{
		System.out.println("=== " + step);
		Field field = SceneManager.class.getDeclaredField("scenes");
		field.setAccessible(true);
		StringBuilder scenes = new StringBuilder();
		for (Scene scene : (List<Scene>)field.get(SceneManager.getInstance()))
		{
			if (scene != null && scene.isActive())
			{
				scenes.append(' ').append(scene.getName());
			}
		}
		System.out.println("scenes:" + scenes);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing())
		{
			System.out.println("dialog: " + texts(dialog.getWindow().getDecorView()));
		}
		if (ShadowToast.shownToastCount() > toastsShown)
		{
			toastsShown = ShadowToast.shownToastCount();
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
		if (device.activity.isFinishing())
		{
			System.out.println("activity: finished");
		}
		List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
		for (ShadowLog.LogItem item : logs.subList(logsShown, logs.size()))
		{
			System.out.println("log " + item.tag + ": " + item.msg);
		}
		logsShown = logs.size();
	}

	private static String texts(android.view.View view)
	{
		if (view instanceof TextView)
		{
			CharSequence text = ((TextView)view).getText();
			return text.length() > 0 ? "[" + text + "] " : "";
		}
		StringBuilder all = new StringBuilder();
		if (view instanceof android.view.ViewGroup)
		{
			android.view.ViewGroup group = (android.view.ViewGroup)view;
			for (int i = 0; i < group.getChildCount(); i++)
			{
				all.append(texts(group.getChildAt(i)));
			}
		}
		return all.toString();
	}
}
