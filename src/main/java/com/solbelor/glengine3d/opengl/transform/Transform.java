/*
 * Holds position, scale and color values along with a 4x4 column-major rotation matrix in the
 * Android Matrix layout. setRotation replaces the matrix, rotate adds a rotation to it, and apply
 * multiplies the current GL matrix by it.
 */
package com.solbelor.glengine3d.opengl.transform;

import android.opengl.Matrix;

import javax.microedition.khronos.opengles.GL10;

public class Transform {
	public float x ;
	public float y ;
	public float z ;
	public float scaleX ;
	public float scaleY ;
	public float scaleZ ;
	
	public float red ;
	public float green ;
	public float blue ;

	public float alpha ;

	public boolean dirty;
	
	private final float[]  matrix = new float[16];
	
	
	public Transform( ) {
		this.x = 0;
		this.y = 0;
		this.z = 0;
		
		this.scaleX = 1;
		this.scaleY = 1;
		this.scaleZ = 1;		
		Matrix.setIdentityM(matrix, 0);
		
		
		this.dirty = false;
		this.red = 1;
		this.green = 1;
		this.blue = 1;
		this.alpha = 1;
	}
	
	/**
	 * Starts from identity, and an all-zero axis skips rotateM, which leaves the matrix unrotated.
	 */
	public void setRotation(float angle, float x, float y, float z) {
		Matrix.setIdentityM(matrix, 0);
		
		if (x != 0 || y != 0 || z != 0) {
			Matrix.rotateM(matrix, 0,angle, x, y, z);
		}
	}

	public void apply(GL10 gl ) {
		gl.glMultMatrixf(matrix, 0);
	}
	
	public void rotate(float angle, float x, float y, float z) {
		Matrix.rotateM(matrix, 0, angle, x, y, z);
	}

}
