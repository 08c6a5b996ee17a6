package it.weltevo.graphics.gl;

import android.opengl.GLSurfaceView;

import it.weltevo.graphics.Color4f;

import javax.microedition.khronos.opengles.GL10;

/**
 * GLRenderer  una classe che definisce le funzioni base per il render di una scena 3D ed aggiungere una nuova feature su openGL ES 1.
 *
 */
public abstract class GLRenderer implements GLSurfaceView.Renderer  {
	
	/**
	 * Copy of the last colour sent with glColor4f, so getColor can return it without asking GL.
	 */
	private Color4f currentColor = new Color4f();
	private boolean flipY = false;
	
	public GLRenderer() {
	}
	/**
	 * Abilita la visualizzazione 2D
	 * @param gl Interfaccia per il render 3D GL10.
	 * @param width Larghezza dello schermo.
	 * @param height Altezza dello schermo.
	 */
	public void enable2D(GL10 gl, int width, int height) {
		   // Save the current matrices & set up orthographic view.
        gl.glMatrixMode(GL10.GL_PROJECTION);
        // Pushing before loading identity lets disable2D pop back to the previous matrix. Each
        // enable2D must be paired with exactly one disable2D.
        gl.glPushMatrix();
        gl.glLoadIdentity();                                
        // Bottom and top are swapped so y grows downward: (0,0) is the top-left pixel and
        // (width,height) the bottom-right, one unit per pixel.
        gl.glOrthof(0, width, height, 0, -1, 1);

        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glPushMatrix();
        gl.glLoadIdentity();

        gl.glDisable(GL10.GL_DEPTH_TEST);
        gl.glDisable(GL10.GL_LIGHTING);
	}
	/**
	 * Disabilita la visualizzazione 2D
	 * @param gl Interfaccia per il render 3D GL10.
	 */
	public void disable2D(GL10 gl) {
		// Restore the previous projection and modelview matrices.
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glPopMatrix();

		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glPopMatrix();

		// Depth test and lighting are always re-enabled here, whatever their state was before
		// enable2D.
		gl.glEnable(GL10.GL_DEPTH_TEST);
		gl.glEnable(GL10.GL_LIGHTING);
	}
	/**
	 * Abilita l'alpha blending di openGL, selezionando una blend function standard
	 * @param gl Interfaccia per il render 3D GL10.
	 */
	public void enableAlphaBlending(GL10 gl) {
		gl.glEnable(GL10.GL_BLEND);								
		// Result = src*alpha + dst*(1-alpha). For example, alpha 0.25 gives 25% source and 75%
		// destination.
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);			
	}
	/**
	 * Disabilita l'alpha blending di openGL
	 * @param gl Interfaccia per il render 3D GL10.
	 */
	public void disableAlphaBlending(GL10 gl) {
		gl.glDisable(GL10.GL_BLEND);			
	}
	/**
	 * Aggiunge un colore
	 * @param gl Interfaccia per il render 3D GL10.
	 * @param r Componente RED in un range compreso tra [0,1] del colore
	 * @param g Componente GREEN in un range compreso tra [0,1] del colore
	 * @param b Componente BLUE in un range compreso tra [0,1] del colore
	 * @param a Componente ALPHA in un range compreso tra [0,1] del colore
	 */
	public void addColor(GL10 gl, float r, float g, float b, float a) {
		currentColor.red = r;
		currentColor.green = g;
		currentColor.blue = b;
		currentColor.alpha = a;
		gl.glColor4f(r, g, b, a);	
	}
	
	public void addColor(GL10 gl, Color4f color) {
		currentColor.red = color.red;
		currentColor.green = color.green;
		currentColor.blue = color.blue;
		currentColor.alpha = color.alpha;
		gl.glColor4f(color.red, color.green, color.blue, color.alpha);	
	}
	
	public Color4f getColor() {			
		// Returns a copy, so callers cannot alter the tracked colour.
		return new Color4f(currentColor);	
	}
	
	public void enableFlipY() {
		flipY = true;
	}
	
	public void disableFlipY() {
		flipY = false;
	}
	
	public void drawFrame(GL10 gl, GLTextureFrame frame, float x, float y) {
		gl.glPushMatrix();
		if( flipY ) {
			// Mirrors around the frame's vertical centre line so the image keeps its span.
			// Example: width 64 at x=100 gives a pivot at 132, and the mirrored image still covers
			// 100..164.
			gl.glTranslatef(x + frame.getWidth() / 2.0f, y, 0);
			gl.glRotatef(180, 0, 1, 0);
			gl.glTranslatef(-frame.getWidth() / 2.0f, 0, 0);
		}
		else
			gl.glTranslatef(x, y, 0);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, frame.surface.getTextureId());
			
		// Declares clockwise winding as front-facing for these quads. This overload leaves GL_CW
		// set afterwards.
		gl.glFrontFace(GL10.GL_CW);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, frame.vertexBuffer);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, frame.textureBuffer);

		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);	
		gl.glDrawElements(GL10.GL_TRIANGLES, frame.indices.length, GL10.GL_UNSIGNED_BYTE, frame.indexBuffer);
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glDisable(GL10.GL_TEXTURE_2D);
		gl.glPopMatrix();
	}
	
	public void drawFrameScale(GL10 gl, GLTextureFrame frame, float x, float y, float scale) {
		gl.glPushMatrix();
		if( flipY ) {
			gl.glTranslatef(x + frame.getWidth() / 2.0f, y, 0);
			gl.glRotatef(180, 0, 1, 0);
			gl.glTranslatef(-frame.getWidth() / 2.0f, 0, 0);
		}
		else
			gl.glTranslatef(x, y, 0);
		
		// Scaling comes after positioning, so the frame grows from its drawing origin.
		gl.glScalef(scale, scale, 1.0f);
		
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, frame.surface.getTextureId());
			
		gl.glFrontFace(GL10.GL_CW);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, frame.vertexBuffer);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, frame.textureBuffer);

		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);	
		gl.glDrawElements(GL10.GL_TRIANGLES, frame.indices.length, GL10.GL_UNSIGNED_BYTE, frame.indexBuffer);
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glDisable(GL10.GL_TEXTURE_2D);
		
		gl.glPopMatrix();
	}
	
	public void drawColorFrame(GL10 gl, GLColorFrame frame, float x, float y) {
		gl.glPushMatrix();
		
		gl.glTranslatef(x, y, 0);
			
		gl.glFrontFace(GL10.GL_CW);
		
		// Texturing is turned off so only the vertex colours show. It is turned back on below
		// regardless of its earlier state.
		gl.glDisable(GL10.GL_TEXTURE_2D);
		
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
		
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, frame.vertexBuffer);
		gl.glColorPointer(4, GL10.GL_FLOAT, 0, frame.colorBuffer);
		// 12 / 3 = 4 vertices, forming the same two triangles as the index list.
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, frame.vertices.length / 3);

		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
		
		gl.glEnable(GL10.GL_TEXTURE_2D);
		
		gl.glFrontFace(GL10.GL_CCW);
		
		gl.glPopMatrix();
	}
	
	public void drawColorFrame(GL10 gl, GLColorFrame frame, float x, float y, float rotate, float rotateDeltaX, float rotateDeltaY) {
		gl.glPushMatrix();	
				
		// Rotates about the point (rotateDeltaX, rotateDeltaY) in frame coordinates. With rotate 0
		// the corner stays at x,y. For a 20x10 frame, deltas 10 and 5 spin it about its centre.
		gl.glTranslatef(x + rotateDeltaX, y + rotateDeltaY, 0);
		gl.glRotatef(rotate, 0.0f, 0.0f, 1.0f);
		gl.glTranslatef(-rotateDeltaX, -rotateDeltaY, 0);
				
		// Unlike the other drawColorFrame, this one leaves GL_CW set on return.
		gl.glFrontFace(GL10.GL_CW);
		
		gl.glDisable(GL10.GL_TEXTURE_2D);
		
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, frame.vertexBuffer);
		gl.glColorPointer(4, GL10.GL_FLOAT, 0, frame.colorBuffer);

		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
		
		gl.glDrawElements(GL10.GL_TRIANGLES, frame.indices.length, GL10.GL_UNSIGNED_BYTE, frame.indexBuffer);
		
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
		
		gl.glEnable(GL10.GL_TEXTURE_2D);
		
		gl.glPopMatrix();
		
	}
	
	/**
	 * Ignores flipY and does not set the front face; it uses whatever winding is current.
	 */
	public void drawFrame(GL10 gl, GLTextureFrame frame, float x, float y, float rotate, float rotateDeltaX, float rotateDeltaY) {
		gl.glPushMatrix();	
		gl.glTranslatef(x + rotateDeltaX, y + rotateDeltaY, 0);
		gl.glRotatef(rotate, 0.0f, 0.0f, 1.0f);
		gl.glTranslatef(-rotateDeltaX, -rotateDeltaY, 0);
		
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, frame.surface.getTextureId());
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, frame.vertexBuffer);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, frame.textureBuffer);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);	
		gl.glDrawElements(GL10.GL_TRIANGLES, frame.indices.length, GL10.GL_UNSIGNED_BYTE, frame.indexBuffer);
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glDisable(GL10.GL_TEXTURE_2D);
		gl.glPopMatrix();
	}

}
