/*
 * Moves all children together on drag, keeps moving with a decaying speed after release, and shows
 * only children inside a fixed window. The touch listener tracks the drag and a smoothed speed in
 * scrollOffset, and release sets scrolling. onUpdate then moves the content each frame until the
 * speed reaches zero or the content is snapped back inside the page edges. setVertical picks the
 * axis, and both modes share the same fields.
 */
package com.solbelor.racingmoto.game;

import com.solbelor.glengine3d.touch.TouchListener;
import com.solbelor.glengine3d.touch2.TouchEvent;
import com.solbelor.glengine3d.ui.UiNode;

public class ScrollPage extends UiNode {
	/**
	 * Smoothed drag distance per event, reused after release as the scroll speed per frame.
	 */
	private float scrollOffset;
	public boolean enabled = true;
	private boolean vertical = true;

	public ScrollPage() {

		setTouchListener(new TouchListener() {
			private boolean pressed;
			private float lastPos;
			private float startPos;

			@Override
			public boolean onTouch(TouchEvent event) {
				if (!enabled)
					return false;

				float x = event.getX();
				float y = event.getY();
				switch (event.getAction()) {
				case 0: {

					if (vertical)
						lastPos = y;
					else
						lastPos = x;

					// A drag starts only when the press lies strictly inside the page bounds.
					// Otherwise later move and release events do nothing.
					if (x > getLeft() && x < getRight()
							&& y > getBottom() && y < getTop()) // we need to scroll it
					{
						pressed = true;
						scrollOffset = 0;
						startPos = vertical ? event.getRawY()
								: event.getRawX();
					} else
						pressed = false;

					break;
				}
				case 1: {
					if (pressed) {
						if (vertical)
							scrollBy(0, scrollOffset);
						else
							scrollBy(scrollOffset, 0);
						// Hands the remaining speed to onUpdate for the follow-through.
						scrolling = true;
					}
					break;
				}
				case 2: {
					if (pressed) {
						if (vertical) {
							// Averaging with the last offset smooths the speed: an offset of 4 and
							// a step of 10 give 7.
							scrollOffset = (scrollOffset + (y - lastPos)) / 2f;
							scrollBy(0, y - lastPos);

							//if we need to scroll it, we deliver this
							//event to childs
							if (Math.abs(y - startPos) > 5) {
								for (int i = 0; i < children.size(); i++) {
									children.get(i).dispatchTouch(event);
								}
							}
						} else {
							scrollOffset = (scrollOffset + (x - lastPos)) / 2f;
							scrollBy(x - lastPos, 0);
							if (Math.abs(x - startPos) > 5) {
								for (int i = 0; i < children.size(); i++) {
									children.get(i).dispatchTouch(event);
								}
							}
						}
					}
					break;
				}
				}
				// Every event resets the reference point, so each move scrolls by the distance
				// since the previous event.
				lastPos = vertical ? y : x;
				return pressed;
			}
		});
	}

	// moves every child and shows only those inside the visible area
	private void scrollBy(float dx, float dy) {
		for (int i = 0; i < children.size(); i++) {
			UiNode child = children.get(i);
			child.move(dx, dy);
			float childY = children.get(i).getY();
			float childX = children.get(i).getX();
			if (vertical) {
				// Visibility uses a fixed window of 360 to 800 on the scroll axis and 0 to 480
				// across it, with exclusive bounds, in the same units as child positions.
				if (childY > 360 && childY < 800 && childX > 0 && childX < 480) {
					child.setVisible(true);
				} else {
					child.setVisible(false);
				}
			} else {
				if (childX > 360 && childX < 800 && childY > 0 && childY < 480) {
					child.setVisible(true);
				} else {
					child.setVisible(false);
				}
			}
		}
	}

	/**
	 * The content getters assume the first child sits at the top or left and the last at the
	 * bottom or right. An empty page falls back to its own position.
	 */
	protected float getContentBottom() {
		return children.size() == 0 ? getY()
				: children.get(children.size() - 1).getBottom();
	}

	public void layoutItems() {
		// Sets visibility with a 340 threshold. The following scrollBy then aligns the first
		// child's top with the page top and reapplies its own 360 window.
		for (int i = 0; i < children.size(); i++) {
			UiNode child = children.get(i);

			float childY = children.get(i).getY();
			float childX = children.get(i).getX();
			if (vertical) {
				if (childY > 340 && childY < 800 && childX > 0 && childX < 480) {
					child.setVisible(true);
				} else {
					child.setVisible(false);
				}
			} else {
				if (childX > 340 && childX < 800 && childY > 0 && childY < 480) {
					child.setVisible(true);
				} else {
					child.setVisible(false);
				}
			}
		}

		// reposition these items to top
		scrollBy(0, getTop() - getContentTop());
	}

	public void clearItems() {
		// Terminates only because each removal takes the child off this page and lowers the count.
		while (getChildCount() > 0)
			getChild(0).removeFromParent();
	}

	public void setVertical(boolean vertical) {
		this.vertical = vertical;
	}

	public float getContentStart() {
		return children.size() == 0 ? getX() : children.get(0).getLeft();
	}

	public float getContentEnd() {
		return children.size() == 0 ? getX()
				: children.get(children.size() - 1).getRight();
	}

	protected float getContentTop() {
		return children.size() == 0 ? getY() : children.get(0).getTop();
	}

	private boolean scrolling = false;

	// keeps scrolling with a decaying speed after release and snaps the
	// content back inside the page bounds
	@Override
	protected void onUpdate() {
		super.onUpdate();
		if (scrolling) {
			if (vertical) {
				// The speed moves one unit toward zero per frame without crossing it, so 3.5 gives
				// 2.5, 1.5, 0.5 and then 0.
				if (scrollOffset > 0)
					scrollOffset = scrollOffset - 1 < 0 ? 0 : scrollOffset - 1;
				else if (scrollOffset < 0)
					scrollOffset = scrollOffset + 1 > 0 ? 0 : scrollOffset + 1;
				scrollBy(0, scrollOffset);

				// Bottom alignment also applies when the content is shorter than the page. This
				// check and the top check can both apply in the same frame.
				if (getContentBottom() > getBottom()
						|| (getContentTop() - getContentBottom() < getHeight()))
				// yes, we need to move if we find our content can be fit in
				// itself.
				{
					scrollBy(0, getBottom() - getContentBottom());
					scrolling = false;
				}

				if (getContentTop() < getTop()) {
					scrollBy(0, getTop() - getContentTop());
					scrolling = false;
				}

				if (scrollOffset == 0)
					scrolling = false;
			} else {
				if (scrollOffset > 0)
					scrollOffset = scrollOffset - 1 < 0 ? 0 : scrollOffset - 1;
				else if (scrollOffset < 0)
					scrollOffset = scrollOffset + 1 > 0 ? 0 : scrollOffset + 1;
				scrollBy(scrollOffset, 0);

				// Unlike the vertical branch, the start and end corrections exclude each other
				// here.
				if (getContentStart() > getLeft()
						|| (getContentEnd() - getContentStart() < getWidth()))
				// yes, we need to move if we find our content can be fit in
				// itself.
				{
					scrollBy(getLeft() - getContentStart(), 0);
					scrolling = false;
				} else if (getContentEnd() < getRight()) {
					scrollBy(getRight() - getContentEnd(), 0);
					scrolling = false;
				}

				if (scrollOffset == 0)
					scrolling = false;
			}
		}
	}

}
