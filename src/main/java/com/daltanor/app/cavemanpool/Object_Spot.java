/*
 * A fixed table spot with zero radius and speed that is never reported off screen. It draws one
 * shared transparent tile from the HUD-icon sheet at its x,y and z -0.125; the first spot built
 * creates that tile.
 */
package com.daltanor.app.cavemanpool;

import com.daltanor.numbers.Tile;

import javax.microedition.khronos.opengles.GL10;

public class Object_Spot extends SphereObject {
	public static Tile spot = null;
	
	public Object_Spot() {
		super(0);
		if(spot == null) {
			spot = new Tile(MyRenderer.TEX_HUD_ICONS, 0, 0.375f, 0.25f/2, 0.125f, 1.0f, true);
			spot.transparent = true;
		}
		this.velocity = 0;
	}

	public boolean off_screen() {
		return false;
	}
	
	public void draw(GL10 gl) {
		if(spot != null) {
			gl.glPushMatrix();
			spot.draw(gl, position.x, position.y, -0.125f, 1.0f);
			gl.glPopMatrix();
		}
	}
}
