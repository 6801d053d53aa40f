/*
 * Turns a list of Triangle objects into the flat arrays Mesh needs. The eight starting faces are
 * each split into four per pass; then every triangle is finished by smooth and
 * adjust_sphere_tvertices with the radius and copied out. No vertex is shared between triangles,
 * so the index buffer is simply 0, 1, 2 and so on.
 */
package com.daltanor.app.cavemanpool;

/**
 * Sphere built from an octahedron subdivided four times: 2048 triangles, each with its own three
 * vertices. Triangle.smooth reads MyRenderer.ball_type for the bumpiness of the normals, so the
 * mesh is rebuilt when the ball type changes.
 */
public class Mesh_Ball extends Mesh
{
	// Frames of the exploding ball; nothing fills them, since no effect that draws them is started.
	public Mesh[] frames;
	
	public Mesh_Ball(float radius, int texture)
	{
		Triangle[] triangles = {
			new Triangle(0, 1, 0,  0, 0, 1,  1, 0, 0),
			new Triangle(0, 1, 0,  -1, 0, 0,  0, 0, 1),
			new Triangle(0, 1, 0,  0, 0, -1,  -1, 0, 0),
			new Triangle(0, 1, 0,  1, 0, 0,  0, 0, -1),
			new Triangle(0, -1, 0,  1, 0, 0,  0, 0, 1),
			new Triangle(0, -1, 0,  0, 0, 1,  -1, 0, 0),
			new Triangle(0, -1, 0,  -1, 0, 0,  0, 0, -1),
			new Triangle(0, -1, 0,  0, 0, -1,  1, 0, 0)
		};
		int i, j, n;
		
		for (n = 0; n < 4; n++)
		{
			// Each pass multiplies the count by four: 8, 32, 128, 512, 2048.
			Triangle[] split = new Triangle[triangles.length * 4];
			
			for (i = 0; i < triangles.length; i++)
			{
				Triangle[] four = triangles[i].subdivide();
				
				for (j = 0; j < 4; j++)
					split[i * 4 + j] = four[j];
			}
			triangles = split;
		}
		
		float[] vertices = new float[triangles.length * 9];
		float[] normals = new float[triangles.length * 9];
		float[] tvertices = new float[triangles.length * 6];
		// 2048 triangles give 6144 indices, well inside the short range, so the cast when filling
		// them cannot wrap.
		short[] indices = new short[triangles.length * 3];
		
		for (i = 0; i < triangles.length; i++)
		{
			// Both calls change the triangle in place, so they must run before its arrays are
			// copied below.
			triangles[i].smooth(radius);
			triangles[i].adjust_sphere_tvertices(radius);
			
			for (j = 0; j < 9; j++)
			{
				vertices[i * 9 + j] = triangles[i].vertices[j];
				normals[i * 9 + j] = triangles[i].normals[j];
			}
			
			for (j = 0; j < 6; j++)
				tvertices[i * 6 + j] = triangles[i].tvertices[j];
			
			for (j = 0; j < 3; j++)
				indices[i * 3 + j] = (short)(i * 3 + j);
		}
		
		setVertices(vertices);
		setNormals(normals);
		setTextureVertices(tvertices);
		setIndices(indices);
		tindex = texture;
	}
}
