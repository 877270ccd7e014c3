package com.solbelor.glengine3d.ui;

import com.solbelor.glengine3d.action.ActionGroup;
import com.solbelor.glengine3d.core.event.touch.TouchFilter;
import com.solbelor.glengine3d.engine.action.ActionCallback;
import com.solbelor.glengine3d.engine.event.Callback;
import com.solbelor.glengine3d.engine.event.input.BackKeyListener;
import com.solbelor.glengine3d.engine.event.touch.ClickListener;
import com.solbelor.glengine3d.engine.event.touch.PressListener;
import com.solbelor.glengine3d.engine.event.touch.ReleaseListener;
import com.solbelor.glengine3d.engine.event.touch.TouchDownListener;
import com.solbelor.glengine3d.engine.event.touch.TouchUpListener;
import com.solbelor.glengine3d.timer.GameTimer;
import com.solbelor.glengine3d.touch.TouchListener;
import com.solbelor.glengine3d.touch2.TouchEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of the 2D tree. Its position is its centre, relative to the parent, in design
 * coordinates with y growing upward; getX and getY give the position on the screen. Each frame
 * update runs the node's actions and callback, queues its drawing and then updates the children.
 */
public class UiNode extends ComponentBase
{
	protected List<UiNode> children = new ArrayList<UiNode>();

	private UiNode parent;
	private UiNode lastParent;

	private float x, y;
	private float width, height;
	private float scaleX = 1, scaleY = 1;
	private float rotation;
	private float[] touchArea;
	protected float originX = Float.NaN, originY = Float.NaN;
	protected float red = 1, green = 1, blue = 1, alpha = 1;
	protected boolean blend, fixed;

	private boolean touchable, enabled = true, modal, pressed, updatesPaused;

	private ClickListener clickListener;
	private PressListener pressListener;
	private ReleaseListener releaseListener;
	private TouchDownListener touchDownListener;
	private TouchUpListener touchUpListener;
	private TouchFilter touchFilter;
	private BackKeyListener backListener;

	private ActionGroup actionGroup;
	private ActionCallback actionCallback;

	private float velocityX, velocityY, speedX, speedY;
	private boolean moving;

	public UiNode()
	{
		super();
	}

	// ~ Tree --------------------------------------------------------------------

	public void addChild(UiNode child)
	{
		if (child.parent != null)
		{
			child.parent.children.remove(child);
		}
		child.parent = this;
		child.lastParent = this;
		children.add(child);
	}

	public void addSprite(UiNode child)
	{
		addChild(child);
	}

	public UiNode getChild(int index)
	{
		return children.get(index);
	}

	public int getChildCount()
	{
		return children.size();
	}

	public UiNode getParent()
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

	public void remove()
	{
		removeFromParent();
	}

	public void detachFromParent()
	{
		removeFromParent();
	}

	/**
	 * Puts the node back under the parent it was last added to.
	 */
	public void restoreParent()
	{
		if (parent == null && lastParent != null)
		{
			lastParent.addChild(this);
		}
	}

	// ~ Geometry ----------------------------------------------------------------

	public float getX()
	{
		if (parent == null)
		{
			return x;
		}
		double r = Math.toRadians(parent.getRotation());
		return parent.getX() + (float) (x * Math.cos(r) - y * Math.sin(r)) * parent.getScaleX();
	}

	public float getY()
	{
		if (parent == null)
		{
			return y;
		}
		double r = Math.toRadians(parent.getRotation());
		return parent.getY() + (float) (x * Math.sin(r) + y * Math.cos(r)) * parent.getScaleY();
	}

	public float getScaleX()
	{
		return parent == null ? scaleX : scaleX * parent.getScaleX();
	}

	public float getScaleY()
	{
		return parent == null ? scaleY : scaleY * parent.getScaleY();
	}

	public float getScale()
	{
		return scaleX;
	}

	public float getRotation()
	{
		return parent == null ? rotation : rotation + parent.getRotation();
	}

	public float getWidth()
	{
		return width * getScaleX();
	}

	public float getHeight()
	{
		return height * getScaleY();
	}

	public float getLeft()
	{
		return getX() - getWidth() / 2;
	}

	public float getRight()
	{
		return getX() + getWidth() / 2;
	}

	public float getTop()
	{
		return getY() + getHeight() / 2;
	}

	public float getBottom()
	{
		return getY() - getHeight() / 2;
	}

	public void setSize(float width, float height)
	{
		this.width = width;
		this.height = height;
	}

	/**
	 * Relative to the parent.
	 */
	public void setPosition(float x, float y)
	{
		this.x = x;
		this.y = y;
	}

	public void setOffset(float x, float y)
	{
		setPosition(x, y);
	}

	/**
	 * Places the centre at a screen position, as the move actions' start points give it.
	 */
	public void moveTo(float x, float y)
	{
		setWorldPosition(x, y);
	}

	public void moveBy(float dx, float dy)
	{
		this.x += dx;
		this.y += dy;
	}

	public void move(float dx, float dy)
	{
		moveBy(dx, dy);
	}

	public void translate(float dx, float dy)
	{
		moveBy(dx, dy);
	}

	/**
	 * Places the centre at a screen position.
	 */
	public void setWorldPosition(float x, float y)
	{
		moveBy((x - getX()) / (parent == null ? 1 : parent.getScaleX()),
				(y - getY()) / (parent == null ? 1 : parent.getScaleY()));
	}

	public void setCenter(float x, float y)
	{
		setWorldPosition(x, y);
	}

	public void setTopLeft(float x, float y)
	{
		setWorldPosition(x + getWidth() / 2, y - getHeight() / 2);
	}

	public void setTopRight(float x, float y)
	{
		setWorldPosition(x - getWidth() / 2, y - getHeight() / 2);
	}

	public void setTopCenter(float x, float y)
	{
		setWorldPosition(x, y - getHeight() / 2);
	}

	public void setBottomLeft(float x, float y)
	{
		setWorldPosition(x + getWidth() / 2, y + getHeight() / 2);
	}

	public void setBottomRight(float x, float y)
	{
		setWorldPosition(x - getWidth() / 2, y + getHeight() / 2);
	}

	/**
	 * Places the node's centre, which rotate(degrees) turns it about, at a screen point.
	 */
	public void setPivot(float x, float y)
	{
		setWorldPosition(x, y);
	}

	/**
	 * The point of the node, from its bottom-left corner, that its position names; by default the
	 * centre.
	 */
	public void setOrigin(float x, float y)
	{
		originX = x;
		originY = y;
	}

	/**
	 * Replaces the node's bounds as its touch area: left and bottom from its centre, then size.
	 */
	public void setTouchArea(float left, float bottom, float width, float height)
	{
		touchArea = new float[] { left, bottom, width, height };
	}

	public boolean containsPoint(float x, float y)
	{
		if (touchArea != null)
		{
			float left = getX() + touchArea[0] * getScaleX();
			float bottom = getY() + touchArea[1] * getScaleY();
			return x >= left && x <= left + touchArea[2] * getScaleX() && y >= bottom
					&& y <= bottom + touchArea[3] * getScaleY();
		}
		return x >= getLeft() && x <= getRight() && y >= getBottom() && y <= getTop();
	}

	// ~ Transform ---------------------------------------------------------------

	public void setScale(float scale)
	{
		scaleX = scale;
		scaleY = scale;
	}

	public void setScale(float scaleX, float scaleY)
	{
		this.scaleX = scaleX;
		this.scaleY = scaleY;
	}

	/**
	 * Multiplies the scale; AlphaAction plays a scale through it.
	 */
	public void applyAlpha(float factor)
	{
		scaleX *= factor;
		scaleY *= factor;
	}

	public void applyFirstAlpha(float factor)
	{
		alpha *= factor;
	}

	public void setRotation(float degrees)
	{
		rotation = degrees;
	}

	public void setAngle(float degrees)
	{
		setRotation(degrees);
	}

	public void rotate(float degrees)
	{
		rotation += degrees;
	}

	/**
	 * Turns the node by degrees (counter-clockwise) about a screen point.
	 */
	public void rotate(float degrees, float px, float py)
	{
		double r = Math.toRadians(degrees);
		float dx = getX() - px;
		float dy = getY() - py;
		setWorldPosition(px + (float) (dx * Math.cos(r) - dy * Math.sin(r)),
				py + (float) (dx * Math.sin(r) + dy * Math.cos(r)));
		rotation += degrees;
	}

	public void rotateLocal(float degrees, float px, float py)
	{
		rotate(degrees, getX() + px, getY() + py);
	}

	/**
	 * Turns the node about a screen point until its rotation is degrees.
	 */
	public void setRotation(float degrees, float px, float py)
	{
		rotate(degrees - rotation, px, py);
	}

	public void rotateAround(float degrees, float px, float py)
	{
		setRotation(degrees, px, py);
	}

	// ~ Colour and render -------------------------------------------------------

	public void setColor(float red, float green, float blue, float alpha)
	{
		this.red = red;
		this.green = green;
		this.blue = blue;
		this.alpha = alpha;
	}

	public void setTint(float red, float green, float blue, float alpha)
	{
		setColor(red, green, blue, alpha);
	}

	public float getAlpha()
	{
		return parent == null ? alpha : alpha * parent.getAlpha();
	}

	/**
	 * Sprites that blend use the source alpha as their blend factor instead of one.
	 */
	public void setBlend(boolean blend)
	{
		this.blend = blend;
	}

	/**
	 * Marks a node that keeps its place on screen. The scene's screen transform is never moved, so
	 * nothing reads the mark yet.
	 */
	public void setFixed(boolean fixed)
	{
		this.fixed = fixed;
	}

	/**
	 * A modal node takes every touch that reaches it, so nothing behind it gets one.
	 */
	public void setModal(boolean modal)
	{
		this.modal = modal;
	}

	public void show()
	{
		setVisible(true);
	}

	public void refresh()
	{
		dirty = true;
	}

	public void layout()
	{
		dirty = true;
	}

	// ~ Input -------------------------------------------------------------------

	public void setTouchable(boolean touchable)
	{
		this.touchable = touchable;
	}

	public void setTouchEnabled(boolean touchable)
	{
		setTouchable(touchable);
	}

	public void setClickable(boolean touchable)
	{
		setTouchable(touchable);
	}

	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	public boolean isEnabled()
	{
		return enabled;
	}

	public void addTouchListener(TouchListener touchListener)
	{
		setTouchListener(touchListener);
	}

	public void setTouchListener(ClickListener listener)
	{
		setClickListener(listener);
	}

	public void setClickListener(ClickListener listener)
	{
		clickListener = listener;
		touchable = true;
	}

	public void setTapListener(ClickListener listener)
	{
		setClickListener(listener);
	}

	public void setOnTouch(ClickListener listener)
	{
		setClickListener(listener);
	}

	public void setTouchTarget(ClickListener listener)
	{
		setClickListener(listener);
	}

	public void addTouchTarget(ClickListener listener)
	{
		setClickListener(listener);
	}

	public void setPressListener(PressListener listener)
	{
		pressListener = listener;
		touchable = true;
	}

	public void setReleaseListener(ReleaseListener listener)
	{
		releaseListener = listener;
		touchable = true;
	}

	public void setTouchDownListener(TouchDownListener listener)
	{
		touchDownListener = listener;
		touchable = true;
	}

	public void addTouchTarget(TouchDownListener listener)
	{
		setTouchDownListener(listener);
	}

	public void setTouchUpListener(TouchUpListener listener)
	{
		touchUpListener = listener;
		touchable = true;
	}

	public void addTouchTarget(TouchUpListener listener)
	{
		setTouchUpListener(listener);
	}

	/**
	 * The node takes a touch only while the filter accepts.
	 */
	public void setTouchFilter(TouchFilter filter)
	{
		touchFilter = filter;
	}

	public void setBackKeyListener(BackKeyListener listener)
	{
		backListener = listener;
	}

	public void setBackListener(BackKeyListener listener)
	{
		setBackKeyListener(listener);
	}

	public void setBackHandler(BackKeyListener listener)
	{
		setBackKeyListener(listener);
	}

	public void setBackKeyTarget(BackKeyListener listener)
	{
		setBackKeyListener(listener);
	}

	public void addKeyTarget(BackKeyListener listener)
	{
		setBackKeyListener(listener);
	}

	public void setTouchHandler(BackKeyListener listener)
	{
		setBackKeyListener(listener);
	}

	/**
	 * Offers the back key to the visible nodes, front (last added) first.
	 */
	public boolean handleBack()
	{
		if (!visible)
		{
			return false;
		}
		for (int i = children.size() - 1; i >= 0; i--)
		{
			if (children.get(i).handleBack())
			{
				return true;
			}
		}
		return backListener != null && backListener.onBack();
	}

	/**
	 * Hands a raw touch to this node's touch listener.
	 */
	public boolean onTouch(TouchEvent event)
	{
		return visible && touchListener != null && touchListener.onTouch(event);
	}

	public boolean handleTouch(TouchEvent event)
	{
		return onTouch(event);
	}

	public boolean dispatchTouch(TouchEvent event)
	{
		return onTouch(event);
	}

	/**
	 * Hands a raw touch to the touch listeners of the visible, enabled subtree, front first, until
	 * one consumes it.
	 */
	public boolean dispatch(TouchEvent event)
	{
		if (!visible || !enabled)
		{
			return false;
		}
		for (int i = children.size() - 1; i >= 0; i--)
		{
			if (children.get(i).dispatch(event))
			{
				return true;
			}
		}
		return onTouch(event);
	}

	/**
	 * Finds the front-most touchable node under the touch and presses it. Returns true when a node
	 * took the touch.
	 */
	public boolean onTouchDown(TouchEvent event)
	{
		if (!visible || !enabled)
		{
			return false;
		}
		for (int i = children.size() - 1; i >= 0; i--)
		{
			if (children.get(i).onTouchDown(event))
			{
				return true;
			}
		}
		float tx = event.getX();
		float ty = event.getY();
		if (touchable && (touchFilter == null || touchFilter.accept()) && containsPoint(tx, ty))
		{
			pressed = true;
			if (touchDownListener != null) touchDownListener.onTouch(tx, ty);
			if (pressListener != null) pressListener.onTouch(tx, ty);
			return true;
		}
		return modal;
	}

	/**
	 * Releases the pressed nodes; a release over the pressed node is a click.
	 */
	public boolean onTouchUp(TouchEvent event)
	{
		boolean consumed = false;
		for (int i = children.size() - 1; i >= 0; i--)
		{
			consumed |= children.get(i).onTouchUp(event);
		}
		if (pressed)
		{
			pressed = false;
			float tx = event.getX();
			float ty = event.getY();
			if (touchUpListener != null) touchUpListener.onTouch(tx, ty);
			if (releaseListener != null) releaseListener.onTouch(tx, ty);
			if (clickListener != null && visible && containsPoint(tx, ty)) clickListener.onTouch(tx, ty);
			return true;
		}
		return consumed;
	}

	public boolean onTouchMove(TouchEvent event)
	{
		boolean consumed = false;
		for (int i = children.size() - 1; i >= 0; i--)
		{
			consumed |= children.get(i).onTouchMove(event);
		}
		return consumed || pressed;
	}

	// ~ Update ------------------------------------------------------------------

	public void setUpdateCallback(Callback callback)
	{
		setListener(callback);
	}

	public void setUpdater(Callback callback)
	{
		setListener(callback);
	}

	public void addUpdater(Callback callback)
	{
		setListener(callback);
	}

	public void setCallback(Callback callback)
	{
		setListener(callback);
	}

	public void setVelocity(float vx, float vy)
	{
		velocityX = vx;
		velocityY = vy;
	}

	public float getVelocityX()
	{
		return velocityX;
	}

	/**
	 * Speed in design units a second, applied once startMoving is called.
	 */
	public void setSpeed(float sx, float sy)
	{
		speedX = sx;
		speedY = sy;
	}

	public void startMoving()
	{
		moving = true;
	}

	public void stopAnimations()
	{
		updatesPaused = true;
	}

	public void startAnimations()
	{
		updatesPaused = false;
	}

	private boolean isUpdatePaused()
	{
		return updatesPaused || (parent != null && parent.isUpdatePaused());
	}

	/**
	 * Runs the node's actions and callback, moves it by its velocity, queues its drawing and
	 * updates its children. A hidden node and its children wait: nothing of theirs runs. While
	 * updates are paused here or above, only the drawing happens.
	 */
	protected void update()
	{
		if (!visible)
		{
			return;
		}
		if (!isUpdatePaused())
		{
			if (actionGroup != null && actionGroup.update(this))
			{
				// The group has recycled itself; drop it and its callback, which fires once, before
				// the callback may start new actions.
				actionGroup = null;
				ActionCallback callback = actionCallback;
				actionCallback = null;
				if (callback != null)
				{
					callback.onComplete();
				}
			}
			if (listener != null)
			{
				listener.call();
			}
			moveBy(velocityX, velocityY);
			if (moving)
			{
				moveBy(speedX * GameTimer.getTimeSeconds(), speedY * GameTimer.getTimeSeconds());
			}
			onUpdate();
		}
		prepareDraw();
		onDraw();
		for (int i = 0; i < children.size(); i++)
		{
			children.get(i).update();
		}
	}

	protected void onUpdate()
	{
	}

	/**
	 * Runs before onDraw, after this frame's actions and callbacks have moved the node.
	 */
	protected void prepareDraw()
	{
	}

	protected void onDraw()
	{
	}

	/**
	 * Overridden by nodes that keep state to clear.
	 */
	public void reset()
	{
	}

	public void setActive(boolean active)
	{
		setVisible(active);
		setEnabled(active);
	}

	// ~ Actions -----------------------------------------------------------------

	public ActionGroup getActionGroup()
	{
		return actionGroup;
	}

	public void setActionGroup(ActionGroup actionGroup)
	{
		this.actionGroup = actionGroup;
	}

	/**
	 * The actions playing on this node, or null when it is idle.
	 */
	public ActionGroup getAction()
	{
		return actionGroup;
	}

	public void stopActions()
	{
		if (actionGroup != null)
		{
			ActionGroup group = actionGroup;
			actionGroup = null;
			group.stop();
		}
	}

	public void setOnComplete(ActionCallback callback)
	{
		actionCallback = callback;
	}

	public void setActionCallback(ActionCallback callback)
	{
		setOnComplete(callback);
	}

	public void setActionEndListener(ActionCallback callback)
	{
		setOnComplete(callback);
	}
}
