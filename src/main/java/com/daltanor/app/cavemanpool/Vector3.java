package com.daltanor.app.cavemanpool;

/** Used to manage the position and speed of shapes and determine their interactions with each other.
 * Temporary vectors are taken from a preallocated stack instead of being created on every call.
 * The code has to be very careful to pair every alloc with a free so the stack pointer stays
 * consistent.*/
public class Vector3 {
	private static Vector3[] stack;
	private static int STACK_SIZE = 10099;
	private static boolean initialized = false;
	private static int stack_index = 0;
	
	//return a new object from the stack
	public static Vector3 alloc() {
		Vector3 v;
		
		if (!initialized) init();
		v = stack[stack_index++];
		v.x = 0.0f;
		v.y = 0.0f;
		v.z = 0.0f;
		
		return v;
	}
	
	public static void free() {
		if (!initialized) init();
		if (stack_index > 0)
			stack_index--;
	}
	
	//allocate the stack required so it can be managed later
	private static void init() {
		stack = new Vector3[STACK_SIZE];
		
		for (int i = 0; i < STACK_SIZE; i++)
			stack[i] = new Vector3();
		initialized = true;
	}
	
	/** x position or size of the vector*/
	public float x;
	/** y position or size of the vector*/
	public float y;
	/** z position or size of the vector*/
	public float z;
	
	public Vector3()
	{
		x = 0.0f;
		y = 0.0f;
		z = 0.0f;
	}
	
	public Vector3(float xin, float yin, float zin)
	{
		x = xin;
		y = yin;
		z = zin;
	}
	
	public void Set(float xin, float yin, float zin)
	{
		x = xin;
		y = yin;
		z = zin;
	}
	
	public static void add(Vector3 v1, Vector3 v2, Vector3 v3)
	{
		v1.x = v2.x + v3.x;
		v1.y = v2.y + v3.y;
		v1.z = v2.z + v3.z;
	}
	
	public static void subtract(Vector3 v1, Vector3 v2, Vector3 v3)
	{
		v1.x = v2.x - v3.x;
		v1.y = v2.y - v3.y;
		v1.z = v2.z - v3.z;
	}
	
	public static void copy(Vector3 v1, Vector3 v2) {
		v1.x = v2.x;
		v1.y = v2.y;
		v1.z = v2.z;
	}
	
	//reflect a direction vector across a normal vector and set result to 
	//just the direction of the vector
	public static void reflect(Vector3 result, Vector3 dir, Vector3 normal, float damp) {
		float dot;
		Vector3 v1 = Vector3.alloc();
		Vector3 v2 = Vector3.alloc();
		Vector3 v3 = Vector3.alloc();  //intermediate
		
		//we don't care about the magnitude of the vector right now
		Vector3.normalize(v1, dir);
		Vector3.normalize(v2, normal);
		
		//intermediate
		Vector3.inverse(v3, v1);
		dot = Vector3.dot_product(v3, v2);
		dot *= 2;
		Vector3.scale(v2, v2, dot);
		
		//combine into the reflected direction
		Vector3.add(result, v1, v2);
		Vector3.normalize(result, result);
		
		//and dump the allocated vectors
		Vector3.free();
		Vector3.free();
		Vector3.free();
	}
	
	public static void inverse(Vector3 v1, Vector3 v2) {
		v1.x = -v2.x;
		v1.y = -v2.y;
		v1.z = -v2.z;
	}
	
	public static void scale(Vector3 v1, Vector3 v2, float s) {
		v1.x = v2.x * s;
		v1.y = v2.y * s;
		v1.z = v2.z * s;
	}
	
	//get the normal of 3 points in space
	public static void get_normal(Vector3 normal, Vector3 p1, Vector3 p2, Vector3 p3) {
		Vector3 v1 = Vector3.alloc();
		Vector3 v2 = Vector3.alloc();
		
		Vector3.subtract(v1, p2, p1);
		Vector3.normalize(v1, v1);
		
		Vector3.subtract(v2, p3, p2);
		Vector3.normalize(v2, v2);
		
		Vector3.cross_product(normal, v1, v2);
		Vector3.normalize(normal, normal);
		
		Vector3.free();
		Vector3.free();
	}
	
	public static float length(Vector3 v1) {
		return (float)Math.sqrt(v1.x * v1.x + v1.y * v1.y + v1.z * v1.z);
	}
	
	/**
	 * A zero-length input leaves result unwritten.
	 */
	public static void normalize(Vector3 result, Vector3 v1) {
		float len = length(v1);
		
		if (len != 0.0f){
			result.x = v1.x / len;
			result.y = v1.y / len;
			result.z = v1.z / len;
		}
	}

	public static void cross_product(Vector3 result, Vector3 v1, Vector3 v2) {
		// Writing through temp lets result alias v1 or v2.
		Vector3 temp = Vector3.alloc();
		//this is the cross product operation
		temp.x = (v1.y * v2.z) - (v1.z * v2.y);
		temp.y = (v1.z * v2.x) - (v1.x * v2.z);
		temp.z = (v1.x * v2.y) - (v1.y * v2.x);
	
		Vector3.copy(result, temp);
		Vector3.free();
	}
	
	public static float dot_product(Vector3 v, Vector3 w) {
		return v.x * w.x + v.y * w.y + v.z * w.z;
	}
	
	//Angles can be negative or above 360
	public static void rotatezyx(Vector3 result, Vector3 v, Vector3 a) {
		//Z
		M3 matrix = M3.alloc();
		matrix.rotateZ((float)Math.toRadians(a.x));
		
		//Y
		matrix.rotateY((float)Math.toRadians(a.y));
		
		//X
		matrix.rotateX((float)Math.toRadians(a.z));
		
		//multiply
		matrix.multiply(result, v);		
		M3.free();
	}
	
	public static void rotatezyx_rads(Vector3 result, Vector3 v, Vector3 a) {
		//Z
		M3 matrix = M3.alloc();
		matrix.rotateZ(a.x);
		
		//Y
		matrix.rotateY(a.y);
		
		//X
		matrix.rotateX(a.z);
		
		//multiply
		matrix.multiply(result, v);		
		M3.free();
	}
}
