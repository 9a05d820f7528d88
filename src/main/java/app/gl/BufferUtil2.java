package app.gl;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Utilities for creating direct NIO buffers.
 * 
 */
public class BufferUtil2 {


    /**
     * Creates a direct byte buffer of the specified size in native byte order.
     * @param size The size of the requested buffer in bytes.
     * @return A new direct buffer of the requested size in native byte order.
     */
    public static ByteBuffer allocateBuffer(int size) {
        ByteBuffer buf = ByteBuffer.allocateDirect(size);
        // Native order is needed for OpenGL to read the values; direct buffers default to
        // big-endian.
        buf.order(ByteOrder.nativeOrder());
        return buf;
    }
    
    
   
    /**
     * Creates a direct float buffer of the specified capacity in native byte order.
     * @param capacity The number of floats to be held in the requested buffer.
     * @return A new direct float buffer of the requested capacity.
     */    
    public static FloatBuffer allocateFloatBuffer(int capacity) {
        // Four bytes per float, e.g. capacity 1000 allocates 4000 bytes; the float view keeps the
        // native order.
        return allocateBuffer(capacity<<2).asFloatBuffer();
    }   

    
}
