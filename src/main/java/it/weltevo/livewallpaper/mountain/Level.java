/*
 * Base class for a Canvas-drawn layer that pans horizontally by offset: 0 shows the left edge and
 * 1 the right edge. draw stretches bitmap across the canvas width at vertical position py. The
 * helper methods place other bitmaps in level coordinates and subtract the same pan shift, derived
 * from width. scale starts at 1, and updateWorld does nothing here.
 */
package it.weltevo.livewallpaper.mountain;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

public class Level {
	private int py = 0;
	protected int width, height;
	protected float scale;
	protected float offset;
	private float friction = 0.2f;
	protected Bitmap bitmap;
	private int px = 0;

	public Level() {
		scale = 1;
	}
	
	public Level(Bitmap bitmap, int py) {
		this();
		this.bitmap = bitmap;
		this.py = py;
	}

	public void draw(Canvas canvas, Paint paint) {
		drawBackground(canvas, bitmap, paint);
	}
	
	public void updateWorld(long delta) {}
	
	protected void drawBackground(Canvas canvas, Bitmap bitmap, Paint paint) {
		// The source window is the canvas width divided by scale, and offset picks where it
		// starts. Example: bitmap 1000 wide, canvas 480, scale 2 gives a window of 240 and cx =
		// 760*offset, so offset 0.5 copies columns 380 to 620.
		int cx = (int) ((bitmap.getWidth() - canvas.getWidth() / getScale()) * offset);
		int rStart = cx;
		int rEnd = (int) Math.ceil(cx + canvas.getWidth() / getScale());
		// The destination height comes from the height field, which stays 0 until setHeight or a
		// subclass sets it.
		canvas.drawBitmap(bitmap, new Rect(rStart, 0, rEnd, bitmap.getHeight()), new RectF(0, py, canvas.getWidth(), py+height), paint);
	}
	
	/**
	 * Draws the whole bitmap at px,py, sized only by bitmapScale and not by scale. Only x is
	 * shifted by the pan.
	 */
	protected void drawBitmapAbsolute(Canvas canvas, Bitmap bitmap, Paint paint, int px, int py, float bitmapScale) {
		int cx = (int) ((width - canvas.getWidth()) * offset);
		int bWidth = (int) (bitmap.getWidth() * bitmapScale);
		int bHeight = (int) (bitmap.getHeight() * bitmapScale);
		int bx = px - cx;
		int by = py;
		canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new Rect(bx, by, bx + bWidth, by + bHeight), paint);
	}
	
	/**
	 * Draws only the rect region of bitmap, with the destination size taken from rect rather than
	 * from the whole bitmap.
	 */
	protected void drawBitmapAbsolute(Canvas canvas, Bitmap bitmap, Paint paint, int px, int py, float bitmapScale, Rect rect) {
		int cx = (int) ((width - canvas.getWidth()) * offset);
		int bWidth = (int) (rect.width() * bitmapScale);
		int bHeight = (int) (rect.height() * bitmapScale);
		int bx = px - cx;
		int by = py;
		canvas.drawBitmap(bitmap, rect, new Rect(bx, by, bx + bWidth, by + bHeight), paint);
	}
	
	/**
	 * Unlike drawBitmapAbsolute, multiplies both position and size by scale before subtracting the
	 * pan shift.
	 */
	protected void drawBitmap(Canvas canvas, Bitmap bitmap, Paint paint, int px, int py) {
		int cx = (int) ((width - canvas.getWidth()) * offset);
		int bWidth = (int) (bitmap.getWidth() * scale);
		int bHeight = (int) (bitmap.getHeight() * scale);
		int bx = (int) (px * scale) - cx;
		int by = (int) (py * scale);
		canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new Rect(bx, by, bx + bWidth, by + bHeight), paint);
	}

	public int getPy() {
		return py;
	}

	public void setPy(int py) {
		this.py = py;
	}

	public float getOffset() {
		return offset;
	}

	public void setOffset(float offset) {
		this.offset = offset;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public float getFriction() {
		return friction;
	}

	public void setFriction(float friction) {
		this.friction = friction;
	}

	public int getPx() {
		return px;
	}

	public void setPx(int px) {
		this.px = px;
	}

	public float getScale() {
		return scale;
	}

	/**
	 * Multiplies the stored width and height instead of setting them from a base size, so repeated
	 * calls compound. Width 100 followed by setScale(2) twice leaves 400. Set width and height
	 * before calling this.
	 */
	public void setScale(float scale) {
		this.scale = scale;
		width = (int) (width * scale);
		height = (int) (height * scale);
	}
	
}
