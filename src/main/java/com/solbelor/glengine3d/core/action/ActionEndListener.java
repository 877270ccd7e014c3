package com.solbelor.glengine3d.core.action;

import com.solbelor.glengine3d.engine.action.ActionCallback;

/**
 * ActionCallback under the name some callers use.
 */
public interface ActionEndListener extends ActionCallback
{
}
