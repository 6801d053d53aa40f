/*
 * A rotation quaternion that is built from an axis and angle, composed with multiply, and turned
 * into a 4x4 OpenGL matrix. glRotate fills M and multiplies it onto the current GL matrix through
 * one reused direct buffer. multiply(Vector3) reads M, so fill_matrix or glRotate must run first.
 */
package com.daltanor.app.cavemanpool;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class Quarternion {
	public float w, x, y, z;
	Vector3 temp = new Vector3();
	float[] M = null;
	java.nio.FloatBuffer fb = null;
	
	public Quarternion() {
		w = 1;
		x = y = z = 0;
	}
	
	public Quarternion(float radians, Vector3 v) {
		set(radians, v);
	}
	
	/**
	 * Axis-angle form: with a unit axis, for example π/2 about (0,0,1), w = z ≈ 0.7071.
	 */
	public void set(float radians, Vector3 v) {
		w = (float) Math.cos( radians / 2 );
		float c = (float) Math.sin( radians / 2 );
		x = c * v.x;
		y = c * v.y;
		z = c * v.z;
	}
	
	/**
	 * Returns the angle and writes the unit axis; the example above gives π/2 and (0,0,1).
	 */
	public float get(Vector3 v) {
		float mag = (float) Math.sqrt( x*x + y*y + z*z );
		v.x = x / mag;
		v.y = y / mag;
		v.z = z / mag;
		return (float) Math.acos(w) * 2.0f;
	}
	
	public float magnitude() {
		return (float)Math.sqrt( w*w + x*x + y*y + z*z );
	}
	public void normalize() {
		float s = magnitude();
		w = w/s;
		x = x/s;
		y = y/s;
		z = z/s;
	}
	
	public void multiply(Vector3 r, Vector3 v) {
		temp.x = v.x*M[0]+v.y*M[4]+v.z*M[8]+M[12];
		temp.y = v.x*M[1]+v.y*M[5]+v.z*M[9]+M[13];
		temp.z = v.x*M[2]+v.y*M[6]+v.z*M[10]+M[14];
		r.x = temp.x;
		r.y = temp.y;
		r.z = temp.z;
	}
	
	public void multiply(Quarternion q) {
		// Computes q times this, so the result applies this rotation first and then q.
		float _w = q.w*w - q.x*x - q.y*y - q.z*z;
		float _x = q.w*x + q.x*w + q.y*z - q.z*y;
		float _y = q.w*y - q.x*z + q.y*w + q.z*x;
		float _z = q.w*z + q.x*y - q.y*x + q.z*w;
		w = _w;
		x = _x;
		y = _y;
		z = _z;
	}
	
	public void fill_matrix() {
		if(M == null) M = new float[16];
		
		// Column-major rotation matrix with no translation. For the π/2-about-z example, M[1] = 1
		// and M[4] = -1, which turns x into y.
		M[0] = 1-2*y*y-2*z*z;
		M[1] = 2*x*y+2*w*z;
		M[2] = 2*x*z-2*w*y;
		M[3] = 0;
		M[4] = 2*x*y-2*w*z;
		M[5] = 1-2*x*x-2*z*z;
		M[6] = 2*y*z+2*w*x;
		M[7] = 0;
		M[8] = 2*x*z+2*w*y;
		M[9] = 2*y*z-2*w*x;
		M[10] = 1-2*x*x-2*y*y;
		M[11] = 0;
		M[12] = 0;
		M[13] = 0;
		M[14] = 0;
		M[15] = 1;
	}
	
	public void glRotate(GL10 gl) {
		fill_matrix();
		FloatBuffer buf = fillFloatBuffer(M);
		gl.glMultMatrixf(buf);
	}
	
	protected FloatBuffer fillFloatBuffer(float[] floatArray) {
		if(fb == null) {
			ByteBuffer byteBuf = ByteBuffer.allocateDirect(floatArray.length * 4); 
			byteBuf.order(ByteOrder.nativeOrder());
			fb = byteBuf.asFloatBuffer();
		}
		fb.put(floatArray);
		// Rewinding after put lets GL read the floats from the start.
		fb.position(0);
		return fb;
	}
}
