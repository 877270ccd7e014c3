package com.solbelor.glengine3d.scene.camera;

import com.solbelor.glengine3d.camera.Camera3D;

/**
 * The 3D scene camera under the name the road code uses; it is Camera3D.
 */
public class Camera extends Camera3D
{
}
