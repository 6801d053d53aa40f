/*
 * Draws the level background as a vertical strip of three square tiles that follows the world
 * scroll position. It has no movement, thinking or touch behaviour of its own. The material and
 * tile are static and built by the first constructor call, so every instance shares them.
 */
package com.daltanor.app.cavemanpool;

import com.daltanor.numbers.Tile;

import javax.microedition.khronos.opengles.GL10;

public class BgObject extends GameObject
{
	public static Material material = null;

	static float[] mat = {
		0.6f, 0.6f, 0.6f, 1,
		0.8f, 0.8f, 0.8f, 1,
		0, 0, 0, 1,
		0, 0, 0, 1};
	
	public static Tile tile = null; 
	
	public BgObject()
	{
		if (material == null)
		{
			material = new Material();
			material.load(mat);
		}
		
		if (tile == null)
		{
			tile = new Tile(MyRenderer.TEX_LVL_BG, 0, 0, 1, 1, 1, false);
			tile.setMaterial(material);
		}
	}

	public void draw(GL10 gl)
	{
		float size = 2.2f;
		float x = 0;
		float z = -0.125f;
		float y = MyRenderer.world_scroll.y;

		// Snap to the tile grid so three tiles cover the visible area around the scroll position
		y = (float) Math.floor(y / size) * size;
		// Example: with scroll y 3.0 and size 2.2, the floor gives 1 times 2.2 = 2.2, and
		// subtracting 1.1 gives 1.1, so tiles are drawn at y 1.1, 3.3 and 5.5.
		y -= size / 2;
		
		if (tile != null)
		{
			tile.drawc(gl, x, y, z, size);
			y += size;
			tile.drawc(gl, x, y, z, size);
			y += size;
			tile.drawc(gl, x, y, z, size);
		}
	}
	
	public void rotate(GL10 gl)
	{
	}
	
	public float think(float length)
	{
		return length;
	}
	
	public void act(float length)
	{
		
	}

	public void touch(Object_Ball ball)
	{
		
	}
}
