/*
 * Scrolls its children along one axis by dragging, lets them drift after release, then snaps them
 * back into the view. The touch listener set in the constructor moves the children by each drag
 * delta and keeps a smoothed offset. On release it sets decelerating, and update() then shrinks
 * that offset by one unit per call and moves the children by it until it reaches zero or a content
 * edge has to be clamped to the view edge. The onTouch* overrides feed the same listener when a
 * child took the down. Every move goes through moveChildren, which also hides children that are
 * outside the design screen.
 */
package com.solbelor.glengine3d.scroll;

import android.view.MotionEvent;
import com.solbelor.glengine3d.config.GameConfig;
import com.solbelor.glengine3d.touch.TouchListener;
import com.solbelor.glengine3d.touch2.TouchEvent;
import com.solbelor.glengine3d.ui.UiNode;

public class ScrollContainer extends UiNode {
    /**
     * When false, the listener ignores every event and returns false; setTouchEnabled writes this
     * field without calling the base method.
     */
    public boolean touchEnabled = true;
    private boolean vertical = true;
    /**
     * Smoothed per-move drag delta, reused after release as the per-update drift distance; its
     * sign gives the direction.
     */
    private float scrollOffset;

    /**
     * True from release until the drift stops or the content is snapped back; a new down inside
     * the view clears it.
     */
    private boolean decelerating = false;
    /**
     * Result of the last base onTouchDown; while true, move and up events are also fed to this
     * container's listener.
     */
    private boolean childPressed;

    public ScrollContainer() {
        super();
        setTouchListener(new TouchListener() {
            private float lastPosition;
            private boolean touching;
            private float downPosition;

            @Override
            public boolean onTouch(TouchEvent event) {
                final float x = event.getX();
                final float y = event.getY();

                if (touchEnabled) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            if (vertical) {
                                lastPosition = y;
                                // Bounds use strict comparisons in a y-up system, so a touch
                                // exactly on an edge does not start a drag.
                                if (x > getLeft() && x < getRight()
                                        && y > getBottom() && y < getTop()) {
                                    touching = true;
                                    scrollOffset = 0;
                                    decelerating = false;
                                    // Move events measure the 5-unit threshold from this start
                                    // point.
                                    downPosition = event.getCurrentY();
                                } else {
                                    touching = false;
                                }
                            } else {
                                lastPosition = x;

                                if (x > getLeft() && x < getRight()
                                        && y > getBottom() && y < getTop()) {
                                    touching = true;
                                    scrollOffset = 0;
                                    decelerating = false;
                                    downPosition = event.getCurrentX();
                                } else {
                                    touching = false;
                                }
                            }
                            break;
                        case MotionEvent.ACTION_MOVE:
                            if (touching) {
                                if (vertical) {
                                    // Halves the sum of the old offset and the new delta, a
                                    // running average weighted toward recent moves: from 0, deltas
                                    // of 10 and 10 give 5 then 7.5.
                                    scrollOffset = (scrollOffset + (y - lastPosition)) / 2;
                                    // Children follow the raw delta; the smoothed value is only
                                    // used on release.
                                    moveChildren(0, y - lastPosition);
                                    // Once the drag passes the threshold, children get the move too
                                    if (Math.abs(y - downPosition) > 5) {
                                        for (int i = 0; i < children.size(); i++) {
                                            children.get(i).onTouch(event);
                                        }
                                    }
                                } else {
                                    scrollOffset = (scrollOffset + (x - lastPosition)) / 2;
                                    moveChildren(x - lastPosition, 0);
                                    if (Math.abs(x - downPosition) > 5) {
                                        for (int i = 0; i < children.size(); i++) {
                                            children.get(i).onTouch(event);
                                        }
                                    }
                                }
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            if (touching) {
                                if (vertical) {
                                    // On release the children jump by the smoothed offset once,
                                    // then update() keeps them drifting.
                                    moveChildren(0, scrollOffset);
                                } else {
                                    moveChildren(scrollOffset, 0);
                                }
                                decelerating = true;
                            }
                            break;
                    }
                    // Updated after every action so that the next move's delta is measured from
                    // this event.
                    lastPosition = vertical ? y : x;
                    // Reports the event as consumed only while a drag that began inside the view
                    // is active.
                    return touching;
                }
                return false;
            }
        });
    }

    /**
     * Order matters: the content bounds read the first child as top or left and the last child as
     * bottom or right.
     */
    public void addItem(UiNode item) {
        super.addChild(item);
    }

    public void setVertical(boolean vertical) {
        this.vertical = vertical;
    }

    public void setViewSize(float width, float height) {
        setSize(width, height);
    }

    // The view spans its size up and to the right of the container's position.
    @Override
    public float getLeft() {
        return getX();
    }

    @Override
    public float getRight() {
        return getX() + getWidth();
    }

    @Override
    public float getBottom() {
        return getY();
    }

    @Override
    public float getTop() {
        return getY() + getHeight();
    }

    // Once a child takes the touch down, the scene hands the touch on to no raw listener, so the
    // container reads that touch here to scroll with it.
    @Override
    public boolean onTouchDown(TouchEvent event) {
        childPressed = super.onTouchDown(event);
        if (childPressed) {
            touchListener.onTouch(event);
        }
        return childPressed;
    }

    @Override
    public boolean onTouchMove(TouchEvent event) {
        // Moves reach the listener only while the last down was taken by a child.
        if (childPressed) {
            touchListener.onTouch(event);
        }
        return super.onTouchMove(event);
    }

    @Override
    public boolean onTouchUp(TouchEvent event) {
        if (childPressed) {
            touchListener.onTouch(event);
        }
        return super.onTouchUp(event);
    }

    @Override
    public void setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }

    // Slows the fling down step by step and snaps the content back inside the bounds
    @Override
    protected void update() {
        super.update();
        if (decelerating) {
            if (vertical) {
                if (scrollOffset > 0) {
                    // Moves the offset one unit toward zero per update and clamps at zero: 2.5
                    // becomes 1.5, then 0.5, then 0.
                    scrollOffset = scrollOffset - 1 < 0 ? 0 : scrollOffset - 1;
                } else if (scrollOffset < 0) {
                    scrollOffset = scrollOffset + 1 > 0 ? 0 : scrollOffset + 1;
                }
                moveChildren(0, scrollOffset);
                // If the last child's bottom sits above the view's bottom, or the content is
                // shorter than the view, the content is aligned to the bottom edge: a content
                // bottom of 120 over a view bottom of 100 moves the children by -20.
                if (getContentBottom() > getBottom() || getContentTop() - getContentBottom() < getHeight()) {
                    moveChildren(0, getBottom() - getContentBottom());
                    decelerating = false;
                } else if (getContentTop() < getTop()) {
                    moveChildren(0, getTop() - getContentTop());
                    decelerating = false;
                }
                // Drift also stops once the offset reaches zero, even with no clamp.
                if (scrollOffset == 0.0f) {
                    decelerating = false;
                }
            } else {
                if (scrollOffset > 0) {
                    scrollOffset = scrollOffset - 1 < 0 ? 0 : scrollOffset - 1;
                } else if (scrollOffset < 0) {
                    scrollOffset = scrollOffset + 1 > 0 ? 0 : scrollOffset + 1;
                }
                moveChildren(scrollOffset, 0);
                // Same clamping on the x axis: content starting right of the view's left, or
                // narrower than the view, is aligned to the left edge; otherwise content ending
                // left of the view's right is aligned to the right.
                if (getContentLeft() > getLeft() || getContentRight() - getContentLeft() < getWidth()) {
                    moveChildren(getLeft() - getContentLeft(), 0);
                    decelerating = false;
                } else if (getContentRight() < getRight()) {
                    moveChildren(getRight() - getContentRight(), 0);
                    decelerating = false;
                }
                if (scrollOffset == 0.0f) {
                    decelerating = false;
                }
            }
        }
    }

    public void moveChildren(float dx, float dy) {
        for (int i = 0; i < children.size(); i++) {
            UiNode item = children.get(i);
            item.move(dx, dy);
            final float y = item.getY();
            final float x = item.getX();
            final float height = item.getHeight();
            final float width = item.getWidth();

            // Treats x and y as the child's centre and tests its half-extents against the design
            // screen, not the container bounds: a child 100 tall at y = -40 spans up to 10 and
            // stays visible, while at y = -60 it is hidden.
            if (y + height / 2f > 0 && y - height / 2f < GameConfig.designHeight && x + width /2f > 0
                    && x - width / 2f < GameConfig.designWidth) {
                item.setVisible(true);
            } else {
                item.setVisible(false);
            }
        }
    }

    public float getContentLeft() {
        // With no children, every content edge falls back to the container's own x or y, so
        // clamping in update() compares against the position itself.
        return children.size() == 0 ? getX() : children.get(0).getLeft();
    }

    public float getContentRight() {
        return children.size() == 0 ? getX() : children.get(children.size() - 1).getRight();
    }

	protected float getContentTop() {
		return children.size() == 0 ? getY() : children.get(0).getTop();
	}

	protected float getContentBottom() {
		return children.size() == 0 ? getY() : children.get(children.size() -1).getBottom();
	}
}
