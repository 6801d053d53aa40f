package com.daltanor.app.cavemanpool;

public class SphereObject extends GameObject {

	static Vector3 overlap_temp = new Vector3();
	public float radius;
	int texture_index;
	
	public boolean off_screen() {
		// The sphere is off screen only when it lies wholly outside the scrolled view band of
		// -2..2 in y.
		return (position.y - MyRenderer.world_scroll.y - radius > 2.0f) ||
		(position.y - MyRenderer.world_scroll.y + radius < -2.0f);		
	}

	
	public SphereObject(float rad) {
		radius = rad;
	}
	
	public boolean overlap(SphereObject obj) {
		boolean ret = false;
		// A 1% slack on the summed radii reports contact slightly before the spheres actually
		// touch.
		float r = (obj.radius + this.radius) * 1.01f;
		Vector3.subtract(overlap_temp, this.position, obj.position);
		float len = Vector3.length(overlap_temp);
		if(r > len) {
			ret = true;
		}		
		return ret;
	}
	
	public float collide(SphereObject other,float maxtime) {
		float mintime = maxtime;

		// no collision with objects set as ghosts
		if(!other.ghost) {
			// Every return path must release these three vectors with three free calls.
			Vector3 m1 = Vector3.alloc();
			Vector3 m2 = Vector3.alloc();
			Vector3 m3 = Vector3.alloc();

	    	// m1 minus m2 gives the motion relative to the other sphere over the whole step.
	    	Vector3.scale(m1, direction, velocity*maxtime);
	    	Vector3.scale(m2, other.direction, other.velocity*maxtime);
		  // Relative motion vector

	  		Vector3.subtract(m1,m1,m2);

	  		float magnitude = Vector3.length(m1);
	  		float mag = magnitude;

	  		// Collision radius is sum of two
	  		float sumr = radius + other.radius;

			Vector3.subtract(m3, other.position, position);
			float dist = Vector3.length(m3);
			
			// If the spheres already overlap, sumr is shrunk just under the centre distance. This
			// keeps dist small but positive, so overlapping spheres can still be resolved as a
			// hit.
			if(dist < sumr)
				sumr = dist * 0.9998f;

			dist -= sumr;

			// If the motion vector is not as large, no collision
			if(magnitude < dist) {
				Vector3.free();
				Vector3.free();
				Vector3.free();
				return mintime;
			}
			// Get a unit vector along motion direction
			Vector3.normalize(m1,m1);

			float dot = Vector3.dot_product(m3, m1);

			/*
				  If the center of the collider is located along the motion direction
				  and its distance is less than the sum of the radii, a collision will
				  definitely occur.  The Pythagorean Theorem is used to get the (negative)
				  length of the chord that joins the two intersection points.  If this
				  distance is less than the motion vector, a hit will occur.
				 */

				// No hit if collider center not along motion direction
				if(dot <= 0) {
					Vector3.free();
					Vector3.free();
					Vector3.free();
					return mintime;
				}
				// The collider center is along the motion direction, so compare center
				// distance with sum of the radii to see if intersection may occur.
				// Is closest approach of the second sphere less than the sum of the radii?
				magnitude = Vector3.length(m3);
				// This is the squared perpendicular distance from the other centre to the line of
				// motion.
				magnitude = (magnitude * magnitude - dot * dot);
				if(magnitude >= (sumr * sumr)) {
					Vector3.free();
					Vector3.free();
					Vector3.free();
					return mintime;
				}

				// Intersection may occur, so find the length of the intersecting chord
				double sqdist = sumr*sumr - magnitude;
				if(sqdist < 0) {
					Vector3.free();
					Vector3.free();
					Vector3.free();
					return mintime;

				}
				// distance is how far the sphere travels to first contact. mintime shrinks by
				// distance/mag. For example, mag 10 and distance 4 give 0.4 × maxtime. With no
				// hit, maxtime is returned unchanged.
				float distance = dot - (float)Math.sqrt(sqdist);
				// Detect hit
				if(mag < distance) {
					// Hit not within motion vector length
					Vector3.free();
					Vector3.free();
					Vector3.free();
					return mintime;
				}
				// Return the time of the hit
				// Scale the time based on motion distance

				mintime *= (distance/mag);
				Vector3.free();
				Vector3.free();
				Vector3.free();
	  		}
		return mintime;
	}
}
