/*
 * Builds 36 tulip sprites packed closely along a row, each cut from one of five texture regions,
 * and rocks them around their base. The constructor fills particles and shuffles the draw order.
 * update eases each angle between -rotateMax and rotateMax, and draw renders each sprite with dx
 * added.
 */
package it.weltevo.livewallpaper.mountain.particles;

import it.weltevo.graphics.gl.GLTexture;
import it.weltevo.graphics.gl.GLTextureFrame;
import it.weltevo.livewallpaper.mountain.Renderer;

import java.util.Arrays;
import java.util.Collections;

import javax.microedition.khronos.opengles.GL10;

public class FlowersTulips extends Flowers {

	public static final int  MAX_FLOWER = 36;
	private int [][]flowerCoords = {	{832,778,49,129},
			   							{880,778,36,129},
			   							{915,795,33,112},
			   							{947,795,38,112},
			   							{984,786,40,121}};
		
	public FlowersTulips(Renderer renderer,GLTexture texture,float height){
		super(renderer,texture,height);
		particles = new Flower[MAX_FLOWER];
		// Steps of 12 scaled units from -20 put the last of the 36 tulips at -20 + 35*12 = 400
		// when scale is 1.
		float xPos = -20;
		for (int i=0;i<MAX_FLOWER;i++){
			particles[i] = createParticle(xPos);
			xPos += 12*renderer.scale;
		}
		// Shuffling goes through to particles itself, so tulips are drawn in a random order while
		// keeping their x.
		Collections.shuffle(Arrays.asList(particles));
	}

	public Flower createParticle(float xPos) {
		Flower newFlower = new Flower();
		
		int index = (int)(Math.random()*flowerCoords.length);
				
		newFlower.frame = new GLTextureFrame(texture,flowerCoords[index][0],flowerCoords[index][1],flowerCoords[index][2],flowerCoords[index][3]);
		newFlower.frame.scale(renderer.scale);
		newFlower.x = xPos;
		// With scale 1, height 400 and region 2 (112 tall), y falls in (233, 273].
		newFlower.y = height - ((float)(Math.random()*40.f*renderer.scale)) - flowerCoords[index][3] - 15.0f*renderer.scale;
		// Only region 1 gets this shift. The 28 is not multiplied by renderer.scale, so its size
		// relative to the other offsets varies with scale.
		if (index==1) {
			newFlower.y += 28;
		}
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
			// Near the centre the step is up to 6 times larger than at ±5, so each tulip moves
			// fastest mid-swing.
			particles[i].rotate += (particles[i].rotateMax+1-Math.abs(particles[i].rotate))*particles[i].rotateV*timeElapsed;
			if (particles[i].rotate>particles[i].rotateMax) {
				particles[i].rotateV = -particles[i].rotateV;
				particles[i].rotate = particles[i].rotateMax;
			}
			if (particles[i].rotate<-particles[i].rotateMax) {
				// The reversal keeps rotate within [-5, 5] even when timeElapsed is large.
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
