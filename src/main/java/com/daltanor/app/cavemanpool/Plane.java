/*
 * An infinite plane given by an origin and a normal, optionally bounded by an end point, that
 * passes sphere tests to Collision. Its constructors and Set copy vector components into fresh
 * Vector3 objects, so callers can reuse their arguments. testInsertion skips a repeated test id,
 * so a plane reached through several groups is tested once per pass.
 */
package com.daltanor.app.cavemanpool;

public class Plane {
	int						index;
	boolean				has_edge = false;
	/**
	 * Starts at -1, so a first pass with any other id is tested.
	 */
	int 						lastTestId = -1;
	boolean					hitable = true;
	/**
	 * Six floats exposed through get_bounds; the constructors leave them zero.
	 */
	public float[] 	box = new float[6];
	
	public Vector3	origin;
	public Vector3	normal;
	public Vector3	end;
			
	public Plane() {
		origin = new Vector3();
		normal = new Vector3();
		end = new Vector3();
		has_edge = false;
	}
	
	public Plane(Vector3 o, Vector3 n) {
		origin = new Vector3();
		origin.x = o.x;
		origin.y = o.y;
		origin.z = o.z;
		normal = new Vector3();
		normal.x = n.x;
		normal.y = n.y;
		normal.z = n.z;
		end  = new Vector3();
		has_edge = false;
	}
	
	public Plane(Vector3 o, Vector3 e, Vector3 n) {
		has_edge = true;
		origin = new Vector3();
		origin.x = o.x;
		origin.y = o.y;
		origin.z = o.z;
		end = new Vector3();
		end.x = e.x;
		end.y = e.y;
		end.z = e.z;
		normal = new Vector3();
		normal.x = n.x;
		normal.y = n.y;
		normal.z = n.z;
	}
	
	public void Set(Vector3 o, Vector3 n) {
		origin = new Vector3();
		origin.x = o.x;
		origin.y = o.y;
		origin.z = o.z;
		normal = new Vector3();
		normal.x = n.x;
		normal.y = n.y;
		normal.z = n.z;
		// Set drops any end point: end becomes a new vector and has_edge becomes false.
		end = new Vector3();
		has_edge = false;
	}
	
	public boolean can_be_hit() {
		return hitable;
	}
	
	public void touch() {
	}
	
	public void testInsertion(Collision.Result result, Vector3 vpoint, Vector3 vdir, float radius, int testId) {
		// A repeated id returns without touching result.
		if(testId == lastTestId) {
			return;
		}
		
		lastTestId = testId;
		
		Collision.testInsertion(result, origin, normal, vpoint, vdir, radius);
		if(result.intersection) {
			// A hit is tagged with reason 1 and this plane, so a group can report which child was
			// hit.
			result.reason = 1;
			result.p = this;
		}
	}
	
	public boolean test_on(Vector3 vpoint, Vector3 vdir, float radius) {
		return Collision.onPlane(origin, normal, vpoint, vdir, radius);
	}
	
	public boolean testBehind(Vector3 vpoint) {
		return Collision.testBehind(origin, normal, vpoint);
	}
	
	public boolean testCross(Vector3 vpoint, Vector3 vdir, float radius) {
		if(Collision.testCross(origin, normal, vpoint, vdir, radius)) {
			return true;
		}
		return false;		
	}
	
	public boolean testBehind(Plane p) {
		float d = Vector3.dot_product(normal, p.normal);
		
		if(Math.abs(d) != 1) {
			
		}
		return true;
	}
	
	public boolean testFront(Plane p) {
		float d = Vector3.dot_product(normal, p.normal);
		
		if(Math.abs(d) != 1) {
			
		}
		return true;
	}

	public float[] get_bounds() {
		return box;
	}
}
