package com.daltanor.app.cavemanpool;

import javax.microedition.khronos.opengles.GL10;

/**
 * Base class for scene objects. Most hooks are empty defaults for subclasses to override.
 */
public class GameObject
{	
	public static final int EVENT_EXPLODE = 1;
	public static final int EVENT_HAMMER = 2;
	
	public Vector3 acceleration;
	// where we are
	public Vector3 position;
	// what direction we are going, manifest in our velocity
	public Vector3 direction;
	
	public float velocity;
	// what we are
	public Mesh mesh;
	
	public boolean lit = true;
	boolean done = false;
	boolean explodable = false;
	public int last_frame = 0;
	public boolean transparent = false;
	public boolean ghost = false;
	float minx;
	float miny;
	float minz;
	float maxx;
	float maxy;
	float maxz;
	
	/**
	 * Allocates all three vectors up front so the setters and draw() never meet null.
	 */
	public GameObject()
	{
		//set up the defaults.
		acceleration = new Vector3();
		position = new Vector3();
		direction = new Vector3();
	}
	
	/**
	 * Draws nothing without a mesh. Push and pop keep this object's translation and rotation out
	 * of the next object's matrix. Translating before rotate() turns the object about its own
	 * position.
	 */
	public void draw(GL10 gl)
	{
        if(mesh != null)
        {
			gl.glPushMatrix();
			gl.glTranslatef(position.x, position.y, position.z); 
			rotate(gl);
			mesh.draw(gl);
			gl.glPopMatrix();
        }
	}
	
	public void draw_shadow(GL10 gl)
	{
		
	}
	
	public void draw_highlight(GL10 gl)
	{
		
	}
	
	public void adjust(long delta)
	{
		
	}
	
	public void rotate(GL10 gl)
	{
		
	}
	
	// return how much time is left
	public float think(float dt, int m)
	{
		return dt;
	}
	
	public void act(float dt)
	{
		
	}
	
	// post-process time, return true if is_done
	public boolean post()
	{
		return false;
	}
	
	public void clear_stats()
	{
		
	}
	
	// add gravity's influence to objects in the array
	public void gravity()
	{
		
	}
	
	// respond to collisions
	public void response()
	{
		
	}
	
	public void touch(GameObject foo)
	{
	}
	public void touch(Object_Ball foo)
	{
	}
	
	// for particles which just want to slough off objects.. ie, seem thru them
	public void pass()
	{		
	}
	
	public void set_position(float x, float y, float z)
	{
		position.x = x;
		position.y = y;
		position.z = z;
	}
	
	public void set_direction(float x, float y, float z)
	{
		direction.x = x;
		direction.y = y;
		direction.z = z;
	}
	
	public void set_acceleration(float x, float y, float z)
	{
		acceleration.x = x;
		acceleration.y = y;
		acceleration.z = z;
	}
	
	public void set_velocity(float foo)
	{
		velocity = foo;
	}
	
	GameObject other;
	public void set_other(GameObject obj)
	{
		other = obj;
	}
	
	//return best time
	public float collide(SphereObject b1, float best_time)
	{
		return best_time;
	}
	
	public boolean off_screen()
	{
		return false;
	}
	
	// event recieved by a particular object
	public void event(int event_id)
	{		
	}
}
