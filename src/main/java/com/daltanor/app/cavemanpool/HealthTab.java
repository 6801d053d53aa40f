/*
 * Draws a HUD health bar: the Tab background first, then a fill tile whose color and width follow
 * MyRenderer.life, then an overlay tile on top. The fill is green when life is above 4, yellow
 * above 2, and red otherwise.
 */
package com.daltanor.app.cavemanpool;

import com.daltanor.numbers.Tile;

import javax.microedition.khronos.opengles.GL10;

public class HealthTab extends Tab
{	
	//Some healthy lookin areas!
	Tile overlay;
	Tile green;
	Tile yellow;
	Tile red;
	
	public HealthTab(float hx, float hy, float hz, float sx, float sy, float sz)
	{
		super(hx,hy,hz,sx,sy,sz, null);
		// Each tile picks a region of TEX_HUD_ICONS and is marked transparent.
		tile = new Tile(MyRenderer.TEX_HUD_ICONS, .5f, 0.875f, .25f, 0.125f, 2, true );
		tile.transparent = true;
		
		//Overlay
		overlay = new Tile(MyRenderer.TEX_HUD_ICONS, 0.5f, 0.75f, 0.25f, 0.125f, 2, true);
		overlay.transparent = true;
		
		//Green
		green = new Tile(MyRenderer.TEX_HUD_ICONS, 0.25f, 0.875f, 0.125f, 0.125f, 2, true);
		green.transparent = true;
		
		//Yellow
		yellow = new Tile(MyRenderer.TEX_HUD_ICONS, 0.25f, 0.75f, 0.125f, 0.125f, 2, true);
		yellow.transparent = true;
		
		//Red
		red = new Tile(MyRenderer.TEX_HUD_ICONS, 0.375f, 0.875f, 0.125f, 0.125f, 2, true);
		red.transparent = true;
	}
	
	/**
	 * The fill is scaled by life/8 and offset by 0.125*life/8 - 0.125. For example, life 8 gives
	 * scale 1.0 and offset 0, and life 4 gives scale 0.5 and offset -0.0625.
	 */
	public void draw(GL10 gl)
	{
		//Draw the background
		super.draw(gl);
		
		//draw the health
		//tile_size * x / 8
		if(MyRenderer.life > 4)
			green.draww(gl,x-.125f + .125f*MyRenderer.life/8, y, z, MyRenderer.life / 8.0f );
		else if(MyRenderer.life > 2)
			yellow.draww(gl,x-.125f + .125f*MyRenderer.life/8, y, z, MyRenderer.life / 8.0f );
		else
			red.draww(gl,x-.125f + .125f*MyRenderer.life/8, y, z, MyRenderer.life / 8.0f );
		
		//Draw the Overlay
		overlay.draw(gl, x, y, z);
	}
}
