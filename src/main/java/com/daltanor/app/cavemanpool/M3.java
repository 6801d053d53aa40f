/*
 * Holds a 3x3 float matrix that collects rotations about the x, y and z axes and applies them to
 * vectors. alloc hands out pooled instances reset to identity, in stack order, and free steps back
 * one slot. The pool is built on first use by either call. Each rotate method passes an elementary
 * rotation to compose, and multiply maps a vector through the result.
 */
package com.daltanor.app.cavemanpool;

/** 3x3 rotation matrix. Temporary matrices are taken from a preallocated stack, as Vector3 does,
 * so every alloc must be paired with a free.*/
public class M3 {
	private static M3[] stack;
	private static int STACK_SIZE = 16;
	private static boolean initialized = false;
	private static int stack_index = 0;
	
	//return the identity from the stack
	public static M3 alloc() {
		M3 m;
		
		if (!initialized) init();
		// The slot at stack_index is handed out and the index advances, so the next alloc after
		// this one's free reuses the same object; a reference must not be kept past its free.
		m = stack[stack_index++];
		m.m[0] = 1; m.m[1] = 0; m.m[2] = 0;
		m.m[3] = 0; m.m[4] = 1; m.m[5] = 0;
		m.m[6] = 0; m.m[7] = 0; m.m[8] = 1;
		
		return m;
	}
	
	public static void free() {
		if (!initialized) init();
		// At zero an extra free is ignored instead of driving the index negative.
		if (stack_index > 0)
			stack_index--;
	}
	
	private static void init() {
		stack = new M3[STACK_SIZE];
		
		for (int i = 0; i < STACK_SIZE; i++)
			stack[i] = new M3();
		initialized = true;
	}
	
	/** row major: m[row * 3 + column]*/
	public float[] m = new float[9];
	
	/**
	 * Puts rotation r before the rotations already held, so rotations apply to a vector in the
	 * order they were added: rotateZ, rotateY, rotateX turns about z first and x last.
	 */
	private void compose(float r0, float r1, float r2, float r3, float r4, float r5, float r6, float r7, float r8) {
		// The old entries are copied first because each new entry reads a whole column of the old
		// matrix, which writing in place would already have changed.
		float a0 = m[0], a1 = m[1], a2 = m[2];
		float a3 = m[3], a4 = m[4], a5 = m[5];
		float a6 = m[6], a7 = m[7], a8 = m[8];
		
		// this = r * this
		m[0] = r0 * a0 + r1 * a3 + r2 * a6;
		m[1] = r0 * a1 + r1 * a4 + r2 * a7;
		m[2] = r0 * a2 + r1 * a5 + r2 * a8;
		m[3] = r3 * a0 + r4 * a3 + r5 * a6;
		m[4] = r3 * a1 + r4 * a4 + r5 * a7;
		m[5] = r3 * a2 + r4 * a5 + r5 * a8;
		m[6] = r6 * a0 + r7 * a3 + r8 * a6;
		m[7] = r6 * a1 + r7 * a4 + r8 * a7;
		m[8] = r6 * a2 + r7 * a5 + r8 * a8;
	}
	
	//counter-clockwise looking down each axis, as glRotatef
	public void rotateX(float rad) {
		float c = (float)Math.cos(rad), s = (float)Math.sin(rad);
		compose(1, 0, 0,
				0, c, -s,
				0, s, c);
	}
	
	public void rotateY(float rad) {
		float c = (float)Math.cos(rad), s = (float)Math.sin(rad);
		compose(c, 0, s,
				0, 1, 0,
				-s, 0, c);
	}
	
	public void rotateZ(float rad) {
		float c = (float)Math.cos(rad), s = (float)Math.sin(rad);
		// Example: rotateZ(π/2) has c = 0 and s = 1, and maps (1, 0, 0) to (0, 1, 0).
		compose(c, -s, 0,
				s, c, 0,
				0, 0, 1);
	}
	
	//result may be v
	public void multiply(Vector3 result, Vector3 v) {
		// All components are read before any is written, which is what lets result be the same
		// object as v.
		float x = v.x, y = v.y, z = v.z;
		
		result.x = m[0] * x + m[1] * y + m[2] * z;
		result.y = m[3] * x + m[4] * y + m[5] * z;
		result.z = m[6] * x + m[7] * y + m[8] * z;
	}
}
