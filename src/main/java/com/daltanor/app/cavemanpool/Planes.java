/*
 * A plane group that holds child planes in a Vector and answers insertion tests with the nearest
 * child hit. With make_adder on, add(Plane) numbers children 0, 1, 2 in insertion order and clear
 * restarts the count; adding at a location never numbers a child.
 */
package com.daltanor.app.cavemanpool;

import java.util.Vector;

public class Planes extends Plane {
	public int add_index = 0;
	public boolean adder = false;
	private Vector<Plane> children = new Vector<Plane>();

	public void add(int location, Plane object) {
		children.add(location, object);
	}

	public boolean add(Plane object) {
		boolean success = children.add(object);
		if(adder) { object.index = add_index++; }
		return success;
	}

	public void make_adder() {
		adder = true;
	}
	
	public void clear() {
		add_index = 0;
		children.clear();
	}

	public Plane get(int location) {
		return children.get(location);
	}

	public Plane remove(int location) {
		return children.remove(location);
	}

	public boolean remove(Object object) {
		return children.remove(object);
	}

	public int size() {
		return children.size();
	}
	
	public void testInsertion(Collision.Result result, Vector3 vpoint, Vector3 vdir, float v, int testId) {
		Vector3.alloc();
		Vector3 min_normal = Vector3.alloc();
		Vector3 point = Vector3.alloc();
		boolean found = false;
		float min_dist = 0;
		Plane p = null;
		int reason = 0;
		
		// Each child overwrites result, so the nearest hit is kept in locals. The strict < keeps
		// the first of equal distances; hits at 0.6 then 0.3 keep 0.3.
		for(int i=0;i<children.size();i++) {
			Plane s = children.get(i);
			
			s.testInsertion(result, vpoint, vdir, v, testId);
			if(result.intersection) {
				if(found) {
					if(result.dist < min_dist) {
						min_dist = result.dist;
						Vector3.copy(min_normal, result.normal);
						Vector3.copy(point, result.point);
						reason = result.reason;
						p = result.p;
					}
				} else {
					found = true;
					min_dist = result.dist;
					Vector3.copy(min_normal, result.normal);
					Vector3.copy(point, result.point);
					reason = result.reason;
					p = result.p;
				}
			}
		}
		
		// With no hit, intersection is false and dist is 0.
		result.intersection = found;
		result.dist = min_dist;
		Vector3.copy(result.normal, min_normal);
		result.reason = reason;
		result.p = p;
		Vector3.copy(result.point, point);
		// Three frees balance the three allocs above.
		Vector3.free();
		Vector3.free();
		Vector3.free();
	}
}
