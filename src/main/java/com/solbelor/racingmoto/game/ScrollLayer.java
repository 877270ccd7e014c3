package com.solbelor.racingmoto.game;

import com.solbelor.glengine3d.touch2.TouchEvent;
import com.solbelor.glengine3d.touch.TouchListener;
import com.solbelor.glengine3d.ui.UiNode;
import com.solbelor.glengine3d.ui.UiGroup;

/**
 * A group that scrolls its children along one axis on drag and keeps moving with decaying speed
 * after release.
 */
public class ScrollLayer extends UiGroup {

	public ScrollLayer() {

		addTouchListener(new TouchListener() {

			private float lastPos;
			private boolean pressed;// if is pushed
			private float downPos;

			@Override
			public boolean onTouch(TouchEvent event) {
				float X = event.getX();
				float Y = event.getY();

				switch (event.getAction()) {
				case 0: // down
					if (isVertical) {
						lastPos = Y;
						// A press only starts strictly inside the bounds. Y grows upward here,
						// since bottom is below top.
						if (X > getLeft() && X < getRight() && Y > getBottom()
								&& Y < getTop()) {
							pressed = true;
							velocity = 0;
							downPos = event.getRawY();
						} else
							pressed = false;
					} else {
						lastPos = X;
						if (X > getLeft() && X < getRight() && Y > getBottom()
								&& Y < getTop()) {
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

						isInertia = true;
					}
					break;
				case 2: // move
					if (pressed) {
						if (isVertical) {
							// Averages the last step with the previous velocity. For example,
							// velocity 10 and a step of 4 give 7.
							velocity = (velocity + (Y - lastPos)) / 2;
							scrollBy(0, Y - lastPos);
							// Children only receive move events once the drag has gone more than 5
							// units from the down point.
							if (Math.abs(Y - downPos) > 5) {
								for (int i = 0; i < children.size(); i++) {
									((UiNode) children.get(i))
											.handleTouch(event);
								}
							}
						} else {
							velocity = (velocity + (X - lastPos)) / 2;
							scrollBy(X - lastPos, 0);
							if (Math.abs(X - downPos) > 5) {
								for (int i = 0; i < children.size(); i++) {
									((UiNode) children.get(i))
											.handleTouch(event);
								}
							}
						}
					}
					break;
				default:
					break;
				}
				// Updated after every event, even without a press, so the next move's step is
				// measured from here.
				if (isVertical)
					lastPos = Y;
				else
					lastPos = X;

				// The touch is consumed only while a press that began inside the bounds is active.
				return pressed;
			}

		});
	}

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
				// Decays by 1 per update toward zero without crossing it. For example, 2.5 becomes
				// 1.5, then 0.5, then 0.
				if (velocity > 0)
					velocity = velocity - 1 < 0 ? 0 : velocity - 1;
				else if (velocity < 0)
					velocity = velocity + 1 > 0 ? 0 : velocity + 1;

				scrollBy(0, velocity);

				// Each check snaps the content back inside the bounds and ends the inertia.
				// Content shorter than the view is aligned to the bottom.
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
	 * Moves every child by the same delta. Bound checks are left to the caller.
	 */
	public void scrollBy(float x, float y) {
		for (int i = 0; i < this.children.size(); i++) {
			UiNode renderer = this.children.get(i);

			renderer.translate(x, y);

			float rPosX = this.children.get(i).getX();
			float rPosY = this.children.get(i).getY();

			if (isVertical) {
				if (rPosX > 0 && rPosX < 854 && rPosY > 0 && rPosY < 480)
					renderer.setVisible(true);
				else
					renderer.setVisible(true);
			} else {
				if (rPosY > 0 && rPosY < 854 && rPosX > 0 && rPosX < 480)
					renderer.setVisible(true);
				else
					renderer.setVisible(true);
			}
		}
	}
}
