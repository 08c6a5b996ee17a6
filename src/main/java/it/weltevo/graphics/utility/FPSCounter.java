/*
 * Counts each getFPS call as one frame. Once more than interval seconds have passed since the last
 * reset, it sets fps to frames per second over that window and starts counting again. Between
 * windows the last value is returned, which is 0 before the first window ends.
 */
package it.weltevo.graphics.utility;

import android.util.Log;

public class FPSCounter {
	private int interval;
	private long lastTime;
	private long numFrames;
	private float fps;
	
	public FPSCounter() {
		this(5);
	}
	
	public FPSCounter(int interval) {
		this.interval = interval;
		start();
	}
	
    public void start() {
    	lastTime = System.currentTimeMillis();
    }

    public float getFPS() {
        return getFPS(null);
    }
    
    public float getFPS(String tag) {
        numFrames++;
        long fpsElapsed = System.currentTimeMillis() - lastTime;
        // With the default interval of 5, 300 calls over 5001 ms give 300*1000/5001 ≈ 60 fps.
        if(fpsElapsed > interval * 1000) {
            fps = (float)numFrames * 1000 / fpsElapsed;
            lastTime = System.currentTimeMillis();
            numFrames = 0;
            if(tag != null) Log.d(tag, "fps: " + fps);
        }
        return fps;
    }
}
