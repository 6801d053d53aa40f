/*
 * A Tile whose positioned draws always enable GL_ONE, GL_ONE_MINUS_SRC_ALPHA blending around the
 * inherited quad draw, whatever the transparent flag says. This lets the Hud glyphs, which leave
 * transparent false, still blend.
 */
package com.daltanor.numbers;

import com.daltanor.app.cavemanpool.MyRenderer;

import javax.microedition.khronos.opengles.GL10;

public class Number extends Tile
{
	public Number(int texture, float x, float y, float w, float h, float scale_in)
	{
		super(texture, x, y, w, h, scale_in);
	}
	
	public void draw(GL10 gl, float x, float y, float z)
	{
		tindex = MyRenderer.textures[texture_reference];
		
		gl.glPushMatrix();
		
		gl.glTranslatef(x, y, z);
		gl.glScalef(scale, scale, scale);

		gl.glEnable(GL10.GL_BLEND);
		
		gl.glBlendFunc(GL10.GL_ONE,GL10.GL_ONE_MINUS_SRC_ALPHA);
		
		draw(gl);
		
		gl.glDisable(GL10.GL_BLEND);
		
		gl.glPopMatrix();
	}
	
	/**
	 * Unlike Tile's five-argument draw, which scales only by its argument, this applies the tile's
	 * own scale and then scale_in.
	 */
	public void draw(GL10 gl, float x, float y, float z, float scale_in)
	{
		tindex = MyRenderer.textures[texture_reference];
		
		gl.glPushMatrix();
		
		gl.glTranslatef(x, y, z);
		gl.glScalef(scale, scale, scale);
		gl.glScalef(scale_in, scale_in, scale_in);
		
		gl.glEnable(GL10.GL_BLEND);
		
		gl.glBlendFunc(GL10.GL_ONE,GL10.GL_ONE_MINUS_SRC_ALPHA);
		
		draw(gl);
		
		gl.glDisable(GL10.GL_BLEND);
		
		gl.glPopMatrix();
	}

}
