/*
 * Data holder for one cloud: its texture frame, position and speed v.
 */
package it.weltevo.livewallpaper.mountain.sprite;

import it.weltevo.graphics.gl.GLTextureFrame;

public class Cloud {
	
	public GLTextureFrame frame;
	public float x;
	public float y;
	public float v;
	
}
