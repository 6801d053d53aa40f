/*
 * A fixed marker with zero radius and speed that is never reported off screen. It draws a shared
 * transparent HUD-icon tile flat at its x,y and z -0.125; the first marker built creates that
 * tile.
 */
package com.daltanor.app.cavemanpool;

import com.daltanor.numbers.Tile;

import javax.microedition.khronos.opengles.GL10;

public class Object_Rack extends SphereObject {
	public static Tile mark = null;
	
	public Object_Rack() {
		super(0);
		if(mark == null) {
			mark = new Tile(MyRenderer.TEX_HUD_ICONS, 0, 0.25f, 0.25f/2, 0.125f, 1.0f, true);
			mark.transparent = true;
		}
		this.velocity = 0;
	}

	public boolean off_screen() {
		return false;
	}
	
	public void draw(GL10 gl) {
		if(mark != null) {
			gl.glPushMatrix();
			mark.draw(gl, position.x, position.y, -0.125f, 1.0f);
			gl.glPopMatrix();
		}
	}
}
