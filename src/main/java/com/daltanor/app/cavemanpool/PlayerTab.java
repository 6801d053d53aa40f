package com.daltanor.app.cavemanpool;

import com.daltanor.numbers.Tile;

import javax.microedition.khronos.opengles.GL10;

public class PlayerTab extends Tab {
	public static int state = 0;
	Tile one;
	Tile two;
	
	public PlayerTab(float hx, float hy, float hz, float sx, float sy, float sz) {
		super(hx, hy, hz, sx, sy, sz, null);
		
		// Base tab plus one label per player, all from the TEX_HUD_ICONS2 sheet. draw shows one on
		// TURN_PLAYER_ONE and two for any other turn.
		tile = new Tile(MyRenderer.TEX_HUD_ICONS2, 0, 0, 0.25f, 0.25f, 2, true);
		tile.transparent = true;
		one = new Tile(MyRenderer.TEX_HUD_ICONS2, 0.25f, 0.75f, 0.75f, 0.25f, 2, true);
		one.transparent = true;
		two = new Tile(MyRenderer.TEX_HUD_ICONS2, 0.25f, 0.50f, 0.75f, 0.25f, 2, true);
		two.transparent = true;	
	}
	
	public void draw(GL10 gl) {
		super.draw(gl);
		
		if(MyRenderer.turn == MyRenderer.TURN_PLAYER_ONE) {
			one.draw(gl, x, y, z);
		} else {
			two.draw(gl, x, y, z);
		}
	}
}
