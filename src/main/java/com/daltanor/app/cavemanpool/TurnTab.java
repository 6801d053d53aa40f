/*
 * Draws a HUD tab whose overlay icon follows the shared static state. The constructor cuts six
 * quarter-size cells from one icon sheet; draw first lets the base tab render its tile, then adds
 * at most one overlay at the same position.
 */
package com.daltanor.app.cavemanpool;

import com.daltanor.numbers.Tile;

import javax.microedition.khronos.opengles.GL10;

public class TurnTab extends Tab {

	public static int state;
	Tile open, stripes, solids, stripes_p2, solids_p2;
	
	public TurnTab(float hx, float hy, float hz, float sx, float sy, float sz) {
		super(hx, hy, hz, sx, sy, sz, null);
		
		tile = new Tile(MyRenderer.TEX_HUD_ICONS2, 0, 0, 0.25f, 0.25f, 2.0f, true);
		tile.transparent = true;

		open = new Tile(MyRenderer.TEX_HUD_ICONS2, 0, 0.75f, 0.25f, 0.25f, 2.0f, true);
		open.transparent = true;
		
		stripes = new Tile(MyRenderer.TEX_HUD_ICONS2, 0, 0.5f, 0.25f, 0.25f, 2.0f, true);
		stripes.transparent = true;

		solids = new Tile(MyRenderer.TEX_HUD_ICONS2, 0, 0.25f, 0.25f, 0.25f, 2.0f, true);
		solids.transparent = true;
		
		stripes_p2 = new Tile(MyRenderer.TEX_HUD_ICONS2, 0.25f, 0.25f, 0.25f, 0.25f, 2.0f, true);
		stripes_p2.transparent = true;

		solids_p2 = new Tile(MyRenderer.TEX_HUD_ICONS2, 0.25f, 0, 0.25f, 0.25f, 2.0f, true);
		solids_p2.transparent = true;
	}
	
	@Override
	public void draw(GL10 gl) {
		super.draw(gl);
		
		// States 1 to 4 map to stripes, solids, stripes_p2 and solids_p2; any value outside 0 to 4
		// leaves just the base tile.
		if (state == 0) open.draw(gl, x, y, z);
		else if (state == 1) stripes.draw(gl, x, y, z);
		else if (state == 2) solids.draw(gl, x, y, z);
		else if (state == 3) stripes_p2.draw(gl, x, y, z);
		else if (state == 4) solids_p2.draw(gl, x, y, z);

	}
}
