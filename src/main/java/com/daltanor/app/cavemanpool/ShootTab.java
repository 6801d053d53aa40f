package com.daltanor.app.cavemanpool;

import com.daltanor.numbers.Tile;

import javax.microedition.khronos.opengles.GL10;

public class ShootTab extends Tab {

	public static int state = 0;
	Tile one;
	Tile two;
	
	public ShootTab(float hx,float hy,float hz,float sx,float sy,float sz) {
		super(hx,hy,hz,sx,sy,sz,null);
		tile = new Tile(MyRenderer.TEX_HUD_ICONS2,0,0,0.25f,0.25f,2.0f,true);
		tile.transparent = true;
		one = new Tile(MyRenderer.TEX_HUD_ICONS,0,0.75f,0.25f,0.25f,2.0f,true);
		one.transparent = true;
		two = new Tile(MyRenderer.TEX_HUD_ICONS2,0.75f,0.25f,0.25f,0.25f,2.0f,true);	
		two.transparent = true;
	}
	
	public void draw(GL10 gl) {
		super.draw(gl);	
			// The marker for player one is drawn on TURN_PLAYER_ONE. Every other turn value shows the
			// second marker.
			if(MyRenderer.turn == MyRenderer.TURN_PLAYER_ONE) {
				one.draw(gl, x, y, z);
			}
			else {
				two.draw(gl, x, y, z);
			}
		}
}
