/*
 * Builds a row of 20 grass tufts from six texture regions and sways them about their base, in the
 * same way as the flower sets but as a standalone class. The constructor stores renderer, texture
 * and height, then creates each tuft at a growing x. update eases every angle between its limits,
 * and draw renders each tuft shifted by dx.
 */
package it.weltevo.livewallpaper.mountain.particles;

import it.weltevo.graphics.gl.GLTexture;
import it.weltevo.graphics.gl.GLTextureFrame;
import it.weltevo.livewallpaper.mountain.Renderer;

import javax.microedition.khronos.opengles.GL10;

public class Grasses {

	/**
	 * Per-tuft state: the texture frame, the placement, the pivot for rotation, and the sway angle
	 * with its speed and limit.
	 */
	public class Grass {
		
		public GLTextureFrame frame;
		public float x;
		public float y;
		public float rotate;
		public float rotatePX;
		public float rotatePY;
		public float rotateV;
		public float rotateMax;
		public float time;
		public int index;
		
	}

	public static final int  MAX_GRASS = 20;
	private int [][]grassCoords = {	{480,893,43,131},
									{522,898,43,126},
									{564,898,41,126},
									{604,893,41,131},
									{644,898,44,126},
									{687,898,42,126}};
	
	private Renderer renderer;
	private GLTexture texture;
	private float height;
	
	public Grass[] particles;
	
	/**
	 * The assignments come before the loop because createParticle reads renderer, texture and
	 * height.
	 */
	public Grasses(Renderer renderer,GLTexture texture,float height){
		this.renderer = renderer;
		this.texture = texture;
		this.height = height;
		particles = new Grass[MAX_GRASS];
		// Starts at -10 and steps by 21 scaled units; at scale 1 the positions are -10, 11, …,
		// 389.
		float xPos = -10;
		for (int i=0;i<MAX_GRASS;i++){
			particles[i] = createParticle(xPos);
			xPos += 21*renderer.scale;
		}

	}

	public void update(long timeElapsed) {
		
		for (int i=0;i<MAX_GRASS;i++) {
			// The step shrinks from 6*rotateV*timeElapsed at the centre to 1*rotateV*timeElapsed
			// at ±5, so the grass lingers near the ends of its swing.
			particles[i].rotate += (particles[i].rotateMax+1-Math.abs(particles[i].rotate))*particles[i].rotateV*timeElapsed;
			if (particles[i].rotate>particles[i].rotateMax) {
				particles[i].rotateV = -particles[i].rotateV;
				particles[i].rotate = particles[i].rotateMax;
			}
			if (particles[i].rotate<-particles[i].rotateMax) {
				particles[i].rotateV = -particles[i].rotateV;
				particles[i].rotate = -particles[i].rotateMax;
			}
		}
	}

	
	public void draw(GL10 gl, float dx) {
		for (int i=0;i<MAX_GRASS;i++) renderer.drawFrame(gl, particles[i].frame, dx + particles[i].x, particles[i].y, particles[i].rotate, particles[i].rotatePX, particles[i].rotatePY);
	}

	public Grass createParticle(float xPos) {
		Grass newGrass = new Grass();
		
		int index = (int)(Math.random()*grassCoords.length);
		// At scale 1 only the last two tufts (368 and 389) exceed 350 and are forced to region 1.
		// At larger scales more tufts exceed it.
		if (xPos>350) index = 1;
				
		newGrass.frame = new GLTextureFrame(texture,grassCoords[index][0],grassCoords[index][1],grassCoords[index][2],grassCoords[index][3]);
		newGrass.frame.scale(renderer.scale);
		newGrass.x = xPos;
		// Adds a random 0 to 18 scaled units and subtracts frame.getHeight(), which is read after
		// scale() was applied to the frame.
		newGrass.y = height + ((float)(Math.random()*18.f*renderer.scale)) - newGrass.frame.getHeight();
		newGrass.rotate = -5.0f + (float)(Math.random()*10.0f);
		// The pivot uses the unscaled region: half its width by integer division, and its full
		// height.
		newGrass.rotatePX = grassCoords[index][2]/2;
		newGrass.rotatePY = grassCoords[index][3];
		newGrass.time = 0.0f;
		newGrass.rotateV = 0.8f*0.001f+(float)(0.4f*0.001f*Math.random());
		newGrass.rotateMax = 5.0f;
		
		return newGrass;
	}

}
