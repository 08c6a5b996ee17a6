/*
 * Draws a fixed set of small light dots at preset scene positions, all from the same tiny texture
 * region. The constructor computes each position once, scaled by renderer.scale. draw places every
 * dot at its x plus dx and at height plus its y.
 */
package it.weltevo.livewallpaper.mountain.particles;

import it.weltevo.graphics.gl.GLTexture;
import it.weltevo.graphics.gl.GLTextureFrame;
import it.weltevo.livewallpaper.mountain.Renderer;

import javax.microedition.khronos.opengles.GL10;

public class Lights {

	private Renderer renderer;
	private float height;
	
	private GLTextureFrame frame;
	
	public float[][]lights;
	
	public Lights(Renderer renderer,GLTexture texture,float scale,float height) {
		
		this.renderer = renderer;
		
		this.height = height;
		
		
		// A 3x3 texel region. Unlike the sprite sets, frame.scale is not called here.
		frame = new GLTextureFrame(texture,6,827,3,3);
		
		// 14 fixed points stored as [x, y] pairs, already multiplied by renderer.scale. y is an
		// offset from height, added at draw time.
		lights = new float[14][2];
		
		lights[0][0] = 280*renderer.scale;lights[0][1] = 185*renderer.scale;
		lights[1][0] = 294*renderer.scale;lights[1][1] = 186*renderer.scale;
		lights[2][0] = 288*renderer.scale;lights[2][1] = 186*renderer.scale;
		
		lights[3][0] = 607*renderer.scale;lights[3][1] = 227*renderer.scale;
		lights[4][0] = 565*renderer.scale;lights[4][1] = 227*renderer.scale;
		lights[5][0] = 483*renderer.scale;lights[5][1] = 214*renderer.scale;
		
		lights[6][0] = 618*renderer.scale;lights[6][1] = 225*renderer.scale;
		lights[7][0] = 563*renderer.scale;lights[7][1] = 231*renderer.scale;

		lights[8][0] = 251*renderer.scale;lights[8][1] = 216*renderer.scale;

		lights[9][0] = 235*renderer.scale;lights[9][1] = 212*renderer.scale;

		lights[10][0] = 182*renderer.scale;lights[10][1] = 201*renderer.scale;

		lights[11][0] = 595*renderer.scale;lights[11][1] = 229*renderer.scale;

		lights[12][0] = 245*renderer.scale;lights[12][1] = 210*renderer.scale;
		lights[13][0] = 547*renderer.scale;lights[13][1] = 232*renderer.scale;

	}
	
	
	public void draw(GL10 gl,float dx) {
		// The loop runs to lights.length, so adding entries only means enlarging the array and
		// filling the new rows.
		for (int i=0;i<lights.length;i++) {
			// dx shifts each light horizontally on every draw; the stored coordinates are never
			// changed.
			renderer.drawFrame(gl, frame, lights[i][0] + dx, height + lights[i][1]);
		}
	}
	
}
