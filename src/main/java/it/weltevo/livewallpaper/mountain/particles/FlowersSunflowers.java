/*
 * Builds 15 sunflower sprites spaced evenly along a row, each using one of three texture regions
 * picked at random, and rocks them about their base. Construction fills particles and then
 * shuffles them. update adjusts each sway angle per frame, and draw renders each sprite with dx
 * added to x.
 */
package it.weltevo.livewallpaper.mountain.particles;

import it.weltevo.graphics.gl.GLTexture;
import it.weltevo.graphics.gl.GLTextureFrame;
import it.weltevo.livewallpaper.mountain.Renderer;

import java.util.Arrays;
import java.util.Collections;

import javax.microedition.khronos.opengles.GL10;

public class FlowersSunflowers extends Flowers {

	public static final int MAX_FLOWER = 15;
	private int [][]flowerCoords = {{922,429,102,129},
									{672,759,75,129},
									{746,759,85,129}};
	
	public FlowersSunflowers(Renderer renderer,GLTexture texture,float height){
		super(renderer,texture,height);
		particles = new Flower[MAX_FLOWER];
		// Steps of 30 scaled units from -20; at scale 1 the last of the 15 sunflowers lands at -20
		// + 14*30 = 400.
		float xPos = -20;
		for (int i=0;i<MAX_FLOWER;i++){
			particles[i] = createParticle(xPos);
			xPos += 30*renderer.scale;
		}
		// Shuffling the list view permutes the backing array, which changes the draw order but not
		// the positions.
		Collections.shuffle(Arrays.asList(particles));
	}

	public Flower createParticle(float xPos) {
		Flower newFlower = new Flower();
		
		int index = (int)(Math.random()*flowerCoords.length);
				
		newFlower.frame = new GLTextureFrame(texture,flowerCoords[index][0],flowerCoords[index][1],flowerCoords[index][2],flowerCoords[index][3]);
		newFlower.frame.scale(renderer.scale);
		newFlower.x = xPos;
		// Subtracts a random drop of 0 to 50 scaled units, the raw region height and a margin of
		// 30 scaled units.
		newFlower.y = height - ((float)(Math.random()*50.f*renderer.scale)) - flowerCoords[index][3] - 30.0f*renderer.scale;
		newFlower.rotate = -5.0f + (float)(Math.random()*10.0f);
		newFlower.rotatePX = flowerCoords[index][2]/2;
		newFlower.rotatePY = flowerCoords[index][3];
		newFlower.time = 0.0f;
		newFlower.rotateV = 0.8f*0.001f+(float)(0.4f*0.001f*Math.random());
		newFlower.rotateMax = 5.0f;
		
		return newFlower;
	}

	@Override
	public void update(long timeElapsed) {
		
		for (int i=0;i<MAX_FLOWER;i++) {
			// After the clamps, |rotate| never exceeds rotateMax, so this factor stays at least 1
			// and the sign of rotateV alone sets the direction.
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
