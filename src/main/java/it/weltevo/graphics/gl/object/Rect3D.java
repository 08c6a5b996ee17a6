/*
 * Stores a quad as four x,y,z vertices in a 12-float array and a FloatBuffer built from that array
 * by BufferUtility.makeFloatBuffer. Every constructor and create end by calling makeBuffer, so the
 * buffer is rebuilt each time verts is filled.
 */
package it.weltevo.graphics.gl.object;

import it.weltevo.graphics.gl.utils.BufferUtility;

import java.nio.FloatBuffer;

public class Rect3D {
	public FloatBuffer vertexBuffer;
	/**
	 * Default is the square from -1 to 1 on x and y at z 0, listed as bottom-left, bottom-right,
	 * top-left, top-right.
	 */
	public float[] verts = {-1.0f, -1.0f, 0, 1.0f, -1.0f, 0, -1.0f, 1.0f, 0, 1.0f, 1.0f, 0};
	
	public Rect3D() {
    	makeBuffer();
	}
	
    /**
     * Corners are written as (sx,ey), (ex,ey), (sx,sy), (ex,sy), all at depth z; sx=0, ex=2, sy=0,
     * ey=1 gives 0,1,z, 2,1,z, 0,0,z, 2,0,z.
     */
    public Rect3D(float sx, float sy, float ex, float ey, float z) {
    	verts[0] = sx;
    	verts[1] = ey;
    	verts[2] = z;
    	verts[3] = ex;
    	verts[4] = ey;
    	verts[5] = z;
    	verts[6] = sx;
    	verts[7] = sy;
    	verts[8] = z;
    	verts[9] = ex;
    	verts[10] = sy;
    	verts[11] = z;
    	makeBuffer();
    }

    public Rect3D(float[] v) {
        create(v);
    }

    /**
     * Reads exactly the first 12 values of v, so a shorter array throws
     * ArrayIndexOutOfBoundsException and extra values are ignored.
     */
    public void create(float[] v) {
    	verts[0] = v[0];
    	verts[1] = v[1];
    	verts[2] = v[2];
    	verts[3] = v[3];
    	verts[4] = v[4];
    	verts[5] = v[5];
    	verts[6] = v[6];
    	verts[7] = v[7];
    	verts[8] = v[8];
    	verts[9] = v[9];
    	verts[10] = v[10];
    	verts[11] = v[11];
        makeBuffer();
    }

    public void makeBuffer() {
    	vertexBuffer = BufferUtility.makeFloatBuffer(verts);
    }

}
