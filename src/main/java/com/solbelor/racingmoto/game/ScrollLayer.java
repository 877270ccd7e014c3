/*
 * A UI group that scrolls its children by dragging, vertically by default or horizontally after
 * setVertical(false). Its touch listener accepts a press only inside the layer's bounds. Each move
 * translates every child by the pointer delta and keeps a running velocity. On release it applies
 * that velocity once and turns on isInertia. update then keeps scrolling, slowing down by one unit
 * per frame, and clamps the content back to the layer edges. Content extents come from the first
 * and last child, so children are expected to be ordered along the scroll axis.
 */
package com.solbelor.racingmoto.game;

import com.solbelor.glengine3d.touch2.TouchEvent;
import com.solbelor.glengine3d.touch.TouchListener;
import com.solbelor.glengine3d.ui.UiNode;
import com.solbelor.glengine3d.ui.UiGroup;

public class ScrollLayer extends UiGroup {

	public ScrollLayer() {

		addTouchListener(new TouchListener() {

			private float lastPos;
			// True only when the down event landed inside the layer. It gates move and up handling
			// and is the listener's return value.
			private boolean pressed;// if is pushed
			private float downPos;

			@Override
			public boolean onTouch(TouchEvent event) {
				float x = event.getX();
				float y = event.getY();

				switch (event.getAction()) {
				case 0: // down
					if (isVertical) {
						lastPos = y;
						// The hit test requires y to lie between bottom and top, so y grows upward
						// in this coordinate space.
						if (x > getLeft() && x < getRight() && y > getBottom()
								&& y < getTop()) {
							pressed = true;
							// Zeroing the velocity also stops any inertia still running from an
							// earlier fling: update ends inertia once velocity is 0.
							velocity = 0;
							downPos = event.getRawY();
						} else
							pressed = false;
					} else {
						lastPos = x;
						if (x > getLeft() && x < getRight() && y > getBottom()
								&& y < getTop()) {
							pressed = true;
							velocity = 0;
							downPos = event.getRawX();
						} else
							pressed = false;
					}
					break;
				case 1: // up

					if (pressed) {
						if (isVertical)
							scrollBy(0, velocity);
						else
							scrollBy(velocity, 0);

						// After this one step on release, update carries on the motion frame by
						// frame.
						isInertia = true;
					}
					break;
				case 2: // move
					if (pressed) {
						if (isVertical) {
							// Averages the old velocity with the latest delta. For example,
							// starting at 0, two moves of 10 give 5 and then 7.5.
							velocity = (velocity + (y - lastPos)) / 2;
							scrollBy(0, y - lastPos);
							// Children receive the move event only after the pointer has moved
							// more than 5 units from where it went down.
							if (Math.abs(y - downPos) > 5) {
								for (int i = 0; i < children.size(); i++) {
									children.get(i)
											.handleTouch(event);
								}
							}
						} else {
							velocity = (velocity + (x - lastPos)) / 2;
							scrollBy(x - lastPos, 0);
							if (Math.abs(x - downPos) > 5) {
								for (int i = 0; i < children.size(); i++) {
									children.get(i)
											.handleTouch(event);
								}
							}
						}
					}
					break;
				default:
					break;
				}
				// Updated after every event, so each move's delta is measured from the previous
				// event rather than from the press.
				if (isVertical)
					lastPos = y;
				else
					lastPos = x;

				return pressed;
			}

		});
	}

	/**
	 * Uses the last child as the lowest one, which relies on the children's order.
	 */
	protected float getContentBottom() {
		if (children.size() == 0)
			return getX();
		return children.get(children.size() - 1).getBottom();
	}
	
	private float velocity;

	public void setVertical(boolean isVertical) {
		this.isVertical = isVertical;
	}

	private boolean isVertical = true;

	public float getContentLeft() {
		if (children.size() == 0)
			return getY();
		return children.get(0).getLeft();
	}

	public float getContentRight() {
		if (children.size() == 0)
			return getY();
		return children.get(children.size() - 1).getRight();
	}

	protected float getContentTop() {
		if (children.size() == 0)
			return getX();
		return children.get(0).getTop();
	}

	private boolean isInertia = false;

	// keeps scrolling after release, slowing down and snapping back to the bounds
	@Override
	protected void update() {
		super.update();

		if (isInertia) {

			if (isVertical) {
				// Moves velocity one unit toward zero without crossing it. For example, 3.5
				// becomes 2.5, 1.5, 0.5 and then 0.
				if (velocity > 0)
					velocity = velocity - 1 < 0 ? 0 : velocity - 1;
				else if (velocity < 0)
					velocity = velocity + 1 > 0 ? 0 : velocity + 1;

				scrollBy(0, velocity);

				// This branch handles content whose bottom edge has risen above the layer's bottom
				// and pulls it back down. The next branch aligns content shorter than the layer to
				// the bottom, and the last pushes content whose top is below the layer's top back
				// up. Any clamp ends inertia.
				if (getContentBottom() > getBottom()) {
					scrollBy(0, getBottom() - getContentBottom());
					isInertia = false;
				} else if (getContentTop() - getContentBottom() < getHeight()) {
					scrollBy(0, getBottom() - getContentBottom());
					isInertia = false;
				} else if (getContentTop() < getTop()) {
					scrollBy(0, getTop() - getContentTop());
					isInertia = false;
				}
				if (velocity == 0)
					isInertia = false;
			} else {

				if (velocity > 0)
					velocity = velocity - 1 < 0 ? 0 : velocity - 1;
				else if (velocity < 0)
					velocity = velocity + 1 > 0 ? 0 : velocity + 1;

				scrollBy(velocity, 0);

				// The horizontal counterpart of the vertical checks. Left overshoot and content
				// narrower than the layer both align the content to the left edge, and a gap at
				// the right pulls the content right.
				if (getContentLeft() > getLeft()) {
					scrollBy(getLeft() - getContentLeft(), 0);

					isInertia = false;
				} else if (getContentRight() - getContentLeft() < getWidth()) {
					scrollBy(getLeft() - getContentLeft(), 0);
					isInertia = false;
				} else if (getContentRight() < getRight()) {
					scrollBy(getRight() - getContentRight(), 0);
					isInertia = false;
				}
				if (velocity == 0)
					isInertia = false;
			}
		}
	}

	/**
	 * Translates each child by (x, y). The extent getters read the children's new positions, so
	 * update's clamps take effect straight away.
	 */
	public void scrollBy(float x, float y) {
		for (int i = 0; i < this.children.size(); i++) {
			UiNode renderer = this.children.get(i);

			renderer.translate(x, y);

			float childX = this.children.get(i).getX();
			float childY = this.children.get(i).getY();

			if (isVertical) {
				if (childX > 0 && childX < 854 && childY > 0 && childY < 480)
					renderer.setVisible(true);
				else
					renderer.setVisible(true);
			} else {
				if (childY > 0 && childY < 854 && childX > 0 && childX < 480)
					renderer.setVisible(true);
				else
					renderer.setVisible(true);
			}
		}
	}
}
