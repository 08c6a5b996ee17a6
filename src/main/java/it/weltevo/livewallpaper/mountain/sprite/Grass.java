/*
 * Data holder for one grass sprite: its texture frame, x and y position, and four rotation-related
 * floats, with no behaviour.
 */
package it.weltevo.livewallpaper.mountain.sprite;

import it.weltevo.graphics.gl.GLTextureFrame;

public class Grass {

	public GLTextureFrame frame;
	public float x;
	public float y;
	public float rotate;
	public float rotateV;
	public float rotatePX;
	public float rotatePY;

}
