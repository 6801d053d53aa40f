package com.daltanor.app.cavemanpool;

import java.util.Vector;

/** array of float vectors which supports it's components being added, removed, grabbed, cleared and size in
 * such a way that is convenient to primitive vector operations*/
public class Vectors extends Vector3 {
	/**
	 * This list is separate from the inherited x, y, z, which these methods never touch.
	 */
	private Vector<Vector3> children;
	
	public Vectors() {
		super();
		children = new Vector<Vector3>();
	}
	
	public void add(int location, Vector3 object) {
		children.add(location, object);
	}
	
	public boolean add(Vector3 object) {
		return children.add(object);
	}
	
	public void clear() {
		children.clear();
	}
	
	public Vector3 get(int location) {
		return children.get(location);
	}
	
	public Vector3 remove(int location) {
		return children.remove(location);
	}
	
	/**
	 * Vector3 has no equals override, so this removes by identity, not by coordinates.
	 */
	public boolean remove(Object object) {
		return children.remove(object);
	}
	
	public int size() {
		return children.size();
	}
}
