package it.weltevo.graphics.gl.utils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class BufferUtility {
	/**
	 * Direct buffer in native order, as GL reads it, rewound to position 0.
	 */
	public static FloatBuffer makeFloatBuffer(float[] values) {
		ByteBuffer byteBuf = ByteBuffer.allocateDirect(values.length * 4);
		byteBuf.order(ByteOrder.nativeOrder());
		FloatBuffer buffer = byteBuf.asFloatBuffer();
		buffer.put(values);
		buffer.position(0);
		return buffer;
	}
}
