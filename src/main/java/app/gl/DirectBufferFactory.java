package app.gl;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Buffers for the OpenGL calls: direct, in the byte order of the machine.
 */
public final class DirectBufferFactory {

	private DirectBufferFactory() {
	}

	public static ByteBuffer allocate(int bytes) {
		// Native order is needed because OpenGL reads the memory as it is; a ByteBuffer defaults
		// to big-endian.
		return ByteBuffer.allocateDirect(bytes).order(ByteOrder.nativeOrder());
	}
}
