/*
 * Builds 16 rose sprites in an evenly spaced row, each using one of four texture regions picked at
 * random, and sways them about their base. The constructor fills particles and then shuffles the
 * slot order. update rewrites only rotate and rotateV, and draw adds dx to each stored x.
 */
package it.weltevo.livewallpaper.mountain.particles;

import it.weltevo.graphics.gl.GLTexture;
import it.weltevo.graphics.gl.GLTextureFrame;
import it.weltevo.livewallpaper.mountain.Renderer;

import java.util.Arrays;
import java.util.Collections;

import javax.microedition.khronos.opengles.GL10;

public class FlowersRoses extends Flowers {

	public static final int MAX_FLOWER = 16;
	private int [][]flowerCoords = {{766,907,66,117},
									{832,907,64,117},
									{895,907,67,117},
									{961,907,63,117}};
	
	public FlowersRoses(Renderer renderer,GLTexture texture,float height){
		super(renderer,texture,height);
		particles = new Flower[MAX_FLOWER];
		// The row starts at -20 (unscaled) and steps by 28 scaled units, so at scale 1 the last
		// rose sits at -20 + 15*28 = 400.
		float xPos = -20;
		for (int i=0;i<MAX_FLOWER;i++){
			particles[i] = createParticle(xPos);
			xPos += 28*renderer.scale;
		}
		// Arrays.asList writes through to the array, so this reorders particles in place. The x
		// values stay put; only the draw order between neighbours is randomised.
		Collections.shuffle(Arrays.asList(particles));
	}

	public Flower createParticle(float xPos) {
		Flower newFlower = new Flower();
		
		int index = (int)(Math.random()*flowerCoords.length);
				
		newFlower.frame = new GLTextureFrame(texture,flowerCoords[index][0],flowerCoords[index][1],flowerCoords[index][2],flowerCoords[index][3]);
		newFlower.frame.scale(renderer.scale);
		newFlower.x = xPos;
		// The random drop spans 0 to 50 scaled units and the margin is 13, both subtracted
		// together with the raw region height.
		newFlower.y = height - ((float)(Math.random()*50.f*renderer.scale)) - flowerCoords[index][3] - 13.0f*renderer.scale;
		newFlower.rotate = -5.0f + (float)(Math.random()*10.0f);
		newFlower.rotatePX = flowerCoords[index][2]/2;
		newFlower.rotatePY = flowerCoords[index][3];
		newFlower.time = 0.0f;
		// rotateV is drawn from [0.0008, 0.0012), so each rose sways at its own speed and the
		// roses drift out of phase.
		newFlower.rotateV = 0.8f*0.001f+(float)(0.4f*0.001f*Math.random());
		newFlower.rotateMax = 5.0f;
		
		return newFlower;
	}

	@Override
	public void update(long timeElapsed) {
		
		for (int i=0;i<MAX_FLOWER;i++) {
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

	@Override
	public void draw(GL10 gl, float dx) {
		for (int i=0;i<MAX_FLOWER;i++) renderer.drawFrame(gl, particles[i].frame, dx + particles[i].x, particles[i].y, particles[i].rotate, particles[i].rotatePX, particles[i].rotatePY);
	}

}
