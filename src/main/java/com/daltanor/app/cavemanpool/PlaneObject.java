/*
 * A brush holding one fixed plane through (0,-1,0) with a slightly tilted normal. collide finds
 * how much of the step a ball can travel before it touches the plane and keeps the hit normal,
 * which touch then uses to bounce the ball.
 */
package com.daltanor.app.cavemanpool;

import javax.microedition.khronos.opengles.GL10;

public class PlaneObject extends Object_Brush {
	Collision.Result result = new Collision.Result();
	Vector3 collide_normal = new Vector3();
	Plane p = new Plane();
	static int test_id = 1;
	
	public PlaneObject() {
		
		p.origin.Set(0, -1, 0);
		p.normal.Set(0.1f, 1, 0);
		Vector3.normalize(p.normal, p.normal);
	}
	public void draw(GL10 gl) {
	
	}
	
	public float collide(SphereObject ball, float dt) {
		float res = dt;
		Vector3 m1 = Vector3.alloc();
		Vector3.copy(m1, ball.direction);
		// The step's motion is direction times velocity times dt: a speed of 2 over a dt of 0.02
		// moves 0.04 along direction.
		Vector3.scale(m1, m1, ball.velocity*res);
		Collision.testInsertion2(result, p.origin, p.normal, ball.position, m1, ball.radius);
		if(result.intersection) {
			// result.dist is a fraction of the step, so with dt 0.02 and dist 0.5 the time to
			// contact is 0.01.
			res = result.dist*dt;
			Vector3.copy(collide_normal, result.normal);
		}
		Vector3.free();
		return res;
	}
	
	public void touch(Object_Ball ob) {
		Vector3.alloc();
		Vector3.reflect(ob.direction, ob.direction, collide_normal, 1.0f);
		// Each bounce keeps three quarters of the speed.
		ob.velocity *= 0.75f;
		Vector3.free();
	}
}
