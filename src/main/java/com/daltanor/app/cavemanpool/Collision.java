/*
 * Static geometry tests that move a point or a sphere along a motion vector and check it against
 * planes and the edges between planes. Each test borrows temporaries with Vector3.alloc and calls
 * Vector3.free the same number of times on every return path. The insertion tests write into a
 * caller-supplied Result: intersection, the fraction dist of the motion at contact, the contact
 * point and normal, and test_edges as a hint that an edge test is worth running. testEdgeStrike
 * builds on the point form of testInsertion and on testBehind.
 */
package com.daltanor.app.cavemanpool;

public class Collision
{
	/**
	 * normal and point are allocated once and overwritten in place, so one Result can be reused
	 * across tests.
	 */
	public static class Result
	{
		boolean intersection;
		float dist;
		int reason;
		Vector3 normal;
		Vector3 point;
		boolean test_edges;
		Plane p;
		
		public Result()
		{
			normal = new Vector3();
			point = new Vector3();
		}
	}
	
	
	public static float ZERO = 0.000001f;
	
	/**
	 * Returns true when a sphere rests on the plane. Its center must sit between radius and radius
	 * + 0.003 in front of the plane. In addition, the motion must run nearly parallel to the plane
	 * (dot with the normal within ±0.003) or be nearly still (length below 0.008). Example: radius
	 * 0.1, center 0.101 in front, moving along the plane gives true.
	 */
	static public boolean onPlane(Vector3 ppoint, Vector3 pnormal, Vector3 vpoint,
								  Vector3 vdir, float radius)
	{
		boolean vresult;
		Vector3 temp = Vector3.alloc();
		
		Vector3.subtract(temp, ppoint, vpoint);
		
		float ppdist = -1 * Vector3.dot_product(pnormal, temp);
		
		if (((ppdist < radius) || (ppdist > (radius + 0.003f))))
		{
			vresult = false;
			Vector3.free();
		}
		else
		{
			float leng = Vector3.dot_product(vdir, pnormal);

			if ((leng < 0.003f) && (leng > -0.003f))
			{
				vresult = true;
				Vector3.free();
			}
			else
			{
				float v = Vector3.length(vdir);

				if (v < 0.008f)
				{
					vresult = true;
					Vector3.free();
				}
				else
				{
					vresult = false;
					Vector3.free();
				}
			}
		}
		
		return vresult;
	}
	
	/**
	 * p1 is the start center pushed radius along the normal, and p2 is the end center pulled back
	 * by the same amount. The sphere counts as crossing when testBehind disagrees about p1 and p2.
	 */
	public static boolean testCross(Vector3 ppoint, Vector3 pnormal,
									Vector3 vpoint, Vector3 vdir, float radius)
	{
		boolean result = false;
		Vector3 v1 = null;
		Vector3 p1 = null;
		Vector3 p2 = null;
		
		v1 = Vector3.alloc();
		p1 = Vector3.alloc();
		p2 = Vector3.alloc();

		Vector3.scale(v1, pnormal, radius);
		Vector3.add(p1, vpoint, v1);
		Vector3.add(p2, vpoint, vdir);
		Vector3.subtract(p2, p2, v1);

		if (testBehind(ppoint, pnormal, p1) != testBehind(ppoint, pnormal, p2))
			result = true;

		Vector3.free();
		Vector3.free();
		Vector3.free();

		return result;		
	}
	
	// Point version: ignores any radius
	public static void testInsertion(Result result, Vector3 ppoint,
									 Vector3 pnormal, Vector3 vpoint,
									 Vector3 vdir)
	{
		Vector3 normal = Vector3.alloc();

		// Given the plane defined by a point and normal, and a point and direction, find where
		// along the segment from vpoint to vpoint + vdir the plane is crossed.
		
		result.intersection = false;
		
		// Motion parallel to the plane never reaches it, and returning here also avoids dividing
		// by zero.
		float denom = Vector3.dot_product(vdir, pnormal);
		
		if (denom == 0)
		{
			Vector3.free();
			return;
		}
		
		Vector3.subtract(normal, ppoint, vpoint); 

		// Fraction of vdir at which the plane is reached
		float dist = Vector3.dot_product(pnormal, normal) / denom;
		
		// Example: plane z = 0 with normal (0, 0, 1), start z = 2, vdir (0, 0, -4). This gives -2
		// / -4 = 0.5, so the hit point is at z 0. Only fractions from 0 to 1 lie within this move.
		if (dist < 0)
		{
			Vector3.free();
			return;
		}
		else if (dist > 1)
		{
			Vector3.free();
			return;
		}
		else
		{
			result.intersection = true;
			Vector3.copy(result.normal, pnormal);
			result.dist = dist;
			
			Vector3.scale(result.point, vdir, dist);
			Vector3.add(result.point, vpoint, result.point);
			
			Vector3.free();
			return;
		}
	}
	
	/**
	 * Returns true when the distance from point to vpoint, minus that offset's dot product with
	 * vdir, is below radius. Example: point at the origin, vpoint (1, 0, 0), vdir (1, 0, 0) gives
	 * 1 - 1 = 0, which is below any positive radius.
	 */
	public static boolean testTouch(Vector3 point, Vector3 vpoint,
			  Vector3 vdir, float radius)
	{
		boolean result = false;
		Vector3 temp = Vector3.alloc();
		
		Vector3.subtract(temp, vpoint, point);
		float dist = Vector3.dot_product(temp, vdir);
		
		if ((Vector3.length(temp) - dist) < radius)
			result = true;
		
		Vector3.free();
		return result;
	}
	
	
	/**
	 * Sphere form: the sphere's leading point, the center moved radius against the normal, is
	 * tested like the point form. A hit also stores that leading point's contact position.
	 * test_edges is set for parallel motion, and for moves leaving or already past the plane whose
	 * normal component is smaller than radius.
	 */
	public static void testInsertion(Result result, Vector3 ppoint,
									 Vector3 pnormal, Vector3 vpoint,
									 Vector3 vdir, float radius)
	{
		Vector3 normal = Vector3.alloc();
		Vector3 temp2 = Vector3.alloc();
		
		result.intersection = false;
		result.test_edges = false;
		
		float denom = Vector3.dot_product(vdir, pnormal);
		
		if (denom == 0)
		{
			result.test_edges = true;
			Vector3.free();
			Vector3.free();
			return;
		}
		
		
		// Positive denom means moving along the normal, away from the front face, so the face
		// cannot be struck.
		if (denom > 0)
		{
			if (radius > Math.abs(denom))
				result.test_edges = true;
			
			Vector3.free();
			Vector3.free();
			return;
		}
		
		Vector3.inverse(temp2, pnormal);
		Vector3.scale(temp2, temp2, radius);
		
		// This is the point on the sphere closest to the plane
		Vector3.add(temp2, vpoint, temp2);

		Vector3.subtract(normal, ppoint, temp2);

		// Fraction of vdir at which that point reaches the plane
		float dist = Vector3.dot_product(pnormal, normal) / denom;
		

		// A negative fraction means the leading point is already past the plane at the start of
		// the move.
		if (dist < 0)
		{
			if (radius > Math.abs(denom))
				result.test_edges = true;
			
			Vector3.free();
			Vector3.free();
			return;
		}
		else if (dist > 1)
		{
			Vector3.free();
			Vector3.free();
			return;
		}
		else
		{
				result.intersection = true;
				Vector3.copy(result.normal, pnormal);
				result.dist = dist;
				
				Vector3.scale(result.point, vdir, result.dist);
				Vector3.add(result.point, temp2, result.point);
				
				Vector3.free();
				Vector3.free();
			return;
		}
	}

	
	/**
	 * Performs the same computation as the sphere form of testInsertion, with the division split
	 * into two statements.
	 */
	public static void testInsertion2(Result result, Vector3 ppoint,
			 Vector3 pnormal, Vector3 vpoint,
			 Vector3 vdir, float radius)
	{
		Vector3 normal = Vector3.alloc();
		Vector3 temp2 = Vector3.alloc();
		
		result.intersection = false;
		result.test_edges = false;
		
		float denom = Vector3.dot_product(vdir, pnormal);
		
		if (denom == 0)
		{
			result.test_edges = true;
			Vector3.free();
			Vector3.free();
			return;
		}
		
		
		if (denom > 0)
		{
			if (radius > Math.abs(denom))
				result.test_edges = true;
			
			Vector3.free();
			Vector3.free();
			return;
		}
		
		Vector3.inverse(temp2, pnormal);
		Vector3.scale(temp2, temp2, radius);
		
		// This is the point on the sphere closest to the plane
		Vector3.add(temp2, vpoint, temp2);
		
		Vector3.subtract(normal, ppoint, temp2);
		
		// Fraction of vdir at which that point reaches the plane
		float dist = Vector3.dot_product(pnormal, normal);
		
		dist = dist / denom;
		

		if (dist < 0)
		{
			if (radius > Math.abs(denom))
				result.test_edges = true;
			
			Vector3.free();
			Vector3.free();
			return;
		}
		else if (dist > 1)
		{
			Vector3.free();
			Vector3.free();
			return;
		}
		else
		{
				result.intersection = true;
				Vector3.copy(result.normal, pnormal);
				result.dist = dist;
				
				Vector3.scale(result.point, vdir, result.dist);
				Vector3.add(result.point, temp2, result.point);
				
				Vector3.free();
				Vector3.free();
			return;
		}
	}

	/**
	 * Tests a sphere against the line where this plane meets plane p. It finds the point on the
	 * sphere that would meet that line, then runs the point form of testInsertion from there. If
	 * p.has_edge, hits outside the segment from p.origin to p.end are cleared. result.normal is
	 * written whenever the plane is hit, even if the segment check then clears intersection.
	 */
	public static void testEdgeStrike(Result result, Vector3 ppoint, Vector3 pnormal,
									  Vector3 vpoint, Vector3 vdir, float radius, Plane p)
	{
		result.intersection = false;
		
		Vector3 temp = Vector3.alloc();
		Vector3 pt = Vector3.alloc();
		Vector3 d1 = Vector3.alloc();
		Vector3 u = Vector3.alloc();
		Vector3 temp2 = Vector3.alloc();
		
			// The cross product of the two plane normals runs along the shared edge.
			Vector3.cross_product(temp, pnormal, p.normal);
			Vector3.normalize(temp, temp);

			float dist = Vector3.dot_product(temp, vdir);

			Vector3.scale(temp, temp, dist);
	
			// Remove the motion component along the edge
			Vector3.subtract(u, vdir, temp);
			Vector3.normalize(temp, u);
			
			// d1 is built perpendicular to the motion left after removing its along-edge part, so
			// it measures the sideways offset between the center and the edge.
			Vector3.cross_product(d1, p.normal, temp);
			Vector3.normalize(d1, d1);
			
			Vector3.cross_product(d1, d1, temp);
			Vector3.normalize(d1, d1);
			
			// Distance from the ball center to the edge across the direction of motion
			Vector3.subtract(temp, p.origin, vpoint);
			dist = Vector3.dot_product(temp, d1);
	
			// The edge is out of the ball's reach
			if ((dist < -radius) || (dist > radius))
			{
				Vector3.free();
				Vector3.free();
				Vector3.free();
				Vector3.free();
				Vector3.free();
				return;
			}
			
			Vector3.scale(temp, d1, dist);
			// Pythagoras inside the sphere: dist2 is how far along the motion the surface reaches
			// at that sideways offset. Example: radius 0.5 and offset 0.3 give 0.4.
			float dist2 = (float) Math.sqrt(radius * radius - dist * dist);
			
			// Find edge within ball
			Vector3.normalize(pt, u);
			
			Vector3.scale(pt, pt, dist2);
			Vector3.add(temp, temp, pt);

			// Find point on sphere at which it touches edge
			Vector3.add(pt, vpoint, temp);
			
			// See if it hits the plane
			testInsertion(result, ppoint, pnormal, pt, vdir);
			
			if (result.intersection)
			{
				// Make sure it intersects the bounded portion of the edge
				if (p.has_edge)
				{
					// temp2 lies in p and across the edge, so testBehind against each end checks
					// that the hit falls between p.origin and p.end.
					Vector3.cross_product(temp2, p.normal, pnormal);
					
					if (testBehind(p.origin, temp2, result.point))
						result.intersection = false;
					else
					{
						Vector3.inverse(temp2, temp2);
						if (testBehind(p.end, temp2, result.point))
							result.intersection = false;
					}
				}
				
				if (result.intersection)
				{
					Vector3.scale(result.point, vdir, result.dist);
					Vector3.add(result.point, pt, result.point);	
				}
	
				// Because the normals are in the opposite direction.
				Vector3.inverse(result.normal, temp);
				Vector3.normalize(result.normal, result.normal);
			}
		
			Vector3.free();
			Vector3.free();
			Vector3.free();
			Vector3.free();
			Vector3.free();
	}
	
	

	/**
	 * Returns true when normal·(ppoint - vpoint) is zero or more, so a point exactly on the plane
	 * counts as behind.
	 */
	static public boolean testBehind(Vector3 ppoint, Vector3 pnormal, Vector3 vpoint)
	{
		boolean vresult;

		Vector3 temp = Vector3.alloc();
		
		Vector3.subtract(temp, ppoint, vpoint);
		float dist = Vector3.dot_product(pnormal, temp);
		
		if (dist < 0)
			vresult = false;
		else
			vresult = true;
		
		Vector3.free();
		return vresult;
	}
}
