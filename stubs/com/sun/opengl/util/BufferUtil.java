// Stand-in for JOGL 1.1.1's com.sun.opengl.util.BufferUtil (no native JOGL library on these machines):
// direct, native-order NIO buffers.
package com.sun.opengl.util;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

public final class BufferUtil {
	private BufferUtil() {
	}

	public static IntBuffer newIntBuffer(int numElements) {
		return ByteBuffer.allocateDirect(numElements * 4).order(ByteOrder.nativeOrder()).asIntBuffer();
	}

	/** Copies the remaining elements of the source into a new direct buffer, without moving the source's position. */
	public static FloatBuffer copyFloatBuffer(FloatBuffer orig) {
		FloatBuffer dest = ByteBuffer.allocateDirect(orig.remaining() * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		dest.put(orig.duplicate());
		dest.rewind();
		return dest;
	}
}
