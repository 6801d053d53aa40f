/*
 * Holds one drawable triangle mesh as GL-ready buffers and draws it with GL10. The setters turn
 * Java arrays into direct buffers, and draw binds the texture, applies the material and lighting,
 * points the three attribute arrays at those buffers and draws numOfIndices indices. Subclasses
 * fill the buffers in their constructors or loaders, and draw hands all four buffers to GL, so
 * each must be set before the first draw.
 */
package com.daltanor.app.cavemanpool;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Indexed triangles with normals and texture coordinates, held in direct native-order buffers.
 * Each setter copies its array, so a caller may rewrite the array afterwards.
 */
public class Mesh
{
	public FloatBuffer verticesBuffer = null;
	public FloatBuffer normalsBuffer = null;
	public FloatBuffer tverticesBuffer = null;
	public ShortBuffer indicesBuffer = null;
	/**
	 * A count of indices, not triangles; setIndices keeps it equal to the index buffer's length,
	 * and draw passes it as the element count.
	 */
	public int numOfIndices = 0;
	
	// GL texture name bound on draw
	public int tindex = 0;
	public boolean isLit = true;
	public Material material = null;
	
	public void setVertices(float[] vertices)
	{
		verticesBuffer = makeFloatBuffer(vertices);
	}
	
	public void setNormals(float[] normals)
	{
		normalsBuffer = makeFloatBuffer(normals);
	}
	
	public void setTextureVertices(float[] tvertices)
	{
		tverticesBuffer = makeFloatBuffer(tvertices);
	}
	
	public void setIndices(short[] indices)
	{
		// Two bytes per short index, in native order like the float buffers.
		ByteBuffer ibb = ByteBuffer.allocateDirect(indices.length * 2);
		ibb.order(ByteOrder.nativeOrder());
		indicesBuffer = ibb.asShortBuffer();
		indicesBuffer.put(indices);
		// put leaves the position at the end, so it is rewound for GL to read from the first
		// index.
		indicesBuffer.position(0);
		numOfIndices = indices.length;
	}
	
	public void setMaterial(Material m)
	{
		material = m;
	}
	
	static FloatBuffer makeFloatBuffer(float[] values)
	{
		// Four bytes per float, in native byte order as GL expects.
		ByteBuffer bb = ByteBuffer.allocateDirect(values.length * 4);
		bb.order(ByteOrder.nativeOrder());
		FloatBuffer fb = bb.asFloatBuffer();
		fb.put(values);
		// Rewound for the same reason: GL reads from the buffer's current position.
		fb.position(0);
		return fb;
	}
	
	/**
	 * The renderer enables the vertex, normal and texture-coordinate arrays once at start, so only
	 * the pointers are set here. A mesh without a material keeps the last one applied.
	 */
	public void draw(GL10 gl)
	{
		gl.glBindTexture(GL10.GL_TEXTURE_2D, tindex);
		
		if (material != null)
		{
			gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_AMBIENT, material.ambientBuffer);
			gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_DIFFUSE, material.diffuseBuffer);
			gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_SPECULAR, material.specularBuffer);
			gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_EMISSION, material.emissionBuffer);
		}
		
		// Lighting is set on every draw because it is shared GL state; without the else, an unlit
		// mesh would leave lighting off for the lit meshes drawn after it.
		if (isLit)
			gl.glEnable(GL10.GL_LIGHTING);
		else
			gl.glDisable(GL10.GL_LIGHTING);
		
		// Vertices and normals are read three floats each and texture coordinates two, tightly
		// packed with stride 0, matching the layout of the arrays the setters were given.
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, verticesBuffer);
		gl.glNormalPointer(GL10.GL_FLOAT, 0, normalsBuffer);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, tverticesBuffer);
		
		// Indices are unsigned shorts, so one mesh can address at most 65536 vertices.
		gl.glDrawElements(GL10.GL_TRIANGLES, numOfIndices, GL10.GL_UNSIGNED_SHORT, indicesBuffer);
	}
}
