package com.solbelor.glengine3d.ui;

import com.solbelor.glengine3d.d.k.a.animation.AnimatedSprite;
import com.solbelor.glengine3d.opengl.texture2.TextureRegion;

/**
 * A 2D group: the root of a Scene2D and a container for nodes that move together.
 */
public class UiGroup extends UiNode
{
	public void add(UiNode child)
	{
		addChild(child);
	}

	/**
	 * Adds a sprite showing the region and returns it.
	 */
	public AnimatedSprite addSprite(TextureRegion region)
	{
		AnimatedSprite sprite = new AnimatedSprite(region);
		addChild(sprite);
		return sprite;
	}

	/**
	 * Sets the region shown behind the children.
	 */
	public void setBackground(TextureRegion region)
	{
		AnimatedSprite sprite = new AnimatedSprite(region);
		addChild(sprite);
		children.remove(sprite);
		children.add(0, sprite);
	}

	public UiGroup createGroup()
	{
		UiGroup group = new UiGroup();
		addChild(group);
		return group;
	}

	/**
	 * Updates the group and its subtree; the scene and screen transform call it once a frame.
	 */
	public void updateTree()
	{
		update();
	}

	public UiGroup getRoot()
	{
		UiNode node = this;
		while (node.getParent() instanceof UiGroup)
		{
			node = node.getParent();
		}
		return (UiGroup) node;
	}
}
