package com.solbelor.glengine3d.engine.scene;

/**
 * The 3D scene under the name the game controller uses; SceneManager.createScene3D makes these.
 */
public class Scene3D extends com.solbelor.glengine3d.scene.Scene3D
{
}
