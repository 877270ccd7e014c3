package com.solbelor.glengine3d.ui;

import android.hardware.SensorEvent;

import com.solbelor.glengine3d.core.event.Container;
import com.solbelor.glengine3d.engine.event.Callback;
import com.solbelor.glengine3d.math.geometry.BoundingBox;
import com.solbelor.glengine3d.opengl.transform.Transform;
import com.solbelor.glengine3d.scene.Scene3D.RenderQueue;
import com.solbelor.glengine3d.touch2.TouchEvent;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

/**
 * A node of the 3D scene graph. Its position is relative to its parent; children are drawn
 * inside the parent's transform. Each frame update runs its callbacks and then its children's.
 */
public class SceneNode extends ComponentBase
{
	/**
	 * The node's colour. A transparent node (hidden) or one with alpha below 1 is drawn in the
	 * blended pass of the render queue.
	 */
	public static class NodeColor
	{
		public float red = 1, green = 1, blue = 1, alpha = 1;
		public boolean hidden;
	}

	protected final NodeColor color = new NodeColor();

	protected ArrayList<SceneNode> children = new ArrayList<SceneNode>();

	private SceneNode parent;

	private float x, y, z;
	private float offsetX, offsetY, offsetZ;
	private float scaleX = 1, scaleY = 1, scaleZ = 1;
	private final Transform rotation = new Transform();
	private final float[] rotated = new float[16];
	private BoundingBox bounds = new BoundingBox();

	private boolean enabled = true;
	private boolean paused;

	private final ArrayList<Callback> callbacks = new ArrayList<Callback>();
	private final ArrayList<Container> sensorListeners = new ArrayList<Container>();

	// ~ Tree --------------------------------------------------------------------

	public void addChild(SceneNode child)
	{
		child.removeFromParent();
		child.parent = this;
		children.add(child);
	}

	public SceneNode getChild(int index)
	{
		return children.get(index);
	}

	public SceneNode getParent()
	{
		return parent;
	}

	public void removeFromParent()
	{
		if (parent != null)
		{
			parent.children.remove(this);
			parent = null;
		}
	}

	/**
	 * Detaches the node and drops its callbacks and listeners.
	 */
	public void destroy()
	{
		removeFromParent();
		callbacks.clear();
		sensorListeners.clear();
		listener = null;
	}

	// ~ Position ----------------------------------------------------------------

	public float getX()
	{
		return x;
	}

	public float getY()
	{
		return y;
	}

	public float getZ()
	{
		return z;
	}

	public float getWorldX()
	{
		return parent == null ? x : parent.getWorldX() + x;
	}

	public float getWorldY()
	{
		return parent == null ? y : parent.getWorldY() + y;
	}

	public float getWorldZ()
	{
		return parent == null ? z : parent.getWorldZ() + z;
	}

	public void setPosition(float x, float y, float z)
	{
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public void translate(float dx, float dy, float dz)
	{
		x += dx;
		y += dy;
		z += dz;
	}

	/**
	 * A shift applied on top of the position when drawing.
	 */
	public void setOffset(float x, float y, float z)
	{
		offsetX = x;
		offsetY = y;
		offsetZ = z;
	}

	/**
	 * Places the node so that the low x and y corner of its bounds is at (x, y).
	 */
	public void setBasePosition(float x, float y, float z)
	{
		setPosition(x - bounds.minX * scaleX, y - bounds.minY * scaleY, z);
	}

	public void setRotation(float degrees, float ax, float ay, float az)
	{
		rotation.setRotation(degrees, ax, ay, az);
	}

	public void rotate(float degrees, float ax, float ay, float az)
	{
		rotation.rotate(degrees, ax, ay, az);
	}

	/**
	 * Turns the node by degrees about the axis (ax, ay, az) through the point (px, py, pz).
	 */
	public void rotateAround(float degrees, float px, float py, float pz, float ax, float ay,
			float az)
	{
		android.opengl.Matrix.setRotateM(rotated, 0, degrees, ax, ay, az);
		float dx = x - px, dy = y - py, dz = z - pz;
		setPosition(px + rotated[0] * dx + rotated[4] * dy + rotated[8] * dz,
				py + rotated[1] * dx + rotated[5] * dy + rotated[9] * dz,
				pz + rotated[2] * dx + rotated[6] * dy + rotated[10] * dz);
		rotation.rotate(degrees, ax, ay, az);
	}

	public void rotate(float degrees, float px, float py, float pz, float ax, float ay, float az)
	{
		rotateAround(degrees, px, py, pz, ax, ay, az);
	}

	public void setScale(float scale)
	{
		setScale(scale, scale, scale);
	}

	public void setScale(float scaleX, float scaleY, float scaleZ)
	{
		this.scaleX = scaleX;
		this.scaleY = scaleY;
		this.scaleZ = scaleZ;
	}

	/**
	 * Multiplies the parents' and then the node's translation, rotation and scale onto the current
	 * GL matrix, so a node drawn later from the render queue still sits where its parents put it.
	 */
	public void applyTransform(GL10 gl)
	{
		if (parent != null)
		{
			parent.applyTransform(gl);
		}
		gl.glTranslatef(x + offsetX, y + offsetY, z + offsetZ);
		rotation.apply(gl);
		gl.glScalef(scaleX, scaleY, scaleZ);
	}

	// ~ Bounds ------------------------------------------------------------------

	public void setBounds(BoundingBox bounds)
	{
		this.bounds = bounds;
	}

	public float getLength()
	{
		return bounds.getHeight() * scaleY;
	}

	public float getWidth()
	{
		return bounds.getWidth() * scaleX;
	}

	public float getBaseY()
	{
		return getWorldY() + bounds.minY * scaleY;
	}

	public float getTopY()
	{
		return getWorldY() + bounds.maxY * scaleY;
	}

	public float getMinY()
	{
		return getBaseY();
	}

	public float getMaxY()
	{
		return getTopY();
	}

	// ~ State -------------------------------------------------------------------

	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	public boolean isEnabled()
	{
		return enabled;
	}

	public void setTransparent(boolean transparent)
	{
		color.hidden = transparent;
	}

	public void setAlpha(float alpha)
	{
		color.alpha = alpha;
	}

	public void setUpdateCallback(Callback callback)
	{
		setListener(callback);
	}

	public void setUpdater(Callback callback)
	{
		setListener(callback);
	}

	public void addCallback(Callback callback)
	{
		callbacks.add(callback);
	}

	public void addSensorListener(Container sensorListener)
	{
		sensorListeners.add(sensorListener);
	}

	public void pauseUpdates()
	{
		paused = true;
	}

	public void resumeUpdates()
	{
		paused = false;
	}

	// ~ Frame -------------------------------------------------------------------

	/**
	 * Runs the callbacks of the enabled subtree; a paused node skips its own and its children's.
	 */
	public void update()
	{
		if (!enabled || paused)
		{
			return;
		}
		if (listener != null)
		{
			listener.call();
		}
		for (int i = 0; i < callbacks.size(); i++)
		{
			callbacks.get(i).call();
		}
		for (int i = 0; i < children.size(); i++)
		{
			children.get(i).update();
		}
	}

	/**
	 * Draws the visible children. Subclasses draw themselves after calling this.
	 */
	public void render(RenderQueue queue)
	{
		for (int i = 0; i < children.size(); i++)
		{
			SceneNode child = children.get(i);
			if (child.isVisible())
			{
				child.render(queue);
			}
		}
	}

	protected void onSensor(SensorEvent event)
	{
		for (int i = 0; i < sensorListeners.size(); i++)
		{
			sensorListeners.get(i).onSensorChanged(event);
		}
		for (int i = 0; i < children.size(); i++)
		{
			children.get(i).onSensor(event);
		}
	}

	protected boolean dispatchTouch(TouchEvent event)
	{
		for (int i = children.size() - 1; i >= 0; i--)
		{
			if (children.get(i).dispatchTouch(event))
			{
				return true;
			}
		}
		return touchListener != null && touchListener.onTouch(event);
	}
}
