package com.daltanor.app.cavemanpool;

/**
 * A single triangle of a mesh, holding nine floats for three xyz vertices, nine for per-vertex
 * normals and six for uv pairs. Each constructor fills a different subset, and whatever it skips
 * stays at zero.
 */
public class Triangle {
	public float[] vertices = new float[9];
	public float[] normals = new float[9];
	public float[] tvertices = new float[6];
	public static float slew = 0.0f;
	/**
	 * Random value in [0,1), set only by the first constructor. Every other constructor leaves it
	 * at 0, so blow() pushes those triangles the base 0.07.
	 */
	public float rand;

	public Triangle(float x0, float y0, float z0, 
			float x1, float y1, float z1, 
			float x2, float y2, float z2) {
		vertices[0] = x0;
		vertices[1] = y0;
		vertices[2] = z0;
		vertices[3] = x1;
		vertices[4] = y1;
		vertices[5] = z1;
		vertices[6] = x2;
		vertices[7] = y2;
		vertices[8] = z2;

		// Fixed uvs (0,0), (1,0), (1,1), whatever the vertex positions are.
		tvertices[0] = 0;
		tvertices[1] = 0;

		tvertices[2] = 1;
		tvertices[3] = 0;

		tvertices[4] = 1;
		tvertices[5] = 1;
		rand = (float)Math.random();

	}

	public Triangle(float x0, float y0, float z0, 
			float x1, float y1, float z1, 
			float x2, float y2, float z2, 
			float tx0, float ty0,
			float tx1, float ty1,
			float tx2, float ty2
			) {
		vertices[0] = x0;
		vertices[1] = y0;
		vertices[2] = z0;
		vertices[3] = x1;
		vertices[4] = y1;
		vertices[5] = z1;
		vertices[6] = x2;
		vertices[7] = y2;
		vertices[8] = z2;

		tvertices[0] = tx0;
		tvertices[1] = ty0;
		tvertices[2] = tx1;
		tvertices[3] = ty1;
		tvertices[4] = tx2;
		tvertices[5] = ty2;

	}

	public Triangle(float x0, float y0, float z0, 
			float x1, float y1, float z1, 
			float x2, float y2, float z2, int color) {
		vertices[0] = x0;
		vertices[1] = y0;
		vertices[2] = z0;
		vertices[3] = x1;
		vertices[4] = y1;
		vertices[5] = z1;
		vertices[6] = x2;
		vertices[7] = y2;
		vertices[8] = z2;

		// Colors 0-3 each pick a corner region of the texture, 0.4 wide, with a 0.2 gap between
		// regions. Any other value leaves all six uvs at 0.
		switch(color) {
		case 0:
			tvertices[0] = 0.0f;
			tvertices[1] = 0.0f;

			tvertices[2] = 0.4f;
			tvertices[3] = 0.0f;

			tvertices[4] = 0.4f;
			tvertices[5] = 0.4f;
			break;
		case 1:
			tvertices[0] = 0.6f;
			tvertices[1] = 0.0f;

			tvertices[2] = 1.0f;
			tvertices[3] = 0.0f;

			tvertices[4] = 1.0f;
			tvertices[5] = 0.4f;
			break;
		case 2:
			tvertices[0] = 0.0f;
			tvertices[1] = 0.6f;

			tvertices[2] = 0.4f;
			tvertices[3] = 0.6f;

			tvertices[4] = 0.4f;
			tvertices[5] = 1.0f;
			break;
		case 3:
			tvertices[0] = 0.6f;
			tvertices[1] = 0.6f;

			tvertices[2] = 1.0f;
			tvertices[3] = 0.6f;

			tvertices[4] = 1.0f;
			tvertices[5] = 1.0f;
			break;
		default:
			break;
		}
	}
	
	//splosion triangles
	Vector3 splode = new Vector3();
	/**
	 * Field initializers such as splode run before every constructor body, so every triangle has a
	 * zeroed splode. Only primative 1 sets it.
	 */
	public Triangle(float x0, float y0, float z0, 
			float x1, float y1, float z1, 
			float x2, float y2, float z2, short primative) {
		vertices[0] = x0;
		vertices[1] = y0;
		vertices[2] = z0;
		vertices[3] = x1;
		vertices[4] = y1;
		vertices[5] = z1;
		vertices[6] = x2;
		vertices[7] = y2;
		vertices[8] = z2;
		
		// Any value other than 1 leaves normals, uvs and splode at zero, so blow_out() then moves
		// nothing.
		switch(primative) {
		case 1 :
			//point normals along z
			normals[0] = 0;
			normals[1] = 0;
			normals[2] = 1;
			normals[3] = 0;
			normals[4] = 0;
			normals[5] = 1;
			normals[6] = 0;
			normals[7] = 0;
			normals[8] = 1;
			
			tvertices[0] = 0;
			tvertices[1] = 0;
			tvertices[2] = 1;
			tvertices[3] = 0;
			tvertices[4] = 0.5f;
			tvertices[5] = 1;
			
			// Drift of the exploded triangle: x and y fall in [-0.25, 0.25), and z is always 0.8.
			splode.x = ((float)Math.random() - 0.5f) / 2.0f;
			splode.y = ((float)Math.random() - 0.5f) / 2.0f;
			splode.z = 0.8f;
			
			break;
		}
	}
	
	/**
	 * Flat-shaded face with planar uvs. The normal depends on a, b, c winding, and scale 4 gives
	 * four texture repeats per world unit.
	 */
	public Triangle(Vector3 a, Vector3 b, Vector3 c) {
		float scale;
		
		scale = 4.0f;
		
		vertices[0] = a.x;
		vertices[1] = a.y;
		vertices[2] = a.z;
		vertices[3] = b.x;
		vertices[4] = b.y;
		vertices[5] = b.z;
		vertices[6] = c.x;
		vertices[7] = c.y;
		vertices[8] = c.z;
				
		Vector3 normal = new Vector3();
		Vector3.get_normal(normal, a, b, c);
		
		normals[0] = normal.x;
		normals[1] = normal.y;
		normals[2] = normal.z;
		
		normals[3] = normal.x;
		normals[4] = normal.y;
		normals[5] = normal.z;

		normals[6] = normal.x;
		normals[7] = normal.y;
		normals[8] = normal.z;

		/* Cobble together a matrix that will convert the vertices to uv
		 * coordinates, then apply that matrix to each vertex to determine the
		 * uv coordinates. 
		 * X is the cross product of the normal vector and the up vector.
		 * Y is the cross product of X and Z. Z is the normal vector.
		 */
		
		//these are the basis vectors
		Vector3 x_vector = new Vector3();
		Vector3 y_vector = new Vector3();
		Vector3 z_vector = normal;
		Vector3 up = new Vector3(0, 0, -1);

		// if the vector is the same as the up, then there is a problem
		// because one of the vectors has 0 length. If that is the case, set
		// the x_vector to an arbitrary value.
		if (normal.x == 0 && normal.y == 0 && Math.abs(normal.z) == 1 ) {
			x_vector.x = 1;
			x_vector.y = 0;
			x_vector.z = 0;
		} else {
			Vector3.cross_product(x_vector, z_vector, up);
		}
		
		Vector3.cross_product(y_vector, x_vector, z_vector);
		
		tvertices[0] = Vector3.dot_product(a, x_vector) * scale;
		tvertices[1] = Vector3.dot_product(a, y_vector) * scale;

		tvertices[2] = Vector3.dot_product(b, x_vector) * scale;
		tvertices[3] = Vector3.dot_product(b, y_vector) * scale;
		
		tvertices[4] = Vector3.dot_product(c, x_vector) * scale;
		tvertices[5] = Vector3.dot_product(c, y_vector) * scale;
	}

	/**
	 * Radius must be nonzero. Vertices are expected on that sphere, so the scaled coordinates lie
	 * in [-1,1]. v = (y+1)/2 maps that range to [0,1].
	 */
	public void adjust_sphere_tvertices(float radius) {
		radius = 1.0f / radius;
		
		float x0 = vertices[0] * radius, y0 = vertices[1] * radius, z0 = vertices[2] * radius;
		float x1 = vertices[3] * radius, y1 = vertices[4] * radius, z1 = vertices[5] * radius;
		float x2 = vertices[6] * radius, y2 = vertices[7] * radius, z2 = vertices[8] * radius;
		
		tvertices[0] = toAngle(x0, z0) / 360.0f;
		tvertices[1] = (y0 + 1.0f) / 2.0f;

		tvertices[2] = toAngle(x1, z1) / 360.0f;
		tvertices[3] = (y1 + 1.0f) / 2.0f;
		
		tvertices[4] = toAngle(x2, z2) / 360.0f;
		tvertices[5] = (y2 + 1.0f) / 2.0f;
		
		//now comes the hard part. Some triangles have one vertex across the prime meridian from the others,
		//with the result that little pieces stick out from the sides of the ball. To allow for the bitmap wrapping
		//around properly we have to add 1 to the vertex that sticks out - of course, we will make accomodations
		//in the draw method by doubling the x texture size so once it goes over the edge of the texture it'll be
		//on the extreme edge of the next instance

		//x's are a problem
		boolean fixit = false;
		if (Math.abs(tvertices[2] - tvertices[0]) > 0.5f)
			fixit = true;
		if (Math.abs(tvertices[4] - tvertices[2]) > 0.5f)
			fixit = true;
		if (Math.abs(tvertices[4] - tvertices[0]) > 0.5f)
			fixit = true;
		
		// Seam example: u values 0.95 and 0.02 differ by more than 0.5, so 0.02 becomes 1.02.
		// After doubling below, they become 1.9 and 2.04.
		if (fixit) {
			if (tvertices[0] < 0.5f)
				tvertices[0] += 1;
			if (tvertices[2] < 0.5f)
				tvertices[2] += 1;
			if (tvertices[4] < 0.5f)
				tvertices[4] += 1;
		}
	
		//and so are y's
		fixit = false;
		if (Math.abs(tvertices[3] - tvertices[1]) > 0.5f)
			fixit = true;
		if (Math.abs(tvertices[5] - tvertices[3]) > 0.5f)
			fixit = true;
		if (Math.abs(tvertices[5] - tvertices[1]) > 0.5f)
			fixit = true;
		
		if (fixit) {
			if (tvertices[1] < 0.5f)
				tvertices[1] += 1;
			if (tvertices[3] < 0.5f)
				tvertices[3] += 1;
			if (tvertices[5] < 0.5f)
				tvertices[5] += 1;
		}
		
		//double the x coordinates to match the doubled texture width
		tvertices[0] *= 2.0f;
		tvertices[2] *= 2.0f;
		tvertices[4] *= 2.0f;
	}
	
	/**
	 * Angle in degrees, in [0,360), measured from the -x axis toward +z. Examples: (-1,0) gives 0,
	 * (0,1) gives 90, (1,1) gives 135, and (0,-1) gives 270. The origin gives 180.
	 */
	public static float toAngle(float x, float z) {
		float angle = 0;
		
		if (z == 0) {
			if (x < 0)
				angle = 0;
			else
				angle = 180;
		} else if (x == 0) {
			if (z < 0)
				angle = 270;
			else
				angle = 90;
		} else if (z > 0) {
			if (x < 0) {
				// upper left quadrant from the x axis
				angle = (float)Math.toDegrees(Math.atan(Math.abs(z) / Math.abs(x)));
			} else
				// upper right quadrant from the x axis
				angle = 180 - (float)Math.toDegrees(Math.atan(Math.abs(z) / Math.abs(x)));
		} else if (z < 0) {
			if (x < 0)
				// lower left quadrant from x axis
				angle = 360 - (float)Math.toDegrees(Math.atan(Math.abs(z) / Math.abs(x)));
			else
				// lower right quadrant from x axis
				angle = 180 + (float)Math.toDegrees(Math.atan(Math.abs(z) / Math.abs(x)));
		}
		
		return angle;
	}
	
	/**
	 * Call this after subdivide to turn the mesh into a sphere of the given radius. A vertex at
	 * the origin stays there, because normalize leaves a zero vector untouched.
	 */
	public void smooth(float radius){
		float bump;
		Vector3 temp = new Vector3();
		Vector3 temp2 = new Vector3();
		
		// With bump 0 every normal is the radial direction. Each component is multiplied by a
		// factor in [1-bump/2, 1+bump/2), so with 2.4 that is [-0.2, 2.2) and a component can flip
		// sign.
		if (MyRenderer.ball_type == 0)
			bump = 0.0f;
		else if (MyRenderer.ball_type == 1)
			bump = 1.5f;
		else
			bump = 2.4f;

		//push each vertex out to the radius and jitter its normal by the bump amount
		for (int i = 0; i < vertices.length; i+=3) {
			
			temp.x = vertices[i];
			temp.y = vertices[i+1];
			temp.z = vertices[i+2];
			Vector3.normalize(temp, temp);

			// temp2 must be copied while temp is still unit length. temp is scaled to the radius
			// afterwards.
			Vector3.copy(temp2, temp);
			temp2.x *= ((float)Math.random() - 0.5f) * bump + 1;
			temp2.y *= ((float)Math.random() - 0.5f) * bump + 1;
			temp2.z *= ((float)Math.random() - 0.5f) * bump + 1;
			Vector3.normalize(temp2, temp2);
			
			normals[i] = temp2.x;
			normals[i+1] = temp2.y;
			normals[i+2] = temp2.z;
			
			Vector3.scale(temp, temp, radius);

			vertices[i] = temp.x;
			vertices[i+1] = temp.y;
			vertices[i+2] = temp.z;
		}
	}

	
	//temp storage
	static Vector3 v3 = new Vector3();
	
	/**
	 * Splits into four children, listed corner a, corner b, center, corner c. Each child keeps the
	 * parent's winding. Positions and uvs are averaged linearly, so children map the texture
	 * exactly as the parent did. Children start with zero normals and rand 0.
	 */
	public Triangle[] subdivide() {

		Triangle[] new_triangles = new Triangle[4];
		
		float[] nvertices = new float[9];
		float[] ntvertices = new float[6];
		
		/*
		 *      a
		 *     /|\
		 *   m1-+-m3
		 *   / | | \
		 *  b--m2+-- c 
		 */
		
		//calculate the new vertices.. m1 first, etc.
		//m1 = (v1 + v2) / 2
		nvertices[0] = (vertices[0] + vertices[3]) / 2; //x
		nvertices[1] = (vertices[1] + vertices[4]) / 2; //y
		nvertices[2] = (vertices[2] + vertices[5]) / 2; //z
		
		//m2 = (v2 + v3) / 2
		nvertices[3] = (vertices[3] + vertices[6]) / 2; //x
		nvertices[4] = (vertices[4] + vertices[7]) / 2; //y
		nvertices[5] = (vertices[5] + vertices[8]) / 2; //z
		
		//m3 = (v3 + v1) / 2
		nvertices[6] = (vertices[6] + vertices[0]) / 2; //x
		nvertices[7] = (vertices[7] + vertices[1]) / 2; //y
		nvertices[8] = (vertices[8] + vertices[2]) / 2; //z
		
		//calculate the new textured vertices.. m1 first, etc.
		//m1 = (v1 + v2) / 2
		ntvertices[0] = (tvertices[0] + tvertices[2]) / 2; //x
		ntvertices[1] = (tvertices[1] + tvertices[3]) / 2; //y
		
		//m2 = (v2 + v3) / 2
		ntvertices[2] = (tvertices[2] + tvertices[4]) / 2; //x
		ntvertices[3] = (tvertices[3] + tvertices[5]) / 2; //y
		
		//m3 = (v3 + v1) / 2
		ntvertices[4] = (tvertices[4] + tvertices[0]) / 2; //x
		ntvertices[5] = (tvertices[5] + tvertices[1]) / 2; //y
	
		new_triangles[0] = new Triangle(
				vertices[0], vertices[1], vertices[2], //a
				nvertices[0], nvertices[1], nvertices[2],  //m1
				nvertices[6], nvertices[7], nvertices[8], //m3
				tvertices[0], tvertices[1], ntvertices[0], ntvertices[1], ntvertices[4], ntvertices[5]);
		new_triangles[1] = new Triangle(
				nvertices[0], nvertices[1], nvertices[2], //m1
				vertices[3], vertices[4], vertices[5], //b
				nvertices[3], nvertices[4], nvertices[5], //m2
				ntvertices[0],ntvertices[1],tvertices[2],tvertices[3],ntvertices[2],ntvertices[3]);
		new_triangles[2] = new Triangle(
				nvertices[0], nvertices[1], nvertices[2], //m1
				nvertices[3], nvertices[4], nvertices[5], //m2
				nvertices[6], nvertices[7], nvertices[8], //m3
				ntvertices[0],ntvertices[1],ntvertices[2],ntvertices[3],ntvertices[4],ntvertices[5]);
		
		new_triangles[3] = new Triangle(
				nvertices[3], nvertices[4], nvertices[5], //m2
				vertices[6], vertices[7], vertices[8], //c
				nvertices[6], nvertices[7], nvertices[8], //m3
				ntvertices[2],ntvertices[3],tvertices[4],tvertices[5],ntvertices[4],ntvertices[5]);
		
		return new_triangles;
	}
	
	/**
	 * Every vertex gets the same offset, so the triangle moves without changing shape. The shared
	 * slew is added to z for all triangles. If vertex 0 is at the origin, only slew moves it.
	 */
	public void blow() {
		//first get the outward direction
		v3.x = vertices[0]; //first vertex should be representative
		v3.y = vertices[1];
		v3.z = vertices[2];
		Vector3.normalize(v3, v3);
		Vector3.scale(v3, v3, 0.07f + rand * 0.01f);
		
		vertices[0] += v3.x;
		vertices[1] += v3.y;
		vertices[2] += v3.z + slew;
		
		vertices[3] += v3.x;
		vertices[4] += v3.y;
		vertices[5] += v3.z + slew;
		
		vertices[6] += v3.x;
		vertices[7] += v3.y;
		vertices[8] += v3.z + slew;
		
	}
	
	public void blow_out() {
		vertices[0] += splode.x;
		vertices[1] += splode.y;
		vertices[2] += splode.z;
		
		vertices[3] += splode.x;
		vertices[4] += splode.y;
		vertices[5] += splode.z;
		
		vertices[6] += splode.x;
		vertices[7] += splode.y;
		vertices[8] += splode.z;
	}
}
