package com.solbelor.glengine3d.engine.event.input;

import com.solbelor.glengine3d.engine.event.touch.ClickListener;

/**
 * ClickListener under the name some callers use.
 */
public interface TouchTarget extends ClickListener
{
}
