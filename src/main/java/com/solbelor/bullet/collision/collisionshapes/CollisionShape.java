/*
 * Empty base type that lets boxes and planes share one shape type.
 */
package com.solbelor.bullet.collision.collisionshapes;

public abstract class CollisionShape {
}
