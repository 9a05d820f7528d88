package render;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Vertex data for a GL vertex array: a block of coordinates followed by a block of normals,
 * each of the given number of floats. finish() turns the data into a direct FloatBuffer.
 */
public class VertexArray {
	public static final int COORDINATES = 1;
	public static final int NORMALS = 2;

	private float[] data;
	private int coordinateCount = 0;
	private int normalCount = 0;
	private final int normalStart;
	private FloatBuffer buffer = null;

	public VertexArray(int capacity, int flagA, int flagB) {
		int flags = flagA | flagB;
		normalStart = (flags & COORDINATES) != 0 ? capacity : 0;
		data = new float[normalStart + ((flags & NORMALS) != 0 ? capacity : 0)];
	}

	public void putX(double x) {
		data[coordinateCount++] = (float) x;
	}

	public void putY(double y) {
		data[coordinateCount++] = (float) y;
	}

	public void putZ(double z) {
		data[coordinateCount++] = (float) z;
	}

	public void putNormal(float n) {
		data[normalStart + normalCount++] = n;
	}

	public void finish() {
		buffer = ByteBuffer.allocateDirect(data.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		buffer.put(data);
		buffer.flip();
	}

	public FloatBuffer getBuffer() {
		return buffer;
	}
}
