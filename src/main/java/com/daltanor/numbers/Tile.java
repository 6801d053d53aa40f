/*
 * Builds and draws an unlit, textured quad cut from an atlas region. The constructors size the
 * quad to the region's width and height, map its corners to that region, and pass shared static
 * arrays to the Mesh setters. Each draw method resolves texture_reference through
 * MyRenderer.textures, pushes a translate-and-scale transform, optionally wraps the inherited draw
 * in blending, and pops the matrix. The first tile constructed creates a single Material loaded
 * from mat.
 */
package com.daltanor.numbers;

import com.daltanor.app.cavemanpool.Material;
import com.daltanor.app.cavemanpool.Mesh;
import com.daltanor.app.cavemanpool.MyRenderer;

import javax.microedition.khronos.opengles.GL10;

public class Tile extends Mesh
{

	//Material
	public static Material tile_material = null;
	
	static float mat[] = {	1.0f, 1.0f, 1.0f, 1.0f, 		//diffuse
			                1.0f, 1.0f, 1.0f, 1.0f, 		//ambient
			                0.0f, 0.0f, 0.0f, 1.0f, 	//specular
			                0.0f, 0.0f, 0.0f, 1.0f 	//emit
												};
	
	float scale = 1.0f;
	
	/**
	 * These scratch arrays are shared by every instance. Each constructor overwrites them before
	 * calling the setters, so afterwards they hold only the last tile built.
	 */
	static float vertices[] = {0.0f, 0.0f, 0.0f,
							0.0f, 0.0f, 0.0f,
							0.0f, 0.0f, 0.0f,
							0.0f, 0.0f, 0.0f
							};
		
	static float tvertices[] = {0.0f, 0.0f,
							0.0f, 0.0f,
							0.0f, 0.0f,
							0.0f, 0.0f
							};

	static float normals[] = {0.0f, 0.0f, 1.0f,
							 0.0f, 0.0f, 1.0f,
							 0.0f, 0.0f, 1.0f,
							 0.0f, 0.0f, 1.0f};

	 /**
	  * Two triangles, 0-1-2 and 0-2-3, over the corners (0,0), (w,0), (w,h) and (0,h), wound
	  * counter-clockwise seen from +z.
	  */
	 static short indices[] = {0, 1, 2, 0, 2, 3};

	public boolean transparent = false;
	
	int texture_reference = 0;
	
	/**
	 * These also give the quad's model size, because the vertices use w and h directly.
	 */
	float width = 0.0f, height = 0.0f;		//size in texture coordinates
	
	
	public Tile(int texture, float x, float y, float w, float h, float scale_in)
	{
		width = w;
		height = h;
		
		vertices[0] = 0;
		vertices[3] = w;
		vertices[6] = w;
		vertices[9] = 0;
		
		vertices[1] = 0;
		vertices[4] = 0;
		vertices[7] = h;
		vertices[10] = h;
		
		// Texture v is 1 - y. For y = 0 and h = 0.25, the quad's bottom edge samples v = 1.0 and
		// its top edge v = 0.75.
		tvertices[0] = x;
		tvertices[1] = 1 - y;
		
		tvertices[2] = x + w;
		tvertices[3] = 1 - y;
	
		tvertices[4] = x + w;
		tvertices[5] = 1 - y - h;
		
		tvertices[6] = x;
		tvertices[7] = 1 - y - h;
		
		setVertices(vertices);
		setTextureVertices(tvertices);
		setNormals(normals);
		setIndices(indices);
		
		scale = scale_in;
		
		// Only the first tile constructed creates and loads the material; later tiles skip this
		// block.
		if(tile_material == null)
		{
			tile_material = new Material();
			tile_material.load(mat);
			setMaterial(tile_material);
		}
		
		texture_reference = texture;
		
		isLit = false;		
	}

	//centered
	public Tile(int texture, float x, float y, float w, float h, float scale_in, boolean centered)
	{
		width = w;
		height = h;
		
		// When centered is true, the quad spans (-w/2,-h/2) to (w/2,h/2), so a translation places
		// its middle.
		if(centered)
		{
			vertices[0] = -w/2;
			vertices[3] = w/2;
			vertices[6] = w/2;
			vertices[9] = -w/2;

			vertices[1] = -h/2;
			vertices[4] = -h/2;
			vertices[7] = h/2;
			vertices[10] = h/2;
		}
		else
		{
			vertices[0] = 0;
			vertices[3] = w;
			vertices[6] = w;
			vertices[9] = 0;
			
			vertices[1] = 0;
			vertices[4] = 0;
			vertices[7] = h;
			vertices[10] = h;
		}
		
		tvertices[0] = x;
		tvertices[1] = 1 - y;
		
		tvertices[2] = x + w;
		tvertices[3] = 1 - y;
	
		tvertices[4] = x + w;
		tvertices[5] = 1 - y - h;
		
		tvertices[6] = x;
		tvertices[7] = 1 - y - h;
		
		setVertices(vertices);
		setTextureVertices(tvertices);
		setNormals(normals);
		setIndices(indices);
		
		scale = scale_in;
		
		if(tile_material == null)
		{
			tile_material = new Material();
			tile_material.load(mat);
			setMaterial(tile_material);
		}
		
		texture_reference = texture;
		
		isLit = false;		
	}
	
	public void draw(GL10 gl)
	{
		// The texture name is looked up on every draw, so a later change to that
		// MyRenderer.textures entry is used without rebuilding the tile.
		tindex = MyRenderer.textures[texture_reference];
		
		if(transparent)
		{
			gl.glEnable(GL10.GL_BLEND);
			gl.glBlendFunc(GL10.GL_ONE,GL10.GL_ONE_MINUS_SRC_ALPHA);
		}
		
		super.draw(gl);
		
		if(transparent)
		{
			gl.glDisable(GL10.GL_BLEND);
		}
	}
	
	/**
	 * The scale parameter hides the field, so the tile's own scale is not applied here.
	 */
	public void draw(GL10 gl, float x, float y, float z, float scale)
	{
		tindex = MyRenderer.textures [texture_reference];
		
		gl.glPushMatrix();
		
		gl.glTranslatef(x, y, z);
		gl.glScalef(scale, scale, scale);
		
		if(transparent)
		{
			gl.glEnable(GL10.GL_BLEND);
			gl.glBlendFunc(GL10.GL_ONE,GL10.GL_ONE_MINUS_SRC_ALPHA);
		}
		
		draw(gl);
		
		if(transparent)
		{
			gl.glDisable(GL10.GL_BLEND);
		}
		
		gl.glPopMatrix();
	}

	//scale_x
	public void draww(GL10 gl, float x, float y, float z, float scalein)
	{
		tindex = MyRenderer.textures [texture_reference];
		
		gl.glPushMatrix();
		
		gl.glTranslatef(x, y, z);
		gl.glScalef(scale, scale, scale);
		// Only x is stretched by scalein, on top of the uniform tile scale; for example, scalein
		// 0.5 halves the width.
		gl.glScalef(scalein, 1, 1);

		if(transparent)
		{
			gl.glEnable(GL10.GL_BLEND);
			gl.glBlendFunc(GL10.GL_ONE,GL10.GL_ONE_MINUS_SRC_ALPHA);
		}
		
		draw(gl);
		
		if(transparent)
		{
			gl.glDisable(GL10.GL_BLEND);
		}
		
		gl.glPopMatrix();
	}

	
	public void drawc(GL10 gl, float x, float y, float z, float scale)
	{
		float ox = x, oy = y;
		
		// Shifts by half the tile's size times the scale argument, so a non-centred tile's middle
		// lands on (x, y). For example, w 0.25 at scale 2 shifts left by 0.25.
		ox += 0 - ((width/2) * scale);
		oy += 0 - ((height/2) * scale);
		
		tindex = MyRenderer.textures [texture_reference];
		
		gl.glPushMatrix();
		
		gl.glTranslatef(ox, oy, z);
		gl.glScalef(scale, scale, scale);
		
		
		if(transparent)
		{
			gl.glEnable(GL10.GL_BLEND);
			gl.glBlendFunc(GL10.GL_ONE,GL10.GL_ONE_MINUS_SRC_ALPHA);
		}
		
		draw(gl);
		
		if(transparent)
		{
			gl.glDisable(GL10.GL_BLEND);
		}
		
		gl.glPopMatrix();
	}
	
	/**
	 * Translates the current matrix without pushing, so the shift stays until the caller pops it.
	 */
	public void center(GL10 gl)
	{
		float ox = 0 - ((width/2) * scale);
		float oy = 0 - ((height/2) * scale);

		gl.glTranslatef(ox, oy, 0);
	}
	
	/**
	 * Applies the field scale; blending is left to draw(gl), which follows the transparent flag.
	 */
	public void draw(GL10 gl, float x, float y, float z)
	{
		tindex = MyRenderer.textures [texture_reference];
		
		gl.glPushMatrix();
		
		gl.glTranslatef(x, y, z);
		gl.glScalef(scale, scale, scale);
		
		draw(gl);
		
		gl.glPopMatrix();
	}
	
}
