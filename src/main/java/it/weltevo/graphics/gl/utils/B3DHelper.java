/*
 * Reads a binary model stream into GLModel objects through a DataInputStream, so every int and
 * float is big-endian. The layout is an object count, then for each object an id, a vertex count
 * followed by three floats per vertex, a normal count with three floats each, and a
 * texture-coordinate count with two floats each. Each block goes into a direct, native-order
 * FloatBuffer that is rewound to position 0. A normal or texture count of zero or less leaves that
 * buffer null. The stream is closed after the last object is read.
 */
package it.weltevo.graphics.gl.utils;

import it.weltevo.graphics.gl.GLModel;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class B3DHelper {
	public static GLModel[] load(InputStream inputStream) throws IOException {
		DataInputStream in = new DataInputStream(inputStream);
		int numObject = in.readInt();
    	GLModel[] model = new GLModel[numObject];
    	for (int j = 0; j < numObject; j++) {
        	model[j] = new GLModel();
			model[j].id = in.readInt();
			model[j].numVerts = in.readInt();
			// A vertex count of 0 gives an empty buffer; a negative count makes allocateDirect
			// throw IllegalArgumentException.
			int numCoords = model[j].numVerts * 3;
			// Four bytes per float, stored in the platform's byte order rather than the stream's
			// big-endian order.
			ByteBuffer byteBuf = ByteBuffer.allocateDirect(numCoords * 4);
			byteBuf.order(ByteOrder.nativeOrder());
			model[j].vertexBuffer = byteBuf.asFloatBuffer();
			int i;
            for(i = 0; i < numCoords; i++) {
            	model[j].vertexBuffer.put(in.readFloat());
            }
            // Rewinds after the puts so that readers start at the first coordinate instead of at
            // the end.
            model[j].vertexBuffer.position(0);
            
            //Normal
            int numNormals = in.readInt();
            if(numNormals > 0) {
				numCoords = numNormals * 3;
				ByteBuffer byteNormalBuf = ByteBuffer.allocateDirect(numCoords * 4);
				byteNormalBuf.order(ByteOrder.nativeOrder());
				model[j].normalBuffer = byteNormalBuf.asFloatBuffer();
				
	            for(i = 0; i < numCoords; i++) {
	            	model[j].normalBuffer.put(in.readFloat());
	            }
	            model[j].normalBuffer.position(0);
            }
            else {
            	model[j].normalBuffer = null;
            }
            
            //Texture
            int numTextCoords = in.readInt();
            if(numTextCoords > 0) {
				numCoords = numTextCoords * 2;
				ByteBuffer byteTextBuf = ByteBuffer.allocateDirect(numCoords * 4);
				byteTextBuf.order(ByteOrder.nativeOrder());
				model[j].textureBuffer = byteTextBuf.asFloatBuffer();
				
	            for(i = 0; i < numCoords; i++) {
	            	model[j].textureBuffer.put(in.readFloat());
	            }
	            model[j].textureBuffer.position(0);
            }
            else {
            	model[j].textureBuffer = null;
            }
    	}
        in.close();
        return model;
	}
}
