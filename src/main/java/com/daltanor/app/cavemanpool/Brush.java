/*
 * Builds a mesh one polygon face at a time. Each add_side call turns a face's points into a fan of
 * triangles around their average point. It appends positions, flat normals, planar texture
 * coordinates and indices to arrays that grow on each call. make_drawable then hands those arrays
 * to the Mesh setters. The arrays are reallocated and copied on every add_side, so adding a side
 * costs more as the mesh grows.
 */
package com.daltanor.app.cavemanpool;

public class Brush extends Mesh
{
	/**
	 * Three floats per vertex and nine per triangle; stays null until the first add_side.
	 */
	float[] vertices;
	float[] normals;
	
	/**
	 * Two texture coordinates per vertex, in the same vertex order as vertices.
	 */
	float[] tvertices;
	
	/**
	 * Each triangle points only at its own three vertices, and no vertex is shared between
	 * triangles.
	 */
	short[] indices;
	float[] colors;

	float num_planes = 0;

	/**
	 * Takes a face's points in order plus its normal, and adds one triangle per point, so n points
	 * give n triangles. vin must not be empty, since the average divides by its size and point 0
	 * is read.
	 */
	public void add_side(Vectors vin, Vector3 normal)
	{
		Vectors temp = new Vectors();
		int num_new_triangles = vin.size();
		Vector3 mid = new Vector3();
		float[] new_vertices = null;
		float[] new_normals = null;
		float[] new_tvertices = null;
		short[] new_indices = null;
		int v = 0;
		int t = 0;
		int i;
		int k;
		float scale = 0.5f;
		
		// When a mesh already exists, its data is copied into arrays grown by n triangles. v, t
		// and k then start just past the old data.
		if (this.vertices != null)
		{
			new_vertices = new float[vertices.length + num_new_triangles * 3 * 3];
			
			for (k = 0; k < vertices.length; k++)
				new_vertices[k] = vertices[k];
			
			new_normals = new float[normals.length + num_new_triangles * 3 * 3];
			
			for (k = 0; k < normals.length; k++)
				new_normals[k] = normals[k];
			
			new_tvertices = new float[tvertices.length + (num_new_triangles * 3 * 2)];
			
			for (k = 0; k < tvertices.length; k++)
				new_tvertices[k] = tvertices[k];
			
			new_indices = new short[indices.length + num_new_triangles * 3];
			
			for (k = 0; k < indices.length; k++)
				new_indices[k] = indices[k];
			
			v = vertices.length;
			t = tvertices.length;
			k = indices.length;
		}
		else
		{
			new_vertices = new float[num_new_triangles * 3 * 3];
			new_normals = new float[num_new_triangles * 3 * 3];
			new_tvertices = new float[num_new_triangles * 3 * 2];
			new_indices = new short[num_new_triangles * 3];
			k = 0;
		}
		
		for (i = 0; i < num_new_triangles; i++)
		{
			Vector3 v1 = vin.get(i);
			Vector3.add(mid, mid, v1);
		}
		
		// The average of the points becomes the shared apex of every triangle in the fan.
		mid.x /= (float)num_new_triangles;
		mid.y /= (float)num_new_triangles;
		mid.z /= (float)num_new_triangles;

		// Build 2D axes in the face plane
		Vector3 xaxis = new Vector3();
		Vector3 yaxis = new Vector3();
		
		Vector3 down = new Vector3(0, 0, -1);
		
		// A normal pointing straight along z is parallel to the down vector, so their cross
		// product would be zero. For that case the in-plane x axis is fixed to world x instead.
		if ((normal.x == 0) && (normal.y == 0) && (Math.abs(normal.z) == 1))
		{
			xaxis.x = 1;
			xaxis.y = 0;
			xaxis.z = 0;
		}
		else
		{
			Vector3.cross_product(xaxis, normal,down);
			Vector3.normalize(xaxis, xaxis);
		}
		
		Vector3.cross_product(yaxis, xaxis, normal);
		Vector3.normalize(yaxis, yaxis);
		
		// Find the point with the lowest x (then y) in the face plane
		Vector3 v3 = vin.get(0);
		float leftx = Vector3.dot_product(v3, xaxis);
		float lefty = Vector3.dot_product(v3, yaxis);
		int left = 0;
		
		for (i = 1; i < num_new_triangles; i++)		// Point 0 is the starting candidate
		{
			v3 = vin.get(i);
			
			float newleftx = Vector3.dot_product(v3, xaxis);
			float newlefty = Vector3.dot_product(v3, yaxis);
			boolean newleft = false;
			
			// Ties on x are broken by the lower y.
			if (newleftx == leftx)
			{
				if (newlefty < lefty)
					newleft = true;
			}
			else if (newleftx < leftx)
				newleft = true;
			
			if (newleft)
			{
				leftx = newleftx;
				lefty = newlefty;
				left = i;
			}
		}
		
		// Rotate the point list so it starts at that point
		for (i = left; i < num_new_triangles; i++)
		{
			temp.add( vin.get(i));
		}
		
		for (i = 0; i < left; i++)
		{
			temp.add(vin.get(i));
		}

		// The fan starts with the edge from the last point back to the first. v3 holds that same
		// point, and its x and y offset the texture coordinates of every triangle on this face.
		Vector3 v1 = temp.get(temp.size() - 1);
		v3 = v1;
		
		// Fan of triangles from each edge to the center
		for (i = 0; i < num_new_triangles; i++)
		{
			Vector3 v2 = temp.get(i);
			
			new_vertices[v + 0] = v1.x;
			new_vertices[v + 1] = v1.y;
			new_vertices[v + 2] = v1.z;
			
			new_vertices[v + 3] = v2.x;
			new_vertices[v + 4] = v2.y;
			new_vertices[v + 5] = v2.z;
			
			new_vertices[v + 6] = mid.x;
			new_vertices[v + 7] = mid.y;
			new_vertices[v + 8] = mid.z;
			
			// Each texture coordinate is the corner's in-plane coordinate halved, plus v3.
			// Example: a corner projecting to (2, 4) with v3 at (1, 1) gets u = 2 and v = 3.
			new_tvertices[t + 0] = v3.x + Vector3.dot_product(v1, xaxis) * scale;
			new_tvertices[t + 1] = v3.y + Vector3.dot_product(v1, yaxis) * scale;

			new_tvertices[t + 2] = v3.x + Vector3.dot_product(v2, xaxis) * scale;
			new_tvertices[t + 3] = v3.y + Vector3.dot_product(v2, yaxis) * scale;

			new_tvertices[t + 4] = v3.x + Vector3.dot_product(mid, xaxis) * scale;
			new_tvertices[t + 5] = v3.y + Vector3.dot_product(mid, yaxis) * scale;
			
			// Shift u by the floor of the coordinate nearest zero
			float mind = Math.abs(new_tvertices[t + 0]);
			float adj = (float) (Math.floor(new_tvertices[t + 0]));
			
			if (Math.abs(new_tvertices[t + 2]) < mind)
			{
				mind = Math.abs(new_tvertices[t + 2]);
				adj = (float) (Math.floor(new_tvertices[t + 2]));
			}
			
			if (Math.abs(new_tvertices[t + 4]) < mind)
			{
				mind = Math.abs(new_tvertices[t + 4]);
				adj = (float) (Math.floor(new_tvertices[t + 4]));
			}
			
			// All three u values move by the same whole number, and only when every one is at
			// least 1 away from zero. Example: u values 3.2, 3.7 and 4.1 give adj 3 and become
			// 0.2, 0.7 and 1.1.
			if (mind >= 1.0f)
			{					
				new_tvertices[t + 0] -= adj;
				new_tvertices[t + 2] -= adj;
				new_tvertices[t + 4] -= adj;
			}

			
			// Same for v
			mind = Math.abs(new_tvertices[t + 1]);
			adj = (float) (Math.floor(new_tvertices[t + 1]));
			
			if (Math.abs(new_tvertices[t + 3]) < mind)
			{
				mind = Math.abs(new_tvertices[t + 3]);
				adj = (float) (Math.floor(new_tvertices[t + 3]));
			}
			
			if (Math.abs(new_tvertices[t + 5]) < mind)
			{
				mind = Math.abs(new_tvertices[t + 5]);
				adj = (float) (Math.floor(new_tvertices[t + 5]));
			}
			
			if (mind >= 1.0f)
			{					
				new_tvertices[t + 1] -= adj;
				new_tvertices[t + 3] -= adj;
				new_tvertices[t + 5] -= adj;
			}
			
			
			new_normals[v + 0] = normal.x;
			new_normals[v + 1] = normal.y;
			new_normals[v + 2] = normal.z;

			new_normals[v + 3] = normal.x;
			new_normals[v + 4] = normal.y;
			new_normals[v + 5] = normal.z;
			
			new_normals[v + 6] = normal.x;
			new_normals[v + 7] = normal.y;
			new_normals[v + 8] = normal.z;
			
			// k is both the slot in indices and the vertex number. This works because every
			// triangle adds exactly three new vertices. The order 0, 2, 1 emits v1, mid, v2, which
			// sets the triangle's winding.
			new_indices[k + 0] = (short) (k + 0);
			new_indices[k + 1] = (short) (k + 2);
			new_indices[k + 2] = (short) (k + 1);
			
			v += 9;
			t += 6;
			k += 3;
			
			v1 = v2;
		}
			
		// The fields are replaced only after all new data is written.
		this.vertices = new_vertices;
		this.tvertices = new_tvertices;			
		this.normals = new_normals;
		this.indices = new_indices;
	}
	
	/**
	 * Hands the accumulated arrays to the mesh, so call it after the last add_side. It draws
	 * with the level background texture.
	 */
	public void make_drawable()
	{
		this.setVertices(vertices);
		this.setTextureVertices(tvertices);
		this.setNormals(normals);
		this.setIndices(indices);
		tindex = MyRenderer.textures[MyRenderer.TEX_LVL_BG];
	}

}
