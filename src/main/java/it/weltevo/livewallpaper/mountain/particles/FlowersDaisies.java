/*
 * Builds 60 daisy sprites cut from random regions of the shared texture and rocks each one around
 * its base. The constructor fills particles once. After that, update advances every sway angle by
 * the elapsed time and draw renders each sprite shifted by dx. Positions never change after
 * creation.
 */
package it.weltevo.livewallpaper.mountain.particles;

import it.weltevo.graphics.gl.GLTexture;
import it.weltevo.graphics.gl.GLTextureFrame;
import it.weltevo.livewallpaper.mountain.Renderer;

import javax.microedition.khronos.opengles.GL10;

public class FlowersDaisies extends Flowers {

	public static final int MAX_FLOWER = 60;
	private int [][]flowerCoords = {	{713,309,24,121},
									   	{739,314,14,116},
									   	{754,290,28,140},
									   	{783,344,30,86},
									   	{814,284,31,146},
									   	{849,366,8,64},
									   	{863,311,47,119},
									   	{913,283,25,147},
									   	{941,332,29,98},
									   	{970,315,30,115},
									   	{1001,307,23,123}};
	
	public FlowersDaisies(Renderer renderer,GLTexture texture,float height){
		super(renderer,texture,height);
		particles = new Flower[MAX_FLOWER];
		// createParticle reads renderer, texture and height, so this loop must run after
		// super(...).
		for (int i=0;i<MAX_FLOWER;i++) particles[i] = createParticle();
	}

	public Flower createParticle() {
		Flower newFlower = new Flower();
		
		int index = (int)(Math.random()*flowerCoords.length);
		
		newFlower.frame = new GLTextureFrame(texture,flowerCoords[index][0],flowerCoords[index][1],flowerCoords[index][2],flowerCoords[index][3]);
		newFlower.frame.scale(renderer.scale);
		newFlower.x = ((float)(Math.random()*400.f*renderer.scale));
		// With scale 1, height 400 and region 0 (121 tall), the random drop of 0 to 40 plus the
		// margin of 10 put y in (229, 269].
		newFlower.y = height - ((float)(Math.random()*40.f*renderer.scale)) - flowerCoords[index][3] - 10.0f*renderer.scale;
		newFlower.rotate = -5.0f + (float)(Math.random()*10.0f);
		// Integer division: a region 31 wide gives a pivot x of 15; pivot y is the unscaled region
		// height.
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
			// The step is multiplied by rotateMax+1-|rotate|, which is 6 at the centre and 1 at
			// ±5, so the swing eases near its ends. From 0, with rotateV 0.001 and timeElapsed 16,
			// rotate gains 0.096.
			particles[i].rotate += (particles[i].rotateMax+1-Math.abs(particles[i].rotate))*particles[i].rotateV*timeElapsed;
			// A long frame can overshoot; the overshoot is clamped to the limit and the direction
			// reversed.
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
