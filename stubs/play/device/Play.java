/*
 * Plays the script from the play property on a game that Device launches: each step sends its
 * input and runs 300 ms of frames, then the report prints the active scene names and showing
 * dialogs in full, but only the newest toast and the log lines added since the last report, as two
 * counters track.
 */
package device;

import android.app.Dialog;
import android.widget.TextView;

import com.solbelor.glengine3d.config.GameConfig;
import com.solbelor.glengine3d.core.ui.node.Sprite;
import com.solbelor.glengine3d.core.ui.widget.text.glyph.GlyphCache;
import com.solbelor.glengine3d.d.k.a.animation.AnimatedSprite;
import com.solbelor.glengine3d.d.k.a.text.LayoutText;
import com.solbelor.glengine3d.d.k.a.text.TextLabel;
import com.solbelor.glengine3d.opengl.texture2.TextureRegion;
import com.solbelor.glengine3d.scene.Scene;
import com.solbelor.glengine3d.scene.Scene2D;
import com.solbelor.glengine3d.scene.SceneManager;
import com.solbelor.glengine3d.ui.UiNode;
import com.solbelor.racingmoto.game.GameManager;
import com.solbelor.racingmoto.resources.GameResources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * Starts the game the way a phone does and plays the input script in the system property
 * "play": steps separated by ';' — tap X Y, hold X Y MS, drag X1 Y1 X2 Y2, back, tilt X Y Z,
 * wait MS, press TEXT (the button with that text in the showing dialog), screen (each visible
 * frame and text of the active 2D scenes with its rectangle in screen pixels). After each step it
 * prints what the player would see: the active engine scenes, the showing dialogs, a toast, and
 * the game's log.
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
			String[] words = step.trim().split("\\s+");
			if (words[0].isEmpty())
			{
				continue;
			}
			switch (words[0])
			{
				case "tap":
					device.tap(number(words[1]), number(words[2]));
					break;
				case "hold":
					device.hold(number(words[1]), number(words[2]), Long.parseLong(words[3]));
					break;
				case "drag":
					device.drag(number(words[1]), number(words[2]), number(words[3]), number(words[4]));
					break;
				case "back":
					device.back();
					break;
				case "tilt":
					device.tilt(number(words[1]), number(words[2]), number(words[3]));
					break;
				case "wait":
					device.run(Long.parseLong(words[1]));
					break;
				case "press":
					// substring(5) drops the word press but keeps the spaces inside the text, so
					// "press Play again" looks for a button reading "Play again".
					device.press(step.trim().substring(5).trim());
					break;
				case "screen":
					System.out.println("=== screen");
					screen();
					// continue skips the 300 ms run and the report, so a screen step moves neither
					// the clock nor the log.
					continue;
				default:
					throw new IllegalArgumentException("unknown step: " + step);
			}
			device.run(300);
			report(step.trim(), device);
		}
	}

	private static float number(String text)
	{
		return Float.parseFloat(text);
	}

	private static List<Scene> scenes() throws Exception
	{
		Field field = SceneManager.class.getDeclaredField("scenes");
		field.setAccessible(true);
		return (List<Scene>)field.get(SceneManager.getInstance());
	}

	private void report(String step, Device device) throws Exception
	{
		System.out.println("=== " + step);
		StringBuilder scenes = new StringBuilder();
		for (Scene scene : scenes())
		{
			if (scene != null && scene.isActive())
			{
				scenes.append(' ').append(scene.getName());
			}
		}
		System.out.println("scenes:" + scenes);
		for (Dialog dialog : new LinkedHashSet<>(ShadowDialog.getShownDialogs()))
		{
			if (dialog.isShowing())
			{
				System.out.println("dialog: " + texts(dialog.getWindow().getDecorView()));
			}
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

	/**
	 * The active 2D scenes' visible frames and texts, back to front, each with its left,top and
	 * right,bottom in screen pixels.
	 */
	private static void screen() throws Exception
	{
		for (Scene scene : scenes())
		{
			if (scene instanceof Scene2D && scene.isActive())
			{
				System.out.println("screen " + scene.getName() + ":");
				screen(((Scene2D)scene).uiGroup);
			}
		}
	}

	private static void screen(UiNode node) throws Exception
	{
		if (!node.isVisible())
		{
			return;
		}
		String shows = null;
		// left, bottom, right, top in design units (y up)
		float[] box = { node.getLeft(), node.getBottom(), node.getRight(), node.getTop() };
		if (node instanceof AnimatedSprite && field(node, "frameSequence") != null)
		{
			shows = "frame " + name(((AnimatedSprite)node).getTexture());
		}
		else if (node instanceof Sprite && field(node, "region") != null)
		{
			shows = "frame " + name(field(node, "region"));
		}
		else if (node instanceof LayoutText && field(node, "text") != null)
		{
			shows = "text " + field(node, "text");
			box = layoutBox((LayoutText)node);
		}
		else if (node instanceof TextLabel && field(node, "text") != null)
		{
			shows = "text " + field(node, "text");
			box = labelBox((TextLabel)node);
		}
		int left = Math.round(box[0] * GameConfig.scaleX);
		// Design y grows upward, so rows are counted from designHeight; with designHeight 800 and
		// scaleY 1, a top of 700 gives row 100.
		int top = Math.round((GameConfig.designHeight - box[3]) * GameConfig.scaleY);
		int right = Math.round(box[2] * GameConfig.scaleX);
		int bottom = Math.round((GameConfig.designHeight - box[1]) * GameConfig.scaleY);
		if (shows != null && right > 0 && left < Device.WIDTH && bottom > 0 && top < Device.HEIGHT)
		{
			System.out.println("  " + shows + " " + left + "," + top + " " + right + "," + bottom);
		}
		for (int i = 0; i < node.getChildCount(); i++)
		{
			screen(node.getChild(i));
		}
	}

	/** Where LayoutText.onDraw puts its glyphs, side by side, each centred on the node's y. */
	private static float[] layoutBox(LayoutText node) throws Exception
	{
		String text = field(node, "text");
		Map<Character, TextureRegion> glyphs = field(node, "glyphs");
		float width = 0, height = 0;
		for (char c : text.toCharArray())
		{
			TextureRegion glyph = glyphs.get(c);
			if (glyph != null)
			{
				width += glyph.isRotated() ? glyph.getDrawHeight() : glyph.getDrawWidth();
				height = Math.max(height, glyph.isRotated() ? glyph.getDrawWidth() : glyph.getDrawHeight());
			}
		}
		int mode = field(node, "layoutMode");
		float left = node.getX();
		if (mode == 2)
		{
			left -= width * (LayoutText.strictChecks ? node.getScaleX() : 1) / 2;
		}
		else if (mode == 3)
		{
			left -= width * node.getScaleX();
		}
		height *= node.getScaleY();
		return new float[] { left, node.getY() - height / 2, left + width * node.getScaleX(),
				node.getY() + height / 2 };
	}

	/** Where TextLabel.setText and onDraw put its lines: the first from y up, the rest below. */
	private static float[] labelBox(TextLabel node) throws Exception
	{
		float left = node.getX();
		if (node.getAlignment() == TextLabel.Alignment.Middle)
		{
			left -= node.getWidth() / 2;
		}
		else if (node.getAlignment() == TextLabel.Alignment.Right)
		{
			left -= node.getWidth();
		}
		float top = node.getY() + ((GlyphCache)field(node, "font")).getLineHeight() * node.getScaleY();
		float height = (float)field(node, "textHeight") * node.getScaleY();
		return new float[] { left, top - height, left + node.getWidth(), top };
	}

	/** The region's key in the game's UI atlases. */
	private static String name(TextureRegion region)
	{
		GameResources resources = GameManager.resources;
		for (Map<String, TextureRegion> atlas : new Map[] { resources.uiSprites, resources.helpSprites })
		{
			if (atlas != null)
			{
				for (Map.Entry<String, TextureRegion> entry : atlas.entrySet())
				{
					if (entry.getValue() == region)
					{
						return entry.getKey();
					}
				}
			}
		}
		return region == resources.loadingSprite ? "loading" : "(picture)";
	}

	private static <T> T field(Object owner, String name) throws ReflectiveOperationException
	{
		for (Class<?> type = owner.getClass(); ; type = type.getSuperclass())
		{
			try
			{
				Field field = type.getDeclaredField(name);
				field.setAccessible(true);
				return (T)field.get(owner);
			} catch (NoSuchFieldException e)
			{
				// Walks up the superclasses until one declares the name; once Object is reached
				// without it, the last NoSuchFieldException is thrown.
				if (type.getSuperclass() == null)
				{
					throw e;
				}
			}
		}
	}
}
