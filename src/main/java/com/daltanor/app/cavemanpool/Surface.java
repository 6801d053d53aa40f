/*
 * Builds bounded flat faces for collisions and tests a moving ball of a given radius against them.
 * Each Surface keeps an origin and normal plus an array of bound planes along its edges. A plane
 * hit counts only when the contact point is not behind any near-vertical bound; otherwise each
 * bound origin is tried as an edge strike. The first constructor clips a large square by a brush's
 * other planes, the second spans two points, and the third takes a flat list of points.
 * testInsertion and testEdgeStrike borrow temporaries from Vector3's pool and free exactly as many
 * as they take.
 */
package com.daltanor.app.cavemanpool;

// A surface is a 3D plane, which has bounds.
// If a ball strikes the surface within bounds, we collide.
public class Surface extends Plane {
	
	/**
	 * Shared by every Surface instance as scratch space for testEdgeStrike, so their contents mean
	 * something only during a single call.
	 */
	static Vector3 epoint = new Vector3(); // speed optimizations
	static Vector3 opoint = new Vector3();
	GameObject parent = null;
	/**
	 * Bounding box of the face's points. It starts inverted at ±99999, is filled by the first and
	 * third constructors, and is returned by get_bounds.
	 */
	float minx=99999,miny=99999,minz=99999;
	float maxx=-99999,maxy=-99999,maxz=-99999;

	// Generic array of points, NOT by pairs, but all points.
	public Plane[] bounds;
	
	// ------------------------------------------------------------------
	public Surface(Plane  plane, Planes bplanes, Brush brush ) {
		Planes temp_planes = new Planes();
		Vector3 p1 = new Vector3(); // !!! SPEED GARBAGE !!!
		Vector3 p2 = new Vector3(); // !!! SPEED GARBAGE !!!
		Vector3 p3 = new Vector3(); // !!! SPEED GARBAGE !!!
		Vector3 p4 = new Vector3(); // !!! SPEED GARBAGE !!!
		Vector3 v1 = new Vector3(); // !!! SPEED GARBAGE !!!
		Vector3 v2 = new Vector3(); // !!! SPEED GARBAGE !!!
		Vector3 v3 = new Vector3(); // !!! SPEED GARBAGE !!!
		// The face's normal is the reverse of the given plane's normal.
		Vector3.copy(this.origin, plane.origin);
		Vector3.inverse(v1, plane.normal);
		Vector3.copy(this.normal, v1);
		
		// Add planes, eliminate self.
		int i,j;
		for (i=0; i<bplanes.size(); ++i) {
			Plane p = bplanes.get(i);
			float dot = Vector3.dot_product(this.normal, p.normal);
			// Drops every plane whose normal is parallel or antiparallel to this one (|dot|
			// between 0.999 and 1.001), including the source plane itself; only the remaining
			// planes can cut the face's edges.
			if ((Math.abs(dot)>1.001f) ||(Math.abs(dot)<0.999f)) { // exclude self
				temp_planes.add(p);
			}
		}
		
		// Construct matching four-point plane
		Vector3 xaxis = new Vector3();
		Vector3 yaxis = new Vector3();
		Vector3 down = new Vector3(0,0,-1);
		// A normal pointing straight up or down makes normal × down zero, so the x axis is used
		// instead. In every other case xaxis is horizontal in the plane, and yaxis lies in the
		// plane at right angles to it.
		if ((this.normal.x==0) && (this.normal.y==0) && (Math.abs(this.normal.z)==1)) { // rare case
			xaxis.x = 1;
			xaxis.y = 0;
			xaxis.z = 0;
		} else {
			Vector3.cross_product(xaxis, this.normal, down);
		}
		Vector3.cross_product(yaxis, xaxis, this.normal);
		
		Vector3.normalize(v1, xaxis);
		Vector3.normalize(v2, yaxis);
		Vector3.scale(v1, v1, 20000f); // probably extremely overkill
		Vector3.scale(v2, v2, 20000f);
		
		// The four corners at origin ±20000 along each in-plane axis form a square far larger than
		// the face, which the clipping below cuts down.
		Vector3.add(p1, this.origin, v1);
		Vector3.add(p2, this.origin, v2);
		Vector3.inverse(v1,v1);
		Vector3.inverse(v2,v2);		
		Vector3.add(p3, this.origin, v1);
		Vector3.add(p4, this.origin, v2);
		
		Vectors points = new Vectors();
		Vectors new_points = new Vectors();
		points.add(p1);
		points.add(p2);
		points.add(p3);
		points.add(p4);
		
		Vector3 p11;
		boolean last_behind;
		
		// clip polygon by plane, add point if necessary
		for (i=0; i<temp_planes.size(); ++i) {
			Plane p = temp_planes.get(i);
			new_points.clear();
			p11 = new Vector3(); 
			Vector3.copy(p11, points.get(points.size()-1)); // last vertex
			if (p.testBehind(p11)) last_behind= true; else last_behind = false;
			for (j=0; j<points.size(); ++j) {
				Vector3 p12 = new Vector3();
				Vector3.copy(p12, points.get(j));
				if (p.testBehind(p12)) {
					if (!last_behind) {
						// Both crossing cases call testInsertion starting from the vertex in front
						// of the plane. Here that vertex is p11, moving along p12 - p11.
						Vector3.subtract(v1, p12, p11);
						// insert point p2
						
						Collision.Result result = new Collision.Result();
						Collision.testInsertion(result, p.origin, p.normal,
								p11, v1);
						Vector3 new_point = new Vector3();
						Vector3.copy(new_point, result.point);
						new_points.add(new_point);
						
					}
					p11 = new Vector3(); 
					Vector3.copy(p11, p12);
					last_behind = true;
				} else { // not behind
					if (last_behind) {
						Vector3.subtract(v1, p12, p11);
						// insert point p1
						
						Collision.Result result = new Collision.Result();
						// Here the front vertex is p12, so the edge direction is reversed to run
						// from p12 toward p11.
						Vector3.inverse(v3, v1);
						Collision.testInsertion(result, p.origin, p.normal,
								p12, v3);
						Vector3 new_point = new Vector3();
						Vector3.copy(new_point, result.point);
						new_points.add(new_point);
						
					}
					new_points.add(p12);
					p11 = new Vector3(); 
					Vector3.copy(p11, p12); // p1 = p2 for next edge loop
					
					last_behind = false;
				}
			}
			points = new_points;
			new_points = new Vectors();				
		}
		// round point values
		for (i=0; i<points.size(); ++i) {
			Vector3 p = points.get(i);
			// Snaps each coordinate to the nearest 1/128. Example: 0.3 becomes round(38.4)/128 =
			// 38/128 = 0.296875.
			p.x = (float)Math.round(p.x * 128.0f) / 128.0f;
			p.y = (float)Math.round(p.y * 128.0f) / 128.0f;
			p.z = (float)Math.round(p.z * 128.0f) / 128.0f;			
		}
		// Set hitable		
		hitable = true;
		// The true set just above is always replaced here. The face ends up hitable only if its
		// points lie both above and below z = 0 and its box overlaps x in (-2.2, 2.2) and y in
		// (-2, 2).
		if (this.hitable==true) {
			this.hitable=false;
			boolean high = false;
			boolean low = false;
			for (j=0; j<points.size(); ++j) {
				Vector3 pt = points.get(j);
				if (minx > pt.x) minx = pt.x;
				if (miny > pt.y) miny = pt.y;
				if (minz > pt.z) minz = pt.z;				
				if (maxx < pt.x) maxx = pt.x;
				if (maxy < pt.y) maxy = pt.y;
				if (maxz < pt.z) maxz = pt.z;
				if (pt.z > 0) high = true;
				if (pt.z < 0) low = true;
			}
			if (high && low && maxx > -2.2f && minx < 2.2f && maxy > -2.0f && miny < 2.0f)
				this.hitable=true;
		}		
		brush.add_side(points, this.normal);
		bounds = new Plane[points.size()];
		p11 = new Vector3(); 
		Vector3.copy(p11, points.get(points.size()-1)); // last vertex
		// Each bound comes from the edge running from the previous vertex p11 to p12. Its normal
		// is normal × (p11 - p12), normalized, so it lies in the face plane at right angles to
		// that edge.
		for (i=0; i<points.size(); ++i) {
			Vector3 p12 = new Vector3(); 
			Vector3.copy(p12, points.get(i));
			Vector3.subtract(v1, p11, p12);
			Vector3.normalize(v1, v1);
			Vector3 temp_normal = new Vector3();
			Vector3.scale(temp_normal, this.normal, 1.0f);
			Vector3.cross_product(v2, temp_normal, v1); // clockwise
			Vector3.normalize(v2, v2);	
			bounds[i] = new Plane(p12, p11, v2 );
			p11 = new Vector3(); 
			Vector3.copy(p11, p12);
		}
	}
	
	// ------------------------------------------------------------------
	public Surface( Vector3 n, Vector3 p1, Vector3 p2 ) {
		// Two bounds cap the span from p1 to p2: the one at p1 faces along p1→p2 and the one at p2
		// faces back. This constructor leaves the bounding box at its initial values.
		int num_bounds = 2;
		Vector3 edge = new Vector3();
		Vector3 pt;
		
		Vector3.subtract(edge, p2, p1);
		Vector3.normalize(edge, edge);
		Vector3.copy(this.normal, n);
		this.origin = new Vector3();
		Vector3.copy(this.origin, p1);

		this.bounds = new Plane[num_bounds];		
		// pt refers to the caller's p1 and then p2, so their z values become 0 and -4 here. origin
		// was copied from p1 before this change.
		pt = p1;
		pt.z = 0;
		this.bounds[0] = new Plane(pt, edge );		
		pt = p2;
		pt.z = -4; // sides go down this far
		Vector3.inverse(edge,edge); // clockwise
		this.bounds[1] = new Plane(pt, edge );
	}
	
	// ------------------------------------------------------------------
	// construct an orthogonal surface, used for boundaries
	public Surface( float[] p ) {
		// p holds x, y, z triples, and at least nine values are read. The normal is (p2 - p1) ×
		// (p3 - p2) taken from the first three points.
		Vector3 p1 = new Vector3();
		Vector3 p2 = new Vector3();
		Vector3 p3 = new Vector3();
		Vector3 edge = new Vector3();
		Vector3 edge1 = new Vector3();
		Vector3 vec = new Vector3();
		int num_bounds;
		// One bound per consecutive pair of points, so n points give n - 1 bounds. Example: 12
		// values (4 points) give 3 bounds, built at i = 0, 3 and 6.
		num_bounds = (p.length-3)/3;
		p1.x = p[0];
		p1.y = p[1];
		p1.z = p[2];
		p2.x = p[3];
		p2.y = p[4];
		p2.z = p[5];
		p3.x = p[6];
		p3.y = p[7];
		p3.z = p[8];
		
		Vector3.subtract(edge, p2, p1);
		Vector3.subtract(edge1, p3, p2);
		Vector3.cross_product(this.normal, edge, edge1 );
		Vector3.normalize(this.normal, this.normal);
		this.origin = new Vector3();
		this.origin.x = p[0];
		this.origin.y = p[1];
		this.origin.z = p[2];

		this.bounds = new Plane[num_bounds];		

		int bindex = 0;
		if (p.length > 6) {
			for (int i=0; i<p.length; i+=3) {
				// The last point only ends an edge, so it is not added to the box. Each bound's
				// normal is normal × edge, lying in the face plane at right angles to that edge.
				if (p.length-6 >= i) {
					p1.x = p[i+0];
					p1.y = p[i+1];
					p1.z = p[i+2];
											
					if (minx > p1.x) minx = p1.x;
					if (miny > p1.y) miny = p1.y;
					if (minz > p1.z) minz = p1.z;
					if (maxx < p1.x) maxx = p1.x;
					if (maxy < p1.y) maxy = p1.y;
					if (maxz < p1.z) maxz = p1.z;
					
					p2.x = p[i+3];
					p2.y = p[i+4];
					p2.z = p[i+5];
					Vector3.subtract(edge, p2, p1);
					Vector3.cross_product(vec, this.normal, edge );
					Vector3.normalize(vec, vec);
					this.bounds[bindex++] = new Plane(p1, p2, vec );
				}
			}
		}
		else
			return;
	}
	
	// ------------------------------------------------------------------
	// test for plane intersection.
	@Override
	public boolean test_on( Vector3 pos, Vector3 vel, float radius ) {
		// A position on the infinite plane is rejected if it lies behind any bound; all bounds are
		// checked without stopping early.
		boolean result = Collision.onPlane(this.origin, this.normal,pos,vel,radius);
		if (result) {
			for (int i=0; i<this.bounds.length; ++i) {
				Plane bound = this.bounds[i];
				if (bound.testBehind(pos)) result = false;
			}
			return result;
		} else return result;
	}

	// ------------------------------------------------------------------
	// Exact test for edge strikes
	public void testEdgeStrike( Collision.Result result, Vector3 edge_point, Vector3 other_point, Vector3 other_dir, float radius  ) {
		// Every exit path below calls Vector3.free() three times to match these three alloc()
		// calls, so any new exit path must do the same.
		Vector3 m1 = Vector3.alloc();
		Vector3.alloc(); // keeps the pool balanced with the three free() calls
		Vector3 m3 = Vector3.alloc();
		Vector3.copy(epoint, edge_point); // !!! SPEED GARBAGE !!!
		epoint.z = 0; // 2D
		Vector3.copy(opoint, other_point); // !!! SPEED GARBAGE !!!
		opoint.z = 0; // 2D

		// Works in 2D. m1 is the reverse of the motion and mag is its length; if the gap to the
		// edge point (distance minus radius) exceeds mag, the edge cannot be reached in this step.
		Vector3.copy(m1, other_dir);
		Vector3.inverse(m1, m1);
		float mag1 = Vector3.length(m1);
		float mag = mag1;
		float mag2 = radius;
		Vector3.subtract( m3, opoint, epoint );
		float dist = Vector3.length(m3) - mag2;
		if (mag1 < dist) {
			// no collision
			Vector3.free();
			Vector3.free();
			Vector3.free();
			result.intersection = false;
		} else {
			Vector3.normalize(m1, m1);
			// dot is how far along the path the ball gets before it is closest to the edge point;
			// dot ≤ 0 means the ball is moving away.
			float dot = Vector3.dot_product( m3, m1 );
			if (dot <= 0) {
				// no collision
				Vector3.free();
				Vector3.free();
				Vector3.free();
				result.intersection = false;
			} else {
				mag1 = Vector3.length(m3);
				// F is the squared distance from the edge point to the ball's path, and at or
				// above radius² the ball passes by. Otherwise the ball travels dot - √(r² - F)
				// before touching, and a hit is accepted only within 0.99 of the motion.
				float F = mag1*mag1 - dot*dot;
				mag2 *= mag2;
				if (F >= mag2) {
					// no collision
					Vector3.free();
					Vector3.free();
					Vector3.free();
					result.intersection = false;
				} else {
					double T = mag2  - F;
					if (T < 0) {
						// no collision
						Vector3.free();
						Vector3.free();
						Vector3.free();
						result.intersection = false;
					} else {
						float distance = dot - (float)Math.sqrt( T );
						// limit to something near zero, to prevent infinite bounces
						if (0.99f*mag < distance) {
							// no collision
							Vector3.free();
							Vector3.free();
							Vector3.free();
							result.intersection = false;
						} else { // collison!
							// result.dist is the fraction of other_dir travelled, and the normal
							// points from the ball centre at contact toward the edge point.
							// Example: ball at (10,0), edge at (0,0), radius 2, other_dir (-20,0)
							// gives dot 10, F 0, distance 8, dist 0.4, contact (2,0) and normal
							// (-1,0).
							result.intersection = true;
							result.dist = distance / mag;
							Vector3.scale(m3, other_dir, result.dist);
							Vector3.add(m1, opoint, m3);
							Vector3.subtract(m1, epoint, m1);
							Vector3.normalize(result.normal, m1);							
							Vector3.free();
							Vector3.free();
							Vector3.free();
						}
					}
				}
			}			
		}
	}

	// ------------------------------------------------------------------
	// test for collision
	@Override
	public void testInsertion( Collision.Result result, Vector3 vpoint, Vector3 vdir, float radius, int testId ) {
		// Both paths below free the two pooled vectors allocated here.
		Vector3 ti_vdir = Vector3.alloc();
		Vector3 tivpoint = Vector3.alloc();
		
		boolean in_bounds = true;
		
			// lastTestId makes each surface answer at most once per testId; a repeat call with the
			// same id reports no intersection.
			if (testId == this.lastTestId) {
				result.intersection = false; // cut down on multiple testing (situation when ball is between two surfaces)
				Vector3.free();
				Vector3.free();
			} else {
				this.lastTestId = testId;
				
				Collision.testInsertion(result, this.origin,
					this.normal, vpoint, vdir, radius);
		
				if (result.intersection) {
					result.reason = 1; // !! did not rule out bad edge strike, but do not care at this point.
					// tivpoint is the ball centre at the moment it touches the infinite plane.
					// Only bounds whose normal has |z| < 0.1 are checked against it.
					Vector3.scale(ti_vdir, vdir, result.dist);
					Vector3.add(tivpoint, vpoint, ti_vdir);					
					int i;
					for (i=0; i<this.bounds.length; ++i) {
						Plane bound = this.bounds[i];
						if ((bound.normal.z > -0.1f) && (bound.normal.z < 0.1f))
							if (bound.testBehind(tivpoint)) in_bounds = false;
					}
					// When out of bounds, the plane hit is discarded and each bound origin is
					// tried as an edge strike. The first edge hit wins with reason 2, and if none
					// hits, intersection stays false.
					if (!in_bounds) {
						result.intersection = false;
						for (i=0; i<this.bounds.length; ++i) {
							this.testEdgeStrike( result,
								this.bounds[i].origin, vpoint, vdir, radius );
							if (result.intersection) {
								result.reason = 2; // edge hit
								break;
							}
						}
					}
				} else {
					// A miss on the plane still tries the edges when the caller has set
					// test_edges.
					if (result.test_edges)
						for (int i=0; i<this.bounds.length; ++i) {
							this.testEdgeStrike( result,
								this.bounds[i].origin, vpoint, vdir, radius );
							if (result.intersection) {
								result.reason = 2; // edge hit
								break;
							}
						}
				}
				// On any hit, the result records this surface.
				if (result.intersection) {
					result.p = this;
				}
				Vector3.free();
				Vector3.free();
			}
	}
	
	// ------------------------------------------------------------------
	// test if any points behind
	@Override
	public boolean testBehind( Plane p ) {		
		// True when at least one bound origin is behind p, and false when there are no bounds.
		// testFront below works the same way with "not behind".
		boolean result = false;
		
		for (int i=0; i<this.bounds.length; ++i) {
			 if (p.testBehind(this.bounds[i].origin)) result = true;			
		}
		return result;
	}
	// ------------------------------------------------------------------
	// test if any points are in front
	@Override
	public boolean testFront( Plane p ) {
		boolean result = false;
		
		for (int i=0; i<this.bounds.length; ++i) {
			 if (!p.testBehind(this.bounds[i].origin)) result = true;
		}
		return result;		
	}
	// ------------------------------------------------------------------	
	@Override
	public float[] get_bounds() {
		
		// Fills and returns the box field itself rather than a new array, so each call overwrites
		// what an earlier caller received.
		box[0] = minx;
		box[1] = miny;
		box[2] = minz;
		box[3] = maxx;
		box[4] = maxy;
		box[5] = maxz;
		
	return(box);
	}
	// ------------------------------------------------------------------
	// collision call back
	@Override
	public void touch() {
		return;
	}	
	
	
}
