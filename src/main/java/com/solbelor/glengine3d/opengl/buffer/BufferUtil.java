/*
 * Allocates direct NIO buffers in native byte order, sized in elements, for passing vertex and
 * index data to GL.
 */
package com.solbelor.glengine3d.opengl.buffer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class BufferUtil
{

	static public FloatBuffer createFloatBuffer(int capacity)
	{
		// (# of coordinate components * 4 bytes per float)
		ByteBuffer byteBuffer = ByteBuffer.allocateDirect(capacity * 4);
		// Native order is needed because GL reads the raw bytes.
		byteBuffer.order(ByteOrder.nativeOrder());
		return byteBuffer.asFloatBuffer();
	}

	static public ShortBuffer createShortBuffer(int capacity)
	{
		// (# of coordinate components * 2 bytes per short)
		ByteBuffer byteBuffer = ByteBuffer.allocateDirect(capacity * 2);
		byteBuffer.order(ByteOrder.nativeOrder());
		return byteBuffer.asShortBuffer();
	}

}
