package com.solbelor.glengine3d.engine.event.touch;

/**
 * ClickListener under the name some callers use.
 */
public interface TapListener extends ClickListener
{
}
